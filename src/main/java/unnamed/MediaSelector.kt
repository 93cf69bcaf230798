/*
 * Implements media picking in three layers. MediaType supplies the MIME strings.
 * MediaSelector.Builder writes the options as extras on an intent for MediaSelectorActivity. That
 * activity launches the system content picker, with a camera capture when asked, and copies each
 * returned item into the storage folder on a background thread. Images are re-encoded when a
 * quality below 1 was set, and the resulting paths are posted back as the activity's result for
 * getSelectedPaths to read.
 */
package unnamed

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.widget.ImageView
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import java.io.File
import java.util.EnumSet

/** Media kinds a picker may offer, by MIME type. */
enum class MediaType(val mimeType: String) {
    JPEG("image/jpeg"), PNG("image/png"), BMP("image/bmp"), WEBP("image/webp"), GIF("image/gif"),
    MP4("video/mp4"), MPEG("video/mpeg"), QUICKTIME("video/quicktime"), THREEGPP("video/3gpp"), WEBM("video/webm"), AVI("video/avi");

    companion object {
        /**
         * Only the video entries, ready to pass to choose.
         */
        @JvmStatic fun video(): EnumSet<MediaType> = EnumSet.of(MP4, MPEG, QUICKTIME, THREEGPP, WEBM, AVI)
    }
}

/** Draws a picked or previewed image (a path, uri or url) into a view with Glide. */
open class ImageEngine {
    /**
     * Glide ties the load to the given context's lifecycle.
     */
    open fun load(context: Context, source: Any?, imageView: ImageView) {
        Glide.with(context).load(source).into(imageView)
    }
}

/**
 * Picks images or videos for the JS APIs: `MediaSelector.create(activity)?.choose(types)` then the
 * options and `openForResult(code)`. The system picker (plus the camera when asked) is shown by
 * [MediaSelectorActivity]; the chosen items come back, copied to the storage folder (images
 * re-encoded at the compression quality), as the paths [getSelectedPaths] reads from the result.
 */
object MediaSelector {
    /**
     * Result extra holding the stored paths; the activity writes it and getSelectedPaths reads it.
     */
    const val EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path"

    /**
     * A null activity gives a null builder, so callers chain with the safe-call operator.
     */
    @JvmStatic fun create(activity: Activity?): Builder? = activity?.let { Builder(it) }

    /**
     * Null when there is no result intent or it carries no path list, as after a cancel.
     */
    @JvmStatic fun getSelectedPaths(data: Intent?): List<String>? = data?.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH)

    class Builder(private val activity: Activity) {
        private val intent = Intent(activity, MediaSelectorActivity::class.java)

        // Stores the MIME strings under "mime"; without this call the activity asks for any image.
        fun choose(types: Set<MediaType>) = apply { intent.putExtra("mime", types.map { it.mimeType }.toTypedArray()) }
        fun setMultiple(multiple: Boolean) = apply { intent.putExtra("multiple", multiple) }
        /** Offers the camera beside the picker. */
        fun setCamera(camera: Boolean) = apply { intent.putExtra("camera", camera) }
        /** Where the chosen files are stored: [result]'s message is the folder. */
        fun setStorageResult(result: OperationResult) = apply { intent.putExtra("dir", result.message) }
        fun setMaxCount(count: Int) = apply { intent.putExtra("max", count) }
        fun setMinCount(count: Int) = apply { intent.putExtra("min", count) }
        /** JPEG quality (0..1) the chosen images are re-encoded at; 1 or more keeps them as they are. */
        fun setCompression(quality: Float) = apply { intent.putExtra("quality", quality) }
        /** The system picker previews and counts on its own, so these are accepted as they are. */
        fun setPreview(preview: Boolean) = apply { intent.putExtra("preview", preview) }
        fun setCountable(countable: Boolean) = apply { intent.putExtra("countable", countable) }
        fun setImageEngine(engine: ImageEngine) = apply { intent.putExtra("engine", engine.javaClass.name) }

        // Started from the builder's activity, so the result arrives in that activity's
        // onActivityResult under requestCode.
        fun openForResult(requestCode: Int) = activity.startActivityForResult(intent, requestCode)
    }
}

/** The invisible page behind [MediaSelector]: shows the system picker and returns the copied files. */
class MediaSelectorActivity : Activity() {

