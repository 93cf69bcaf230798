/*
 * Draws a picture scaled to fit and centred, then every stroke on top, with strokes kept as paths
 * in view coordinates. A touch-down starts a stroke in the current colour and remembers the start
 * point. Each move either extends the free line or rebuilds the shape through shape from that
 * start point. Up or cancel moves the stroke into the finished list, which undo pops from. Touches
 * are ignored until editing is turned on.
 */
package com.quaralia.ui.widget.doodle

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import unnamed.DensityUtil
import unnamed.DoodleMode
import unnamed.GraphType
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

/**
 * Draws on a picture: the picture fits the view, and while [setEditable] is on a drag adds a free
 * line ([DoodleMode.DOODLE_MODE]) or a shape ([DoodleMode.GRAPH_MODE], see [setGraphType]) in the
 * current colour; [undo] takes the last one away.
 */
class DoodleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /**
     * Each stroke keeps the colour chosen at its touch-down, so changing the colour later leaves
     * strokes already begun as they are.
     */
    private class Stroke(val path: Path, val color: Int)

    private var origin: Bitmap? = null
    private val strokes = ArrayList<Stroke>()
    private var current: Stroke? = null
    private var startX = 0f
    private var startY = 0f
    private var color = Color.RED
    private var editable = false
    private var mode = DoodleMode.DOODLE_MODE
    private var graphType = GraphType.ARROW
    /**
     * One paint serves every stroke, and onDraw sets its colour per stroke before drawing; the
     * stroke width also sizes the arrow heads in shape.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = DensityUtil.dp2px(context, 3).toFloat()
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }
    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)

    fun setOriginBitmap(bitmap: Bitmap?) {
        origin = bitmap
        invalidate()
    }

    fun setPaintColor(color: Int) { this.color = color }
    fun setEditable(editable: Boolean) { this.editable = editable }
    fun setMode(mode: DoodleMode) { this.mode = mode }
    fun setGraphType(type: GraphType) { graphType = type }

    fun undo() {
        if (strokes.isNotEmpty()) {
            strokes.removeAt(strokes.size - 1)
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        // A recycled bitmap is skipped rather than drawn. Example: a 1000×500 view and a 2000×500
        // picture give scale min(0.5, 1) = 0.5, so the picture is drawn 1000×250 into the rect (0,
        // 125, 1000, 375).
        origin?.takeIf { !it.isRecycled }?.let { b ->
            val scale = minOf(width.toFloat() / b.width, height.toFloat() / b.height)
            val w = b.width * scale
            val h = b.height * scale
            canvas.drawBitmap(b, null, RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2), bitmapPaint)
        }
        (strokes + listOfNotNull(current)).forEach {
            paint.color = it.color
            canvas.drawPath(it.path, paint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false on the down means this view gets no further events of that gesture.
        if (!editable) return false
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX = x
                startY = y
                current = Stroke(Path().apply { moveTo(x, y) }, color)
            }
            MotionEvent.ACTION_MOVE -> current?.let {
                if (mode == DoodleMode.DOODLE_MODE) it.path.lineTo(x, y) else shape(it.path, x, y)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> current?.let {
                strokes.add(it)
                current = null
            }
        }
        invalidate()
        return true
    }

    /** Redraws [path] as the shape from the drag's start to (x, y). */
    private fun shape(path: Path, x: Float, y: Float) {
        // Each move clears and rebuilds the path, so only the shape to the latest touch point
        // remains.
        path.reset()
        when (graphType) {
            // min and max keep the rectangle well-formed whichever way the drag goes, such as up
            // and to the left.
            GraphType.RECT -> path.addRect(minOf(startX, x), minOf(startY, y), maxOf(startX, x), maxOf(startY, y), Path.Direction.CW)
            else -> {
                // Every type other than RECT gets this straight line, and ARROW adds two heads to
                // it.
                path.moveTo(startX, startY)
                path.lineTo(x, y)
                if (graphType == GraphType.ARROW) {
                    // The heads go back from the tip at ±0.5 radians to the line. Example: a 9 px
                    // stroke gives len 45, and a rightward drag (angle 0) ends them at (x − 39.5,
                    // y ± 21.6).
                    val angle = atan2((y - startY).toDouble(), (x - startX).toDouble())
                    val len = paint.strokeWidth * 5
                    for (side in listOf(-0.5, 0.5)) {
                        path.moveTo(x, y)
                        path.lineTo((x - len * cos(angle + side)).toFloat(), (y - len * sin(angle + side)).toFloat())
                    }
                }
            }
        }
    }
}
