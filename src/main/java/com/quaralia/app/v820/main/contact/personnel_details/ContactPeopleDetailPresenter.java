/*
 * Connects the person-detail activity with a detail model, a group model and the contact plugin's
 * server operations. reload reads userguid, sequenceid and dimensionguid from the host's intent
 * and requests the detail, which goes to activity.updateDetail. loadGroups fetches all groups for
 * loadGroupSelection, and addUserToGroup, addStar and deleteStar send a method name to
 * "contact.provider.serverOperation". The view and activity references stay set until detach nulls
 * them, and each callback checks them first. The loading indicator is shown in loadDetail and
 * hidden when the detail fails or when the later group request ends.
 */
package com.quaralia.app.v820.main.contact.personnel_details;

import android.content.Intent;

import com.quaralia.app.R;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppContext;
import unnamed.ContactPeopleDetailModel;
import org.greenrobot.eventbus.EventBus;
import unnamed.EventMessage;
import unnamed.GroupModel;
import unnamed.HostFragment;
import unnamed.ResponseCallback;

public class ContactPeopleDetailPresenter{

    /**
     * Host fragment used for loading state, toasts, and reaching the activity's intent and
     * strings.
     */
    public HostFragment view;
    public ContactPeopleDetailActivity activity;
    public final ContactPeopleDetailModel detailModel;
    public final GroupModel groupModel;

    public ContactPeopleDetailPresenter(HostFragment view, ContactPeopleDetailActivity activity) {
        this.view = view;
        this.activity = activity;
        // Each presenter owns fresh model instances; results are read back from them after each
        // response.
        this.detailModel = new ContactPeopleDetailModel();
        this.groupModel = new GroupModel();
    }

    /**
     * Called from the activity's onDestroy. After this, reload and the three plugin requests do
     * nothing and pending callbacks skip their UI work.
     */
    public void detach() {
        if (view != null) {
            view = null;
        }
        if (activity != null) {
            activity = null;
        }
    }

    public void reload() {
        // The extras are re-read on every call, so a reload after a group change fetches the same
        // person again.
        if (view != null) {
            Intent intent = view.getActivity().getIntent();
            if (intent != null) {
                String userGuid = intent.getStringExtra("userguid");
                String sequenceId = intent.getStringExtra("sequenceid");
                String dimensionGuid = intent.getStringExtra("dimensionguid");
                loadDetail(userGuid, sequenceId, dimensionGuid);
            }
        }
    }

    public final void loadDetail(String userGuid, String sequenceId, String dimensionGuid) {
        if (view != null) {
            view.showLoading();
        }
        detailModel.requestDetail(userGuid, sequenceId, dimensionGuid, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject body) {
                // The body is not read here; the parsed detail comes from the model. Loading stays
                // visible until loadGroups, which updateDetail triggers, finishes.
                if (activity != null) {
                    activity.updateDetail(detailModel.getDetail());
                }
            }

            @Override
            public void onFailure(int errorCode, String message, JsonObject result2) {
                if (view != null) {
                    view.hideLoading();
                    view.toast(message);
                }
            }
        });
    }


    /**
     * Called by the activity only after a detail arrives, so its hideLoading ends the spinner
     * started in loadDetail.
     */
    public void loadGroups() {
        // 查询分组
        groupModel.requestGroups("", new ResponseCallback<JsonObject>() {

            @Override
            public void onResponse(JsonObject result) {
                if (activity != null) {
                    activity.loadGroupSelection(groupModel.getGroups());
                }
                if (view != null) {
                    view.hideLoading();
                }
            }

            @Override
            public void onFailure(int errorCode, String message, JsonObject result) {
                if (view != null) {
                    view.toast(message);
                    view.hideLoading();
                }
            }
        });
    }

    /**
     * groupGuid is the comma-joined list built by the popup's confirm button. Success reloads the
     * whole detail so the new membership shows.
     */
    public void addUserToGroup(String groupGuid, String userGuid) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "addOrDelUserToGroup");
        map.put("selectactivegroupguid", groupGuid); //分组guid，以逗号分隔
        map.put("userguid", userGuid); //用户guid
        if (view != null) {
            PluginRouter.getInstance().invokeByPath(AppContext.get(), "contact.provider.serverOperation", map, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject data) {
                    if (view != null) {
                        view.toast(view.getActivity().getString(R.string.add_group_success));
                    }
                    // 刷新显示
                    reload();
                }

                @Override
                public void onFailure(int errorCode, String message, JsonObject data) {
                    if (view != null) {
                        view.toast(message);
                    }
                }
            });
        }
    }

    /**
     * On success the activity flips its star state, and EventMessage 3131 is posted only while the
     * activity reference is still set.
     */
    public void addStar(String userGuid) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "starUserAdd");
        map.put("objectguid", userGuid); //要收藏的订阅号，个人通讯录等的guid字段
        if (view != null) {
            PluginRouter.getInstance().invokeByPath(AppContext.get(), "contact.provider.serverOperation", map, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject data) {
                    if (activity != null) {
                        activity.showStarAddSuccess();
                        EventBus.getDefault().post(new EventMessage(3131));
                    }
                }

                @Override
                public void onFailure(int errorCode, String message, JsonObject data) {
                    if (view != null) {
                        view.toast(message);
                    }
                }
            });
        }
    }

    /**
     * Mirrors addStar with the starUserDelete method, and on success calls showUnstarSuccess and
     * posts the same event type.
     */
    public void deleteStar(String userGuid) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "starUserDelete");
        map.put("objectguid", userGuid); //要取消收藏的订阅号，个人通讯录guid或webservicesequenceid字段内容
        if (view != null) {
            PluginRouter.getInstance().invokeByPath(AppContext.get(), "contact.provider.serverOperation", map, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject data) {
                    if (activity != null) {
                        activity.showUnstarSuccess();
                        EventBus.getDefault().post(new EventMessage(3131));
                    }
                }

                @Override
                public void onFailure(int errorCode, String message, JsonObject data) {
                    if (view != null) {
                        view.toast(message);
                    }
                }
            });
        }
    }
}
