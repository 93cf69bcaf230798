/*
 * Reads app switches stored in PrefsStore or reported by the common-info provider, and decides
 * whether the maintenance notice dialog appears. getMaintenanceNotices parses the stored JSON with
 * Gson on every call. Blank, malformed or null data all become an empty array, and showNotice uses
 * that emptiness to skip the dialog. init and load both lead into showNotice, so Java callers that
 * hold only an Activity take the same path.
 */
package unnamed

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.google.gson.Gson
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.workplatform.data.restapi.domain.WplMaintenanceBean

/**
 * Switches the platform sends in its app params: the help center (helpcenter_disable) and the
 * maintenance notices (maintenance-notices, a JSON array of {id, content, startdate, nowlev}),
 * which are shown in a dialog on the login and main screens.
 */
object FeatureSwitch {
    /**
     * Preference key under which the notices JSON is kept.
     */
    private const val KEY_NOTICES = "maintenance-notices"

    /** True while the help center is on (the platform has not set helpcenter_disable=1). */
    @JvmStatic fun isEnabled(): Boolean = PrefsStore.getString("helpcenter_disable") != "1"

    /** True when the plugin of that name is enabled. */
    @JvmStatic
    fun isEnabled(plugin: String?): Boolean =
        ServiceLocator.getOrNull(ICommonInfoProvider::class.java)?.pluginEnable(plugin) == true

    /**
     * Parses again on each call, so callers see the currently stored value; it never throws and
     * never returns null.
     */
    @JvmStatic
    fun getMaintenanceNotices(): Array<WplMaintenanceBean> {
        val json = PrefsStore.getString(KEY_NOTICES)
        // A blank value means no notices, so parsing is skipped.
        if (json.isBlank()) return emptyArray()
        return try {
            // Gson yields null for the JSON literal null, hence the fallback to an empty array.
            Gson().fromJson(json, Array<WplMaintenanceBean>::class.java) ?: emptyArray()
        } catch (e: Exception) {
            // Any parse failure, such as a value that is not an array, counts as no notices
            // instead of being thrown to the caller.
            emptyArray()
        }
    }

    /** Shows the maintenance notices, if there are any, over [owner]'s screen. */
    @JvmStatic
    fun showNotice(owner: LifecycleOwner?) {
        // A FragmentActivity is needed for its supportFragmentManager. A fragment gives its host
        // activity, which is null while detached, and any other owner ends the call.
        val activity = when (owner) {
            is FragmentActivity -> owner
            is Fragment -> owner.activity
            else -> null
        } ?: return
        // A finishing activity gets no dialog; the notices are parsed here only to test whether
        // any exist.
        if (activity.isFinishing || getMaintenanceNotices().isEmpty()) return
        MaintenanceNoticeDialog().show(activity.supportFragmentManager, "maintenance_notice")
    }

    /**
     * An Activity that is not a LifecycleOwner becomes null here, so nothing is shown.
     */
    @JvmStatic fun init(activity: Activity?) = showNotice(activity as? LifecycleOwner)
    @JvmStatic fun load(activity: Activity?) = init(activity)

    /**
     * Returns the object itself for Java callers that expect a getInstance accessor.
     */
    @JvmStatic fun getInstance(): FeatureSwitch = this
}
