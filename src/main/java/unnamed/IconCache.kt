/*
 * Converts bitmaps to and from text, builds bitmaps from views and drawable resources, and judges
 * whether a colour is dark. encode writes PNG data as Base64 without line breaks, and decode reads
 * that same form, so they round-trip. Every method returns null, "" or false on missing or
 * unreadable input instead of throwing.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.util.Base64
import android.view.View
import java.io.ByteArrayOutputStream

/** Bitmaps of the floating panel (stored as Base64 PNG text) and the colour test of the toolbar. */
object IconCache {
    @JvmStatic
    fun encode(bitmap: Bitmap?): String {
        bitmap ?: return ""
        val out = ByteArrayOutputStream()
        // PNG ignores the quality value of 100, so the image stays lossless with its alpha.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }

    @JvmStatic
    fun decode(text: String?): Bitmap? {
        // Malformed Base64 throws inside runCatching and becomes null, and data BitmapFactory
        // cannot read also gives null.
        if (text.isNullOrEmpty()) return null
        return runCatching {
            val bytes = Base64.decode(text, Base64.NO_WRAP)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        }.getOrNull()
    }

    /** A snapshot of [view] as it is drawn now; null while it has no size. */
    @JvmStatic
    fun viewToBitmap(view: View?): Bitmap? {
        if (view == null || view.width <= 0 || view.height <= 0) return null
        // ARGB_8888 keeps transparency and costs four bytes per pixel; for example, a 1080 × 200
        // view takes about 864 KB.
        val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bmp))
        return bmp
    }

    /** The drawable resource [resId] drawn into a bitmap of its intrinsic size (24dp when it has none); null for -1 or an unknown id. */
    @JvmStatic
    fun getBitmap(resId: Int): Bitmap? {
        if (resId == -1) return null
        val d = runCatching { androidx.core.content.ContextCompat.getDrawable(AppContext.get(), resId) }.getOrNull() ?: return null
        // Drawables without an intrinsic size, such as plain colours, report -1 and so get a 24dp
        // square.
        val w = if (d.intrinsicWidth > 0) d.intrinsicWidth else DensityUtil.dpToPx(24f)
        val h = if (d.intrinsicHeight > 0) d.intrinsicHeight else DensityUtil.dpToPx(24f)
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        d.setBounds(0, 0, w, h)
        d.draw(Canvas(bmp))
        return bmp
    }

    /** True for a dark colour ("#rrggbb" or "#aarrggbb"): the toolbar then uses light icons. */
    @JvmStatic
    fun isDarkColor(color: String?): Boolean {
        if (color.isNullOrEmpty()) return false
        // Adds a missing "#", so "336699" parses like "#336699"; an unparsable colour counts as
        // light.
        val c = runCatching { Color.parseColor(if (color.startsWith("#")) color else "#$color") }.getOrNull() ?: return false
        // Computes weighted luminance and ignores alpha. "#808080" gives 128 and counts as dark,
        // while "#FFFFFF" gives 255 and does not. Because the cut is 192, mid greys count as dark.
        return Color.red(c) * 0.299 + Color.green(c) * 0.587 + Color.blue(c) * 0.114 < 192
    }
}
