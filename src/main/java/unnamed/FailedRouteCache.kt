package unnamed

/**
 * Routes match by Route equality, and all access synchronizes on this instance.
 */
class FailedRouteCache {
    private val failedRoutes = mutableSetOf<Route>()

    @Synchronized
    fun removeFailedRoute(route: Route) {
        failedRoutes.remove(route)
    }

    @Synchronized
    fun addFailedRoute(failedRoute: Route) {
        failedRoutes.add(failedRoute)
    }

    @Synchronized
    fun isFailedRoute(route: Route): Boolean {
        return failedRoutes.contains(route)
    }
}
