/*
 * Lets JS API code reach the page hosting an EJS web view. Implementers provide the page control
 * and the web helper; the other accessors fall back to defaults built on those two.
 */
package unnamed;

/**
 * Page that runs the JS APIs of an EJS web view: the APIs reach the page's controls through it
 * and talk back to the script through {@link #getWebHelper()}.
 */
public interface Host {
    /** The control of the page hosting the web view. */
    HostFragment getPageControl();

    /**
     * getFragment, getPage and getFragmentHolder all return getPageControl by default. Overriding
     * one of them does not change the others.
     */
    default HostFragment getFragment() {
        return getPageControl();
    }

    default HostFragment getPage() {
        return getPageControl();
    }

    /** The control whose {@code getFragment()} is the fragment showing the web view. */
    default HostFragment getFragmentHolder() {
        return getPageControl();
    }

    WebHelper getWebHelper();

    /** The portal card the page is shown in, null for a page. */
    default BaseCard getCard() {
        // Pages inherit this null; only a card host returns its card.
        return null;
    }

    /** Calls into the page script. */
    interface WebHelper {
        /** Remembers the permission type of a pending request, to report its result later. */
        void setPermissionRequestCode(int requestCode);

        /** Calls the script function {@code method} registered for {@code port}. */
        void callJs(String method, String port);
    }
}
