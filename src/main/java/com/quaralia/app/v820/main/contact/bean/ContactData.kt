/*
 * Holds a Gson-read page of group members; [ListBean.getName] picks the name to show for each
 * member.
 */
package com.quaralia.app.v820.main.contact.bean

import com.google.gson.annotations.SerializedName

/** Members of a contact group, as getGroupMemberList answers them ("userlist"). */
class ContactData {
    /**
     * Starts as an empty list and stays so when "userlist" is absent; the type is nullable, so
     * readers must allow for null.
     */
    @SerializedName("userlist")
    var list: MutableList<ListBean>? = ArrayList()

    class ListBean {
        var objectguid: String? = null
        var objectname: String? = null
        var displayname: String? = null
        var groupguid: String? = null
        var title: String? = null
        var ouname: String? = null
        var mobile: String? = null
        var sequenceid: String? = null
        var photourl: String? = null
        var photoexist: String? = null
        var pinyininitials: String? = null

        /** The name to show: the member's display name, else the group entry's name. */
        fun getName(): String = displayname?.takeIf { it.isNotEmpty() } ?: objectname.orEmpty()
    }
}
