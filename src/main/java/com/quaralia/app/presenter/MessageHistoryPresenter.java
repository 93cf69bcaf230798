/*
 * Drives one conversation's message history list. The host fragment's arguments pick the
 * conversation, and the model loads pages and keeps the rows. Every load, delete or status change
 * ends in refreshView, which hands the model's page index, rows and total count to the view. A
 * click opens the target that the row's pushinfo names, and for unread server messages it also
 * marks the row read on the server. lastClickIndex remembers the clicked row so updateMessage can
 * refresh its status later, and isGetting stops page loads from overlapping. onDestroy drops view
 * and control, and the callbacks test them first, so late responses stop touching the screen.
 */
package com.quaralia.app.presenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.appcompat.app.AppCompatActivity;

import com.quaralia.app.R;
import com.quaralia.app.impl.IMessageHistory;
import com.quaralia.app.view.MessageSetActivity;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppContext;
import org.greenrobot.eventbus.EventBus;
import unnamed.EventMessage;
import unnamed.HostFragment;
import unnamed.MessageHistoryModel;
import unnamed.MessageHistoryModelImpl;
import unnamed.MessageHistoryView;
import unnamed.MiniAppNavigator;
import unnamed.DialogUtil;
import unnamed.ResponseCallback;
import unnamed.WplRouter;

/**
 * 历史消息列表Presenter
 */
public class MessageHistoryPresenter implements IMessageHistory.IPresenter {

    public HostFragment control;
    public MessageHistoryModel model;
    public MessageHistoryView view;

    /**
     * -1 means no row is pending; updateMessage acts only on 0 or more and resets the value after
     * sending.
     */
    public int lastClickIndex = -1;//列表上次点击位置
    /**
     * Set when a load starts and cleared in both load callbacks; while it is true, getMoreMsgList
     * returns at once.
     */
    public Boolean isGetting = false;//是否在刷新
    public String typeId;//会话id
    public String typeName;//会话名称

    public MessageHistoryPresenter(HostFragment control, MessageHistoryView view) {
        this.control = control;
        this.view = view;
        // The fragment must carry arguments. A missing "type" key yields -1, and missing "typeid"
        // or "typename" keys leave those fields null.
        Bundle bundle = control.getFragment().getArguments();
        typeId = bundle.getString("typeid");
        typeName = bundle.getString("typename");
        int messageType = bundle.getInt("type", -1);
        model = new MessageHistoryModelImpl(control.getContext(), typeId, messageType);
    }

    /** With a model of the caller's; the view is the control's fragment when it is one. */
    public MessageHistoryPresenter(HostFragment control, MessageHistoryModel model) {
        this.control = control;
        this.model = model;
        // The view comes from the fragment only when the fragment implements MessageHistoryView;
        // otherwise it stays null and refreshView draws nothing.
        this.view = control.getFragment() instanceof MessageHistoryView ? (MessageHistoryView) control.getFragment() : null;
        Bundle bundle = control.getFragment().getArguments();
        typeId = bundle.getString("typeid");
        typeName = bundle.getString("typename");
    }

    public HostFragment getControl() {
        return control;
    }

    public MessageHistoryModel getModel() {
        return model;
    }

    public MessageHistoryView getView() {
        return view;
    }

    public int getLastClickIndex() {
        return lastClickIndex;
    }

