package unnamed

import androidx.fragment.app.Fragment
import com.google.gson.JsonObject
import com.quaralia.app.bean.ApplicationBean
import com.quaralia.workarea.project.ecapi.NQTCustomApi

/** Application entries of the NQT home page. */
object NqtAppHelper {
    /**
     * Lets Java callers write NqtAppHelper.instance for the object.
     */
    @JvmField val instance = this
    private const val JSAPP = "jsapp://"

    /** The entries a card shows (none for a missing list). */
    fun toAppBeans(apps: List<ApplicationBean>?): List<ApplicationBean> = apps.orEmpty().filter { !it.h5.isNullOrEmpty() || !it.minih5.isNullOrEmpty() || it.getAndroidEntrance()?.isNotEmpty() == true }

    /**
     * Opens a provincial JS-SDK app entry ("jsapp://<url>", with the "title" param) itself and
     * returns false; for any other entry returns true (the page opens it as usual).
     */
    fun shouldRouteH5(host: HostFragment?, fragment: Fragment, h5: String?, params: Map<String, String>?): Boolean {
        if (h5 == null || !h5.startsWith(JSAPP)) return true
        val args = JsonObject().apply {
            addProperty("url", h5.removePrefix(JSAPP))
            // Params are added after url, so a "url" param replaces the address taken from h5.
            params?.forEach { (k, v) -> addProperty(k, v) }
        }
        NQTCustomApi().openJsApp(fragment, args, null)
        return false
    }
}
