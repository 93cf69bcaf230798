/*
 * Lets the host map a possibly null URL to a non-null resolved URL.
 */
package com.quaralia.ejs.service

import unnamed.IServiceProvider
import androidx.annotation.Keep

@Keep
interface IEjsUrlProvider : IServiceProvider {
    fun resolveUrl(url: String?): String
}
