/*
 * Fills a white, anti-aliased outline around a child view: a rectangle that extends cornerRadius
 * past the child's bounds on every side, with rounded corners centred on the child's corners. One
 * corner can be a pointed arrow instead, chosen by the xDirection and yDirection pair: LEFT/UP,
 * RIGHT/UP, RIGHT/DOWN or LEFT/DOWN. Any other pair gives four rounded corners. The outline is
 * traced clockwise from the left edge, each corner being either an arc or two arrow lines, and is
 * then closed and drawn. Positions come from the child's x and y, which are in its parent's
 * coordinates.
 */
package com.quaralia.ejs.view.popup

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.View

import unnamed.PopupDirection

@SuppressLint("ViewConstructor")
class FrmArcPopupDecoratorView(private val xDirection: PopupDirection, private val yDirection: PopupDirection,
    private val arrowWidth: Int, private val arrowHeight: Int, private val cornerRadius: Int,
    private val childView: View) : View(childView.context) {

    private val paint: Paint = Paint()
    private val path: Path = Path()

    init {
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.isAntiAlias = true
        paint.color = Color.WHITE
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The start point is the top end of the left edge, so close() at the end draws that edge
        // back up to here.
        path.moveTo((childView.x - cornerRadius), childView.y)
        // Arrow case, e.g. x=100, y=50, cornerRadius=10, arrowWidth=20, arrowHeight=15: the path
        // goes from (90,50) up to the tip at (90,25), then down to (110,40) on the top edge, so
        // the arrow's vertical side continues the left edge.
        if (xDirection == PopupDirection.LEFT && yDirection == PopupDirection.UP) {
            path.lineTo((childView.x - cornerRadius), (childView.y - cornerRadius - arrowHeight))
            path.lineTo((childView.x - cornerRadius + arrowWidth), (childView.y - cornerRadius))
        } else {
            // Quarter circle of radius cornerRadius around the child's top-left corner, from (x−r,
            // y) to (x, y−r); with forceMoveTo false, arcTo joins it to the current point with a
            // line.
            path.arcTo(
                (childView.x - cornerRadius), (childView.y - cornerRadius), (childView.x + cornerRadius),
                (childView.y + cornerRadius), 180f, 90f, false
            )
        }
        // The box's width and height are read from layoutParams, not from the measured size.
        path.lineTo((childView.x + childView.layoutParams.width), (childView.y - cornerRadius))
        // The top-right arrow starts arrowWidth before the right edge and points straight up along
        // it, mirroring the top-left case.
        if (xDirection == PopupDirection.RIGHT && yDirection == PopupDirection.UP) {
            path.lineTo(
                (childView.x + childView.layoutParams.width + cornerRadius - arrowWidth),
                (childView.y - cornerRadius)
            )
            path.lineTo(
                (childView.x + childView.layoutParams.width + cornerRadius),
                (childView.y - cornerRadius - arrowHeight)
            )
        } else {
            path.arcTo(
                (childView.x + childView.layoutParams.width - cornerRadius),
                (childView.y - cornerRadius),
                (childView.x + childView.layoutParams.width + cornerRadius),
                (childView.y + cornerRadius), -90f, 90f, false
            )
        }
        path.lineTo((childView.x + childView.layoutParams.width + cornerRadius), (childView.y + childView.layoutParams.height))
        // The bottom corners repeat the pattern with the tip arrowHeight below the box; their arcs
        // sweep 0°–90° and 90°–180°.
        if (xDirection == PopupDirection.RIGHT && yDirection == PopupDirection.DOWN) {
            path.lineTo(
                (childView.x + childView.layoutParams.width + cornerRadius),
                (childView.y + childView.layoutParams.height + cornerRadius + arrowHeight)
            )
            path.lineTo(
                (childView.x + childView.layoutParams.width + cornerRadius - arrowWidth),
                (childView.y + childView.layoutParams.height + cornerRadius)
            )
        } else {
            path.arcTo(
                (childView.x + childView.layoutParams.width - cornerRadius),
                (childView.y + childView.layoutParams.height - cornerRadius),
                (childView.x + childView.layoutParams.width + cornerRadius),
                (childView.y + childView.layoutParams.height + cornerRadius), 0f, 90f, false
            )
        }
        path.lineTo((childView.x), (childView.y + childView.layoutParams.height + cornerRadius))
        if (xDirection == PopupDirection.LEFT && yDirection == PopupDirection.DOWN) {
            path.lineTo(
                (childView.x - cornerRadius + arrowWidth),
                (childView.y + childView.layoutParams.height + cornerRadius)
            )
            path.lineTo(
                (childView.x - cornerRadius),
                (childView.y + childView.layoutParams.height + cornerRadius + arrowHeight)
            )
        } else {
            path.arcTo(
                (childView.x - cornerRadius),
                (childView.y + childView.layoutParams.height - cornerRadius),
                (childView.x + cornerRadius),
                (childView.y + childView.layoutParams.height + cornerRadius), 90f, 90f, false
            )
        }
        path.close()
        canvas?.drawPath(path, paint)
    }
}
