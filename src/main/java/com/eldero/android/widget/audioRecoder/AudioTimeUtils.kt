package com.eldero.android.widget.audioRecoder

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Time stamps for file names. */
object AudioTimeUtils {
    /** The current time as yyyyMMddHHmmssSSS. */
    @JvmStatic
    fun getTimestamp(): String = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(Date())
}
