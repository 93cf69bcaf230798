/*
 * Builds a new PageControl on every onCreateView and returns its root view, so the page frame
 * exists only while the fragment's view does. Subclasses call setLayout after super.onCreateView.
 * The loading, toast and content accessors do nothing or return null while no PageControl exists,
 * and onDestroyView releases the PageControl before the view goes.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quaralia.ui.baseactivity.control.PageControl;

/**
 * Base of the framework's fragment pages: like FrmBaseActivity, the view is a page frame (top bar,
 * content area, status page) run by {@link #hostFragment}; the subclass puts its layout in with
 * {@link #setLayout}. (Java, so that Kotlin subclasses can
 * also set {@code hostFragment} to null when their view goes.)
 */
public class FrmBaseFragment extends Fragment {

    /**
     * Null until onCreateView runs.
     */
    public PageControl hostFragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Needs an attached activity; requireActivity throws otherwise.
        hostFragment = new PageControl(requireActivity(), this);
        return hostFragment.getRootView();
    }

    /** Puts the page's own layout into the content area. */
    public void setLayout(View view) {
        // Needs hostFragment, so call it only after super.onCreateView.
        hostFragment.setLayout(view);
    }

    public void setLayout(int layoutRes) {
        hostFragment.setLayout(layoutRes);
    }

    /**
     * Lets code written for an Activity's setContentView place the page layout.
     */
    public void setContentView(View view) {
        setLayout(view);
    }

    /** The content area of the page. */
    public View getContentView() {
        // Returns null before the view exists or once hostFragment has been set to null.
        return hostFragment == null ? null : hostFragment.getContentRoot();
    }

    public void showLoading() {
        if (hostFragment != null) {
            hostFragment.showLoading();
        }
    }

    public void hideLoading() {
        if (hostFragment != null) {
            hostFragment.hideLoading();
        }
    }

    public void toast(String message) {
        if (hostFragment != null) {
            hostFragment.toast(message);
        }
    }

    @Override
    public void onDestroyView() {
        if (hostFragment != null) {
            // The PageControl is released while the view still exists, before the Fragment tears
            // it down.
            hostFragment.onDestroy();
        }
        super.onDestroyView();
    }
}
