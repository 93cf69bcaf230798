package unnamed;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Passes touches that land outside a dialog's content area to the dialog as outside touches, while
 * touches inside are left to normal handling. The content rectangle is the stored bounds offset
 * plus the content view's position and size.
 */
public class OutsideTouchListener  implements View.OnTouchListener {
    public final Dialog dialog;
    public final int left;
    public final int top;
    public final int touchSlop;

    public OutsideTouchListener(Dialog dialog, Rect bounds) {
        this.dialog = dialog;
        this.left = bounds.left;
        this.top = bounds.top;
        // The window touch slop is read once here. Older releases use it to place a synthetic down
        // event just past the window edge.
        this.touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        View container = v.findViewById(android.R.id.content);
        int left = this.left + container.getLeft();
        int right = left + container.getWidth();
        int top = this.top + container.getTop();
        int bottom = top + container.getHeight();
        RectF rect = new RectF(left, top, right, bottom);
        if (rect.contains(event.getX(), event.getY())) {
            return false;
        }
        // The event is copied so that the original, still owned by the view, is not changed.
        MotionEvent copy = MotionEvent.obtain(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            copy.setAction(MotionEvent.ACTION_OUTSIDE);
        }
        // Before Android P, the copy becomes a down event at (-slop-1, -slop-1). That point lies
        // beyond the slop margin, so Dialog's own out-of-bounds check on down events counts it as
        // outside.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            copy.setAction(MotionEvent.ACTION_DOWN);
            copy.setLocation(-touchSlop - 1, -touchSlop - 1);
        }
        v.performClick();
        return dialog.onTouchEvent(copy);
    }
}
