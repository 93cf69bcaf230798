/*
 * Holds download progress as two byte counts and carries them between Android components through a
 * Parcel, with createFromParcel rebuilding the object through the Parcel constructor.
 */
package com.quaralia.ejs.epth5.updater

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
class Epth5DownloadBean() : Parcelable {
    var totalBytes: Long = 0
    var downloadedBytes: Long = 0

    /**
     * Reads must follow the order used in writeToParcel, downloaded then total; if either side
     * changed order, the two values would be swapped without any error.
     */
    constructor(inParcel: Parcel) : this() {
        downloadedBytes = inParcel.readLong()
        totalBytes = inParcel.readLong()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(downloadedBytes)
        dest.writeLong(totalBytes)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Epth5DownloadBean> {
        override fun createFromParcel(parcel: Parcel): Epth5DownloadBean =
            Epth5DownloadBean(parcel)

        override fun newArray(size: Int): Array<Epth5DownloadBean?> = arrayOfNulls(size)
    }
}
