/*
 * A thin builder over AlertDialog: text and buttons go straight to the platform builder, while the
 * icon URL is held back and loaded only after create() has returned the dialog.
 */
package unnamed

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import com.quaralia.ec.R

/**
 * The consent dialog of an applet API (see AuthorityCheckHelper): the applet's icon, a title, the
 * reason, and allow / refuse buttons.
 */
object AuthorityDialog {
    class Builder(private val context: Context) {
        private val builder = AlertDialog.Builder(context)
        private var icon: String? = null

        fun setTitle(title: String?) = apply { builder.setTitle(title) }
        fun setMessage(message: String?) = apply { builder.setMessage(message) }
        fun setIcon(url: String?) = apply { icon = url }

        fun setPositiveButton(listener: (DialogInterface, Int) -> Unit) =
            apply { builder.setPositiveButton(context.getString(R.string.ec_confirm)) { d, w -> listener(d, w) } }

        fun setNegativeButton(listener: (DialogInterface, Int) -> Unit) =
            apply { builder.setNegativeButton(context.getString(R.string.ec_cancel)) { d, w -> listener(d, w) } }

        fun create(): AlertDialog = builder.create().also { dialog ->
            icon?.takeIf { it.isNotEmpty() }?.let { url ->
                Thread {
                    // Loaded on a plain background thread; no loader, an exception or a null
                    // bitmap leaves the dialog without an icon.
                    val bmp = runCatching { ImageLoaderRegistry.getImageLoader()?.getBitmap(context, url) }.getOrNull()
                    if (bmp != null) dialog.window?.decorView?.post {
                        // Posted to the decor view so the drawable is set on the UI thread.
                        dialog.setIcon(android.graphics.drawable.BitmapDrawable(context.resources, bmp))
                    }
                }.start()
            }
        }
    }
}
