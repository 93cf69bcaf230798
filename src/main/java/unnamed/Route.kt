/*
 * Value object for one connection route; two routes are equal exactly when address, proxy and
 * socket address all are.
 */
package unnamed

import okhttp3.Address
import java.net.InetSocketAddress
import java.net.Proxy

/**
 * Address, proxy and socket address of one connection route.
 */
class Route(
    val address: Address,
    val proxy: Proxy,
    val socketAddress: InetSocketAddress
) {
    /**
     * Returns true if this route tunnels HTTPS through an HTTP proxy.
     */
    fun usesHttpProxy(): Boolean {
        // True only for an HTTPS address, meaning a non-null sslSocketFactory, reached through an
        // HTTP proxy.
        return address.sslSocketFactory() != null && proxy.type() === Proxy.Type.HTTP
    }

    /**
     * All three fields must match; routes to the same address through different proxies stay
     * distinct.
     */
    override fun equals(other: Any?): Boolean {
        return (other is Route && (other.address == address && other.proxy == proxy &&
                other.socketAddress == socketAddress))
    }

    /**
     * Hashes the same three fields that equals compares, so equal routes share a hash.
     */
    override fun hashCode(): Int {
        // The usual 17/31 scheme; the order of the fields changes the hash but not equality.
        var result = 17
        result = 31 * result + address.hashCode()
        result = 31 * result + proxy.hashCode()
        result = 31 * result + socketAddress.hashCode()
        return result
    }

    override fun toString(): String {
        // Shows only the socket address, not the proxy or address.
        return "Route{$socketAddress}"
    }
}
