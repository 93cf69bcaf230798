/*
 * Sits between the caller and the system picker. onCreate sends one GET_CONTENT request for
 * images. onActivityResult collects the returned URIs, and copy writes each one to a new file
 * under PathUtil.getImagePath(). The written paths then go back to the caller. The two open
 * properties let a subclass use other extra keys.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import java.io.File

/**
 * Invisible step of [ImagePicker]: opens the system gallery (several images allowed), copies the
 * chosen images into the app's image folder and returns their paths.
 */
open class ImagePickerActivity : Activity() {
    protected open val maxCountExtra get() = ImagePicker.EXTRA_MAX_COUNT
    protected open val resultExtra get() = ImagePicker.SELECTED_PHOTOS

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated activity is already waiting for the picker's answer, so it does not open the
        // picker a second time.
        if (savedInstanceState != null) return
        val pick = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, intent.getIntExtra(maxCountExtra, 9) > 1)
        try {
            startActivityForResult(pick, 1)
        } catch (e: Exception) {
            // With no app to take the request, the activity closes with the default result,
            // RESULT_CANCELED.
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        val uris = ArrayList<Uri>()
        data.clipData?.let { clip -> for (i in 0 until clip.itemCount) uris.add(clip.getItemAt(i).uri) }
        // Several chosen images arrive as clip data, while a single one may come only as data.
        // Data is the fallback when the clip gave nothing.
        if (uris.isEmpty()) data.data?.let { uris.add(it) }
        val max = intent.getIntExtra(maxCountExtra, 9)
        val paths = ArrayList<String>()
        // With a maximum of 9 and 12 images chosen, only the first 9 are copied. A failed copy is
        // dropped, so the list can be shorter than the choice.
        uris.take(max).forEachIndexed { i, uri -> copy(uri, i)?.let { paths.add(it) } }
        setResult(RESULT_OK, Intent().putStringArrayListExtra(resultExtra, paths))
        finish()
    }

    private fun copy(uri: Uri, index: Int): String? = try {
        // The MIME subtype becomes the extension, so image/png gives png. An unknown type gives
        // jpg.
        val type = contentResolver.getType(uri)?.substringAfter('/') ?: "jpg"
        val file = File(PathUtil.getImagePath(), "pick_${System.currentTimeMillis()}_$index.$type")
        contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
        file.absolutePath
    } catch (e: Exception) {
        null
    }
}
