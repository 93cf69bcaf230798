package unnamed

import android.content.Context

/**
 * The Context-taking conversions of [DensityUtil] under the names part of the app uses.
 */
object DensityUtil2 {
    @JvmStatic fun dp2px(context: Context?, dp: Int): Int = DensityUtil.dp2px(context, dp)
    @JvmStatic fun dpToPx(context: Context?, dp: Int): Int = DensityUtil.dp2px(context, dp)
    @JvmStatic fun dp(context: Context?, dp: Int): Int = DensityUtil.dp2px(context, dp)
    @JvmStatic fun getScreenHeight(context: Context?): Int = DensityUtil.getScreenHeight(context)
}
