/*
 * Draws an edge-swipe gesture: a captured bitmap that slides with the finger, and a quarter-circle
 * floating panel in the bottom-right corner that grows as the swipe proceeds. The host passes
 * touch events to handleMotionEvent, which only claims gestures that start in the left tenth of
 * the view. It turns finger travel into two progress values and tracks whether the finger is
 * inside the panel's circle. Entering the circle vibrates once, and lifting the finger inside it
 * fires onHoverCallback. onDraw reads the same fields, so the event handler and the drawing share
 * this state.
 */
package com.quaralia.ec.view.swipe

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import com.quaralia.ec.R
import kotlin.math.pow
import kotlin.math.sqrt
import unnamed.AppContext
import unnamed.DensityUtil
import unnamed.PermissionHelper

@SuppressLint("ViewConstructor")
class ECSlideFloatingHoverView(context: Context) : View(context) {

    val panelPaint = Paint().apply {
        isAntiAlias = true
        color = Color.GRAY
    }
    val textPaint = Paint().apply {
        isAntiAlias = true
        color = Color.WHITE
        textSize = DensityUtil.dp(14f).toFloat()
    }
    val bitmapPaint = Paint().apply {
        isAntiAlias = true
    }

    /**
     * Computed once from the measured width when first read; a width of 1000 px gives a 450 px
     * radius.
     */
    val floatingSize by lazy {
        measuredWidth * 0.45F
    }

    /**
     * Square bounding the circle of radius floatingSize centred on the bottom-right corner; the
     * arc drawn from -90° sweeping -90° keeps only its upper-left quarter, the part inside the
     * view.
     */
    private val rectF by lazy {
        RectF(measuredWidth - floatingSize, measuredHeight - floatingSize, measuredWidth + floatingSize, measuredHeight + floatingSize)
    }

    /**
     * Raw X where the claimed gesture began; both progress values are measured from it.
     */
    var enterX = -1F

    var sliding = false

    /**
     * True while the finger is within floatingSize of the bottom-right corner; it drives the
     * vibration on entry and the callback on release.
     */
    var isFloatingHovering = false

    /**
     * 进入hover的回调
     */
    var onHoverCallback: (() -> Unit)? = null

    /**
     * 是否展示floating
     */
    private var showFloating = true

    fun setShowFloating(showFloating: Boolean) {
        this.showFloating = showFloating
    }

    /**
     * 是否为横向滑动
     */
    var slideHorizontal = true

    /**
     * floating的展示进度(0~1)
     */
    var floatingShowProgress = 0F
        set(value) {
            // Clamped to 0..1, with a redraw on every assignment, so callers can pass raw ratios;
            // 0.8 of the width travelled gives 0.8/0.55 ≈ 1.45, which is stored as 1.
            field = when {
                value < 0F -> {
                    0F
                }

                value > 1F -> {
                    1F
                }

                else -> {
                    value
                }
            }
            invalidate()
        }

    /**
     * 滑动view的展示进度
     */
    var slidingShowProgress = 0F

    /**
     * 滑动的view
     */
    var slidingBitmap: Bitmap? = null

