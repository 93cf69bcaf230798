/*
 * Both fields are public and mutable, so holders update them in place.
 */
package unnamed

/** The points received for one "loginId_appId" while its location updates run. */
class LocationBuffer {
    var started = false
    val locations: MutableList<LocationPoint> = ArrayList()

    /** One fix; 0/0 until the provider has one. */
    data class LocationPoint(var longitude: Double = 0.0, var latitude: Double = 0.0)
}
