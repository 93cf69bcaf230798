/*
 * Every field, including sex and sequenceid, is a nullable string with a null default, so a value
 * the server leaves out stays null. Callers must handle null for each one.
 */
package com.quaralia.contact.bean

/** A user's details as the contact server sends them (getContactDetailInfo, getPersonalDetailInfo). */
class UserDetailBean {
    var userguid: String? = null
    var loginid: String? = null
    var displayname: String? = null
    var sequenceid: String? = null
    var ouguid: String? = null
    var ouname: String? = null
    var baseouname: String? = null
    var title: String? = null
    var mobile: String? = null
    var telephoneoffice: String? = null
    var telephonehome: String? = null
    var email: String? = null
    var sex: String? = null
    var photourl: String? = null
}
