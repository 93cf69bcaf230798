/*
 * Sets each page's alpha from its offset: the centred page is opaque, half a page away gives 0.75,
 * and one full page or more is hidden.
 */
package unnamed

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

/** Page transition of the banner: pages fade as they slide out. */
class BannerTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.alpha = if (position <= -1f || position >= 1f) 0f else 1f - abs(position) * 0.5f
    }
}
