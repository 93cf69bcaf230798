/*
 * checkUpdate asks Epth5Api for the applet's detail, caches it and compares its version with the
 * running applet's version. When they differ, it deletes the applet's .version file, closes the
 * applet's pages through TopActivityHolder and opens its uri again.
 */
package unnamed

import android.widget.Toast
import com.quaralia.ejs.epth5.bean.Epth5Bean
import com.quaralia.ejs.epth5.bean.Epth5DetailBean
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File

/**
 * Checks whether an applet has a newer version than the one running; if so, its pages close and
 * it opens again (installing the new version).
 */
class UpdateHelper(private val epth5Bean: Epth5Bean?) {
    fun checkUpdate() {
        // Nothing happens for a null bean or one without a uri.
        val uri = epth5Bean?.epth5UriBean ?: return
        val current = (epth5Bean.epth5Detail as? Epth5DetailBean)?.version
        Epth5Api.requestDetail(uri)?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ detail ->
            Epth5DetailCache.put(detail, uri.isDebug)
            // A missing server version counts as up to date. When the running detail has no
            // version, any non-empty server version counts as newer.
            if (detail.version.isNullOrEmpty() || detail.version == current) {
                ToastUtil.show(AppContext.get(), "当前已经是最新版本", Toast.LENGTH_SHORT)
                return@subscribe
            }
            // The path is built from the debug-dependent app directory, then the appid.
            File(File(AppStorage.getAppDirPath(uri.isDebug), uri.appid), ".version").delete()
            // Closing comes before opening, so the new launch does not join the old pages.
            TopActivityHolder.closeApplet(uri.appid)
            Epth5Launcher.open(AppContext.get(), uri.toString())
        }, { ToastUtil.show(it.message) })
    }
}
