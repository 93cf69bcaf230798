/*
 * Supplies message lists and message actions by calling plugins through PluginRouter, with two
 * cached lists: latestMessages, filled by loadServerMessages, and recentMessages, filled by
 * fetchRecentMessages. The two Observable methods wrap these callback calls by blocking an io
 * thread on a latch until the plugin answers. The action methods send one plugin operation each,
 * and only on success update the given message map or drop it from a cached list, then forward the
 * outcome to the caller's callback.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.quaralia.app.R;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.presenter.MainMessagePresenter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Function;

public class MessageDataRepository implements MessageDataSource {
    /**
     * Looked up once, when the instance is created.
     */
    public ICommonInfoProvider infoProvider = ServiceLocator.get(ICommonInfoProvider.class);
    public Gson gson = new Gson();

    /**
     * Built on the first getMessageTypes call and kept for the instance's lifetime, so the chat
     * check runs only once.
     */
    public List<Pair<Integer, String>> typeStringList = null;

    /**
     * Set only by the local branch of fetchRecentMessages; loadUserPhotos and deleteRecentMessage
     * read it, and it stays null until that branch succeeds.
     */
    public List<Map<String, Object>> recentMessages;
    /**
     * Replaced on each successful loadServerMessages call; deleteMessageByType removes entries
     * from it.
     */
    public List<Map<String, Object>> latestMessages;
    /**
     * Ids already sent to getUserInfoList; entries are added on request and never removed here, so
     * later non-forced calls skip them.
     */
    public List<String> requestedUserIds;
    /**
     * Stays empty unless the message plugin is enabled at construction; while empty,
     * loadServerMessages answers with an empty list.
     */
    public String loginPluginName = "";
    /**
     * True until the first loadMessages call, which reads local data; every later call asks the
     * server.
     */
    public volatile boolean firstLoad = true;

    public MessageDataRepository() {
        if (infoProvider.pluginEnable("message")) {
            loginPluginName = "message";
        }
    }

    @Override
    public Observable<List<Map<String, Object>>> loadLatestMessages() {
        // map runs once for the single item 1, and subscribeOn moves that work and the blocking
        // wait below onto an io thread.
        return Observable.just(1).map(new Function<Integer, List<Map<String, Object>>>() {
            @Override
            public List<Map<String, Object>> apply(Integer integer) throws Exception {
                final SyncResult<List<Map<String, Object>>> syncResult = new SyncResult<>();
                final CountDownLatch latch = new CountDownLatch(1);
                loadMessages(new ResponseCallback<List<Map<String, Object>>>() {

                    @Override
                    public void onResponse(List<Map<String, Object>> data) {
                        syncResult.setData(data);
                        latch.countDown();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                        syncResult.setError(errorCode, errorMsg, errorData);
                        latch.countDown();
                    }
                });
                // await has no timeout, so the emission waits for as long as the plugin takes to
                // call back.
                latch.await();
                if (syncResult.isSuccess()) {
                    return syncResult.data;
                } else {
                    // A failed load reaches the subscriber's onError with the plugin's error
                    // message.
                    throw new Exception(syncResult.errorMessage);
                }
            }
        }).subscribeOn(Schedulers.io());

    }

    @Override
    public Observable<List<Map<String, Object>>> loadRecentMessages() {
        return Observable.just(1).map(new Function<Integer, List<Map<String, Object>>>() {
            @Override
            public List<Map<String, Object>> apply(Integer integer) throws Exception {
                final SyncResult<List<Map<String, Object>>> syncResult = new SyncResult<>();
                final CountDownLatch latch = new CountDownLatch(1);
                fetchRecentMessages(new ResponseCallback<List<Map<String, Object>>>() {

                    @Override
                    public void onResponse(List<Map<String, Object>> data) {
                        // RxJava 2 does not allow map to return null, and fetchRecentMessages can
                        // pass the still-null cached list, so null becomes an empty list here.
                        syncResult.setData(data != null ? data : Collections.<Map<String, Object>>emptyList());
                        latch.countDown();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                        syncResult.setError(errorCode, errorMsg, errorData);
                        latch.countDown();
                    }
                });
                latch.await();
                if (syncResult.isSuccess()) {
                    return syncResult.data;
                } else {
                    throw new Exception(syncResult.errorMessage);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public List<Map<String, Object>> getLatestMessages() {
        return latestMessages;
    }

    @Override
    public List<Map<String, Object>> getRecentMessages() {
        return recentMessages;
    }

    @Override
    public List<Pair<Integer, String>> getMessageTypes() {
        // Keys 0, 3 and 4 are always present; 1 and 2 are added only when chat is enabled at the
        // first call.
        if (typeStringList == null) {
            typeStringList = new ArrayList<>();
            typeStringList.add(new Pair<>(0, "全部"));
            if (UserSession.getInstance().isChatEnabled()) {
                //如果没有聊天插件就没有这个分区
                typeStringList.add(new Pair<>(1, "单聊"));
                typeStringList.add(new Pair<>(2, "群聊"));
            }
            typeStringList.add(new Pair<>(3, "未读"));
            typeStringList.add(new Pair<>(4, "通知"));
        }
        return typeStringList;
    }

    @Override
    public Pair<Integer, String> getTypePair(int type) {
        List<Pair<Integer, String>> typeList = getMessageTypes();
        for (Pair<Integer, String> pair : typeList) {
            // pair.first is unboxed, so this compares numbers, not Integer references.
            if (pair.first == type) {
                return pair;
            }
        }
        // An unknown type falls back to the first entry, key 0; e.g. type 1 when chat is disabled
        // returns key 0's pair.
        return typeList.get(0);
    }

    @Override
    public List<QuickBean> getAppQuickStart() {
        // The preference key is the login id followed by "quickstart_"; a missing or empty value
        // returns null, not an empty list.
        String quickStartString = PrefsStore.INSTANCE.getString(infoProvider.getUserInfo().optString("loginid") + "quickstart_");
        if (TextUtils.isEmpty(quickStartString)) {
            return null;
        }
        return gson.fromJson(quickStartString, new TypeToken<List<QuickBean>>() {
        }.getType());
    }

    @Override
    public void login(Context context, ResponseCallback<JsonObject> callback) {
        // With no plugin name there is nothing to call, and the callback gets a success with null
        // data.
        final String pluginName = UserSession.getInstance().getPluginName();
        if (!TextUtils.isEmpty(pluginName)) {
            Map<String, String> params = new HashMap<>(2);
            params.put("method", "login");
            params.put("loginid", infoProvider.getUserInfo().optString("loginid"));
            PluginRouter.getInstance().invokeWithMap(context, pluginName, "provider", "serverOperation", params, callback);
        } else {
            if (callback != null) {
                callback.onResponse(null);
            }
        }
    }

    @Override
    public void getLoginState(Context context, final ResponseCallback<JsonObject> callback) {
        // When not logged in, nothing is sent and the callback is never called.
        if (UserSession.getInstance().isLoggedIn()) {
            Map<String, String> params = new HashMap<>(1);
            params.put("method", "getLoginState");
            PluginRouter.getInstance().invokeWithMap(context, UserSession.getInstance().getPluginName(), "provider", "serverOperation", params, callback);
        }
    }

    /**
     * Same as getLoginState, but asks for the PC-side login state; when not logged in the callback
     * is never called.
     */
    @Override
    public void getPcLoginState(Context context, final ResponseCallback<JsonObject> callback) {
        if (UserSession.getInstance().isLoggedIn()) {
            Map<String, String> params = new HashMap<>(1);
            params.put("method", "getPCLoginState");
            PluginRouter.getInstance().invokeWithMap(context, UserSession.getInstance().getPluginName(), "provider", "serverOperation", params, callback);
        }
    }

    @Override
    public void loadUserPhotos(boolean isForced, final ResponseCallback callback) {
        // Returns without calling the callback until recentMessages has been loaded.
        if (recentMessages == null) {
            return;
        }

        if (requestedUserIds == null) {
            requestedUserIds = new ArrayList<>();
        }

        // Ids are joined with a trailing ";", e.g. ids a and b give "a;b;".
        String userIds = "";
        for (Map<String, Object> data : recentMessages) {
            String id = MainMessagePresenter.MessageDataUtil.getSequenceId(data);
            //单聊用户，且强制刷新或之前未请求过时，才进行请求
            if (MainMessagePresenter.MessageDataUtil.getUserType(data) == 1 && (isForced || !requestedUserIds.contains(id))) {
                userIds += id + ";";
                // The id counts as requested as soon as it is added, so a failed request is not
                // retried unless isForced is true.
                requestedUserIds.add(id);
            }
        }

        // When no id qualifies, no request is sent and the callback is not called.
        if (!TextUtils.isEmpty(userIds)) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "getUserInfoList");
            params.put("sequenceid", userIds);

            // Uses the contact plugin's path rather than the session plugin name.
            PluginRouter.getInstance().invokeByPath(AppContext.getApplication(), "contact.provider.serverOperation", params, new ResponseCallback<JsonObject>() {

                @Override
                public void onResponse(JsonObject data) {
                    boolean hasUpdate = false;
                    // Entries without both a sequenceid and a photourl are skipped; the rest go
                    // into the provider's photo cache with the URL converted by convertHeadUrl.
                    if (data.has("infolist") && data.get("infolist") instanceof JsonArray) {
                        JsonArray infoListArray = data.get("infolist").getAsJsonArray();
                        for (int i = 0; i < infoListArray.size(); i++) {
                            JsonObject info = infoListArray.get(i).getAsJsonObject();
                            String sequenceid = info.has("sequenceid") ? info.get("sequenceid").getAsString() : "";
                            String photourl = "";
                            if (info.has("photourl")) {
                                photourl = infoProvider.convertHeadUrl(info.get("photourl").getAsString());
                            }

                            if (!TextUtils.isEmpty(sequenceid) && !TextUtils.isEmpty(photourl)) {
                                infoProvider.addPhotoUrlCache(sequenceid, photourl);
                                hasUpdate = true;
                            }
                        }
                    }
                    if(callback != null){
                        // A successful request that cached no photo is reported as failure with
                        // code -1 and no message.
                        if(hasUpdate){
                            callback.onResponse(null);
                        }else {
                            callback.onFailure(-1,null,null);
                        }
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                    if (callback != null) {
                        callback.onFailure(errorCode, errorMsg, errorData);
                    }
                }
            });
        }
    }

    @Override
    public void ignoreMessage(final Map<String, Object> messageMap, final ResponseCallback<JsonObject> callback) {
        Map<String, String> params = new HashMap<>(3);
        params.put("method", "ignoreMsg");
        params.put("sequenceid", MainMessagePresenter.MessageDataUtil.getSequenceId(messageMap));
        params.put("usertype", MainMessagePresenter.MessageDataUtil.getUserType(messageMap) + "");
        PluginRouter.getInstance().invokeWithMap(AppContext.getApplication(), UserSession.getInstance().getPluginName(), "provider", "localOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // Only after the plugin confirms is the unread count on the map reset to "0"; the
                // callback gets null, not the plugin's data.
                messageMap.put("tips", "0");
                if (callback != null) {
                    callback.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, errorData);
                }
            }
        });
    }

    @Override
    public void deleteRecentMessage(final Map<String, Object> messageMap, final ResponseCallback<JsonObject> callback) {
        Map<String, String> params = new HashMap<>(3);
        params.put("method", "deleteRecent");
        params.put("sequenceid", MainMessagePresenter.MessageDataUtil.getSequenceId(messageMap));
        params.put("usertype", MainMessagePresenter.MessageDataUtil.getUserType(messageMap) + "");
        PluginRouter.getInstance().invokeWithMap(AppContext.getApplication(), UserSession.getInstance().getPluginName(), "provider", "localOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // remove matches by equals, so the first cached map with the same contents is
                // dropped.
                List<Map<String, Object>> items = recentMessages;
                if (items != null) {
                    items.remove(messageMap);
                }
                if (callback != null) {
                    // Unlike the other actions, the plugin's response is passed on.
                    callback.onResponse(data);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, errorData);
                }
            }
        });
    }

    @Override
    public void toggleRecentMessageTop(final Map<String, Object> messageMap, final ResponseCallback<JsonObject> callback) {
        // The new state is the reverse of the current one: "0" if the message is pinned, otherwise
        // "1".
        final String state = MainMessagePresenter.MessageDataUtil.isTop(messageMap) ? "0" : "1";
        Map<String, String> params = new HashMap<>(4);
        params.put("method", "setMsgTop");
        params.put("sequenceid", MainMessagePresenter.MessageDataUtil.getSequenceId(messageMap));
        params.put("usertype", MainMessagePresenter.MessageDataUtil.getUserType(messageMap) + "");
        params.put("state", state);
        PluginRouter.getInstance().invokeWithMap(AppContext.getApplication(), UserSession.getInstance().getPluginName(), "provider", "localOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // The map is changed only after success, so a failed call leaves the pin state as
                // it was.
                messageMap.put("istop", state);
                if (callback != null) {
                    callback.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, errorData);
                }
            }
        });
    }

    @Override
    public void deleteMessageByType(final Map<String, Object> messageMap, final ResponseCallback<JsonObject> callback) {
        // An empty map fails at once with code 0 and the localized data-error text, and no plugin
        // call is made.
        if (messageMap.size() == 0) {
            if (callback != null) {
                callback.onFailure(0, AppContext.getApplication().getBaseContext().getString(R.string.status_data_error), null);
            }
            return;
        }
        Map<String, String> params = new HashMap<>(2);
        params.put("method", "deleteMsgByTypeId");
        params.put("typeid", MainMessagePresenter.MessageDataUtil.getTypeId(messageMap));
        // Goes to the message plugin's server operation by a fixed path, not through the session
        // plugin name.
        PluginRouter.getInstance().invokeByPath(AppContext.getApplication(), "message.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                List<Map<String, Object>> items = latestMessages;
                if (items != null) {
                    // Drops the deleted entry from the cached latest list so later
                    // getLatestMessages calls no longer return it.
                    items.remove(messageMap);
                }
                if (callback != null) {
                    callback.onResponse(data);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, errorData);
                }
            }
        });
    }

    @Override
    public void toggleMessageTop(final Map<String, Object> messageMap, final ResponseCallback<JsonObject> callback) {
        final String state = MainMessagePresenter.MessageDataUtil.isTop(messageMap) ? "0" : "1";
        Map<String, String> params = new HashMap<>(3);
        params.put("method", "setMsgTop");
        params.put("typeid", MainMessagePresenter.MessageDataUtil.getTypeId(messageMap));
        // Sends the new pin state under "istop", while the recent-message version sends it under
        // "state".
        params.put("istop", state);
        PluginRouter.getInstance().invokeByPath(AppContext.getApplication(), "message.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                messageMap.put("istop", state);
                if (callback != null) {
                    callback.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, errorData);
                }
            }
        });
    }

    @Override
    public void toggleNoDisturb(final Map<String, Object> messageMap, final ResponseCallback<JsonObject> callback) {
        // The new value is 0 if the message is currently set to no-disturb, otherwise 1.
        final int state = MainMessagePresenter.MessageDataUtil.isNoDisturb(messageMap) ? 0 : 1;
        Map<String, String> params = new HashMap<>(3);
        params.put("method", "setMsgNoDisturb");
        params.put("typeid", MainMessagePresenter.MessageDataUtil.getTypeId(messageMap));
        params.put("isnodisturb", state + "");
        PluginRouter.getInstance().invokeByPath(AppContext.getApplication(), "message.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // The new value is written back under "isenable", after the plugin confirms.
                messageMap.put("isenable", state + "");
                if (callback != null) {
                    callback.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, errorData);
                }
            }
        });
    }

    /**
     * Queries the plugin's local store only when the session is offline or local storage is
     * disabled; otherwise it hands back the cached recentMessages, which may still be null.
     */
    public void fetchRecentMessages(final ResponseCallback<List<Map<String, Object>>> callback) {
        if (UserSession.getInstance().isOffline() || UserSession.getInstance().isLocalDisabled()) {
            Map<String, String> params = new HashMap<>(1);
            params.put("method", "getLastMsg");
            PluginRouter.getInstance().invokeWithMap(AppContext.getApplication(), UserSession.getInstance().getPluginName(), "provider", "localOperation", params, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject data) {
                    JsonArray infoList = data.getAsJsonArray("infolist");
                    // The cache is replaced with the parsed list before the callback runs, so the
                    // callback sees it through getRecentMessages too.
                    List<Map<String, Object>> list = gson.fromJson(infoList, new TypeToken<List<Map<String, Object>>>() {
                    }.getType());
                    recentMessages = list;
                    if (callback != null) {
                        callback.onResponse(list);
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                    if (callback != null) {
                        callback.onFailure(errorCode, errorMsg, errorData);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onResponse(recentMessages);
            }
        }
    }

    /**
     * The first call reads the plugin's local store, so something shows quickly; later calls go to
     * the server.
     */
    public void loadMessages(ResponseCallback<List<Map<String, Object>>> callback) {
        if (firstLoad) {
            firstLoad = false;
            loadServerMessages(true, callback);
        } else {
            loadServerMessages(false, callback);
        }
    }

    public void loadServerMessages(boolean isLocal, final ResponseCallback<List<Map<String, Object>>> callback) {
        if (!TextUtils.isEmpty(loginPluginName)) {
            Map<String, String> map = new HashMap<>(1);
            map.put("method", "getLastMsg");
            // isLocal picks the plugin's localOperation or serverOperation with the same
            // getLastMsg request.
            PluginRouter.getInstance().invokeWithMap(AppContext.getApplication(), loginPluginName, "provider", isLocal ? "localOperation" : "serverOperation", map, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject data) {
                    if (data != null && data.get("infolist") instanceof JsonArray) {
                        JsonArray infoList = data.getAsJsonArray("infolist");
                        List<Map<String, Object>> list = gson.fromJson(infoList, new TypeToken<List<Map<String, Object>>>() {
                        }.getType());
                        latestMessages = list;
                        if (callback != null) {
                            callback.onResponse(list);
                        }
                    } else {
                        // Null data or a non-array infolist goes through this callback's own
                        // onFailure with code -1, so the caller sees a failure, not an empty list.
                        onFailure(-1, null, data);
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                    if (callback != null) {
                        callback.onFailure(errorCode, errorMsg, errorData);
                    }
                }
            });
        } else {
            // A null or empty plugin name yields an empty list, not a failure.
            if (callback != null) {
                callback.onResponse(Collections.<Map<String, Object>>emptyList());
            }
        }
    }
}
