package unnamed;

import androidx.core.view.ViewCompat;
import android.view.View;

/**
 * Utility helper for moving a {@link View} around using
 * {@link View#offsetLeftAndRight(int)} and
 * {@link View#offsetTopAndBottom(int)}.
 * <p>
 * Also the setting of absolute offsets (similar to translationX/Y), rather than additive
 * offsets.
 */
public class ViewOffsetHelper {

    public final View view;
    public int layoutTop;
    public int layoutLeft;
    /**
     * These are absolute targets relative to the captured layout position, not deltas.
     */
    public int targetTopOffset;
    public int targetLeftOffset;

    /**
     * Create the ViewOffsetHelper for {@code view}.
     *
     * @param view The view whose offsets should be managed.
     */
    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    public int getLayoutTop() {
        return layoutTop;
    }

    /**
     * Called to capture the initial offsets. All future offsets will be offset from these
     * captured offsets.
     */
    public void onViewLayout() {
        // Capture the current layout offsets
        layoutTop = view.getTop();
        layoutLeft = view.getLeft();
        // Layout puts the view back at its laid-out position, so the stored targets are applied
        // again.
        applyOffsets();
    }

    /**
     * Set the top and bottom offset for this {@link ViewOffsetHelper}'s view.
     *
     * @param offset the offset in px.
     * @return true if the offset has changed
     */
    public boolean setTopAndBottomOffset(int offset) {
        // An unchanged offset returns false and does not move the view.
        if (targetTopOffset != offset) {
            targetTopOffset = offset;
            applyOffsets();
            return true;
        }
        return false;
    }

    public final void applyOffsets() {
        // Moves by the gap between target and current offset, so repeated calls are no-ops. For
        // example, with layoutTop 100, top 110 and target 30, the view moves 20.
        ViewCompat.offsetTopAndBottom(view, targetTopOffset - (view.getTop() - layoutTop));
        ViewCompat.offsetLeftAndRight(view, targetLeftOffset - (view.getLeft() - layoutLeft));
    }
}
