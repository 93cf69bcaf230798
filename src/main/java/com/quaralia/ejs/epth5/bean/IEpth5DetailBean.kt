/*
 * Serializable view of an applet's detail. The shown implementation answers missing values with
 * empty strings.
 */
package com.quaralia.ejs.epth5.bean

import java.io.Serializable

/** The platform's description of an applet. */
interface IEpth5DetailBean : Serializable {
    fun getAppid(): String
    fun getAppguid(): String
    fun getName(): String
    /** "base" for the platform's own base applets. */
    fun getMinih5type(): String
    fun getAppkeyalias(): String
}
