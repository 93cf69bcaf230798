/*
 * Exposes a ViewGroup and a boolean setter that returns the container for chaining.
 */
package unnamed;

import android.view.ViewGroup;

public interface LayoutContainer {
    LayoutContainer setShown(boolean param1);

    ViewGroup getLayout();
}
