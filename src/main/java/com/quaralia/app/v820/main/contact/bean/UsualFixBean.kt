/*
 * Holds one starred contact as the common-contacts list reads it.
 */
package com.quaralia.app.v820.main.contact.bean

/** A common (starred) contact as the common-contacts list shows it. */
class UsualFixBean {
    var userguid: String? = null
    var displayname: String? = null
    var baseouname: String? = null
    var title: String? = null
    var mobile: String? = null
    var ccworksequenceid: String? = null
    var photourl: String? = null
    var src: String? = null
    var backgroundcolor: String? = null
    private var photoexist: String? = null

    /**
     * "1", or "true" in any case, means a photo exists; null or any other value gives false.
     */
    fun getPhotoexist(): Boolean = photoexist == "1" || photoexist.equals("true", ignoreCase = true)
}
