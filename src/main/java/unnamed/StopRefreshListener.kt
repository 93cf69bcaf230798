/*
 * Adapts ChatGroupView. updateGroupList forwards both lists unchanged to showGroups by default, so
 * implementers only write showGroups.
 */
package unnamed

/** A refreshable group list page: shows the loaded groups and ends the pull-to-refresh. */
@JvmSuppressWildcards
interface StopRefreshListener : ChatGroupView {
    fun showGroups(groups: List<Map<String, String>>, children: List<List<Map<String, String>>>)

    override fun updateGroupList(titles: List<Map<String, String>>, members: List<List<Map<String, String>>>) =
        showGroups(titles, members)
}
