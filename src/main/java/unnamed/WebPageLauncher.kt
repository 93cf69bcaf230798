/*
 * Hands a url to the page-jump service that ServiceLocator returns; a null or empty url is
 * ignored, so callers need no check of their own.
 */
package unnamed

import androidx.lifecycle.LifecycleOwner
import com.quaralia.workplatform.service.provider.IWplPageJumpServiceProvider

/** Opens a web page in the app's web container. */
object WebPageLauncher {
    @JvmStatic
    fun openWebPage(owner: LifecycleOwner, url: String?) {
        if (url.isNullOrEmpty()) return
        ServiceLocator.get(IWplPageJumpServiceProvider::class.java).jumpToPage(owner, url)
    }
}
