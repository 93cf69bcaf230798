/*
 * Gives a RecyclerView touch helper its drag and swipe visuals: it moves the item view by
 * translation and, on Lollipop and later, raises an actively dragged item's elevation above every
 * other attached child. The first time an item is active, onDraw saves its original elevation in a
 * view tag. clearView reads that tag back, restores the elevation, clears the tag and resets
 * translation, so clearView must follow a drag to undo onDraw's changes. findMaxElevation supplies
 * the raised level, and onDrawOver and onSelected do nothing.
 */
package unnamed;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchUIUtil;
import android.graphics.Canvas;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.R;
import androidx.recyclerview.widget.RecyclerView;

public class ItemTouchUiImpl implements ItemTouchUIUtil {

    /**
     * Shared instance; the class has no instance fields, so one object can serve every caller.
     */
    public static final ItemTouchUIUtil defaultUi = new ItemTouchUiImpl();

    @Override
    public void onDraw(Canvas canvas, RecyclerView recyclerView, View view, float x, float y, int actionState, boolean isCurrentlyActive) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (isCurrentlyActive) {
                Object previousElevation = view.getTag(R.id.item_touch_helper_previous_elevation);
                // A non-null tag means the elevation was already raised during this drag, so later
                // frames skip this block and the saved value stays the original elevation rather
                // than the raised one.
                if (previousElevation == null) {
                    // lift the active item above all its siblings, remembering its own elevation
                    previousElevation = ViewCompat.getElevation(view);
                    float z = findMaxElevation(recyclerView, view) + 1;
                    ViewCompat.setElevation(view, z);
                    view.setTag(R.id.item_touch_helper_previous_elevation, previousElevation);
                }
            }
        }
        view.setTranslationX(x);
        view.setTranslationY(y);
    }

    /**
     * Returns the highest elevation among the RecyclerView's attached children, ignoring the given
     * view, or 0 if there are none; e.g. siblings at 2 and 4 give 4, so onDraw lifts the dragged
     * item to 5.
     */
    public static float findMaxElevation(RecyclerView recyclerView, View view) {
        final int childCount = recyclerView.getChildCount();
        float max = 0;
        for (int i = 0; i < childCount; i++) {
            final View child = recyclerView.getChildAt(i);
            if (child == view) {
                continue;
            }
            final float elevation = ViewCompat.getElevation(child);
            if (elevation > max) {
                max = elevation;
            }
        }
        return max;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView recyclerView, View view, float x, float y, int actionState, boolean isCurrentlyActive) {

    }

    @Override
    public void onSelected(View view) {

    }

    @Override
    public void clearView(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Object tag = view.getTag(R.id.item_touch_helper_previous_elevation);
            // onDraw boxes a float into the tag, so a Float tag means there is an elevation to
            // restore; the tag is cleared either way so the next drag saves afresh.
            if (tag instanceof Float) {
                ViewCompat.setElevation(view, (Float) tag);
            }
            view.setTag(R.id.item_touch_helper_previous_elevation, null);
        }

        view.setTranslationX(0f);
        view.setTranslationY(0f);
    }

}
