/*
 * Keeps an in-memory copy of the user's own contact groups and of the public groups, each with a
 * parallel list of member lists, and reads or changes them through the
 * contact.provider.serverOperation route of PluginRouter. A load first fetches the group list and
 * clears and refills the matching group cache. It then fetches the members of those groups in one
 * request and splits them per group in group order, so index i of a member list belongs to index i
 * of its group list. Edits, deletions and member changes first succeed on the server, then patch
 * the cache in place before the caller's callback fires. addGroupMember works on the group chosen
 * earlier with setGroupGuid, and the getters hand out the cached lists themselves, which later
 * loads clear and refill.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 通讯录分组的repository：
 * <p>
 * 缓存个人分组、公共分组及各分组的成员列表，并通过 contact.provider.serverOperation 与服务端同步
 */
public class ContactGroupRepository implements ContactGroupModel {
    /**
     * Shared converter that turns the server's grouplist and userlist JSON arrays into lists of
     * string maps.
     */
    public final Gson gson;
    /**
     * Member lists of the private groups, one per entry of groups and in the same order; each list
     * built here ends with a placeholder entry whose objectguid is "add".
     */
    public final List<List<Map<String, String>>> groupMembers;
    /**
     * Cached private groups from getGroupList, read and written here through the groupguid and
     * groupname keys.
     */
    public final List<Map<String, String>> groups;
    /**
     * Cached public groups, filled by loadPublicGroups only.
     */
    public final List<Map<String, String>> publicGroups;
    /**
     * Member lists of the public groups, parallel to publicGroups by index, with no placeholder
     * entry.
     */
    public final List<List<Map<String, String>>> publicGroupMembers;
    /**
     * Group that addGroupMember adds to and then refreshes; set by setGroupGuid and reset to null
     * when an add request fails.
     */
    public String currentGroupGuid;
    public final Context context;

    /**
     * Starts with empty caches; nothing is fetched until loadGroups or loadPublicGroups is called,
     * and the context is passed to every router call.
     */
    public ContactGroupRepository(Context context) {
        this.context = context;
        groups = new ArrayList<>();
        groupMembers = new ArrayList<>();
        publicGroups = new ArrayList<>();
        publicGroupMembers = new ArrayList<>();
        gson = new Gson();
    }

    /**
     * Reloads the private groups and then their members; callback gets onResponse(null) after both
     * steps, or onFailure from whichever request fails.
     */
    @Override
    public void loadGroups(final ResponseCallback callback) {
        fetchGroups(false, callback);
    }

    /**
     * Same chain as loadGroups with type "public"; if the member request fails, the public caches
     * are emptied rather than left holding groups without members.
     */
    @Override
    public void loadPublicGroups(final ResponseCallback callback) {
        fetchGroups(true, callback);
    }

    @Override
    public void setGroupGuid(String groupGuid) {
        currentGroupGuid = groupGuid;
    }

