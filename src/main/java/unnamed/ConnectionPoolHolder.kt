/*
 * Wraps an OkHttp RealConnectionPool; the no-argument constructor keeps up to 5 idle connections
 * alive for 5 minutes.
 */
package unnamed

import okhttp3.internal.connection.RealConnectionPool
import java.util.concurrent.TimeUnit

class ConnectionPoolHolder
    constructor(
        val delegate: RealConnectionPool
    ) {

    constructor() : this(5, 5L, TimeUnit.MINUTES)

    constructor(maxIdleConnections: Int, keepAliveDuration: Long, timeUnit: TimeUnit)
        : this(RealConnectionPool(maxIdleConnections, keepAliveDuration, timeUnit))
}
