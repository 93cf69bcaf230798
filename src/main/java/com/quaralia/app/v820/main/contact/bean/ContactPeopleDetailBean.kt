/*
 * Holds a user's details for the person detail page, with nested group and work records.
 */
package com.quaralia.app.v820.main.contact.bean

/** A user's details as the person detail page shows them (getContactDetailInfo / getUserDetailDimension). */
class ContactPeopleDetailBean {
    var userguid: String? = null
    var loginid: String? = null
    var displayname: String? = null
    var sequenceid: String? = null
    var sex: String? = null
    var title: String? = null
    var mobile: String? = null
    var telephoneoffice: String? = null
    var telephonehome: String? = null
    var shortmobile: String? = null
    var email: String? = null
    var ouname: String? = null
    var photourl: String? = null
    /** "1" when the viewer has starred the user. */
    var isstaruser: String? = null
    /** Text shown on the generated head image when there is no photo. */
    var src: String? = null
    var backgroundcolor: String? = null
    /**
     * Kept private and read as a Boolean through getPhotoexist.
     */
    private var photoexist: String? = null
    /**
     * Null when the reply carries no group list.
     */
    var grouplist: GroupList? = null
    /**
     * One entry per unit the user works in; null when the reply has none.
     */
    var workinfos: List<WorkInfo>? = null

    /**
     * "1", or "true" in any case, means a photo exists; null or any other value gives false.
     */
    fun getPhotoexist(): Boolean = photoexist == "1" || photoexist.equals("true", ignoreCase = true)

    /** The viewer's groups that hold the user, as comma-separated guids and names. */
    class GroupList {
        var groupguids: String? = null
        var groupnames: String? = null
    }

    /** One unit the user works in. */
    class WorkInfo {
        var ouguid: String? = null
        var ouname: String? = null
        var title: String? = null
    }
}
