/*
 * Builds and caches Retrofit service proxies per base URL and security parameter. Each load call
 * first resolves a client key through getOrCreateClient, which builds an OkHttpClient once per
 * key. getService then builds or reuses a Retrofit for the base URL plus that key and returns
 * retrofit.create(clazz). loadCached and loadSecured use unsecured clients, while loadDefault and
 * createServiceForParam use secured ones. Timeout and cache size are part of neither key, so the
 * first call for a key fixes them.
 */
package unnamed

import android.text.TextUtils
import com.quaralia.core.util.security.SecurityParam
import com.quaralia.platform.service.providers.ICommonInfoProvider
import okhttp3.OkHttpClient
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.Retrofit

public open class RetrofitManager : SecureDataLoader {
    /**
     * Maps a "secured_param" key to its OkHttpClient; creation synchronizes on this map.
     */
    private val clientCache: MutableMap<String, OkHttpClient> = HashMap()
    private val retrofitCache: HashMap<String, Retrofit> = HashMap()

    override fun <T> loadCached(baseUrl: String, clazz: Class<*>, timeoutSec: Long, cacheSize: Long): T? {
        val securityParam = ServiceLocator.get(ICommonInfoProvider::class.java).securityParam
        return loadSecured(baseUrl, clazz, securityParam, timeoutSec, cacheSize)
    }

    override fun <T> loadSecured(baseUrl: String, clazz: Class<*>, param: SecurityParam?, timeoutSec: Long, cacheSize: Long): T? {
        // param must be non-null: a null throws NullPointerException here, whereas the secured
        // path returns null.
        val clientKey = clientKey(param!!, timeoutSec, cacheSize)
        return getService<T>(baseUrl, clazz, clientKey)
    }

    override fun <T> loadDefault(baseUrl: String, clazz: Class<*>, timeoutSec: Long, cacheSize: Long): T? {
        val securityParam = ServiceLocator.get(ICommonInfoProvider::class.java).securityParam
        return createServiceForParam<T>(baseUrl, clazz, securityParam, timeoutSec, cacheSize)
    }

    fun <T> getService(baseUrl: String?, clazz: Class<*>, clientKey: String?): T? {
        try {
            if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(clientKey)) {
                return null
            }
            val okHttpClient = clientCache[clientKey] ?: return null
            // Builds and caches the Retrofit as a side effect, so the null check below only guards
            // the cache read.
            val retrofitKey = retrofitKey(baseUrl!!, clientKey!!)
            val retrofit = retrofitCache[retrofitKey] ?: throw Exception("instance of retrofit is Uninstantiated (null)")
            return retrofit.create(clazz) as T?
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    open fun <T> createServiceForParam(
        baseUrl: String,
        clazz: Class<*>,
        param: SecurityParam?,
        timeoutSec: Long,
        cacheSize: Long
    ): T? {
        return getService(baseUrl, clazz, clientKeyForParam(param, timeoutSec, cacheSize))
    }

    fun clientKey(param: SecurityParam, timeoutSec: Long, cacheSize: Long): String {
        return getOrCreateClient(param, false, timeoutSec, cacheSize)
    }

    fun getOrCreateClient(param: SecurityParam, secured: Boolean, timeoutSec: Long, cacheSize: Long): String {
        // Example: secured false with a param whose toString is P gives the key "false_P", so
        // params with equal strings share one client.
        val key = "${secured}_${param}"
        // Double-checked creation: the outer read skips locking once a client is cached, and the
        // inner read stops two threads that both passed it from each building a client.
        if (null == clientCache[key]) {
            synchronized(clientCache) {
                if (null == clientCache[key]) {
                    val clientBuilder = NetworkClientHolder.clientBuilderFactory.prepareSecurityParam(param, secured, timeoutSec, cacheSize)
                    val client: OkHttpClient = clientBuilder.build()
                    clientCache[key] = client
                }
            }
        }
        return key
    }

    fun clientKeyForParam(param: SecurityParam?, timeoutSec: Long, cacheSize: Long): String? {
        // A null param gives a null key, which getService turns into a null service.
        return param?.let {
            getOrCreateClient(it, true, timeoutSec, cacheSize)
        }
    }

    fun retrofitKey(baseurl: String, okHttpClientKey: String): String {
        val key = "${baseurl}_$okHttpClientKey"
        if (retrofitCache[key] == null) {
            synchronized(retrofitCache) {
                if (retrofitCache[key] == null) {
                    val builder = Retrofit.Builder().apply {
                        baseUrl(baseurl)
                        // getService has already confirmed this client exists, which
                        // Retrofit.Builder.client needs because it rejects null.
                        client(clientCache[okHttpClientKey])
                        addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        addConverterFactory(GsonConverterFactory.create())
                    }
                    retrofitCache[key] = builder.build()
                }
            }
        }
        return key
    }
}
