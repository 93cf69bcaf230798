/*
 * Logs a throwable's string form, passed through JsonConverter, under the EC_Error tag.
 */
package com.quaralia.ec.view

import unnamed.JsonConverter
import unnamed.LogBuilder

class FloatingErrorLogger {
    operator fun invoke(e: Throwable) {
        LogBuilder.tag("EC_Error").log(JsonConverter.convert(e.toString()))
    }
}
