package com.eldero.android.widget.statusbar

import android.app.Activity
import androidx.core.graphics.ColorUtils
import com.eldero.android.utilslibrary.BarUtils

/** Colours the status bar, with dark icons on a light colour. */
object StatusBarCompat {
    @JvmStatic
    fun setStatusBarColor(activity: Activity, color: Int) =
        BarUtils.setStatusBarColor(activity, color, ColorUtils.calculateLuminance(color) > 0.5)
}
