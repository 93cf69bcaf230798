/*
 * Callback for the encryption of one crash log. On a non-empty result it uploads the text in the
 * background and deletes the plain file. Whatever happens, including a thrown error, it counts the
 * latch down exactly once.
 */
package unnamed

import com.google.gson.JsonObject
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.CountDownLatch

/**
 * Result of encrypting one plain crash log: the encrypted text is sent as a crash report and the
 * plain file is deleted. The latch is released either way, so the next file can follow.
 */
class EncryptCallback(
    private val manager: LaunchConfigManager,
    private val file: File,
    private val latch: CountDownLatch,
) : ResponseCallback<JsonObject> {

    override fun onResponse(response: JsonObject?) {
        try {
            val encrypted = JsonUtil.parseJsonObject(response, "result")
            // An empty result leaves the plain file on disk.
            if (encrypted.isNotEmpty()) {
                // The upload is not awaited, so the file is deleted at once; upload errors are
                // only printed.
                AppApi.uploadCrashLog(mapOf("log" to encrypted))?.subscribeOn(Schedulers.io())
                    ?.subscribe({}, { it.printStackTrace() })
                LaunchConfigManager.deleteLocalFile(manager, file)
            }
        } finally {
            // Placed in finally so that a parse or delete error still releases the waiting thread.
            latch.countDown()
        }
    }

    override fun onFailure(code: Int, message: String?, data: JsonObject?) {
        latch.countDown()
    }
}