    public Boolean getGetting() {
        return isGetting;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    @Override
    public void initData() {
        // Pushes typeId into the model before the first load so that the request targets this
        // conversation.
        model.setTypeId(typeId);
        if (control != null) {
            control.setTitle(typeName);
        }
        // A fresh start forgets any earlier click, so updateMessage cannot touch a row of a
        // previous list.
        lastClickIndex = -1;
        updateList();
    }

    @Override
    public void onClickNbRight() {
        if (control != null) {
            //"消息设置"
            MessageSetActivity.go(control.getFragment(), model.getMessageType(), 1);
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

    @Override
    public void onMsgItemClick(int index) {
        // Indexes past the end of the model's current list are ignored; a valid click is
        // remembered for updateMessage.
        if (index < model.getMessageList().size()) {
            lastClickIndex = index;
            Map<String, Object> map = model.getMessageList().get(index);
            Object pushinfo = map.get("pushinfo");
            // Missing keys read as empty strings, so such a row never counts as unread.
            String status = map.containsKey("status") ? map.get("status").toString() : "";
            String updatemode = map.containsKey("updatemode") ? map.get("updatemode").toString() : "";
            // Only rows in server mode whose status prints as "0.0" are marked read; a Double zero
            // prints this way. For example, status 1.0, or any other updatemode, skips the
            // request.
            if (TextUtils.equals("server", updatemode) && TextUtils.equals(status, "0.0")) {
                String messageguid = map.containsKey("messageguid") ? String.valueOf(map.get("messageguid")) : "";

                //传服务器令该消息为已读
                Map<String, String> paramMap = new HashMap<>(3);
                paramMap.put("method", "setStatusByMessageguid");
                paramMap.put("messageguid", messageguid);
                paramMap.put("status", "1");
                // The read-mark call is asynchronous. The navigation below starts at once and does
                // not wait for it.
                PluginRouter.getInstance().invokeByPath(AppContext.getAppContext(), "message.provider.serverOperation", paramMap, new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject msg) {
                        if (pushinfo instanceof Map) {
                            Map<String, Object> pushinfoMap = (Map<String, Object>) pushinfo;

                            String androidenter = pushinfoMap.containsKey("androidenter") ? pushinfoMap.get("androidenter").toString() : "";
                            String url = pushinfoMap.containsKey("url") ? pushinfoMap.get("url").toString() : "";
                            // When the push names neither a url nor an androidenter, the click
                            // opens nothing, so after the read mark an EventMessage 16640 with
                            // init set to 1 is posted.
                            if (url.length() == 0 && androidenter.length() == 0) {
                                Map<String, Object> paramMap = new HashMap<>();
                                paramMap.put("init", "1");
                                EventBus.getDefault().post(new EventMessage(16640, paramMap));
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage, JsonObject response) {

                    }
                });

            }
            if (pushinfo instanceof Map) {
                Map<String, Object> pushinfoMap = (Map<String, Object>) pushinfo;

                String androidenter = pushinfoMap.containsKey("androidenter") ? pushinfoMap.get("androidenter").toString() : "";
                String url = pushinfoMap.containsKey("url") ? pushinfoMap.get("url").toString() : "";
                String urltype = pushinfoMap.containsKey("urltype") ? pushinfoMap.get("urltype").toString() : "";

                // Targets are tried in a fixed order. An external url comes first, then urltype
                // "custom", and both open as web pages. androidenter as an activity class comes
                // next, and any valid url comes last. A push with both an external url and
                // androidenter therefore opens the url.
                if (MiniAppNavigator.Companion.isExternal(url)) {
                    WplRouter.INSTANCE.openWebPage((AppCompatActivity) control.getActivity(), url);
                } else if (TextUtils.equals("custom", urltype)) {
                    WplRouter.INSTANCE.openWebPage((AppCompatActivity) control.getActivity(), url);
                } else if (!TextUtils.isEmpty(androidenter)) {
                    try {
                        // androidenter must be a fully qualified class name. An unknown name
                        // throws ClassNotFoundException, which is only logged, so the click then
                        // does nothing.
                        Class classMaybe = Class.forName(androidenter);
                        if (classMaybe != null && control != null) {
                            Intent intent = new Intent(control.getContext(), classMaybe);
                            Object paramsObj = pushinfoMap.get("params");
                            // Params come in two shapes: a map of key to value, or a list of
                            // name/value maps. For example, [{name: id, value: 7}] becomes the
                            // extra id = "7", and list entries without a name are skipped.
                            if (paramsObj instanceof Map) {
                                Map<String, String> paramsMap = (Map<String, String>) paramsObj;
                                for (String keyStr : paramsMap.keySet()) {
                                    intent.putExtra(keyStr, paramsMap.get(keyStr));
                                }
                            } else if (paramsObj instanceof List) {
                                List paramsList = (List) paramsObj;
                                for (Object temp : paramsList) {
                                    if (temp instanceof Map) {
                                        Map<String, Object> tempMap = (Map<String, Object>) temp;
                                        if (tempMap.get("name") != null) {
                                            String keyStr = tempMap.get("name").toString();
                                            intent.putExtra(keyStr, tempMap.get("value").toString());
                                        }
                                    }
                                }
                            }
                            control.getContext().startActivity(intent);
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Fallback for plain urls. Anything URLUtil.isValidUrl rejects, including an
                    // empty url, is ignored.
                    if (URLUtil.isValidUrl(url)) {
                        if (control != null) {
                            WplRouter.INSTANCE.openWebPage((AppCompatActivity) control.getActivity(), url);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onMsgItemLongClick(final int pos) {
        // The menu has a single entry, so which == 0 is the delete choice.
        String[] menu = {control.getContext().getString(R.string.delete)};
        DialogUtil.showListDialog(control.getContext(), menu, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        if (control != null) {
                            control.showLoading();
                        }
                        // Deletes by list position. On success the list is redrawn from the
                        // model's rows; on failure the list is left as it is and the error is
                        // shown.
                        model.delete(pos, new ResponseCallback() {
                            @Override
                            public void onResponse(Object response) {
                                if (control != null) {
                                    control.hideLoading();
                                }
                                refreshView(true);
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMessage, JsonObject errorResponse) {
                                if (control != null) {
                                    control.hideLoading();
                                    control.showToast(errorMessage);
                                }
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void refreshView(boolean isSuccess) {
        // Both view and control must be alive. After onDestroy, or when no view was resolved,
        // nothing is drawn.
        if (view != null && control != null) {
            control.hideLoading();
            // isSuccess is false only after a failed page load; deletes and status updates pass
            // true.
            view.showMessageList(isSuccess, model.getPageIndex(), model.getMessageList(), model.getTotalCount());
        }
    }

    @Override
    public void setPageIndex(int pageIndex) {
        model.setPageIndex(pageIndex);
    }

    @Override
    public void start() {
        initData();
    }

    @Override
    public boolean swipeRefresh() {
        // Restarting at page 1 makes this a reload from the top. If a load is already running, the
        // page index is still reset but no new load starts.
        model.setPageIndex(1);
        getMoreMsgList();
        return true;
    }

    @Override
    public void updateList() {
        getMoreMsgList();
    }

    @Override
    public void updateMessage() {
        // Runs only after a row click. The index is reset right after the request is sent, not in
        // the callback, so a second call made before the answer does nothing.
        if (lastClickIndex >= 0) {
            model.updateMessageStatus(lastClickIndex, new ResponseCallback() {
                @Override
                public void onResponse(Object response) {
                    refreshView(true);
                }

                @Override
                public void onFailure(int errorCode, String errorMessage, JsonObject errorResponse) {

                }
            });

            lastClickIndex = -1;
        }
    }

    @Override
    public void clearData() {
        model.clear();
    }

    @Override
    public void getMoreMsgList() {
        // Drops the call while a load is pending, so repeated triggers send one request.
        if (isGetting) {
            return;
        }
        isGetting = true;
        model.loadMessages(new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                if (control != null) {
                    control.hideLoading();
                }
                // The flag is cleared in both branches, so the next call can load again whatever
                // the outcome.
                isGetting = false;
                refreshView(true);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, JsonObject errorResponse) {
                isGetting = false;
                if (control != null) {
                    control.hideLoading();
                    control.showToast(errorMessage);
                }
                refreshView(false);
            }
        });
    }

}
