/*
 * A ValueAnimator turns the start angle from 0 to 360 once a second, forever, and each update
 * redraws a 270-degree round-capped arc inside the bounds. start and stop drive the animator; stop
 * cancels it and leaves the arc at its last angle. The Builder picks the stroke width and colour.
 */
package unnamed

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.animation.LinearInterpolator

/** A turning arc, the spinner of the wait dialogs. Style 0 is white on a dark background. */
class LoadingDrawable private constructor(strokeWidth: Float, color: Int) : Drawable(), Animatable {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        this.strokeWidth = strokeWidth
        this.color = color
    }
    private val oval = RectF()
    private var angle = 0f
    private val animator = ValueAnimator.ofFloat(0f, 360f).apply {
        duration = 1000
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener {
            angle = it.animatedValue as Float
            invalidateSelf()
        }
    }

    override fun draw(canvas: Canvas) {
        // Half the stroke is inset so the stroke stays inside the bounds: at density 2 the stroke
        // is 6px and each side moves in by 3px.
        val inset = paint.strokeWidth / 2
        oval.set(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset)
        canvas.drawArc(oval, angle, 270f, false, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun start() = animator.start()

    override fun stop() = animator.cancel()

    override fun isRunning(): Boolean = animator.isRunning

    class Builder(private val context: Context, private val style: Int) {
        fun build(): LoadingDrawable {
            val density = context.resources.displayMetrics.density
            val color = if (style == 0) 0xFFFFFFFF.toInt() else 0xFF2E6BE5.toInt()
            // The stroke is 3dp converted to pixels; any style other than 0 gets the second
            // colour.
            return LoadingDrawable(3 * density, color)
        }
    }
}
