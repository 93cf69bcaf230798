/*
 * Holds one view, a map of captured property values and the transitions that target it. equals
 * matches the view by identity and the map by content, and ignores targetedTransitions. hashCode
 * and toString build on the same two fields.
 */
package unnamed;

import android.view.View;

import androidx.transition.Transition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TransitionValues {
    public View view;
    public final Map<String, Object> values = new HashMap<String, Object>();
    public final ArrayList<Transition> targetedTransitions = new ArrayList<Transition>();

    @Deprecated
    public TransitionValues() {}

    public TransitionValues(View view) {
        this.view = view;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof TransitionValues)) {
            return false;
        }
        TransitionValues that = (TransitionValues) other;
        return this.view == that.view && this.values.equals(that.values);
    }

    @Override
    public int hashCode() {
        // view must be set before hashing; with a null view, for example after the deprecated
        // no-argument constructor, this throws NullPointerException, and so does toString, which
        // calls hashCode.
        int result = view.hashCode();
        result = 31 * result + values.hashCode();
        return result;
    }

    @Override
    public String toString() {
        String returnValue = "TransitionValues@" + Integer.toHexString(hashCode()) + ":\n";
        returnValue += "    view = " + view + "\n";
        returnValue += "    values:";
        // Entries are listed in HashMap iteration order, which is not the insertion order.
        for (String s : values.keySet()) {
            returnValue += "    " + s + ": " + values.get(s) + "\n";
        }
        return returnValue;
    }

}
