/*
 * Presenter for the group list, which has two sections from the ChatGroupModel. Index 0 holds
 * ordinary groups keyed by groupid and groupname; index 1 holds public groups keyed by roomid and
 * roomname. It passes itself as the ResponseCallback to model.requestGroups, so onResponse and
 * onFailure end each load. onCreateSuccess, onUpdate and onDelete patch the model's lists in place
 * and redraw the view, and item clicks open a chat through the plugin router. onDestroy nulls view
 * and control, so the callbacks check them before use.
 */
package com.quaralia.app.presenter;

import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.impl.IChatGroup$IPresenter;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ChatGroupModel;
import unnamed.ChatGroupModelImpl;
import unnamed.ChatGroupView;
import unnamed.HostFragment;
import unnamed.ResponseCallback;
import unnamed.UserSession;

/**
 * 群组列表presenter
 */

public class ChatGroupPresenter implements IChatGroup$IPresenter, ResponseCallback {

    /**
     * Built from the control's context in the constructor; holds the group, public group and
     * member lists that the handlers read and change.
     */
    public final ChatGroupModel model;
    /**
     * view and control are cleared by onDestroy, so code that runs afterwards must check them for
     * null.
     */
    public ChatGroupView view;
    public HostFragment control;

    public ChatGroupPresenter(HostFragment control, ChatGroupView view) {
        this.control = control;
        this.view = view;
        model = new ChatGroupModelImpl(control.getContext());
    }

