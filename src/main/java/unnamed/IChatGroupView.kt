/*
 * Lets the group page receive group data under its own callback name: updateGroupList forwards the
 * titles as pageData and the members as indexbarList to onLoadComplete.
 */
package unnamed

/** The tabbed group page: it tells its tab fragments when the groups are loaded. */
@JvmSuppressWildcards
interface IChatGroupView : ChatGroupView {
    fun onLoadComplete(pageData: List<Map<String, String>>, indexbarList: List<List<Map<String, String>>>)

    override fun updateGroupList(titles: List<Map<String, String>>, members: List<List<Map<String, String>>>) =
        onLoadComplete(titles, members)
}
