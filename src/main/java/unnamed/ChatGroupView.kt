/*
 * The view side of the chat group page: the presenter pushes titled sections of rows and stops the
 * refresh when a load ends.
 */
package unnamed

/** A page listing the user's IM groups, as ChatGroupPresenter drives it. */
@JvmSuppressWildcards
interface ChatGroupView {
    /** [titles] are the group headers ("title"), [members] the rows under each. */
    fun updateGroupList(titles: List<Map<String, String>>, members: List<List<Map<String, String>>>)
    fun stopRefreshing()
}