    /**
     * Opens a chat for the tapped child of the given data rather than the model's list. usertype
     * is "2" for ordinary groups, and for public groups when the session treats rooms as groups;
     * otherwise it is "3". Group positions other than 0 and 1 still call the router, with an empty
     * map.
     */
    @Override
    public void clickItem(List<List<Map<String, String>>> data, int groupPosition, int childPosition) {
        Map<String, String> param = new HashMap<>();
        if (groupPosition == 0) {
            Map<String, String> groupItem = data.get(groupPosition).get(childPosition);
            param.put("method", "goChatting");
            param.put("sequenceid", groupItem.get("groupid"));
            param.put("name", groupItem.get("groupname"));
            param.put("usertype", "2");//2群组，3公开群组
        } else if (groupPosition == 1) {
            Map<String, String> room = data.get(groupPosition).get(childPosition);
            param.put("method", "goChatting");
            param.put("sequenceid", room.get("roomid"));
            param.put("name", room.get("roomname"));
            param.put("usertype", UserSession.getInstance().isRoomAsGroup() ? "2" : "3");
        }
        // A success needs no handling; a failure toasts the code if the screen still exists.
        PluginRouter.getInstance().invokeWithMap(control.getContext(), model.getPluginName(), "provider",
                "openNewPage", param, new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject event) {

                    }

                    @Override
                    public void onFailure(int responseType, String code, JsonObject response) {
                        if (control != null) {
                            control.toast(code);
                        }
                    }
                });
    }

    /**
     * Filtering updates the model's member list, then notifyGroup redraws the view from it.
     */
    @Override
    public void filterGroupData(String search) {
        model.filter(search);
        notifyGroup();
    }

    public HostFragment getControl() {
        return control;
    }

    @Override
    public List<List<Map<String, String>>> getMemberList() {
        return model.getMemberList();
    }

    public ChatGroupModel getModel() {
        return model;
    }

    @Override
    public List<List<Map<String, String>>> getPublicGroupMemberList() {
        return model.getPublicGroupMemberList();
    }

    public ChatGroupView getView() {
        return view;
    }

    /**
     * Redraws from the model's titles and member list, and does nothing once the view is cleared.
     */
    public void notifyGroup() {
        if (view != null) {
            view.updateGroupList(model.getGroupTitleList(), model.getMemberList());
        }
    }

    /**
     * Type "2" appends the entry to the group list and type "3" to the public group list. Any
     * other type only hides the status view. The entry goes straight into the model's list before
     * the view is redrawn.
     */
    @Override
    public void onCreateSuccess(Map<String, String> model) {
        if (model != null) {
            if (control != null) {
                control.getStatusView().hide();
            }
            String type = model.get("type");
            if (TextUtils.equals("2", type)) {
                this.model.getGroupList().add(model);
                if (view != null) {
                    view.updateGroupList(this.model.getGroupTitleList(), this.model.getMemberList());
                }
            } else if (TextUtils.equals("3", type)) {
                this.model.getPublicGroupList().add(model);
                if (view != null) {
                    view.updateGroupList(this.model.getGroupTitleList(), this.model.getMemberList());
                }
            }
        }
    }

    /**
     * Type "1" searches ordinary groups by groupid and "2" searches public groups by roomid. An
     * empty or null type searches both, groups first. Only the first match is removed; returning
     * right after remove ends the loop before it iterates over the changed list.
     */
    @Override
    public void onDelete(String groupId, String type) {
        if ("1".equals(type) || TextUtils.isEmpty(type)) {
            for (Map<String, String> group : model.getGroupList()) {
                if (TextUtils.equals(group.get("groupid"), groupId)) {
                    model.getGroupList().remove(group);
                    notifyGroup();
                    return;
                }
            }
        }
        if ("2".equals(type) || TextUtils.isEmpty(type)) {
            for (Map<String, String> group : model.getPublicGroupList()) {
                if (TextUtils.equals(group.get("roomid"), groupId)) {
                    model.getPublicGroupList().remove(group);
                    notifyGroup();
                    return;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        if (view != null) {
            view = null;
        }
        if (control != null) {
            control = null;
        }
    }

    /**
     * Ends a failed load: hides loading, stops the refresh indicator, and toasts the code, or the
     * org_im_getgroupsfail string when the code is empty. Nothing happens if either view or
     * control is gone.
     */
    @Override
    public void onFailure(int responseType, String code, JsonObject response) {
        if (control != null && view != null) {
            control.hideLoading();
            view.stopRefreshing();
            control.toast(TextUtils.isEmpty(code) ?
                    control.getContext().getString(R.string.org_im_getgroupsfail) : code);
        }
    }

    /**
     * 获取全部群组完成后的回调
     */
    @Override
    public void onGetAllGroupsDone() {
        // Requests the groups again with the flag false, reporting back to this presenter like the
        // other loads.
        model.requestGroups(false, this);
    }

    /**
     * Ends a successful load. control and view are checked separately, so each step still runs
     * when only one of them remains.
     */
    @Override
    public void onResponse(Object event) {
        if (control != null) {
            control.hideLoading();
        }
        if (view != null) {
            view.updateGroupList(model.getGroupTitleList(), model.getMemberList());
        }
        if (view != null) {
            view.stopRefreshing();
        }
    }

    /**
     * Types "2" and "3" patch the name and introduction of the matching entry, skipping null
     * fields so a partial update keeps the old values; an id with no match changes nothing. Any
     * other type, including a missing one, reloads everything through updateData.
     */
    @Override
    public void onUpdate(Map<String, String> newRoom) {
        if (newRoom != null) {
            String type = newRoom.get("type");
            if ("2".equals(type)) {//群组资料更改
                String groupid = newRoom.get("groupid");
                String groupname = newRoom.get("groupname");
                String introduction = newRoom.get("introduction");
                for (Map<String, String> group : model.getGroupList()) {
                    if (TextUtils.equals(group.get("groupid"), groupid)) {
                        if (groupname != null) {
                            group.put("groupname", groupname);
                        }
                        if (introduction != null) {
                            group.put("introduction", introduction);
                        }
                        notifyGroup();
                        return;
                    }
                }
            } else if ("3".equals(type)) {//公开群组资料更改
                String roomid = newRoom.get("roomid");
                String roomname = newRoom.get("roomname");
                String introduction = newRoom.get("introduction");
                for (Map<String, String> room : model.getPublicGroupList()) {
                    if (TextUtils.equals(room.get("roomid"), roomid)) {
                        if (roomname != null) {
                            room.put("roomname", roomname);
                        }
                        if (introduction != null) {
                            room.put("introduction", introduction);
                        }
                        notifyGroup();
                        return;
                    }
                }
            } else {
                updateData();
            }
        }
    }

    @Override
    public void start() {
        updateData();
    }

    /**
     * Loads with the flag true; both start and the fallback in onUpdate come here.
     */
    @Override
    public void updateData() {
        model.requestGroups(true, this);
    }

    /**
     * Same as the other clickItem, but reads the tapped entry from the model's member list, so
     * positions match what notifyGroup last displayed, including any filter.
     */
    @Override
    public void clickItem(int groupPosition, int childPosition) {
        Map<String, String> param = new HashMap<>();
        if (groupPosition == 0) {
            Map<String, String> groupItem = model.getMemberList().get(groupPosition).get(childPosition);
            param.put("method", "goChatting");
            param.put("sequenceid", groupItem.get("groupid"));
            param.put("name", groupItem.get("groupname"));
            param.put("usertype", "2");//2群组，3公开群组
        } else if (groupPosition == 1) {
            Map<String, String> room = model.getMemberList().get(groupPosition).get(childPosition);
            param.put("method", "goChatting");
            param.put("sequenceid", room.get("roomid"));
            param.put("name", room.get("roomname"));
            param.put("usertype", UserSession.getInstance().isRoomAsGroup() ? "2" : "3");
        }

        PluginRouter.getInstance().invokeWithMap(control.getContext(), model.getPluginName(), "provider",
                "openNewPage", param, new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject event) {

                    }

                    @Override
                    public void onFailure(int responseType, String code, JsonObject response) {
                        if (control != null) {
                            control.toast(code);
                        }
                    }
                });
    }
}
