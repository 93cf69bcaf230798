/*
 * Gives presenters and helpers one handle on a page, whether it is an activity or a fragment.
 * Implementations supply only the abstract members, and each default method forwards to one of
 * them. Every top-bar getter returns getNavBar(), every status-page getter returns
 * getStatusPage(), and every toast variant calls toast(). setNavBar and setStatusPage put a new
 * bar or status page in place of the current one.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Control of one framework page, handed to presenters and helpers: its context, top bar, status
 * page, loading dialog and toasts. Implemented by
 * {@link com.quaralia.ui.baseactivity.control.PageControl} for activities and fragments.
 * (A Java interface, so that Kotlin code can also read {@code control.context}.)
 */
public interface HostFragment {
    Context getContext();

    FragmentActivity getActivity();

    /** The fragment of the page, null for an activity page. */
    Fragment getFragment();

    NavigationBar getNavBar();

    /**
     * An alias of getNavBar() that returns the same bar object. getNavigationBar and getTitleBar
     * below do the same.
     */
    default NavigationBar getNbBar() {
        return getNavBar();
    }

    default NavigationBar getNavigationBar() {
        return getNavBar();
    }

    default NavigationBar getTitleBar() {
        return getNavBar();
    }

    /** Puts {@code bar} in place of the page's top bar. */
    void setNavBar(NavigationBar bar);

    /**
     * Looks up the bar with getNavBar() at call time, so a bar put in place by setNavBar receives
     * the title.
     */
    default void setTitle(String title) {
        getNavBar().setTitle(title);
    }

    /** The placeholder drawn behind the status bar of an immersive page. */
    StatusBar getStatusBar();

    /** The area holding the page content, below the top bar. */
    ViewGroup getContentRoot();

    StatusPageControl getStatusPage();

    default StatusPageControl getStatusView() {
        return getStatusPage();
    }

    default StatusPageControl getEmptyView() {
        return getStatusPage();
    }

    void setStatusPage(StatusPageControl statusPage);

    /**
     * Passes the listener to setStatusPage unchanged. This compiles only because a
     * PageStateListener is a StatusPageControl, so the listener becomes the page's status page
     * itself.
     */
    default void setPageStateListener(PageStateListener listener) {
        setStatusPage(listener);
    }

    default void showLoading() {
        // Passes a null message and leaves the text to showLoading(String).
        showLoading(null);
    }

    void showLoading(String message);

    /** Loading dialog with {@code message} that the user may ({@code cancelable}) or may not close. */
    void showTip(String message, boolean cancelable);

    void hideLoading();

    void toast(String message);

    default void showToast(String message) {
        toast(message);
    }

    /**
     * Errors and plain messages both go through the same toast() as showToast.
     */
    default void showMessage(String message) {
        toast(message);
    }

    default void showErrorMessage(String message) {
        toast(message);
    }

    /** Dark status bar icons for a light bar, light ones otherwise. */
    void setStatusBarFontDark(boolean dark);

    /**
     * Another name for setStatusBarFontDark with the same flag.
     */
    default void setStatusBarDark(boolean dark) {
        setStatusBarFontDark(dark);
    }

    /** Lets the page draw under a transparent status bar. */
    void setImmersive(boolean immersive);

    void setSwipeBackEnabled(boolean enabled);

    /** Watermark text over the page content; empty removes it. */
    void setText(String text);

    /** Closes the page with the backward slide animation. */
    void playFinishAnimation();

    void onDestroy();

    /** The view kept behind the system status bar. */
    final class StatusBar {
        /**
         * The placeholder view, fixed at construction; getView returns this same instance.
         */
        private final View view;

        public StatusBar(View view) {
            this.view = view;
        }

        public View getView() {
            return view;
        }
    }
}
