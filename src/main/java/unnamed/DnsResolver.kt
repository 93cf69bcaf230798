package unnamed

import java.net.InetAddress
import java.net.UnknownHostException

/**
 * Resolves the IP addresses of a host name.
 */
interface DnsResolver {
    /**
     * Returns the IP addresses of `hostname`.
     */
    @Throws(UnknownHostException::class)
    fun lookup(hostname: String): List<InetAddress>

    /**
     * Callers can share SYSTEM instead of creating their own SystemDnsResolver.
     */
    companion object {
        /**
         * Shared [SystemDnsResolver] instance.
         */
        @JvmField
        val SYSTEM: DnsResolver = SystemDnsResolver()
    }
}
