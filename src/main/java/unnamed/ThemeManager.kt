/*
 * A process-wide singleton created eagerly. setThemeList replaces the whole list. setThemeId may
 * come before or after it, since getThemeBean looks the id up on every call. An unmatched or null
 * id falls back to the first theme.
 */
package unnamed

import com.quaralia.ui.baseactivity.control.ThemeBean

/**
 * Holds the navigation bar themes registered at startup and the one in use, which is the first
 * registered theme unless [setThemeId] picked another.
 */
class ThemeManager private constructor() {
    private val themes = ArrayList<ThemeBean>()
    private var themeId: String? = null

    fun setThemeList(list: List<ThemeBean>?) {
        themes.clear()
        // A null list leaves the registry empty.
        list?.let { themes.addAll(it) }
    }

    fun setThemeId(id: String?) {
        themeId = id
    }

    /** The theme in use, or null when none is registered. */
    fun getThemeBean(): ThemeBean? = themes.firstOrNull { it.themeId == themeId } ?: themes.firstOrNull()

    companion object {
        private val INSTANCE = ThemeManager()

        @JvmStatic
        fun getInstance(): ThemeManager = INSTANCE
    }
}
