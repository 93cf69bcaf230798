/*
 * Replaces a view group's layout transition with a shared transition that has no animators, and
 * later restores the original. Reflection is used to cancel running transitions and to clear the
 * group's mLayoutSuppressed field. The shared transition and both reflected members live in static
 * fields and are set up on first use. The lookedUp flags keep a failed lookup from being retried.
 */
package unnamed;

import android.animation.LayoutTransition;
import android.view.ViewGroup;

import androidx.transition.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LayoutTransitionHelper {
    public static Method cancelMethod;
    /**
     * Set after the first lookup attempt even when it fails, so a missing method leaves
     * cancelMethod null and cancelTransition then does nothing.
     */
    public static boolean cancelMethodLookedUp;
    public static Field suppressedField;
    public static boolean suppressedFieldLookedUp;
    public static LayoutTransition sharedTransition;

    public static void cancelTransition(LayoutTransition layoutTransition) {
        Method method;
        if (!cancelMethodLookedUp) {
            try {
                method = LayoutTransition.class.getDeclaredMethod("cancel");
                cancelMethod = method;
                method.setAccessible(true);
            } catch (NoSuchMethodException ignored) {
            }
            cancelMethodLookedUp = true;
        }
        if (cancelMethod == null) {
            return;
        }
        try {
            cancelMethod.invoke(layoutTransition);
        } catch (IllegalAccessException | InvocationTargetException ignored) {

        }
    }



    /**
     * With suppress true, it cancels any running transition, saves a non-shared transition in the
     * transition_layout_save tag and installs the shared one. With false it undoes this.
     */
    public static void setTransitionEnabled(ViewGroup node, boolean suppress) {
        boolean wasSuppressed = false;
        if (sharedTransition == null) {
            LayoutTransition transition = new LayoutTransition() {
                @Override
                public boolean isChangingLayout() {
                    return true;
                }
            };
            sharedTransition = transition;
            // Clears the animator for each transition type 0 through 4, so the shared transition
            // animates nothing.
            transition.setAnimator(2, null);
            sharedTransition.setAnimator(0, null);
            sharedTransition.setAnimator(1, null);
            sharedTransition.setAnimator(3, null);
            sharedTransition.setAnimator(4, null);
        }
        if (!suppress) {
            node.setLayoutTransition(null);
            Field field = suppressedField;
            if (!suppressedFieldLookedUp) {
                try {
                    field = ViewGroup.class.getDeclaredField("mLayoutSuppressed");
                    suppressedField = field;
                    field.setAccessible(true);
                } catch (NoSuchFieldException ignored) {
                }
                suppressedFieldLookedUp = true;
            }
            if (field != null) {
                try {
                    // Only a set flag is cleared and followed by requestLayout. An unset flag or a
                    // reflection failure skips both.
                    if (field.getBoolean(node)) {
                        wasSuppressed = true;
                        suppressedField.setBoolean(node, false);
                    }
                } catch (IllegalAccessException ignored) {
                }
            }
            if (wasSuppressed) {
                node.requestLayout();
            }
            // A transition saved by an earlier call with true is restored and its tag cleared.
            // With none saved, the group stays without a transition.
            LayoutTransition layoutTransition = (LayoutTransition) node.getTag(R.id.transition_layout_save);
            if (layoutTransition != null) {
                node.setTag(R.id.transition_layout_save, null);
                node.setLayoutTransition(layoutTransition);
                return;
            }
            return;
        }
        LayoutTransition layoutTransition2 = node.getLayoutTransition();
        if (layoutTransition2 != null) {
            if (layoutTransition2.isRunning()) {
                cancelTransition(layoutTransition2);
            }
            // The shared instance is never saved, so a second call with true leaves the tag
            // holding the original transition.
            if (layoutTransition2 != sharedTransition) {
                node.setTag(R.id.transition_layout_save, layoutTransition2);
            }
        }

        node.setLayoutTransition(sharedTransition);




    }
}
