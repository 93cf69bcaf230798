/*
 * Reads every value once from the intent extras at construction, so later changes to the intent
 * are not seen.
 */
package unnamed

import android.content.Intent

/**
 * [DownloadModel] from the download page's extras: url, filename, type, attachguid (files of one
 * attachment go to their own sub-directory), reDownloaded, openAfterComplete, defaultStart.
 */
class DownloadModelImpl(intent: Intent) : DownloadModel {
    private val url = intent.getStringExtra("url").orEmpty()
    /**
     * Without a filename extra, the name is the url's last path segment with the query dropped:
     * '.../a/b.pdf?x=1' gives 'b.pdf'. An empty url yields an empty name.
     */
    private val fileName = intent.getStringExtra("filename").orEmpty().ifEmpty {
        url.substringBefore('?').substringAfterLast('/')
    }
    private val type = intent.getStringExtra("type")
    private val attachGuid = intent.getStringExtra("attachguid").orEmpty()
    private val noResume = intent.getBooleanExtra("reDownloaded", false)
    private val openable = intent.getBooleanExtra("openAfterComplete", false)
    private val autoStart = intent.getBooleanExtra("defaultStart", false)

    override fun getUrl() = url
    override fun getFileName() = fileName
    override fun getType() = type
    /**
     * A non-empty attachguid 'g1' gives 'g1/', keeping the trailing-slash form promised by
     * getSubPath.
     */
    override fun getSubPath() = if (attachGuid.isEmpty()) "" else "$attachGuid/"
    override fun isNoResume() = noResume
    override fun isAutoStart() = autoStart
    override fun isOpenable() = openable
}
