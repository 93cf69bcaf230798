/*
 * One shared instance holds one Config, whose base address is a single volatile field that any
 * thread may replace or read.
 */
package unnamed

/** Holds the base address that ContactApi's services are created on (set per call by ContactInvoker). */
class ApiClientManager private constructor() {

    class Config {
        /**
         * Volatile so a value set on one thread is seen by the next read on any other; null until
         * first set.
         */
        @Volatile private var baseUrl: String? = null
        fun getBaseUrl(): String? = baseUrl
        fun setBaseUrl(url: String?) { baseUrl = url }
    }

    private val config = Config()

    fun getConfig(): Config = config

    companion object {
        private val instance = ApiClientManager()
        @JvmStatic fun getInstance(): ApiClientManager = instance
    }
}