    /**
     * 处理滑动事件
     *
     * @param event 事件
     * @return 返回值为true表示拦截事件
     */
    fun handleMotionEvent(event: MotionEvent?) = when (event?.action) {
        MotionEvent.ACTION_DOWN -> {
            // Each gesture starts unhovered and is claimed only within the leftmost 10% of the
            // width: at width 1000, rawX 80 returns true and rawX 150 returns false.
            isFloatingHovering = false
            // 区域限制
            if (event.rawX <= measuredWidth * 0.1F) {
                sliding = true
                enterX = event.rawX
            }
            sliding
        }

        MotionEvent.ACTION_MOVE -> {
            if (sliding) {
                // The panel reaches full size after 55% of the width has been travelled, while the
                // bitmap follows the finger one-to-one; slidingShowProgress is not clamped, and
                // the redraw comes from floatingShowProgress's setter.
                floatingShowProgress = (event.rawX - enterX) / (measuredWidth * 0.55F)
                slidingShowProgress = (event.rawX - enterX) / measuredWidth
                val oldHovering = isFloatingHovering
                // Hovering means the finger is within floatingSize of the bottom-right corner, and
                // it is never true when the panel is hidden; at 1000×2000, a finger at (700, 1800)
                // is about 361 px away, which is inside 450.
                isFloatingHovering = showFloating && sqrt(
                    (measuredWidth - event.rawX).toDouble().pow(2.0)
                            + (measuredHeight - event.rawY).toDouble().pow(2.0)
                ) <= floatingSize
                // Vibrates only on the transition into the circle, not on every move inside it.
                if (isFloatingHovering && !oldHovering) {
                    vibrate()
                }
                true
            } else {
                false
            }
        }

        MotionEvent.ACTION_UP -> {
            if (sliding) {
                // Resetting progress hides the panel on release; isFloatingHovering stays as it
                // was until the next ACTION_DOWN.
                floatingShowProgress = 0F
                slidingShowProgress = 0F
                sliding = false
                if (isFloatingHovering) {
                    onHoverCallback?.invoke()
                }
                true
            } else {
                sliding
            }
        }

        MotionEvent.ACTION_CANCEL -> {
            // Cancel also clears hovering, so a cancelled gesture never fires the callback; it
            // still reports whether a slide was in progress.
            val wasSliding = sliding
            floatingShowProgress = 0F
            slidingShowProgress = 0F
            sliding = false
            isFloatingHovering = false
            wasSliding
        }

        else -> {
            false
        }
    }

    /**
     * 更新滑动view的滑动进度
     *
     * @param progress 进度，0~1
     */
    fun updateSlidingShowProgress(progress: Float) {
        // Redraws explicitly because slidingShowProgress has no setter of its own.
        slidingShowProgress = progress
        invalidate()
    }

    /**
     * 震动
     */
    @SuppressLint("MissingPermission")
    fun vibrate() {
        // Vibrates for 20 ms only when VIBRATE is granted; API 26 and above use a one-shot effect
        // at default amplitude, and older versions use the duration overload.
        if (PermissionHelper.checkPermissionGranted(context, Manifest.permission.VIBRATE)) {
            val vibrator = AppContext.get().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator?.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                vibrator?.vibrate(20)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bitmap = slidingBitmap
        // The bitmap is drawn only while sliding or while its progress is non-zero, offset by
        // progress times the width (or the height when vertical); progress 0.3 at 1000 px shifts
        // it 300 px.
        if (bitmap != null && (slidingShowProgress != 0F || sliding)) {
            canvas?.save()
            if (slideHorizontal) {
                canvas?.translate(measuredWidth * slidingShowProgress, 0F)
            } else {
                canvas?.translate(0F, measuredHeight * slidingShowProgress)
            }
            canvas?.drawBitmap(bitmap, 0F, 0F, bitmapPaint)
            // Restoring here keeps the bitmap offset from also shifting the panel.
            canvas?.restore()
        }
        if (showFloating) {
            // The panel shifts down and right by (1 - progress + rate) × width on both axes:
            // progress 0 pushes it out past the corner, and progress 1 leaves a 2% inset (20 px at
            // width 1000) that drops to 0 while hovering.
            val rate = if (isFloatingHovering) 0F else 0.02F
            val value = (1 - floatingShowProgress + rate) * measuredWidth
            canvas?.translate(value, value)
            canvas?.drawArc(rectF, -90F, -90F, true, panelPaint)
            // The label is anchored half a radius and a third of a radius in from the corner and
            // moves with the arc's translation.
            canvas?.drawText(
                context.getString(R.string.ec_floating),
                measuredWidth - floatingSize / 2,
                measuredHeight - floatingSize / 3,
                textPaint,
            )
        }

    }

}
