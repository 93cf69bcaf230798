/*
 * Converts between dp, sp and pixels using display density, taken from a Context's resources or
 * else from the system's. The many one-line names are aliases of dp2px without a context.
 */
package unnamed

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue

/**
 * dp / sp / px conversions. The variants without a Context use the system display metrics, so
 * they work before the Application is set up; all results are rounded to the nearest pixel.
 */
object DensityUtil {
    private fun density(context: Context?): Float =
        (context?.resources ?: Resources.getSystem()).displayMetrics.density

    @JvmStatic fun dp2px(dp: Float): Int = dp2px(null, dp)
    @JvmStatic fun dp2px(dp: Int): Int = dp2px(null, dp.toFloat())
    @JvmStatic fun dp2px(context: Context?, dp: Int): Int = dp2px(context, dp.toFloat())
    @JvmStatic fun dp2px(context: Context?, dp: Float): Int {
        val px = dp * density(context)
        // Rounds half away from zero: 10 dp at density 2.75 is 27.5 px, giving 28, and -10 dp
        // gives -28.
        return (if (px >= 0) px + 0.5f else px - 0.5f).toInt()
    }

    @JvmStatic fun dpToPx(dp: Float): Int = dp2px(null, dp)
    @JvmStatic fun dp(dp: Float): Int = dp2px(null, dp)
    @JvmStatic fun dip2px(dp: Float): Int = dp2px(null, dp)
    @JvmStatic fun dip2px(context: Context?, dp: Float): Int = dp2px(context, dp)
    @JvmStatic fun toPixels(dp: Int): Int = dp2px(null, dp.toFloat())

    /** Pixels back to dp, e.g. 72 px at density 3 gives 24. */
    @JvmStatic fun pxToDp(px: Int): Int = toDp(null, px)
    /**
     * Adds 0.5 before truncating: 100 px at density 2.75 is about 36.4 dp and gives 36.
     */
    @JvmStatic fun toDp(context: Context?, px: Int): Int = (px / density(context) + 0.5f).toInt()

    /** sp to px, following the user's font scale. */
    @JvmStatic fun sp(sp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().displayMetrics)

    /**
     * Pixel size of the display area that the resources report; a null context uses the system
     * metrics.
     */
    @JvmStatic fun getScreenWidth(context: Context?): Int =
        (context?.resources ?: Resources.getSystem()).displayMetrics.widthPixels

    @JvmStatic fun getScreenHeight(context: Context?): Int =
        (context?.resources ?: Resources.getSystem()).displayMetrics.heightPixels
}
