/*
 * Menu entry whose getIcon turns a missing icon url into an empty string.
 */
package unnamed

/** An entry of a page's pop-up menu: its title and the url of its icon (none: null). */
data class PopItem(val title: String, val resName: String?) {
    fun getLabel(): String = title
    fun getIcon(): String = resName ?: ""
}
