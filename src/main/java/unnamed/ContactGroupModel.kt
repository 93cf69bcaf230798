/*
 * Loads fill cached lists that the getters read back, and each mutation is sent to the server
 * first. addGroupMember has no group parameter, so it relies on an earlier setGroupGuid call.
 */
package unnamed

/**
 * The user's contact groups ("groupguid", "groupname", ...) and public groups, each with its member
 * rows ("objectguid", "objectname", "groupguid"): members list i belongs to group i.
 * Changes go to the server; on success the cached lists are updated and [ResponseCallback.onResponse] is called.
 */
interface ContactGroupModel {
    fun loadGroups(callback: ResponseCallback<*>?)
    fun loadPublicGroups(callback: ResponseCallback<*>?)
    /** The group that [addGroupMember] adds to. */
    fun setGroupGuid(groupGuid: String?)
    fun addGroup(groupName: String?, callback: ResponseCallback<*>?)
    fun editGroup(groupGuid: String?, groupName: String?, callback: ResponseCallback<*>?)
    fun deleteGroup(groupGuid: String?, callback: ResponseCallback<*>?)
    /**
     * Adds to the group from the most recent setGroupGuid call, so that call must come first.
     */
    fun addGroupMember(objectGuid: String?, callback: ResponseCallback<*>?)
    fun deleteGroupMember(groupGuid: String?, objectGuid: String?, callback: ResponseCallback<*>?)
    fun getGroups(): MutableList<Map<String, String>>
    fun getGroupMembers(): MutableList<List<Map<String, String>>>
    fun getPublicGroups(): MutableList<Map<String, String>>
    fun getPublicGroupMemberList(): MutableList<List<Map<String, String>>>
}