    /**
     * On success the whole private cache is reloaded through loadGroups, so callback fires only
     * after the groups and all members are fetched again; on failure the cache is untouched.
     */
    @Override
    public void addGroup(final String groupName, final ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("method", "addMyGroup");
        param.put("groupname", groupName);
        PluginRouter.getInstance().invokeByPath(context, "contact.provider.serverOperation", param, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                loadGroups(callback);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject exData) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, exData);
                }
            }
        });
    }

    @Override
    public void editGroup(final String groupGuid, final String groupName, final ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("method", "editMyGroup");
        param.put("groupguid", groupGuid);
        param.put("groupname", groupName);
        PluginRouter.getInstance().invokeByPath(context, "contact.provider.serverOperation", param, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // Linear search by groupguid; if the group is not cached, the server change still
                // stands and only the callback runs.
                int index = -1;
                for (int i = 0; i < groups.size(); i++) {
                    if (TextUtils.equals(groupGuid, groups.get(i).get("groupguid"))) {
                        index = i;
                        break;
                    }
                }
                if (index > -1) {
                    // Changes the cached map in place, so lists already returned by getGroups show
                    // the new name without a reload.
                    groups.get(index).put("groupname", groupName);
                }
                if (callback != null) {
                    callback.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject exData) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, exData);
                }
            }
        });
    }

    @Override
    public void deleteGroup(final String groupGuid, final ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("method", "deleteMyGroup");
        param.put("groupguid", groupGuid);
        PluginRouter.getInstance().invokeByPath(context, "contact.provider.serverOperation", param, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // If the group is not cached, the server deletion still stands and only the
                // callback runs.
                int index = -1;
                for (int i = 0; i < groups.size(); i++) {
                    if (TextUtils.equals(groupGuid, groups.get(i).get("groupguid"))) {
                        index = i;
                        break;
                    }
                }
                if (index > -1) {
                    // Removing the same index from both lists keeps groupMembers aligned with
                    // groups; removing from only one would shift every later group's members onto
                    // the wrong group.
                    groups.remove(index);
                    groupMembers.remove(index);
                }
                if (callback != null) {
                    callback.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject exData) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, exData);
                }
            }
        });
    }

    /**
     * Adds objectGuid to the current group on the server, then fetches that group's members again
     * and replaces its cached list with them.
     */
    @Override
    public void addGroupMember(final String objectGuid, final ResponseCallback callback) {
        // With no group chosen, this reports onFailure(-1, null, null) without contacting the
        // server.
        if (currentGroupGuid == null) {
            callback.onFailure(-1, null, null);
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("method", "addMyGroupMember");
        param.put("groupguid", currentGroupGuid);
        param.put("objectguid", objectGuid);
        PluginRouter.getInstance().invokeByPath(context, "contact.provider.serverOperation", param, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // 重新获取该分组成员，替换之前已获取的组员信息
                Map<String, String> param = new HashMap<>();
                param.put("method", "getGroupMemberList");
                param.put("type", "");
                // currentGroupGuid is read when the add response arrives, not when the add was
                // sent, so a setGroupGuid call in between changes which group is refreshed.
                param.put("groupguid", currentGroupGuid);
                PluginRouter.getInstance().invokeByPath(context, "contact.provider.serverOperation", param, new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject data) {
                        // A missing or non-array userlist becomes an empty list, leaving the group
                        // with only its placeholder.
                        List<Map<String, String>> upToDateList = data.get("userlist") instanceof JsonArray ? gson.fromJson(data.getAsJsonArray("userlist"),
                                new TypeToken<List<Map<String, String>>>() {
                                }.getType()) : new ArrayList<Map<String, String>>();
                        // There is no break, so every cached group with a matching guid is
                        // refilled; the placeholder is appended again because clear() removed it.
                        for (int i = 0; i < groups.size(); i++) {
                            if (TextUtils.equals(currentGroupGuid, groups.get(i).get("groupguid"))) {
                                groupMembers.get(i).clear();
                                groupMembers.get(i).addAll(upToDateList);
                                Map<String, String> addGroupMember = new HashMap<>();
                                addGroupMember.put("objectname", "添加人员");
                                addGroupMember.put("objectguid", "add");
                                addGroupMember.put("groupguid", currentGroupGuid);
                                groupMembers.get(i).add(addGroupMember);
                            }
                        }
                        if (callback != null) {
                            callback.onResponse(null);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, JsonObject exData) {
                        if (callback != null) {
                            callback.onFailure(errorCode, errorMsg, exData);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject exData) {
                // Clearing the target makes later addGroupMember calls fail at once until
                // setGroupGuid is called again; a failed refresh below does not clear it.
                currentGroupGuid = null;
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, exData);
                }
            }
        });
    }

    @Override
    public void deleteGroupMember(final String groupGuid, final String objectGuid, final ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("method", "deleteMyGroupMember");
        param.put("groupguid", groupGuid);
        param.put("objectguid", objectGuid);
        PluginRouter.getInstance().invokeByPath(context, "contact.provider.serverOperation", param, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // If the group is not cached, the server deletion still stands and only the
                // callback runs.
                int index = -1;
                for (int i = 0; i < groups.size(); i++) {
                    if (TextUtils.equals(groupGuid, groups.get(i).get("groupguid"))) {
                        index = i;
                        break;
                    }
                }
                if (index > -1) {
                    // Removes only the first member with that objectGuid; the break stops the loop
                    // right after remove() shifts the later indexes.
                    for (int j = 0; j < groupMembers.get(index).size(); j++) {
                        if (TextUtils.equals(objectGuid, groupMembers.get(index).get(j).get("objectguid"))) {
                            groupMembers.get(index).remove(j);
                            break;
                        }
                    }
                }
                if (callback != null) {
                    callback.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject exData) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, exData);
                }
            }
        });
    }

    /**
     * Returns the live cache, not a copy; fetchGroups clears and refills this same list instance.
     */
    @Override
    public List<Map<String, String>> getGroups() {
        return groups;
    }

    @Override
    public List<List<Map<String, String>>> getGroupMembers() {
        return groupMembers;
    }

    @Override
    public List<Map<String, String>> getPublicGroups() {
        return publicGroups;
    }

    @Override
    public List<List<Map<String, String>>> getPublicGroupMemberList() {
        return publicGroupMembers;
    }

    /**
     * Fetches the private (type "") or public (type "public") group list, replaces the matching
     * cache, then chains fetchGroupMembers with a null guid so the members of all groups come back
     * in one request.
     */
    public void fetchGroups(final boolean isPublic, final ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("method", "getGroupList");
        param.put("type", isPublic ? "public" : "");
        PluginRouter.getInstance().invokeByPath(context, "contact.provider.serverOperation", param, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // Gson returns null for a response without grouplist; the callback then fires with
                // the old caches left as they were.
                List<Map<String, String>> result = gson.fromJson(data.getAsJsonArray("grouplist"), new TypeToken<List<Map<String, String>>>() {
                }.getType());
                if (result == null) {
                    if (callback != null) {
                        callback.onResponse(null);
                    }
                    return;
                }
                if (isPublic) {
                    // Member lists are cleared together with the groups because updateGroupMembers
                    // appends one list per group, and leftovers would break the index pairing.
                    publicGroupMembers.clear();
                    publicGroups.clear();
                    publicGroups.addAll(result);
                    // With no groups there are no members to fetch, so the chain ends here with
                    // success.
                    if (publicGroups.isEmpty()) {
                        if (callback != null) {
                            callback.onResponse(null);
                        }
                        return;
                    }
                } else {
                    groupMembers.clear();
                    groups.clear();
                    groups.addAll(result);
                    if (groups.isEmpty()) {
                        if (callback != null) {
                            callback.onResponse(null);
                        }
                        return;
                    }
                }
                fetchGroupMembers(isPublic, null, callback);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject exData) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, exData);
                }
            }
        });
    }

    /**
     * groupGuid goes into the request even when it is null, as it is from fetchGroups; the
     * userlist reply is split among the cached groups by updateGroupMembers.
     */
    public void fetchGroupMembers(final boolean isPublic, String groupGuid, final ResponseCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("method", "getGroupMemberList");
        param.put("type", isPublic ? "public" : "");
        param.put("groupguid", groupGuid);
        PluginRouter.getInstance().invokeByPath(context, "contact.provider.serverOperation", param, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // A missing or non-array userlist is treated as no members rather than as an
                // error.
                List<Map<String, String>> result = data.get("userlist") instanceof JsonArray ? gson.fromJson(data.getAsJsonArray("userlist"),
                        new TypeToken<List<Map<String, String>>>() {
                        }.getType()) : new ArrayList<Map<String, String>>();
                updateGroupMembers(isPublic, result);
                if (callback != null) {
                    callback.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject exData) {
                // Passing null still gives each private group a list holding only the placeholder,
                // which keeps the pairing; for public groups it empties both caches.
                updateGroupMembers(isPublic, null);
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, exData);
                }
            }
        });
    }

    /**
     * Appends one member list per cached group in group order, so the target member cache must
     * already be empty. Each member goes to the first group whose groupguid equals its own, and
     * iterator.remove() takes it out of allMembers, which consumes the caller's list and shortens
     * later scans. Example: groups A and B with members m1(A), m2(B), m3(A) give [[m1, m3, add],
     * [m2, add]] for private groups and [[m1, m3], [m2]] for public ones. Members whose groupguid
     * matches no group are dropped.
     */
    public void updateGroupMembers(boolean isPublic, List<Map<String, String>> allMembers) {
        if (isPublic) {
            if (allMembers != null) {
                for (Map<String, String> group : publicGroups) {
                    String groupGuid = group.get("groupguid");
                    List<Map<String, String>> singleGroupMembers = new ArrayList<>();
                    for (final Iterator<Map<String, String>> iterator = allMembers.iterator(); iterator.hasNext(); ) {
                        final Map<String, String> member = iterator.next();
                        if (TextUtils.equals(groupGuid, member.get("groupguid"))) {
                            singleGroupMembers.add(member);
                            iterator.remove();
                        }
                    }
                    publicGroupMembers.add(singleGroupMembers);
                }
            } else {
                // For public groups, null input empties both caches instead of adding empty member
                // lists.
                publicGroups.clear();
                publicGroupMembers.clear();
            }
        } else {
            for (Map<String, String> group : groups) {
                String groupGuid = group.get("groupguid");
                List<Map<String, String>> singleGroupMembers = new ArrayList<>();
                // For private groups, null input still yields one list per group, holding just the
                // placeholder.
                if (allMembers != null) {
                    for (Iterator<Map<String, String>> iterator = allMembers.iterator(); iterator.hasNext(); ) {
                        final Map<String, String> member = iterator.next();
                        if (TextUtils.equals(groupGuid, member.get("groupguid"))) {
                            singleGroupMembers.add(member);
                            iterator.remove();
                        }
                    }
                }
                // Placeholder row with objectguid "add" is appended to every private group and
                // carries that group's guid.
                Map<String, String> addGroupMember = new HashMap<>();
                addGroupMember.put("objectname", "添加人员");
                addGroupMember.put("objectguid", "add");
                addGroupMember.put("groupguid", groupGuid);
                singleGroupMembers.add(addGroupMember);
                groupMembers.add(singleGroupMembers);
            }
        }
    }
}
