/*
 * Turns touches on a 3 x 3 grid into an ordered list of cells and draws it. onTouchEvent adds each
 * cell the finger comes near, and onDraw paints the dots and a line through the chosen cells out
 * to the finger; both read the same pattern list and finger position. When the finger lifts, a
 * copy of the list goes to the listener, and setPattern then colours the pattern as correct or
 * wrong, or clears it.
 */
package com.quaralia.ui.component.lockpattern.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.hypot
import kotlin.math.min

/**
 * A 3 x 3 grid of dots on which a gesture password is drawn: the cells touched, in order, form
 * the pattern handed to [onPatternListener] when the finger is lifted.
 */
class LockPatternView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /**
     * A data class, so two cells with the same row and column are equal and the membership checks
     * find a cell that is built anew on each pass.
     */
    data class Cell(@JvmField val row: Int, @JvmField val column: Int)

    enum class DisplayMode { DEFAULT, CORRECT, WRONG }

    var onPatternListener: ((List<Cell>) -> Unit)? = null

    private val pattern = ArrayList<Cell>()
    private var mode = DisplayMode.DEFAULT
    /**
     * A negative fingerX means no finger is down, and onDraw then ends the line at the last cell.
     */
    private var fingerX = -1f
    private var fingerY = -1f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 6f; strokeCap = Paint.Cap.ROUND }

    /** Shows the drawn pattern as right or wrong; [DisplayMode.DEFAULT] clears it. */
    fun setPattern(displayMode: DisplayMode) {
        mode = displayMode
        if (displayMode == DisplayMode.DEFAULT) pattern.clear()
        invalidate()
    }

    private val cellSize get() = min(width, height) / 3f
    /**
     * The grid is a square on the shorter side, centred in the longer one: for 400 x 300 px,
     * cellSize is 100, the offset is (400 - 300) / 2 = 50, and column 0 has its centre at 100.
     */
    private fun centerX(c: Cell) = (width - cellSize * 3) / 2 + cellSize * (c.column + 0.5f)
    private fun centerY(c: Cell) = (height - cellSize * 3) / 2 + cellSize * (c.row + 0.5f)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // Clears the previous result, then falls through so the touch point can already pick
            // the first cell.
            MotionEvent.ACTION_DOWN -> setPattern(DisplayMode.DEFAULT)
            MotionEvent.ACTION_UP -> {
                fingerX = -1f
                // A copy is handed over, so later touches that clear or extend the list do not
                // change what the listener got. The pattern stays on screen until the next touch
                // or setPattern.
                if (pattern.isNotEmpty()) onPatternListener?.invoke(ArrayList(pattern))
                invalidate()
                return true
            }
        }
        fingerX = event.x
        fingerY = event.y
        for (r in 0..2) for (c in 0..2) {
            val cell = Cell(r, c)
            // A cell is taken only once, when the finger is within a third of a cell of its
            // centre: with 100 px cells that is about 33 px, while the dot drawn has a 10 px
            // radius.
            if (cell !in pattern && hypot(fingerX - centerX(cell), fingerY - centerY(cell)) < cellSize / 3) pattern.add(cell)
        }
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val color = if (mode == DisplayMode.WRONG) Color.parseColor("#E03F3F") else Color.parseColor("#2E6BE5")
        for (r in 0..2) for (c in 0..2) {
            val cell = Cell(r, c)
            paint.style = Paint.Style.FILL
            paint.color = if (cell in pattern) color else Color.parseColor("#B3B7C1")
            canvas.drawCircle(centerX(cell), centerY(cell), cellSize / 10, paint)
        }
        if (pattern.isEmpty()) return
        val path = Path()
        pattern.forEachIndexed { i, cell -> if (i == 0) path.moveTo(centerX(cell), centerY(cell)) else path.lineTo(centerX(cell), centerY(cell)) }
        if (fingerX >= 0) path.lineTo(fingerX, fingerY)
        paint.style = Paint.Style.STROKE
        paint.color = color
        canvas.drawPath(path, paint)
    }
}
