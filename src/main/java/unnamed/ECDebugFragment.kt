/*
 * Creates the fragment with the given bundle as its arguments and answers getAppletId from their
 * 'appId' string.
 */
package unnamed

import android.os.Bundle
import com.quaralia.ec.view.ECWebFragment

/**
 * A page of an applet under development, served by the developer's machine ("h5://<appId>.ecdebug:inner?<url>"):
 * the url loads as it is, and pages it opens stay in the debug container of the same applet.
 */
open class ECDebugFragment : ECWebFragment(), AppletIdProvider {

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle?) = ECDebugFragment().apply { arguments = bundle }
    }

    /**
     * Returns null when there are no arguments or no 'appId' key.
     */
    override fun getAppletId(): String? = arguments?.getString("appId")
}
