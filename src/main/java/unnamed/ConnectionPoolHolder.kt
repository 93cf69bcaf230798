package unnamed

import java.util.concurrent.TimeUnit

class ConnectionPoolHolder
    constructor(
        val delegate: ConnectionPoolDelegate
    ) {

    // Defaults: up to 5 idle connections, each kept alive for 5 minutes.
    constructor() : this(5, 5L, TimeUnit.MINUTES)

    constructor(maxIdleConnections: Int, keepAliveDuration: Long, timeUnit: TimeUnit)
        : this(ConnectionPoolDelegate(TaskRunner.INSTANCE, maxIdleConnections, keepAliveDuration, timeUnit))
}
