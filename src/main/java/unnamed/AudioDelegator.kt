/*
 * Bridges audio recording and playback requests, each carrying JSON params and an optional JSON
 * callback, to the AudioRecorder singleton and a MediaPlayer. Every action posts an AudioAction to
 * one shared SingleLiveData and reports to the callback, either with a string or with a JSON
 * element. Recording goes through startRecord, then stopRecord or cancelRecord. Playback keeps its
 * player in a weak reference that startPlay, stopPlay and onPlayCompleted all read and replace.
 */
package unnamed

import android.media.MediaPlayer
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.quaralia.base.mvvm.event.SingleLiveData
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileNotFoundException
import java.lang.ref.WeakReference

class AudioDelegator: IAudioDelegator {
    private val audioManager by lazy { AudioRecorder.getInstance() }
    /**
     * Holds the current player. startPlay reassigns it whenever it builds a new MediaPlayer, and
     * onPlayCompleted clears it.
     */
    private var playerRef = WeakReference<MediaPlayer>(null)
    /**
     * Receives a state from each successful action and from playback completion, all set through
     * value.
     */
    private val stateLiveData = SingleLiveData<AudioAction>()

    override fun getStateLiveData(): SingleLiveData<AudioAction> {
        return stateLiveData
    }

    override fun stopRecord(lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        val isRecording = AudioRecorder.getInstance().isRecording
        // Returns early when the recorder is not recording, so stop is never called in that case.
        if (!isRecording) {
            callback?.invokeWithJsonString("当前不再录音")
            return
        }
        val status = AudioRecorder.getInstance().status
        // The recorder is stopped, and path and duration are reported, only in the recording or
        // preparing states. Any other state gets an empty string callback.
        if (status == AudioRecorder.getInstance().STATE_RECORDING
            || status == AudioRecorder.getInstance().STATE_PREPARING
        ) {
            AudioRecorder.getInstance().stop()
            callback?.invokeWithJsonElement(JsonObject().apply {
                addProperty("path", AudioRecorder.getInstance().recordingPath)
                addProperty("duration", AudioRecorder.getInstance().duration)
            })
            stateLiveData.value = AudioAction.RECORDING_STOP
        } else {
            callback?.invokeWithJsonString("")
        }
    }

    override fun startRecord(lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        val folderPath = params?.get("folderPath")?.asString
        val fileName = params?.get("fileName")?.asString
        // Absent keys fall back to a minimum of 1 and a maximum of 120 seconds.
        val minDuration = params?.get("minDuration")?.asInt ?: 1
        val maxDuration = params?.get("maxDuration")?.asInt ?: 120
        if (!folderPath.isNullOrEmpty()) {
            audioManager.setFolderPath(folderPath)
        }
        if (!fileName.isNullOrEmpty()) {
            audioManager.setFileName(fileName)
        }
        // Accepts 1 to 120. For example, 0 or 121 returns an error. A value of 1 passes but is not
        // forwarded, so the recorder keeps its own minimum.
        if (minDuration <= 0 || minDuration > 120) {
            callback?.invokeWithJsonString("音频录制最短时间在1-120秒之间")
            return
        } else {
            if (minDuration > 1) {
                audioManager.setMinDuration(minDuration)
            }
        }
        // The maximum must be strictly greater than the minimum. For example, min 5 with max 5 is
        // rejected, while max 6 passes.
        if (maxDuration <= minDuration || maxDuration < 1) {
            callback?.invokeWithJsonString("音频录制最长时间不能小于最短时间")
            return
        }
        audioManager.setMaxDuration(maxDuration)
        audioManager.start()
        stateLiveData.value = AudioAction.RECORDING_START
        callback?.invokeWithJsonElement()
    }

    override fun stopPlay(lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        try {
            // Only a player that reports playing is stopped and released. The reference itself is
            // left in place.
            if (playerRef.get()?.isPlaying == true) {
                playerRef.get()?.stop()
                playerRef.get()?.release()
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
        // Posted even when nothing was playing.
        stateLiveData.value = AudioAction.PLAYING_STOP
        callback?.invokeWithJsonElement()
    }

    override fun cancelRecord(lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        AudioRecorder.getInstance().cancel()
        stateLiveData.value = AudioAction.RECORDING_STOP
        callback?.invokeWithJsonElement()
    }

    override fun startPlay(lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        val path = params?.get("path")?.asString
        if (path.isNullOrEmpty()) {
            callback?.invokeWithJsonString("empty path")
            return
        }
        // Runs in the owner's lifecycle scope, so the work is cancelled when that lifecycle is
        // destroyed.
        lifecycleOwner.lifecycleScope.launch {
            flow {
                val file = File(path)
                if (!file.exists()) {
                    throw FileNotFoundException()
                }
                if (playerRef.get() == null) {
                    playerRef = WeakReference(MediaPlayer())
                }
                var player = playerRef.get()!!
                // A player in an unusable state is replaced by a fresh one
                var isPlaying = try {
                    player.isPlaying
                } catch (e: IllegalStateException) {
                    player = MediaPlayer()
                    playerRef = WeakReference<MediaPlayer>(player)
                    false
                }
                // A playing player is stopped, released and replaced, so the new data source goes
                // to a fresh instance.
                if (isPlaying) {
                    player.stop()
                    player.release()
                    player = MediaPlayer()
                    playerRef = WeakReference<MediaPlayer>(player)
                }
                // These calls run on Dispatchers.IO because of flowOn. prepare blocks until the
                // file is ready.
                player.setDataSource(file.absolutePath)
                player.prepare()
                player.start()
                player.setOnCompletionListener { onPlayCompleted(callback, it) }
                // The single emission means playback began. It is collected in the launching
                // scope, where the state is set.
                emit(0)
            }.flowOn(Dispatchers.IO)
                .catch { error -> callback?.invokeWithJsonString(error.toString()) }
                .collect {
                    stateLiveData.value = AudioAction.PLAYING_START
                }
        }
    }

    private fun onPlayCompleted(callback: ((JsonObject) -> Unit)?, player: MediaPlayer) {
        // Releases whichever player the reference holds and then clears the reference. The next
        // startPlay therefore builds a new MediaPlayer.
        playerRef.get()?.release()
        playerRef.clear()
        stateLiveData.value = AudioAction.PLAYING_STOP
        callback?.invokeWithJsonElement()
    }
}
