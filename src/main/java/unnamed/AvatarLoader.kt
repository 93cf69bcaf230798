/*
 * Chooses between a loaded photo and a drawn name circle for a head image. The load that takes
 * every argument does all the work; the other load and loadAvatar overloads only pass null for src
 * and backgroundColor, or forward unchanged. When a TextView is given, the circle is drawn without
 * text and the short name goes into that view. Without one, NameDrawable paints the name inside
 * the circle itself.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * Head images of people and groups. A person with a photo gets it loaded; one without gets a
 * coloured circle with a short name: [src] when the server gives one, otherwise the last two
 * characters of the name, on the server's background colour (#rrggbb, "#" optional).
 */
object AvatarLoader {
    /**
     * Fallback circle colour, used when the server colour is missing or cannot be parsed.
     */
    private const val DEFAULT_COLOR = 0xFF4A90E2.toInt()

    @JvmStatic
    fun load(imageView: ImageView, textView: TextView?, name: String?, src: String?, backgroundColor: String?,
             headUrl: String?, photoExists: Boolean) {
        // A photo is used only when photoExists is true and the address is non-empty. The name
        // view is hidden so no text shows over the photo.
        if (photoExists && !headUrl.isNullOrEmpty()) {
            textView?.visibility = View.GONE
            ImageLoaderHolder.get().loadImage(imageView.context, imageView, headUrl, null, null)
            return
        }
        // src wins over the derived name: src "AB" with name "张三丰" shows "AB", while an empty or
        // null src shows "三丰".
        val text = if (!src.isNullOrEmpty()) src else shortName(name)
        val color = parseColor(backgroundColor)
        // With a text view, the circle gets empty text, which NameDrawable skips drawing, and the
        // view shows the name instead. The view is made visible again because the photo path hides
        // it.
        if (textView != null) {
            imageView.setImageDrawable(NameDrawable("", color))
            textView.text = text
            textView.visibility = View.VISIBLE
        } else {
            imageView.setImageDrawable(NameDrawable(text, color))
        }
    }

    @JvmStatic
    fun load(imageView: ImageView, name: String?, src: String?, backgroundColor: String?, headUrl: String?, photoExists: Boolean) =
        load(imageView, null, name, src, backgroundColor, headUrl, photoExists)

    @JvmStatic
    fun load(imageView: ImageView, textView: TextView?, name: String?, headUrl: String?, photoExists: Boolean) =
        load(imageView, textView, name, null, null, headUrl, photoExists)

    @JvmStatic
    fun loadAvatar(imageView: ImageView, textView: TextView?, name: String?, headUrl: String?, photoExists: Boolean) =
        load(imageView, textView, name, null, null, headUrl, photoExists)

    @JvmStatic
    fun loadAvatar(imageView: ImageView, textView: TextView?, name: String?, src: String?, backgroundColor: String?,
                   headUrl: String?, photoExists: Boolean) =
        load(imageView, textView, name, src, backgroundColor, headUrl, photoExists)

    /** Loads [headUrl] with [defaultRes] shown while loading and when it fails. */
    @JvmStatic
    fun loadWithDefault(imageView: ImageView, textView: TextView?, name: String?, headUrl: String?, defaultRes: Int) {
        // The name view is hidden since this path never draws a name; a null address is passed on
        // as an empty string.
        textView?.visibility = View.GONE
        ImageLoaderHolder.get().loadImage(imageView.context, imageView, headUrl ?: "", defaultRes, defaultRes)
    }

    /** The last two characters of [name], e.g. "张三丰" gives "三丰". */
    @JvmStatic
    fun shortName(name: String?): String = name?.trim()?.takeLast(2) ?: ""

    /**
     * Accepts "rrggbb" or "#rrggbb" by adding a missing "#". Color.parseColor throws on bad text,
     * and runCatching turns that into DEFAULT_COLOR, so "zz1234" gives the fallback.
     */
    private fun parseColor(value: String?): Int {
        if (value.isNullOrEmpty()) return DEFAULT_COLOR
        return runCatching { Color.parseColor(if (value.startsWith("#")) value else "#$value") }.getOrDefault(DEFAULT_COLOR)
    }

    /** A filled circle of [color] with [text] centred in white. */
    private class NameDrawable(private val text: String, color: Int) : Drawable() {
        private val circle = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
        private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = Color.WHITE
            textAlign = Paint.Align.CENTER
        }

        override fun draw(canvas: Canvas) {
            val b = bounds
            // The circle fits the shorter side: bounds of 100×80 give a radius of 40, centred in
            // the bounds.
            val radius = minOf(b.width(), b.height()) / 2f
            canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius, circle)
            if (text.isEmpty()) return
            // Text size scales with the radius: at radius 40, two characters get 28 px and a
            // single character gets 36 px.
            textPaint.textSize = radius * if (text.length > 1) 0.7f else 0.9f
            // Shifts the baseline so the glyphs' vertical middle sits on the centre. Ascent is
            // negative, so (descent + ascent) / 2 is the offset from the baseline to the middle of
            // the text.
            val y = b.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2
            canvas.drawText(text, b.exactCenterX(), y, textPaint)
        }

        override fun setAlpha(alpha: Int) { circle.alpha = alpha; textPaint.alpha = alpha }
        /**
         * Only the circle takes the colour filter; the white text is drawn unfiltered.
         */
        override fun setColorFilter(colorFilter: ColorFilter?) { circle.colorFilter = colorFilter }
        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }
}
