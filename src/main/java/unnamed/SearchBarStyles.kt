/*
 * Gives SearchBar widgets a shared look: a rounded background, a stroke colour, icons, and a
 * global/reset state. resetSearchBar runs the other helpers in a fixed order and calls refresh
 * only at the end. Each helper that takes a bar or view returns at once when it is null.
 */
package unnamed

import androidx.core.content.ContextCompat as ColorCompat
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import com.quaralia.app.R

object SearchBarStyles {

    @JvmStatic
    fun resetSearchBar(searchBar: SearchBar?) {
        searchBar ?: return
        setSearchBarState(searchBar, isGlobal = true, resetData = true)
        applyBackground(searchBar)
        setIconIds(searchBar)
        searchBar.refresh()
    }

    @JvmStatic
    fun applyBackground(
        searchBar: SearchBar?,
        backgroundColor: Int = Color.WHITE,
        strokeColor: Int = ColorCompat.getColor(AppContext.getContext(), R.color.main_fragment_grey_background)
    ) {
        searchBar ?: return
        val layout = searchBar.searchLayout
        // The grey fill set in createRoundedBackground is replaced by backgroundColor; only the
        // 50-pixel corner radius is kept.
        val background = createRoundedBackground()
        background.setColor(backgroundColor)
        layout.background = background
        searchBar.setStrokeColor(strokeColor)
    }

    fun setIconIds(
        searchBar: SearchBar?,
        searchIconId: Int = R.mipmap.search_icon,
        voiceIconId: Int = R.mipmap.search_btn_voice
    ) {
        searchBar ?: return
        searchBar.setSearchIcon(searchIconId)
        searchBar.setVoiceIcon(voiceIconId)
    }

    fun setSearchBarState(
        searchBar: SearchBar?,
        isGlobal: Boolean = true,
        resetData: Boolean = true
    ) {
        searchBar ?: return
        searchBar.setGlobal(isGlobal)
        if (resetData) {
            searchBar.reset()
        }
    }

    @JvmStatic
    fun applyRoundedBackground(view: View?, bgColorResId: Int, cornerRadiusDp: Float) {
        view ?: return
        val bg = view.background
        if (bg is GradientDrawable) {
            bg.setColor(ColorCompat.getColor(view.context, bgColorResId))
            bg.cornerRadius = DensityUtil.dp2px(view.context, cornerRadiusDp).toFloat()
            view.background = bg
        }
    }

    fun createRoundedBackground(): GradientDrawable {
        return GradientDrawable().apply {
            // This radius is in pixels, unlike the dp value taken by applyRoundedBackground.
            cornerRadius = 50f
            setColor(AppContext.getContext().resources.getColor(R.color.main_fragment_grey_background))
        }
    }
}
