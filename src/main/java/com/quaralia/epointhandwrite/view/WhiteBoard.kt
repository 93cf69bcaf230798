/*
 * A pad with a centre cross for writing a single character, drawn at a fixed width because speed
 * scaling is off. Starting a stroke cancels any pending hand-over, and ending one schedules it 800
 * ms later, so strokes written within that pause stay one character. When the pause runs out, the
 * non-eraser strokes, their combined bounds and the board height go to the sign listener, and the
 * board is cleared.
 */
package com.quaralia.epointhandwrite.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet

/**
 * Board for writing one character at a time: a short pause after the last stroke hands the
 * character to the listener (which writes it on the pad) and empties the board.
 */
class WhiteBoard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SignPadView(context, attrs) {
    private val guide = Paint().apply { color = Color.LTGRAY; strokeWidth = 1f }
    private val emit = Runnable {
        // Eraser strokes are left out, so an erased part of the character is not redrawn on the
        // pad.
        val paths = steps.flatten().filter { !it.isEraser }
        if (paths.isNotEmpty()) {
            val bounds = floatArrayOf(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE)
            paths.forEach { it.unionBounds(bounds) }
            signListener?.onCharWritten(paths, bounds, height)
        }
        // Clearing runs even when nothing was left to hand over, and it also reports to the state
        // listener that there is nothing to undo.
        clear()
    }

    init {
        setcanScale(false)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawLine(width / 2f, 0f, width / 2f, height.toFloat(), guide)
        canvas.drawLine(0f, height / 2f, width.toFloat(), height / 2f, guide)
        super.onDraw(canvas)
    }

    override fun onStrokeStart() {
        // A new stroke within the pause keeps the character open.
        removeCallbacks(emit)
    }

    override fun onStrokeEnd() {
        postDelayed(emit, 800)
    }

    override fun onDetachedFromWindow() {
        // The pending hand-over is cancelled so it cannot run once the board is off screen.
        removeCallbacks(emit)
        super.onDetachedFromWindow()
    }
}
