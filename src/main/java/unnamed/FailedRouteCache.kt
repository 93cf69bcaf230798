package unnamed

/**
 * Routes match by Route2 equality, and all access synchronizes on this instance.
 */
class FailedRouteCache {
    private val failedRoutes = mutableSetOf<Route2>()

    @Synchronized
    fun removeFailedRoute(route: Route2) {
        failedRoutes.remove(route)
    }

    @Synchronized
    fun addFailedRoute(failedRoute: Route2) {
        failedRoutes.add(failedRoute)
    }

    @Synchronized
    fun isFailedRoute(route: Route2): Boolean {
        return failedRoutes.contains(route)
    }
}
