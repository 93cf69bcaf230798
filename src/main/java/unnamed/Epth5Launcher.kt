/*
 * Launches applets from h5 addresses. open parses the address and lets a launcher service claim
 * it. Otherwise it fetches the detail, falling back to the cached one, then installs the package
 * and resolves the page address on the IO thread. On the main thread it starts the web loader with
 * the page and the applet bean. The installed version is recorded in a ".version" file in the
 * applet folder, so a package is downloaded only when the detail's version differs. Failures that
 * happen after open returns true appear only as a toast.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.quaralia.ejs.R
import com.quaralia.ejs.bean.EJSBean
import com.quaralia.ejs.epth5.bean.Epth5Bean
import com.quaralia.ejs.epth5.bean.Epth5DetailBean
import com.quaralia.ejs.epth5.bean.Epth5UriBean
import com.quaralia.ejs.h5applets.common.Epth5AppletAliveTimeManager
import com.quaralia.ejs.h5applets.view.Epth5AppletsWebLoader
import com.quaralia.ejs.service.IEpth5LauncherServiceProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.ByteArrayInputStream
import java.io.File
import java.security.MessageDigest
import java.util.zip.ZipInputStream

/**
 * Opens EPTH5 applets by address (h5://appid/path?query): a launcher service may take over;
 * otherwise the applet's detail is fetched (the cached one when the platform cannot be reached),
 * its package is installed when its version is not (downloaded, checked against its MD5 and
 * unpacked into the applet folder), and its page opens in an [Epth5AppletsWebLoader]: the
 * address's path, else the package's entry (plugin.json "indexURL", else index.html), with the
 * address's query.
 */
object Epth5Launcher {
    /**
     * A single client, created on the first download and reused afterwards.
     */
    private val http by lazy { OkHttpClient() }

    @JvmStatic fun isEpth5Url(url: String?): Boolean = Epth5UriBean.parse(url) != null

    /** False when [url] is not an applet address or the platform cannot be asked for it. */
    @JvmStatic
    fun open(context: Context?, url: String?): Boolean {
        val bean = Epth5UriBean.parse(url) ?: return false
        // Falls back to the current holder's context, then to the application context.
        val ctx = context ?: ContextHolder.getCurrent() ?: AppContext.get()
        // A service that returns true has opened the applet itself, so nothing else runs.
        if (ServiceLocator.getService(IEpth5LauncherServiceProvider::class.java)?.launchEpth5(bean) == true) return true
        Epth5AppletAliveTimeManager.markAlive(bean)
        val cached = Epth5DetailCache.get(bean.appid, bean.isDebug).getDetail()
        val request = Epth5Api.requestDetail(bean)
            ?.doOnNext { Epth5DetailCache.put(it, bean.isDebug) }
            ?.onErrorResumeNext { e: Throwable -> if (cached != null) Observable.just(cached) else Observable.error(e) }
            ?: cached?.let { Observable.just(it) } ?: return false
        // Downloading and unzipping block, so install runs on the IO scheduler, and the activity
        // is started back on the main thread.
        request.observeOn(Schedulers.io())
            .map { detail -> detail to install(bean, detail) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (detail, page) -> start(ctx, bean, detail, page) },
                { ToastUtil.show(ctx.getString(R.string.ejs_applet_open_failed, it.message ?: bean.appid)) })
        // True means the launch is under way, not that the page has opened.
        return true
    }

    private fun start(context: Context, bean: Epth5UriBean, detail: Epth5DetailBean, page: String) {
        val intent = Intent(context, Epth5AppletsWebLoader::class.java)
            .putExtra("bean", EJSBean(page))
            .putExtra("epth5bean", Epth5Bean(bean, detail))
        // Starting an activity from a context that is not an activity needs a new task.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** Installs the applet's package when needed; the address of the page to open. */
    private fun install(bean: Epth5UriBean, detail: Epth5DetailBean): String {
        // The address's query is carried to whatever page opens; for example, "a=1" gives "?a=1",
        // and no query adds nothing.
        val query = bean.query?.takeIf { it.isNotEmpty() }?.let { "?$it" }.orEmpty()
        // Platform parameters go to the "<appid>_detail" storage, which Epth5Store reads as its
        // shared items.
        detail.params?.let { params -> AppletStorage.create(bean.appid + "_detail").let { s -> params.forEach { (k, v) -> s.put(k, v) } } }
        val pkg = detail.downloadurl
        // Without a package, the detail's url plus the query is the page, and a detail with no url
        // fails the launch.
        if (pkg.isNullOrEmpty()) return (detail.url ?: throw IllegalStateException("applet ${bean.appid} has no page")) + query
        val dir = File(AppStorage.getAppDirPath(bean.isDebug), bean.appid)
        val stamp = File(dir, ".version")
        // Reinstalls when the stamp is missing or holds another version; a null version is
        // compared as "", on both sides.
        if (!(stamp.isFile && stamp.readText() == detail.version.orEmpty())) {
            val bytes = http.newCall(Request.Builder().url(pkg).build()).execute().use { response ->
                if (!response.isSuccessful) throw IllegalStateException("download ${response.code()}")
                response.body()!!.bytes()
            }
            // The hex digest is in lower case, and the comparison below ignores case.
            val md5 = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
            // The package is checked only when the detail supplies an md5.
            if (!detail.md5.isNullOrEmpty() && !md5.equals(detail.md5, true)) throw IllegalStateException("package check failed")
            // The old install is removed before unpacking, so files missing from the new package
            // do not remain.
            FileUtil.delete(dir)
            unzip(bytes, dir)
            // The stamp is written last, so an interrupted install is retried on the next launch.
            stamp.writeText(detail.version.orEmpty())
        }
        // Read after the install, so the entry comes from the package now on disk.
        val index = PluginJsonLoader(bean.appid, bean.isDebug).load()?.indexURL
        // When the address has no path, an http(s) indexURL is opened as it is, with the query.
        if (bean.path.isEmpty() && index != null && (index.startsWith("http://") || index.startsWith("https://"))) return index + query
        // Otherwise the page is the address's path, else the path of an h5 indexURL, else
        // "index.html", resolved inside the applet folder as a file address.
        val path = bean.path.ifEmpty { Epth5UriBean.parse(index)?.path?.takeIf { it.isNotEmpty() } ?: "index.html" }
        return Uri.fromFile(File(dir, path)).toString() + query
    }

    private fun unzip(bytes: ByteArray, dir: File) {
        // The trailing separator keeps a sibling folder that shares the prefix from matching.
        val root = dir.canonicalPath + File.separator
        ZipInputStream(ByteArrayInputStream(bytes)).use { zip ->
            while (true) {
                val entry = zip.nextEntry ?: break
                val file = File(dir, entry.name)
                // Entries that resolve outside dir, such as names containing "..", are skipped.
                if (!file.canonicalPath.startsWith(root)) continue
                if (entry.isDirectory) file.mkdirs() else {
                    file.parentFile?.mkdirs()
                    // Only the current entry's bytes are copied, since the stream stops at the end
                    // of the entry.
                    file.outputStream().use { zip.copyTo(it) }
                }
            }
        }
    }
}
