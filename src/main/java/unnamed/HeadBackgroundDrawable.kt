/*
 * Draws a vertical gradient over the bounds, then tiles the watermark text across it in rows. The
 * drawable is repainted from its current bounds on each draw, so it fits any view size.
 */
package unnamed

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Shader
import android.graphics.drawable.Drawable

/**
 * Background of a profile header: a blue gradient, with [watermark] text (e.g. the viewer's name)
 * repeated faintly over it when not empty.
 */
class HeadBackgroundDrawable(context: Context, private val watermark: String?) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // A white with alpha 0x1A (26 of 255), so the text is only faintly visible.
        color = 0x1AFFFFFF
        textSize = DensityUtil.dp2px(context, 14).toFloat()
    }

    override fun draw(canvas: Canvas) {
        val b = bounds
        // Rebuilt on each draw from the current bounds, running from top to bottom.
        paint.shader = LinearGradient(0f, b.top.toFloat(), 0f, b.bottom.toFloat(), 0xFF3362FF.toInt(), 0xFF408FF7.toInt(), Shader.TileMode.CLAMP)
        canvas.drawRect(b, paint)
        val text = watermark ?: return
        if (text.isEmpty()) return
        // Horizontal spacing is the text width plus three text sizes; a 100px-wide text at 42px
        // size repeats every 226px.
        val step = textPaint.measureText(text) + textPaint.textSize * 3
        // The first baseline sits two text sizes below the top, and rows are four text sizes
        // apart.
        var y = b.top + textPaint.textSize * 2
        while (y < b.bottom) {
            var x = b.left.toFloat()
            while (x < b.right) {
                canvas.drawText(text, x, y, textPaint)
                x += step
            }
            y += textPaint.textSize * 4
        }
    }

    /**
     * Affects only the gradient paint; the watermark keeps its own alpha.
     */
    override fun setAlpha(alpha: Int) { paint.alpha = alpha }
    override fun setColorFilter(colorFilter: ColorFilter?) { paint.colorFilter = colorFilter }
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.OPAQUE
}
