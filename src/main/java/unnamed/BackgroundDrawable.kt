/*
 * Draws a watermark by tiling the text over a rotated canvas. The grid starts half a width and
 * half a height outside the bounds, so the corners are still covered after the −20° turn.
 */
package unnamed

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/** A watermark: [text] repeated in faint grey, tilted, over the whole area; nothing when empty. */
class BackgroundDrawable(context: Context, private val text: String?) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0x14000000
        textSize = DensityUtil.dp2px(context, 14).toFloat()
    }

    override fun draw(canvas: Canvas) {
        val t = text
        if (t.isNullOrEmpty()) return
        val b = bounds
        // Columns are spaced by the text width plus a gap of four text sizes, and rows by six text
        // sizes; with a 42 px text size, rows fall 252 px apart.
        val stepX = paint.measureText(t) + paint.textSize * 4
        val stepY = paint.textSize * 6
        // save and restore keep the rotation from affecting whatever the canvas draws after this
        // drawable.
        canvas.save()
        canvas.rotate(-20f, b.exactCenterX(), b.exactCenterY())
        var y = b.top - b.height() / 2f
        while (y < b.bottom + b.height() / 2f) {
            var x = b.left - b.width() / 2f
            while (x < b.right + b.width() / 2f) {
                canvas.drawText(t, x, y, paint)
                x += stepX
            }
            y += stepY
        }
        canvas.restore()
    }

    override fun setAlpha(alpha: Int) { paint.alpha = alpha }
    override fun setColorFilter(colorFilter: ColorFilter?) { paint.colorFilter = colorFilter }
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
