/*
 * All file and JSON work runs on one single-thread executor, so the day object, the pending count
 * and the upload time are touched only from that thread and need no locks. write folds each record
 * into the current day's object and saves it every BUFFER_RECORDS records. flush saves, trims and
 * uploads once the interval has passed; upload saves and uploads at once. Each task calls
 * currentFile first, so a change of date saves the previous day before new records go in.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.quaralia.dailyrecords.RecordsConfig
import com.quaralia.dailyrecords.model.WriteAction
import com.quaralia.dailyrecords.provider.IDailyRecordServiceProvider
import com.quaralia.dailyrecords.restapi.UploadApiCall
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors

/**
 * The usage records ("daily records"). Each day's records form one JSON object, by type (or type
 * name) a list of entries, kept in one file per day in the records folder; a registered
 * IDailyRecordServiceProvider may first fold a record into that object its own way. Files beyond
 * the size and age limits are dropped; earlier days' files are uploaded to
 * <upload url>point/uploadpoint, every upload interval (minutes) at most, and deleted once
 * accepted. Upload condition 2 uploads on Wi-Fi only.
 */
class RecordsController private constructor(private val config: RecordsConfig) {

    /**
     * mPathPath, when set, replaces the default dailyrecords folder under the app's files
     * directory; the folder is created once, at construction.
     */
    private val dir: File = File(config.mPathPath ?: File(AppContext.get().filesDir, "dailyrecords").path).apply { mkdirs() }
    private val io = Executors.newSingleThreadExecutor()
    /**
     * The provider is looked up once, at construction; one registered later is never used.
     */
    private val provider = ServiceLocator.getOrNull(IDailyRecordServiceProvider::class.java)
    private var day: String = ""
    private var records = JsonObject()
    private var pending = 0
    private var lastUpload = 0L

    fun write(content: String?, type: Int, typeName: String?) {
        // When recording is off or the content is null, the record is dropped without queuing any
        // work.
        if (!config.isOpenDailyRecords || content == null) return
        io.execute {
            val file = currentFile()
            // A provider returning true has already put the record into records itself; false, or
            // no provider, uses the default layout below.
            if (provider?.overrideRecordWriting(records, WriteAction(type, content, typeName)) != true) {
                // typeName wins as the key, so write("x", 3, null) files {"time":…,"content":"x"}
                // under "3".
                val key = typeName ?: type.toString()
                if (!records.has(key)) records.add(key, JsonArray())
                records.getAsJsonArray(key).add(JsonObject().apply {
                    addProperty("time", System.currentTimeMillis())
                    addProperty("content", content)
                })
            }
            // pending counts records since the last save, so every 20th record triggers a save and
            // at most 19 unsaved ones sit in memory.
            if (++pending >= BUFFER_RECORDS) save(file)
        }
    }

    fun flush() {
        io.execute {
            save(currentFile())
            trim()
            // mUploadTime is in minutes, so 30 allows an upload only after more than 1,800,000 ms.
            // lastUpload starts at 0, so the first flush uploads.
            if (System.currentTimeMillis() - lastUpload > config.mUploadTime * 60_000) uploadFiles()
        }
    }

    fun upload() {
        io.execute {
            // Unlike flush, this skips trimming and ignores the upload interval.
            save(currentFile())
            uploadFiles()
        }
    }

    /** The file of today; on a new day the object of the day before is saved first. */
    private fun currentFile(): File {
        // Names follow records_<yyyyMMdd>.json in the device's time zone; Locale.US keeps the
        // digits ASCII.
        val today = "records_" + SimpleDateFormat("yyyyMMdd", Locale.US).format(Date()) + ".json"
        if (today != day) {
            // On the first call no day is loaded yet, so nothing is saved; afterwards the previous
            // day's object is written under its own name before records is replaced.
            if (day.isNotEmpty()) save(File(dir, day))
            day = today
            val file = File(dir, today)
            // Reopening today's file continues it; unreadable or non-object content starts a fresh
            // object, which the next save writes over the file.
            records = if (file.isFile) runCatching { JsonParser.parseString(file.readText()).asJsonObject }.getOrNull() ?: JsonObject() else JsonObject()
        }
        return File(dir, day)
    }

    private fun save(file: File) {
        // An empty object is never written, so a day without records leaves no file; pending is
        // reset either way.
        if (records.size() > 0) file.writeText(records.toString())
        pending = 0
    }

    /** Drops files older than the age limit, then the oldest while the folder is over the size limit. */
    private fun trim() {
        // An mUploadMaxDay of 2 gives 172,800,000 ms; 0 or less turns the age rule off.
        val maxAge = (config.mUploadMaxDay * 24 * 3_600_000).toLong()
        // Sorting oldest first by modification time lets the size loop below drop the oldest files
        // first.
        val files = dir.listFiles()?.sortedBy { it.lastModified() }?.toMutableList() ?: return
        // Today's file is never removed for age.
        files.filter { it.name != day && maxAge > 0 && System.currentTimeMillis() - it.lastModified() > maxAge }.forEach {
            it.delete()
            files.remove(it)
        }
        // Deletes the oldest files until the total is within mMaxFile bytes, but always keeps the
        // last remaining file.
        while (files.size > 1 && files.sumOf { it.length() } > config.mMaxFile) files.removeAt(0).delete()
    }

    private fun uploadFiles() {
        val url = config.mUploadUrl
        if (url.isNullOrEmpty() || !networkAllowed()) return
        // The time is stamped before the uploads finish, so after a failed upload, flush still
        // waits a full interval before trying again.
        lastUpload = System.currentTimeMillis()
        // Only earlier days' non-empty files are sent. Each file is deleted only when the response
        // reports success and otherwise stays for the next round. Uploads run on the Rx io
        // scheduler, outside this executor, and nothing waits for them.
        dir.listFiles()?.filter { it.name != day && it.length() > 0 }?.forEach { file ->
            UploadApiCall.uploaderrorlog(url, file)?.subscribeOn(Schedulers.io())
                ?.subscribe({ if (it.isSuccess()) file.delete() }, { it.printStackTrace() })
        }
    }

    private fun networkAllowed(): Boolean {
        // Having no connectivity service or no active network counts as not allowed.
        val cm = AppContext.get().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        // Condition 2 requires Wi-Fi transport; any other value only needs a network with internet
        // capability.
        if (config.mUploadCondition == 2) return caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    companion object {
        private const val BUFFER_RECORDS = 20

        @JvmStatic
        fun create(config: RecordsConfig): RecordsController = RecordsController(config)
    }
}
