/*
 * Draws a tiled text watermark. draw rotates the canvas about the centre of the bounds and fills a
 * square as wide as the bounds' diagonal with rows of text, so the tilted rows still reach every
 * corner. Alpha and color filter go to the one shared paint and trigger a redraw.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/** A page watermark: [text] repeated in faint grey rows tilted by -30 degrees over the whole bounds. */
class WaterMarkDrawable(private val text: String) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#1A000000")
        textSize = DensityUtil.dp2px(14f).toFloat()
    }

    override fun draw(canvas: Canvas) {
        val width = bounds.width()
        val height = bounds.height()
        // Empty text or zero-size bounds leave nothing to tile, so nothing is drawn.
        if (text.isEmpty() || width == 0 || height == 0) return
        val stepX = paint.measureText(text) + DensityUtil.dp2px(40f)
        val stepY = DensityUtil.dp2px(80f).toFloat()
        // The diagonal covers the bounds at any angle: for 300 x 400 px it is 500, so rows run
        // from y = -50 to 450 and columns start at x = -100.
        val diagonal = Math.hypot(width.toDouble(), height.toDouble()).toFloat()
        canvas.save()
        canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())
        canvas.rotate(-30f, width / 2f, height / 2f)
        var y = (height - diagonal) / 2
        var row = 0
        while (y < (height + diagonal) / 2) {
            // Odd rows start half a step further left, so words in neighbouring rows are staggered
            // like bricks.
            var x = (width - diagonal) / 2 - (row % 2) * stepX / 2
            while (x < (width + diagonal) / 2) {
                canvas.drawText(text, x, y, paint)
                x += stepX
            }
            y += stepY
            row++
        }
        canvas.restore()
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
