/*
 * Lets each entrance decide which of its three addresses to open. An explicit type picks exactly
 * one. With no type, H5 wins over ePH5, which wins over native. A type other than "0", "1" or "2"
 * makes all three checks false.
 */
package com.quaralia.app.bean

/**
 * Something on the portal that opens a page when tapped: an H5 address, an ePH5 (mini-app)
 * address or a native (android) route. The entrance type says which one: "0" native, "1" H5,
 * "2" ePH5 (as for main tabs); with no type, the first address present is used.
 */
interface Entrance {
    fun getImageUrl(): String? = null

    fun getTitle(): String? = null

    fun getGuid(): String?

    fun getAndroidEntrance(): String?

    fun getH5Entrance(): String?

    fun getEPH5Entrance(): String?

    fun getEntranceType(): String?

    fun hasH5Entrance(): Boolean = !getH5Entrance().isNullOrBlank() &&
        (getEntranceType() == "1" || getEntranceType().isNullOrEmpty())

    /**
     * Example: with an empty type, a blank H5 and a set ePH5 address, this is true; with an empty
     * type and a set H5 address, it is false and only hasH5Entrance holds.
     */
    fun hasEPH5Entrance(): Boolean = !getEPH5Entrance().isNullOrBlank() &&
        (getEntranceType() == "2" || getEntranceType().isNullOrEmpty() && getH5Entrance().isNullOrBlank())

    fun hasAndroidEntrance(): Boolean = !getAndroidEntrance().isNullOrBlank() &&
        (getEntranceType() == "0" || getEntranceType().isNullOrEmpty() &&
            getH5Entrance().isNullOrBlank() && getEPH5Entrance().isNullOrBlank())
}
