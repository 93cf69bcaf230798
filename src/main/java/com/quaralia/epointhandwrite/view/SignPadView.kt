/*
 * Records touch strokes as steps, where one step is the unit that undo and restore move between
 * the history and the redo list, and keeps every finished step painted on an off-screen layer. The
 * view draws that layer plus the stroke in progress. Undo, restore, clear and resizing repaint the
 * layer by replaying all steps. Subclasses hook the start and end of each stroke, as the board
 * does to time its characters. Characters passed in from outside are scaled to a line height and
 * laid out left to right at a writing cursor that wraps to new lines.
 */
package com.quaralia.epointhandwrite.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.quaralia.epointhandwrite.adapter.SignListener
import com.quaralia.epointhandwrite.util.BitmapDeleteNoUseSpaceUtil
import com.quaralia.epointhandwrite.util.CommonUtils
import kotlin.math.hypot

/**
 * Signature pad: strokes in the pen colour and width of [SignPath], an eraser, undo / restore of
 * whole steps (a stroke, or a character handed over by the [WhiteBoard]), and the signature as a
 * bitmap. With "scale" on, a stroke gets thinner the faster it is drawn.
 */
open class SignPadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    /**
     * Each entry is one step: a single stroke, or all strokes of one board character.
     */
    protected val steps = ArrayList<List<SignPath>>()
    /**
     * Steps taken back by undo, most recent last; a new step empties this list, so restore works
     * only right after an undo.
     */
    private val undone = ArrayList<List<SignPath>>()
    private var current: SignPath? = null
    /**
     * Holds all finished steps. Eraser strokes are applied to it directly with CLEAR, which is why
     * it is a separate transparent bitmap.
     */
    private var layer: Bitmap? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val density = resources.displayMetrics.density
    private var canScale = true
    private var opaque = false
    private var eraser = false
    private var remindText: String? = null
    private var lastTime = 0L
    private var lastWidth = 0f
    /**
     * Where the next board character goes: x is the left edge, y the line's centre. It is null
     * until the first character or nextLine, and clear resets it.
     */
    private var cursor: PointF? = null
    protected var signListener: SignListener? = null
    private var stateListener: ISignPadStateListener? = null

    fun setcanScale(canScale: Boolean) { this.canScale = canScale }
    fun setOpaque(opaque: Boolean) { this.opaque = opaque; invalidate() }
    fun setListener(listener: SignListener?) { signListener = listener }
    fun setiSignPadStateListener(listener: ISignPadStateListener?) { stateListener = listener }
    fun setRemindText(text: String?) { remindText = text; invalidate() }
    fun setEraser(eraser: Boolean) { this.eraser = eraser }
    fun isEraser() = eraser
    fun isEmpty() = steps.isEmpty()

    /**
     * A new layer is created for the new size and refilled from the steps, so strokes survive a
     * resize at their old coordinates.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (w > 0 && h > 0) {
            layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            redraw()
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (opaque) canvas.drawColor(Color.WHITE)
        // The reminder shows only while the pad is blank: no finished step and no stroke in
        // progress.
        if (steps.isEmpty() && current == null && !remindText.isNullOrEmpty()) {
            paint.xfermode = null
            paint.style = Paint.Style.FILL
            paint.color = Color.LTGRAY
            paint.textSize = 18 * density
            paint.textAlign = Paint.Align.CENTER
            canvas.drawText(remindText!!, width / 2f, height / 2f, paint)
        }
        layer?.let { canvas.drawBitmap(it, 0f, 0f, null) }
        // An eraser stroke is not drawn live because it has already been cleared out of the layer
        // as the finger moves.
        current?.takeIf { !it.isEraser }?.draw(canvas, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                signListener?.onSignStart()
                onStrokeStart()
                // Every stroke starts at the base width, whatever width the previous stroke ended
                // with.
                lastWidth = baseWidth()
                lastTime = event.eventTime
                current = SignPath(if (eraser) Color.TRANSPARENT else SignPath.paintColor, eraser).also { it.add(x, y, lastWidth) }
            }
            MotionEvent.ACTION_MOVE -> {
                val path = current ?: return true
                val last = path.getPoints().last()
                var width = baseWidth()
                if (canScale && !eraser) {
                    // Speed is in dp per millisecond. The time step is at least 1 ms, so two
                    // events with the same timestamp do not divide by zero.
                    val speed = hypot(x - last.x, y - last.y) / density / maxOf(1L, event.eventTime - lastTime)
                    // The target width is the base width times a factor of 1.5 - 0.4·speed,
                    // clamped to 0.5..1.5, and it is blended 30 % into the previous width. Example
                    // at density 2 and weight 4: the base is 8 px. A move of 20 px in 10 ms is
                    // speed 1, so the factor is 1.1 and the target 8.8; from a previous width of 8
                    // this gives 5.6 + 2.64 = 8.24.
                    width = lastWidth * 0.7f + width * (1.5f - speed * 0.4f).coerceIn(0.5f, 1.5f) * 0.3f
                }
                lastWidth = width
                lastTime = event.eventTime
                path.add(x, y, width)
                // Eraser strokes clear the layer point by point while moving, so the erasing shows
                // at once.
                if (path.isEraser) layer?.let { path.draw(Canvas(it), paint) }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val path = current ?: return true
                current = null
                // The stroke is committed to the layer and recorded as its own step before the
                // subclass is told it ended.
                layer?.let { path.draw(Canvas(it), paint) }
                addStep(listOf(path))
                onStrokeEnd()
            }
        }
        invalidate()
        return true
    }

    protected open fun onStrokeStart() {}
    protected open fun onStrokeEnd() {}

    /**
     * A width level multiplied by density, so it is in pixels.
     */
    private fun baseWidth() = (if (eraser) SignPath.eraserWidthWeight else SignPath.widthWeight) * density

    private fun addStep(step: List<SignPath>) {
        steps.add(step)
        // Any new step drops the redo history.
        undone.clear()
        notifyState()
    }

    private fun notifyState() = stateListener?.onStateChanged(steps.isNotEmpty(), undone.isNotEmpty())

    /**
     * Repaints the layer from scratch by replaying every step in order, erasers included, so the
     * layer always matches the current steps.
     */
    private fun redraw() {
        val bitmap = layer ?: return
        bitmap.eraseColor(Color.TRANSPARENT)
        val canvas = Canvas(bitmap)
        steps.forEach { step -> step.forEach { it.draw(canvas, paint) } }
        invalidate()
    }

    /** Takes back the last step. */
    fun undo() {
        if (steps.isEmpty()) return
        undone.add(steps.removeAt(steps.size - 1))
        redraw()
        notifyState()
    }

    /** Puts back the last step taken back. */
    fun restore() {
        if (undone.isEmpty()) return
        steps.add(undone.removeAt(undone.size - 1))
        redraw()
        notifyState()
    }

    fun clear() {
        steps.clear()
        undone.clear()
        cursor = null
        redraw()
        notifyState()
    }

    /**
     * One eighth of the view height, but never less than 24 dp. For example, a height of 800 at
     * density 2 gives max(100, 48) = 100 px.
     */
    private fun lineHeight() = maxOf(height / 8f, 24 * density)

    /** Moves the writing position of the board's characters to the start of the next line. */
    fun nextLine() {
        val line = lineHeight()
        // With no cursor, the first line's centre works out to -line/2 + line = line/2, the same
        // spot addChar starts at. Each call after that moves down one line height.
        cursor = PointF(line / 4, (cursor?.y ?: -line / 2) + line)
    }

    /** Writes a character from the board at the writing position, scaled to the line height. */
    fun addChar(paths: List<SignPath>, bounds: FloatArray, boardHeight: Int) {
        // Nothing is placed before the view has been measured or for an empty character.
        if (paths.isEmpty() || width == 0) return
        val line = lineHeight()
        // The board's full height becomes 80 % of a line. For example, a line of 100 on a 500 px
        // board gives a factor of 0.16.
        val factor = line * 0.8f / maxOf(1, boardHeight)
        // Narrow characters are treated as 30 % of the board height wide, so a thin stroke still
        // takes up a sensible slot. For example, a 200 px wide glyph on a 500 px board keeps 200
        // and scales to 32 px.
        val charWidth = maxOf(bounds[2] - bounds[0], boardHeight * 0.3f) * factor
        var at = cursor ?: PointF(line / 4, line / 2).also { cursor = it }
        // The character wraps when it would pass the right margin of line/4. A character already
        // at the start of a line stays there even if it is too wide, which keeps it from wrapping
        // forever.
        if (at.x + charWidth > width - line / 4 && at.x > line / 4) {
            nextLine()
            at = cursor!!
        }
        val center = PointF(at.x + charWidth / 2, at.y)
        // The strokes returned by CommonUtils.translateXY are scaled around the centre of the
        // character's slot on the current line.
        CommonUtils.translateXY(center, bounds, paths).forEach { it.scale(center.x, center.y, factor) }
        // Advances past the character plus a gap of an eighth of a line.
        at.x += charWidth + line / 8
        layer?.let { bitmap -> Canvas(bitmap).let { c -> paths.forEach { it.draw(c, paint) } } }
        // The whole character is one step, so a single undo removes all of its strokes.
        addStep(paths)
        invalidate()
    }

    /** The signature cut to its strokes, on white when the pad is opaque; null when nothing is written. */
    fun getSignBitmap(): Bitmap? {
        val bitmap = layer ?: return null
        // A pad whose strokes were all erased still has steps, so it is not treated as empty here.
        if (steps.isEmpty()) return null
        val sign = BitmapDeleteNoUseSpaceUtil.deleteNoUseTransSpace(bitmap)
        if (!opaque) return sign
        return Bitmap.createBitmap(sign.width, sign.height, Bitmap.Config.ARGB_8888).also {
            Canvas(it).apply { drawColor(Color.WHITE); drawBitmap(sign, 0f, 0f, null) }
        }
    }
}
