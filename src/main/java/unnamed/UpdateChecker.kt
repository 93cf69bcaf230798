/*
 * check sends the platform request on the IO scheduler and handles the result on the main thread.
 * Only a result whose version compares above the running one and whose isforce is 1 is stored in
 * forcedUpdate and opened as a download link. hasPendingUpdate and isUpdating read the two fields,
 * and nothing here clears them.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.quaralia.app.bean.UpdateBean
import com.quaralia.core.rxjava.bean.BaseData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The update check of the start: a newer version the platform marks as forced holds the start;
 * its package is then downloaded through the browser.
 */
object UpdateChecker {
    private var forcedUpdate: UpdateBean? = null
    private var updating = false

    @JvmStatic
    fun check() {
        // A null request from AppApi ends the check without a result.
        val request = AppApi.checkUpdate() ?: return
        request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result: BaseData<UpdateBean> ->
                val bean = result.custom ?: return@subscribe
                // compareVersion above 0 counts as newer; an equal version does not.
                val newer = GestureChecker.compareVersion(bean.version, GestureChecker.version) > 0
                if (newer && bean.isforce == 1) {
                    // Stored before the download starts, so hasPendingUpdate is true even when no
                    // link could be opened.
                    forcedUpdate = bean
                    startDownload(bean)
                }
            }, { it.printStackTrace() })
    }

    private fun startDownload(bean: UpdateBean) {
        val url = bean.downloadurl
        // Without a download url nothing opens and updating stays false.
        if (url.isNullOrEmpty()) return
        try {
            // ACTION_VIEW hands the url to whichever app handles it; NEW_TASK lets the start work
            // from AppContext.get().
            AppContext.get().startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            // Set only after startActivity returns. When no app resolves the intent, the exception
            // is caught below and updating stays false.
            updating = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** A forced update is known and not installed yet. */
    @JvmStatic
    fun hasPendingUpdate(): Boolean = forcedUpdate != null

    /** The forced update's download is under way. */
    @JvmStatic
    fun isUpdating(context: Context): Boolean = updating && hasPendingUpdate()
}
