/*
 * Contract for a route that runs code instead of opening a page: it receives the target, its own
 * route metadata and the extras.
 */
package com.quaralia.pagerouter.core.template

import android.os.Bundle
import com.quaralia.pagerouter.annotation.bean.AbsMate

/**
 * A routed function. [context] is the navigation target (Context, Fragment or whatever the caller
 * set with withTarget), [extras] the postcard's extras.
 */
interface IFunc {
    fun invoke(context: Any?, mate: AbsMate, extras: Bundle)
}
