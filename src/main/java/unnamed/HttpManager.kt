/*
 * Runs downloads through one process-wide manager. getInstance builds a default manager lazily
 * unless init has installed one. Jobs passed to execute run on a fixed pool of three threads, so a
 * fourth job waits until a thread is free. Running tasks are kept by id in a concurrent map, which
 * Dispatcher.cancel looks up. Progress goes to Store, which writes a "soFar,total,done" string for
 * each id into PrefsStore.
 */
package unnamed

import android.content.Context
import okhttp3.OkHttpClient
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Runs the app's file downloads ([DownloadTask]): the HTTP client, the threads, the running tasks
 * by id ([getTaskMap]) and the record of what each download has received ([getStore]).
 */
class HttpManager private constructor(builder: Builder) {

    /**
     * A client set on the Builder is used as it is. Otherwise the manager builds one with
     * 60-second connect and read timeouts and with SslConfig's socket factory, trust manager and
     * hostname verifier.
     */
    val client: OkHttpClient = builder.client ?: OkHttpClient.Builder()
        .connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS)
        .sslSocketFactory(SslConfig.getSocketFactory(), SslConfig.getTrustManager())
        .hostnameVerifier(SslConfig.getHostnameVerifier())
        .build()

    /**
     * The pool has three threads; further jobs wait in its queue until one finishes.
     */
    private val executor: ExecutorService = Executors.newFixedThreadPool(3)
    private val taskMap = ConcurrentHashMap<Int, DownloadTask>()
    private val store = Store()

    /** The running downloads by task id. */
    fun getTaskMap(): MutableMap<Int, DownloadTask> = taskMap

    /** What each download received: a resumed download continues from its record. */
    fun getStore(): Store = store
    fun getCache(): Store = store

    /**
     * Each call creates a new Dispatcher, but every one of them works on this manager's single
     * taskMap.
     */
    fun getDispatcher(): Dispatcher = Dispatcher()

    internal fun execute(job: Runnable) = executor.execute(job)

    /** Received and total bytes of each download ("soFar,total,done"), kept in the settings. */
    class Store {
        // Uses one settings key per id; for example, id 7 uses "download_record_7".
        private fun key(id: Int) = "download_record_$id"

        // For example, "500,1000,0" gives soFar 500 and total 1000. A part that is not a number
        // becomes 0 for soFar or -1 for total. A value with fewer than three comma-separated parts
        // gives null.
        fun getRecord(id: Int): DownloadInfo? {
            val parts = PrefsStore.getString(key(id)).split(',')
            if (parts.size < 3) return null
            return DownloadInfo(parts[0].toLongOrNull() ?: 0, parts[1].toLongOrNull() ?: -1)
        }

        // Checks only the trailing flag, so "500,1000,1" counts as completed whatever the byte
        // counts say.
        fun isCompleted(id: Int): Boolean = PrefsStore.getString(key(id)).endsWith(",1")

        // Overwrites the whole record; for example, 500 of 1000 bytes, not done, is stored as
        // "500,1000,0".
        fun update(id: Int, info: DownloadInfo, done: Boolean) =
            PrefsStore.putString(key(id), "${info.getSoFar()},${info.getTotal()},${if (done) 1 else 0}")

        fun removeRecord(id: Int) = PrefsStore.remove(key(id))
        fun remove(id: Int) = removeRecord(id)
    }

    /** Stops running downloads. */
    inner class Dispatcher {
        /**
         * An id with no running task is ignored.
         */
        fun cancel(id: Int) {
            taskMap[id]?.cancel()
        }
    }

    /** Settings of the manager: an HTTP client of the app's own (else one with the app's SSL settings). */
    class Builder(val context: Context) {
        internal var client: OkHttpClient? = null
        fun setClient(client: OkHttpClient?) = apply { this.client = client }
        fun build(): HttpManager = HttpManager(this)
    }

    companion object {
        @Volatile private var instance: HttpManager? = null

        /**
         * Replaces the shared instance whenever it is called. Callers that fetched the old
         * instance keep it, so this call must come before the first getInstance for everyone to
         * share the new one.
         */
        @JvmStatic
        fun init(manager: HttpManager) {
            instance = manager
        }

        @JvmStatic
        fun getInstance(): HttpManager = instance ?: synchronized(this) {
            // Checks again inside the lock, so a thread that waited sees the manager the first
            // thread built and only one default is created. @Volatile makes the stored instance
            // visible to other threads.
            instance ?: Builder(AppContext.get()).build().also { instance = it }
        }
    }
}
