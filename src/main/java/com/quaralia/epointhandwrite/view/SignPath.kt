/*
 * Stores one stroke as matching lists of points and per-point widths, draws it segment by segment
 * on a shared Paint, and can scale it and fold its extent into a bounds array. The companion holds
 * the current pen width level, eraser width level and colour. New strokes read these when they
 * start, so changing them affects only later strokes.
 */
package com.quaralia.epointhandwrite.view

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode

/**
 * One stroke: its points with the stroke width at each point, drawn in [color] (or erasing when
 * [isEraser]). The pen settings chosen in the popups live in the static fields.
 */
class SignPath(@JvmField val color: Int, @JvmField val isEraser: Boolean) {
    private val points = ArrayList<PointF>()
    /**
     * Always the same length as points; index i holds the width at point i.
     */
    private val widths = ArrayList<Float>()

    /**
     * Gives the live list, so callers can read or change the points in place.
     */
    fun getPoints(): MutableList<PointF> = points

    fun add(x: Float, y: Float, width: Float) {
        points.add(PointF(x, y))
        widths.add(width)
    }

    /** Scales the stroke around ([px], [py]) by [factor], widths included. */
    fun scale(px: Float, py: Float, factor: Float) {
        // Each point keeps its direction from the pivot, with its distance multiplied. For
        // example, around (0, 0) with a factor of 0.5, the point (10, 20) becomes (5, 10).
        points.forEach { it.set(px + (it.x - px) * factor, py + (it.y - py) * factor) }
        for (i in widths.indices) widths[i] = widths[i] * factor
    }

    /** Extends [bounds] (left, top, right, bottom) with this stroke's points. */
    fun unionBounds(bounds: FloatArray) {
        // The caller must seed the array so that any point extends it, for example with MAX_VALUE
        // and -MAX_VALUE as WhiteBoard does; an empty stroke leaves it as it was.
        points.forEach {
            bounds[0] = minOf(bounds[0], it.x); bounds[1] = minOf(bounds[1], it.y)
            bounds[2] = maxOf(bounds[2], it.x); bounds[3] = maxOf(bounds[3], it.y)
        }
    }

    fun draw(canvas: Canvas, paint: Paint) {
        if (points.isEmpty()) return
        paint.color = color
        paint.xfermode = if (isEraser) CLEAR else null
        paint.strokeCap = Paint.Cap.ROUND
        paint.style = Paint.Style.STROKE
        // A tap with only one point is drawn as a round dot of its width.
        if (points.size == 1) {
            paint.strokeWidth = widths[0]
            canvas.drawPoint(points[0].x, points[0].y, paint)
        }
        for (i in 1 until points.size) {
            // Each segment uses the average of its two end widths; for example, widths of 6 and 8
            // draw the segment at 7.
            paint.strokeWidth = (widths[i - 1] + widths[i]) / 2
            canvas.drawLine(points[i - 1].x, points[i - 1].y, points[i].x, points[i].y, paint)
        }
        // The paint is shared with other strokes, so CLEAR mode must not outlast this stroke.
        paint.xfermode = null
    }

    companion object {
        private val CLEAR = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

        /** Pen width level, 2 to 7. */
        @JvmField var widthWeight = 4
        /** Eraser width level: 6, 15 or 30. */
        @JvmField var eraserWidthWeight = 6
        @JvmField var paintColor = Color.BLACK
    }
}
