/*
 * Two per-view checks: exclusion, and whether a view is a transition target.
 */
package unnamed;

import android.view.View;

public interface ViewPredicate {

    boolean isExcluded(View view);

    boolean isTransitionTarget(View view);

}
