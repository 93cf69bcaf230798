/*
 * Wraps capture and picker flows that start another app for a result. The fields cameraFile,
 * captureFile and videoFile remember where each flow asked its output to go. A caller must start a
 * flow and later call the matching handler on the same instance: takePhoto with
 * handleCameraResult, startCamera/openCamera/startCameraIntent with requestCameraPath or
 * setResultCallback, and startCaptureIntent with getCapturedVideoPath. Picker results become local
 * paths by copying content URIs into cache or temp folders, and compressImage shrinks large photos
 * off the main thread before returning a path.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File

/**
 * Gets an image for the caller: a photo taken with the camera into a file of the app's cache, or
 * a picture from the gallery (copied into the cache); the image file's path goes to the listener.
 */
open class FileSelector {

    /**
     * A fun interface, so Kotlin callers can pass a lambda.
     */
    fun interface OnHeadImageSelectedListener {
        fun onHeadImageSelected(path: String?)
    }

    /**
     * Output file of the last takePhoto; null until it has run.
     */
    private var cameraFile: File? = null

    /**
     * Uses the external cache when present, otherwise internal cache; the millisecond timestamp
     * keeps names apart.
     */
    private fun newFile(context: Context) =
        File(context.externalCacheDir ?: context.cacheDir, "image_${System.currentTimeMillis()}.jpg")

