/*
 * Holds the data of the chat group page and fetches it from the IM plugin. requestGroups fills the
 * raw lists and filter sets a keyword. getMemberList then builds the filtered sections from both.
 */
package unnamed

/**
 * The user's IM groups ("groupid", "groupname", ...) and public groups / rooms ("roomid",
 * "roomname", ...), as two sections: [getGroupTitleList] holds their titles, [getMemberList]
 * their rows (filtered by [filter]).
 */
interface ChatGroupModel {
    fun getPluginName(): String
    fun getGroupList(): MutableList<Map<String, String>>
    fun getPublicGroupList(): MutableList<Map<String, String>>
    fun getGroupTitleList(): List<Map<String, String>>
    fun getMemberList(): List<List<Map<String, String>>>
    /**
     * The public group rows alone, as a single section.
     */
    fun getPublicGroupMemberList(): List<List<Map<String, String>>>
    fun filter(keyword: String?)
    /** Asks the IM plugin for the groups; [all] also fetches the rooms / public groups. */
    fun requestGroups(all: Boolean, callback: ResponseCallback<*>)
}
