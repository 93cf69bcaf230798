/*
 * Tests whether a rect counts as visible and whether an object matches.
 */
package unnamed;

import android.graphics.Rect;

public interface VisibilityFilter {
    boolean isRectVisible(Rect layoutParams);

    boolean matchesItem(Object o);
}