    fun takePhoto(activity: Activity, requestCode: Int) {
        val file = newFile(activity).also { cameraFile = it }
        // The camera app gets a FileProvider content URI with write permission. The provider must
        // cover this folder, or getUriForFile throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
        activity.startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), requestCode)
    }

    fun pickImage(activity: Activity, requestCode: Int) =
        activity.startActivityForResult(Intent(Intent.ACTION_PICK).setType("image/*"), requestCode)

    /** After [takePhoto] came back with RESULT_OK. */
    fun handleCameraResult(listener: OnHeadImageSelectedListener) = listener.onHeadImageSelected(cameraFile?.absolutePath)

    /** After [pickImage] came back with RESULT_OK: [data] holds the picture's uri. */
    fun handleAlbumResult(context: Context, data: Intent?, listener: OnHeadImageSelectedListener) {
        // With no URI the listener gets null and the method returns.
        val uri = data?.data ?: return listener.onHeadImageSelected(null)
        val file = newFile(context)
        // Any failure, including a null stream hit by !!, ends in a null path for the listener.
        val copied = runCatching {
            context.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        }.isSuccess
        listener.onHeadImageSelected(if (copied) file.absolutePath else null)
    }

    /** Receives a local path ("" when there is none). */
    fun interface PathCallback {
        fun onPath(path: String)
    }

    /**
     * Shared by startCamera and cameraIntent; each start overwrites it, so only the latest photo
     * is reported.
     */
    private var captureFile: File? = null
    /**
     * Set only by startCaptureIntent.
     */
    private var videoFile: File? = null

    private fun captureUri(context: Context, file: File) = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)

    /** Opens the camera for a photo (see [requestCameraPath]). */
    fun startCamera(fragment: androidx.fragment.app.Fragment, requestCode: Int) {
        // The output goes to the images folder, not the cache.
        val file = File(PathUtil.getImagePath(), "CAP_${System.currentTimeMillis()}.jpg").also { captureFile = it }
        @Suppress("DEPRECATION")
        fragment.startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, captureUri(fragment.requireContext(), file))
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), requestCode)
    }

    /** Opens a capture app for [action] (e.g. MediaStore.ACTION_VIDEO_CAPTURE; see [getCapturedVideoPath]). */
    fun startCaptureIntent(fragment: androidx.fragment.app.Fragment, action: String, requestCode: Int) {
        // Any action other than video capture gets a .jpg name.
        val ext = if (action == MediaStore.ACTION_VIDEO_CAPTURE) "mp4" else "jpg"
        val file = File(PathUtil.getImagePath(), "CAP_${System.currentTimeMillis()}.$ext").also { videoFile = it }
        @Suppress("DEPRECATION")
        fragment.startActivityForResult(Intent(action).putExtra(MediaStore.EXTRA_OUTPUT, captureUri(fragment.requireContext(), file))
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), requestCode)
    }

    /** Opens the gallery for images and videos. */
    fun startAlbumPicker(fragment: androidx.fragment.app.Fragment, multi: Boolean, requestCode: Int) {
        @Suppress("DEPRECATION")
        fragment.startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE)
            .putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*")).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multi), requestCode)
    }

    /** Opens the gallery for images. */
    fun startFilePicker(fragment: androidx.fragment.app.Fragment, multi: Boolean, requestCode: Int) {
        @Suppress("DEPRECATION")
        fragment.startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multi), requestCode)
    }

    /** The photo [startCamera] took. */
    fun requestCameraPath(callback: PathCallback) = callback.onPath(captureFile?.takeIf { it.length() > 0 }?.absolutePath.orEmpty())

    /**
     * A missing or empty file gives "", as when the capture was cancelled.
     */
    fun getCapturedVideoPath(): String = videoFile?.takeIf { it.length() > 0 }?.absolutePath.orEmpty()

    /** The items a picker returned. */
    fun getResultUris(data: Intent?): Array<android.net.Uri> {
        val clip = data?.clipData
        // Several picked items arrive in clipData; a single pick may set only data.
        if (clip != null) return Array(clip.itemCount) { clip.getItemAt(it).uri }
        return data?.data?.let { arrayOf(it) } ?: emptyArray()
    }

    /** A local path for [uri]: a file's own, else a copy in the app's temporary folder ("" when unreadable). */
    fun getFilePath(context: Context, uri: android.net.Uri?): String {
        uri ?: return ""
        // A file URI's own path is returned without copying.
        if (uri.scheme == "file") return uri.path.orEmpty()
        return runCatching {
            // The name keeps only what follows the last '/' of the URI's last segment; e.g. the
            // segment "primary:Pictures/a.jpg" gives "pick_<millis>_a.jpg".
            val file = File(PathUtil.getTempDir(), "pick_${System.currentTimeMillis()}_" + (uri.lastPathSegment ?: "file").substringAfterLast('/'))
            // A failed open or copy makes getOrDefault return "".
            context.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
            file.absolutePath
        }.getOrDefault("")
    }

    /** A photo over 1 MB is compressed (1280 px wide, quality 80) on a background thread; others come back as they are. */
    fun compressImage(path: String?, callback: PathCallback) {
        val source = path.orEmpty()
        // Only these extensions count as images. For example, "a.JPG" passes after lowercasing,
        // while "a.heic" is returned unchanged.
        val isImage = source.substringAfterLast('.', "").lowercase() in setOf("jpg", "jpeg", "png", "webp", "bmp")
        // Files of 1 MB (1048576 bytes) or less, including missing ones with length 0, come back
        // at once on the calling thread.
        if (!isImage || File(source).length() <= 1024 * 1024) return callback.onPath(source)
        val main = android.os.Handler(android.os.Looper.getMainLooper())
        // Compression runs on a plain thread, and the callback is posted back to the main looper.
        Thread {
            val out = ImageCompressor.compress(source, File(PathUtil.getTempDir(), "cmp_${System.currentTimeMillis()}.jpg").path, 1280, 80)
            // A null result from ImageCompressor falls back to the original path.
            main.post { callback.onPath(out?.absolutePath ?: source) }
        }.start()
    }

    /** Opens the camera for a photo into the images folder; [cameraType] 1 asks for the front camera. */
    fun openCamera(fragment: androidx.fragment.app.Fragment, requestCode: Int, cameraType: Int) {
        @Suppress("DEPRECATION")
        fragment.startActivityForResult(cameraIntent(fragment.requireContext(), MediaStore.ACTION_IMAGE_CAPTURE, cameraType), requestCode)
    }

    /**
     * Same as the fragment version, but started from an activity through startCameraIntent.
     */
    fun openCamera(activity: Activity, requestCode: Int, cameraType: Int) =
        startCameraIntent(activity, MediaStore.ACTION_IMAGE_CAPTURE, requestCode, cameraType)

    /** Opens a capture app for [action] from [activity]; the file goes where [setResultCallback] finds it. */
    fun startCameraIntent(activity: Activity, action: String, requestCode: Int, cameraType: Int) =
        activity.startActivityForResult(cameraIntent(activity, action, cameraType), requestCode)

    private fun cameraIntent(context: Context, action: String, cameraType: Int): Intent {
        val ext = if (action == MediaStore.ACTION_VIDEO_CAPTURE) "mp4" else "jpg"
        // Records the target in captureFile so requestCameraPath or setResultCallback report this
        // file.
        val file = File(PathUtil.getImagePath(), "CAP_${System.currentTimeMillis()}.$ext").also { captureFile = it }
        return Intent(action).putExtra(MediaStore.EXTRA_OUTPUT, captureUri(context, file))
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION).apply {
                // These front-camera extras are not part of the standard capture intent, so
                // whether the front camera opens depends on the camera app.
                if (cameraType == 1) {
                    putExtra("android.intent.extras.CAMERA_FACING", 1)
                    putExtra("android.intent.extras.LENS_FACING_FRONT", 1)
                    putExtra("android.intent.extra.USE_FRONT_CAMERA", true)
                }
            }
    }

    /** After [openCamera] came back with RESULT_OK: [callback] gets the file taken ("" when none). */
    fun setResultCallback(callback: (String) -> Unit) =
        callback(captureFile?.takeIf { it.length() > 0 }?.absolutePath.orEmpty())
}
