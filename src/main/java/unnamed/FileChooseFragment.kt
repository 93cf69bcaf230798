/*
 * Retained fragment that opens one picker, chosen by a mode number, and hands the picked files to
 * FileChooserHelper.callback as a Uri array. The picker can be the album, the camera, video
 * capture, a custom chooser activity or the system document picker. applyMode only stores its
 * values until onCreate sets initialized, and onCreate then replays the stored mode. Each picker
 * returns through onActivityResult, which dispatches on the request code. Album picks are resolved
 * and compressed one by one before delivery, while cancels, denied permissions and missing files
 * deliver null.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.quaralia.app.R
import com.quaralia.ui.component.filechoose.FileChoose2Activity
import com.google.gson.Gson
import com.google.gson.JsonParser
import java.io.File

class FileChooseFragment : Fragment() {
    /**
     * Keeps capture state between starting a picker and reading its result, since
     * handleActivityResult asks it for the camera and video paths.
     */
    private var photoSelector = FileSelector()
    /**
     * -1 matches no branch in applyMode, so nothing is launched until a real mode is set.
     */
    private var mode = -1
    private var allowMultiple = false
    private var initialized = false

    /**
     * Modes 0 to 5 each launch one picker, and any other value launches nothing.
     */
    fun applyMode(mode: Int, allowMultiple: Boolean) {
        this.mode = mode
        this.allowMultiple = allowMultiple
        if (!initialized) return
        when (mode) {
            0 -> openAlbum(false)
            1 -> openAlbum(true)
            2 -> openCamera()
            3 -> openVideoCapture()
            4 -> openCustomChooser()
            5 -> openFileChooser()
        }
    }

    /**
     * The camera permission request goes through PermissionRequestManager. A grant starts the
     * camera under code 8193, and a denial shows a message and delivers null.
     */
    private fun openCamera() {
        PermissionRequestManager.enqueueRequest(
            parentFragmentManager,
            PermissionHelper.PERMISSION_CAMERA
        ) { isGranted ->
            if (isGranted) {
                photoSelector.startCamera(this, 8193)
            } else {
                DialogUtil.showMessage(context, getString(R.string.permission_camera))
                deliverResult(null)
            }
        }
    }

    private fun openVideoCapture() {
        PermissionRequestManager.enqueueRequest(
            parentFragmentManager,
            PermissionHelper.PERMISSION_CAMERA
        ) { isGranted ->
            if (isGranted) {
                photoSelector.startCaptureIntent(this, MediaStore.ACTION_VIDEO_CAPTURE, 8196)
            } else {
                DialogUtil.showMessage(context, getString(R.string.permission_camera))
                deliverResult(null)
            }
        }
    }

    private fun openAlbum(multiple: Boolean) {
        try {
            // Both album modes pass allowMultiple to the picker. This flag only picks the request
            // code, 8194 or 12289, and both codes are handled the same way.
            if (multiple) {
                photoSelector.startAlbumPicker(this, allowMultiple, 12289)
            } else {
                photoSelector.startAlbumPicker(this, allowMultiple, 8194)
            }
        } catch (e: Exception) {
            ToastUtil.show(AppContext.get().getString(R.string.toast_no_album))
            deliverResult(null)
        }
    }

    private fun openFileChooser() {
        // Shows openable content of any MIME type. Code 8197 returns the URIs without resolving or
        // compressing them.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple)
        intent.type = "*/*"
        startActivityForResult(intent, 8197)
    }

    private fun openCustomChooser() {
        // Passes 1 for multi-select and 0 otherwise. The result, code 8195, is a path string that
        // may be a JSON array.
        FileChoose2Activity.launchFromSupportFragmentWithOptions(
            this,
            if (allowMultiple) 1 else 0,
            true,
            8195
        )
    }

    /**
     * Clearing the callback after invoking it means each callback gets at most one result, and a
     * later delivery finds null and is dropped.
     */
    private fun deliverResult(uris: Array<Uri>?) {
        FileChooserHelper.callback?.invoke(uris)
        FileChooserHelper.callback = null
    }

    @Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request codes that fit in the lower 16 bits are handled here.
        if (requestCode shr 16 != 0) return
        handleActivityResult(requestCode, resultCode, data)
    }

    @Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
    private fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result other than RESULT_OK, such as a cancel, delivers null whatever the request
        // code.
        if (resultCode != Activity.RESULT_OK) {
            deliverResult(null)
            return
        }
        when (requestCode) {
            // Single (8194) and multiple (12289) album picks. Each URI is resolved to a path
            // first. Without a context, or with none picked, the URIs are delivered unchanged.
            8194, 12289 -> {
                val uris = intentToUris(data)
                val ctx = context
                if (ctx != null && uris.isNotEmpty()) {
                    processUriAt(ctx, 0, uris)
                } else {
                    deliverResult(uris)
                }
            }
            // The camera path arrives through a callback, so delivery happens whenever
            // requestCameraPath calls back.
            8193 -> photoSelector.requestCameraPath { path -> deliverResult(pathToUris(path)) }
            8196 -> deliverResult(pathToUris(photoSelector.getCapturedVideoPath()))
            8195 -> {
                val path = FileUtil.getPathFromIntent(activity, data)
                try {
                    // A JSON array such as ["/a.jpg","/b.jpg"] becomes two URIs through
                    // pathsToUris. Any other text, whether it is not an array or fails to parse,
                    // is treated as a single path.
                    if (JsonParser.parseString(path).isJsonArray) {
                        val paths: List<String> = Gson().fromJson(
                            JsonParser.parseString(path),
                            PathListTypeToken().type
                        )
                        deliverResult(pathsToUris(paths))
                    } else {
                        deliverResult(pathToUris(path))
                    }
                } catch (e: Exception) {
                    if (!TextUtils.isEmpty(path.trim { it <= ' ' })) {
                        deliverResult(pathToUris(path))
                    }
                }
            }
            8197 -> deliverResult(intentToUris(data))
            else -> deliverResult(null)
        }
    }

    /**
     * ClipData, which carries multiple selections, is preferred and its items with a null URI are
     * skipped. Otherwise the single data URI is used, and a null intent gives an empty array.
     */
    private fun intentToUris(data: Intent?): Array<Uri> {
        val clipData = data?.clipData
        val uris = ArrayList<Uri>()
        if (clipData != null) {
            for (i in 0 until clipData.itemCount) {
                clipData.getItemAt(i).uri?.let { uris.add(it) }
            }
        } else {
            data?.data?.let { uris.add(it) }
        }
        return uris.toTypedArray()
    }

    /**
     * Works on one index per call and only continues from inside the compressImage callback, so
     * compressions run one after another. For 3 URIs it handles indexes 0, 1 and 2, then delivers.
     * The array is changed in place, and a slot is replaced only when compression returned a
     * different path.
     */
    private fun processUriAt(context: Context, index: Int, uris: Array<Uri>) {
        val path = photoSelector.getFilePath(context, uris[index])
        photoSelector.compressImage(path) { finalPath ->
            if (!TextUtils.equals(finalPath, path)) {
                uris[index] = FileUtil.getFileUri(context, File(finalPath))
            }
            if (index + 1 < uris.size) {
                processUriAt(context, index + 1, uris)
            } else {
                deliverResult(uris)
            }
        }
    }

    /**
     * Returns null for a null or empty path, or for a missing file, which also shows a toast.
     */
    private fun pathToUris(path: String?): Array<Uri>? {
        if (!TextUtils.isEmpty(path)) {
            val file = File(path)
            if (file.exists()) {
                return arrayOf(FileUtil.getFileUri(file))
            } else {
                ToastUtil.show(AppContext.get().getString(R.string.file_not_found))
            }
        }
        return null
    }

    /**
     * Slots for empty paths stay Uri.EMPTY. The first missing file shows a toast and stops the
     * loop, so ["/a","","/gone","/b"] gives [uri(/a), EMPTY, EMPTY, EMPTY].
     */
    private fun pathsToUris(paths: List<String>): Array<Uri> {
        val uris = Array(paths.size) { Uri.EMPTY }
        for (i in paths.indices) {
            if (!TextUtils.isEmpty(paths[i])) {
                val file = File(paths[i])
                if (file.exists()) {
                    uris[i] = FileUtil.getFileUri(file)
                } else {
                    ToastUtil.show(AppContext.get().getString(R.string.file_not_found))
                    break
                }
            }
        }
        return uris
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the fields, including initialized and photoSelector, across configuration changes.
        retainInstance = true
        if (!initialized) {
            initialized = true
            applyMode(mode, allowMultiple)
        }
    }
}
