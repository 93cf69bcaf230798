package unnamed

import com.quaralia.ec.view.ECWebFragment
import java.lang.ref.WeakReference

/** The workplatform's chrome client of EC pages; progress, title, file chooser and full screen as in [ECWebChromeClient]. */
class WplWebChromeClient(fragmentRef: WeakReference<ECWebFragment>) : ECWebChromeClient(fragmentRef)