    /**
     * Target file of a camera shot. It is kept across recreation through onSaveInstanceState,
     * because this page can be destroyed while the camera is open.
     */
    private var captureFile: File? = null
    /**
     * Storage folder, resolved on first use: the builder's "dir" extra or else the temp directory,
     * created if missing.
     */
    private val dir by lazy { File(intent.getStringExtra("dir") ?: PathUtil.getTempDir()).apply { mkdirs() } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The capture path is restored before the early return below, so a shot taken while the
        // page was recreated is still found.
        captureFile = savedInstanceState?.getString("capture")?.let { File(it) }
        // A restored page does not launch the picker a second time; the pending result still
        // reaches onActivityResult.
        if (savedInstanceState != null) return
        val mime = intent.getStringArrayExtra("mime") ?: arrayOf("image/*")
        val pick = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
            .setType(if (mime.size == 1) mime[0] else "*/*")
            .putExtra(Intent.EXTRA_MIME_TYPES, mime)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, intent.getBooleanExtra("multiple", false))
        val chooser = Intent.createChooser(pick, null)
        if (intent.getBooleanExtra("camera", false)) {
            val file = File(dir, "CAP_${System.currentTimeMillis()}.jpg").also { captureFile = it }
            // The camera app writes through a FileProvider uri under the package's fileprovider
            // authority, and write permission is granted on the capture intent.
            val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)))
        }
        // If no app can handle the chooser, the page closes without a result.
        runCatching { startActivityForResult(chooser, 1) }.onFailure { finish() }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        captureFile?.let { outState.putString("capture", it.path) }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed pick closes the page without setting a result, so the caller gets
        // no paths.
        if (resultCode != RESULT_OK) return finish()
        val uris = ArrayList<Uri>()
        // Several picks arrive as clip data; a single pick arrives as data, which the next line
        // uses only when the clip gave nothing.
        data?.clipData?.let { clip: ClipData -> for (i in 0 until clip.itemCount) uris.add(clip.getItemAt(i).uri) }
        if (uris.isEmpty()) data?.data?.let { uris.add(it) }
        // A missing max means no limit, and a non-positive one becomes 1, so a max of 0 still
        // keeps one item.
        val max = intent.getIntExtra("max", Int.MAX_VALUE).coerceAtLeast(1)
        // The default of 1 makes store keep the files unchanged.
        val quality = intent.getFloatExtra("quality", 1f)
        val main = Handler(Looper.getMainLooper())
        // Copying and re-encoding run off the main thread; the result is set and the page finished
        // back on the main looper.
        Thread {
            val paths = ArrayList<String>()
            // No uris means the camera was chosen; the capture counts only if the camera actually
            // wrote bytes to the file.
            if (uris.isEmpty()) captureFile?.takeIf { it.length() > 0 }?.let { paths.add(store(it.path, quality)) }
            // Items beyond max are dropped, and items that fail to copy are skipped, so fewer
            // paths than picks can come back.
            uris.take(max).forEach { uri -> copy(uri)?.let { paths.add(store(it, quality)) } }
            main.post {
                // With fewer paths than min no result is set, so the caller sees a cancel. For
                // example, min 2 with one copied file returns nothing.
                if (paths.size >= intent.getIntExtra("min", 0)) {
                    setResult(RESULT_OK, Intent().putStringArrayListExtra(MediaSelector.EXTRA_RESULT_SELECTION_PATH, paths))
                }
                finish()
            }
        }.start()
    }

    private fun copy(uri: Uri): String? = runCatching {
        // Takes the uri's last path segment and keeps what follows its last slash or colon, so the
        // segment image:42 gives 42.
        val name = (uri.lastPathSegment ?: "media").substringAfterLast('/').substringAfterLast(':')
        val type = contentResolver.getType(uri).orEmpty()
        val ext = android.webkit.MimeTypeMap.getSingleton().getExtensionFromMimeType(type)
        // The timestamp keeps names apart. The MIME type's extension is appended unless the name
        // already ends with it, so 42 with image/jpeg becomes SEL_<time>_42.jpg.
        val file = File(dir, "SEL_${System.currentTimeMillis()}_$name" + if (ext != null && !name.endsWith(".$ext")) ".$ext" else "")
        // A null stream or any IO error throws inside runCatching, so copy returns null and the
        // item is dropped.
        contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        file.path
    }.getOrNull()

    /** An image re-encoded at [quality] (below 1) replaces the copy; other files stay as they are. */
    private fun store(path: String, quality: Float): String {
        // The lower-case extension after the last dot, or empty when there is none.
        val ext = path.substringAfterLast('.', "").lowercase()
        // A quality of 1 or above, or a file that is not one of these images, keeps the copied
        // path unchanged.
        if (quality >= 1f || ext !in setOf("jpg", "jpeg", "png", "bmp", "webp")) return path
        // The quality maps to a 0..100 JPEG quality, so 0.6 becomes 60. The output is written
        // beside the copy with a _c.jpg ending, and a null result keeps the uncompressed copy.
        val out = ImageCompressor.compress(path, path.substringBeforeLast('.') + "_c.jpg", 0, (quality * 100).toInt()) ?: return path
        // The uncompressed copy is deleted only when the compressor wrote a different file.
        if (out.path != path) File(path).delete()
        return out.path
    }
}
