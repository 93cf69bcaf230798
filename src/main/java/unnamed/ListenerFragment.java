/*
 * Base fragment that keeps result callbacks in insertion order; adding a callback that is already
 * present is ignored, and addListener then returns false.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import java.util.LinkedHashSet;

public abstract class ListenerFragment<S> extends Fragment {

    // LinkedHashSet非线程安全
    public final  LinkedHashSet<ResultCallback<S>> listeners = new LinkedHashSet<>();

    public boolean addListener(ResultCallback<S> listener) {
        return listeners.add(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

}
