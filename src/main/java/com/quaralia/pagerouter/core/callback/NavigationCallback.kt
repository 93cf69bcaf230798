/*
 * Callback with three hooks that a navigation reports to; each receives the Postcard being
 * navigated, which may be null.
 */
package com.quaralia.pagerouter.core.callback

import com.quaralia.pagerouter.core.Postcard

/** Told whether a route exists (onFound / onLost) and, once it has been opened, onArrival. */
interface NavigationCallback {
    fun onFound(postcard: Postcard?)
    fun onLost(postcard: Postcard?)
    fun onArrival(postcard: Postcard?)
}
