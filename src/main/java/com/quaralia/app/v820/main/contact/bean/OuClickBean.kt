/*
 * Carries one step of a unit path between pages as a Parcelable.
 */
package com.quaralia.app.v820.main.contact.bean

import android.os.Parcel
import android.os.Parcelable

/** One step of the unit path shown on the department pages; [isEnableClick] makes it a link back. */
class OuClickBean() : Parcelable {
    /**
     * New steps are clickable unless set otherwise.
     */
    var isEnableClick: Boolean = true
    var ouName: String? = null
    var ouGuid: String? = null
    var dimensionguid: String? = null

    /**
     * Reads fields in the same order writeToParcel writes them: the flag as an int, then the name,
     * the guid and the dimension guid. Changing one order without the other mixes up the fields.
     */
    private constructor(p: Parcel) : this() {
        isEnableClick = p.readInt() == 1
        ouName = p.readString()
        ouGuid = p.readString()
        dimensionguid = p.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (isEnableClick) 1 else 0)
        dest.writeString(ouName)
        dest.writeString(ouGuid)
        dest.writeString(dimensionguid)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OuClickBean> {
            override fun createFromParcel(source: Parcel) = OuClickBean(source)
            override fun newArray(size: Int) = arrayOfNulls<OuClickBean>(size)
        }
    }
}
