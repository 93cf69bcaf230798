/*
 * Merges the current notice ids into the comma-separated read set in PrefsStore, then writes the
 * remaining notices back as JSON.
 */
package unnamed

import androidx.lifecycle.ViewModel
import com.google.gson.Gson

/**
 * Records that the user has read the maintenance notices on show: their ids join the read ids kept
 * on the device, and the read notices leave the stored list ("maintenance-notices"), so they are
 * not shown again.
 */
class MaintenanceSyncTask : ViewModel() {
    fun syncMaintenanceIds() {
        val notices = FeatureSwitch.getMaintenanceNotices()
        // Empty parts are dropped, so an empty stored value gives an empty set and stray commas
        // are ignored.
        val read = PrefsStore.getString(KEY_READ).split(",").filter { it.isNotEmpty() }.toMutableSet()
        // Notices without an id add nothing to the read set.
        notices.mapNotNullTo(read) { it.id }
        PrefsStore.putString(KEY_READ, read.joinToString(","))
        // Every non-null id was just added to read, so only notices without an id pass this
        // filter. For example, ids a and b plus one null id leave just the null one.
        PrefsStore.putString(KEY_NOTICES, Gson().toJson(notices.filter { it.id !in read }))
    }

    private companion object {
        const val KEY_READ = "maintenance-notices-read"
        const val KEY_NOTICES = "maintenance-notices"
    }
}
