/*
 * Dispatches contact-directory requests that arrive as string maps to ContactApi calls, and relays
 * each result or failure to a ResponseCallback. invoke runs first: it creates the shared gson,
 * points the API client at the business REST base URL, resets the cache object, and then picks a
 * handler by the case-insensitive "method" value. Most handlers subscribe on the io scheduler and
 * pass the JSON through unchanged. Some first rewrite ccworksequenceid into sequenceid when the
 * ccim plugin is enabled, or reshape lists under "infolist". The SM2 password path hands off to
 * SmOperationCallback, SmEncryptCallback and PwdEditCallback, and photo upload hands off to
 * PhotoUploadCallback.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.quaralia.contact.bean.UserDetailBean;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.Observable;

/**
 * 联系人服务
 */
public class ContactInvoker extends PluginMethod {
    /**
     * Created lazily by syncOrganization and kept on this instance, so a later call can see
     * whether an earlier sync is still running.
     */
    public OrganizationSyncer syncer;
    /**
     * Set on the first invoke. getContactDetail and getPersonalDetail parse responses with it from
     * their observers, so they rely on invoke having run at least once.
     */
    public Gson gson;
    /**
     * Rebuilt on every invoke from the business REST URL, with a trailing slash added when it is
     * missing.
     */
    public String baseUrl;
    /**
     * Emptied at the start of every invoke, but the same object is kept once it has been created.
     */
    public JsonObject cache;


    /**
     * First step of the SM2 password change: asks the "sm.provider.operation" plugin route to
     * encrypt the old password. The reply goes to SmOperationCallback, which encrypts newPwd the
     * same way; SmEncryptCallback then submits both ciphers through ContactApi.editPassword.
     * callback therefore hears the outcome only after both encryptions and the request have
     * finished.
     */
    @SuppressLint("CheckResult")
    public void encryptPwdViaSm(Context context, String oldPwd, final String newPwd,
                                String pwdEncStyle, final ResponseCallback<JsonObject> callback) {
        Map<String, String> encParams = new HashMap<>();
        encParams.put("method", "encryptSM2");
        encParams.put("plaintext", oldPwd);
        // The stored SM2 public key is sent as "pubk" only when it is non-empty; otherwise the
        // plugin is called without a key entry. SmOperationCallback applies the same rule to the
        // new password.
        String _pbk = PrefsStore.INSTANCE.getString("sm2-public-key");
        if (!TextUtils.isEmpty(_pbk)) {
            encParams.put("pubk", _pbk);
        }
        PluginRouter.getInstance().invokeByPath(context, "sm.provider.operation", encParams,
                new SmOperationCallback(this, newPwd, context, callback));
    }

    /**
     * Fetches every user under ouguid, passing 1 and -1 to ContactApi as the paging arguments. A
     * null ouguid is stopped by checkNotNull before any request is made.
     */
    @SuppressLint("CheckResult")
    public void getAllUserList(String ouguid, final ResponseCallback<JsonObject> callback) {
        if (!checkNotNull(ouguid, callback)) {
            return;
        }
        ContactApi.getAllUserList(ouguid, 1, -1).compose(SchedulerProvider.io())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        if (callback != null) {
                            // The ccim rewrite runs only when a callback exists, because the
                            // rewritten JSON has no other consumer here.
                            applyCcimMappingToList(jsonObject, "userlist");
                            callback.onResponse(jsonObject);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg, JsonObject raw) {
                        if (callback != null) {
                            // Failures are reported with code 0 whatever errorCode the observer
                            // received; only msg and raw are kept.
                            callback.onFailure(0, msg, raw);
                        }
                    }
                });
    }

    /**
     * Loads one contact, by sequenceid when one is given and otherwise by userguid. For example,
     * userguid "u1" with sequenceid "s9" queries by "s9". When both are null no request is made
     * and callback is never called.
     */
    @SuppressLint("CheckResult")
    public void getContactDetail(String userguid, String sequenceid, final ResponseCallback<JsonObject> callback) {
        if (userguid != null || sequenceid != null) {
            Observable api = sequenceid == null ? ContactApi.getContactDetailByGuid(userguid) : ContactApi.getUserDetailBySequenceId(sequenceid);
            api.compose(SchedulerProvider.io())
                    .subscribe(new ApiObserver<JsonObject>() {
                        @Override
                        public void onSuccess(JsonObject jsonObject) {
                            // The ccim rewrite must run before parsing so the cached
                            // UserDetailBean carries the mapped sequenceid. gson here is the
                            // instance created in invoke.
                            applyCcimMapping(jsonObject);
                            UserDetailBean userDetailBean = gson.fromJson(jsonObject.toString(), UserDetailBean.class);
                            // The bean is cached even when callback is null, so the cache is
                            // filled whether or not anyone listens.
                            UserDetailCache.put(userDetailBean);
                            if (callback != null) {
                                callback.onResponse(jsonObject);
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String msg, JsonObject raw) {
                            if (callback != null) {
                                callback.onFailure(errorCode, msg, raw);
                            }
                        }
                    });
        }
    }

    /**
     * Only the exact, case-sensitive type "public" asks for the public group list; any other
     * value, null included, asks for the non-public one. The result passes through unchanged.
     */
    @SuppressLint("CheckResult")
    public void getGroupList(String type, final ResponseCallback<JsonObject> callback) {
        ContactApi.getGroupList(TextUtils.equals("public", type)).compose(SchedulerProvider.io())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        if (callback != null) {
                            callback.onResponse(jsonObject);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg, JsonObject raw) {
                        if (callback != null) {
                            callback.onFailure(errorCode, msg, raw);
                        }
                    }
                });
    }

    /**
     * Paging strings are parsed with -1 as the default for size and 1 for index before the
     * request. type "public" selects public groups as in getGroupList. The "userlist" entries get
     * the ccim rewrite before delivery.
     */
    @SuppressLint("CheckResult")
    public void getGroupMemberList(String type, String groupguid, String keywords, String pageindex, String pagesize, final ResponseCallback<JsonObject> callback) {
        int pageSize = NumberParser.parseInt(pagesize, -1);
        int pageIndex = NumberParser.parseInt(pageindex, 1);
        ContactApi.getGroupMemberList(TextUtils.equals("public", type), groupguid, keywords, pageIndex, pageSize).compose(SchedulerProvider.io())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        if (callback != null) {
                            applyCcimMappingToList(jsonObject, "userlist");
                            callback.onResponse(jsonObject);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg, JsonObject raw) {
                        if (callback != null) {
                            callback.onFailure(errorCode, msg, raw);
                        }
                    }
                });
    }

    /**
     * Lists the sub-units and users of ouguid; a null ouguid stops at checkNotNull. Only the
     * "userlist" array is ccim-rewritten, and other arrays in the response pass through as
     * received.
     */
    @SuppressLint("CheckResult")
    public void getOuAndUserList(String ouguid, final ResponseCallback<JsonObject> callback) {
        if (!checkNotNull(ouguid, callback)) {
            return;
        }
        ContactApi.getOuAndUserList(ouguid).compose(SchedulerProvider.io())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        if (callback != null) {
                            applyCcimMappingToList(jsonObject, "userlist");
                            callback.onResponse(jsonObject);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg, JsonObject raw) {
                        if (callback != null) {
                            callback.onFailure(errorCode, msg, raw);
                        }
                    }
                });

    }

    /**
     * A null ouguid is rejected through dataError without a request. On success the response is
     * unwrapped, so the callback receives only the inner "ouinfo" object, not the whole envelope.
     */
    @SuppressLint("CheckResult")
    public void getOuInfo(String ouguid, final ResponseCallback<JsonObject> callback) {
        if (ouguid == null) {
            dataError(callback);
            return;
        }
        ContactApi.getOuInfo(ouguid).compose(SchedulerProvider.io())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        if (jsonObject.has("ouinfo") && jsonObject.get("ouinfo") instanceof JsonObject) {
                            if (callback != null) {
                                callback.onResponse(jsonObject.get("ouinfo").getAsJsonObject());
                            }
                        } else {
                            // A missing or non-object "ouinfo" becomes a failure with code -1, the
                            // whole response text as the message and no raw object. For example,
                            // {"code":1} becomes onFailure(-1, "{\"code\":1}", null).
                            onFailure(-1, jsonObject.toString(), null);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg, JsonObject raw) {
                        if (callback != null) {
                            callback.onFailure(errorCode, msg, raw);
                        }
                    }
                });
    }

    /**
     * Returns the parent units of ouguid under the key "infolist" rather than the response's own
     * key. A null ouguid stops at checkNotNull.
     */
    @SuppressLint("CheckResult")
    public void getParentOuList(String ouguid, final ResponseCallback<JsonObject> callback) {
        if (!checkNotNull(ouguid, callback)) {
            return;
        }
        // A blank or whitespace-only ouguid is answered at once with an empty object and no
        // request; for example, "  " yields {}.
        if ("".equals(ouguid.trim())) {
            callback.onResponse(new JsonObject());
            return;
        }
        ContactApi.getParentOuList(ouguid).compose(SchedulerProvider.io())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        // Only "parentoulist" is carried over, renamed to "infolist"; every other
                        // response field is dropped. A missing or non-array list yields {}.
                        JsonObject result = new JsonObject();
                        if (jsonObject.has("parentoulist") && jsonObject.get("parentoulist") instanceof JsonArray) {
                            result.add("infolist", jsonObject.get("parentoulist"));
                        }
                        callback.onResponse(result);
                    }

                    @Override
                    public void onFailure(int errorCode, String msg, JsonObject raw) {
                        if (callback != null) {
                            callback.onFailure(errorCode, msg, raw);
                        }
                    }
                });
    }

    /**
     * Loads the signed-in user's own detail, updates the locally stored photo URL when it changed,
     * caches the parsed bean, and passes the rewritten JSON on.
     */
    @SuppressLint("CheckResult")
    public void getPersonalDetail(final ResponseCallback<JsonObject> callback) {
        ContactApi.getPersonalDetail().compose(SchedulerProvider.io())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        //头像地址有变化时同步到本地用户信息
                        try {
                            String old = ServiceLocator.get(ICommonInfoProvider.class).getUserInfo().optString("photourl");
                            // A missing or JSON-null "photourl" gives null, which leaves local
                            // user info untouched. Only a non-null value that differs from the
                            // stored one is written back.
                            String newPhotoUrl = jsonObject.has("photourl") && !jsonObject.get("photourl").isJsonNull()
                                    ? jsonObject.get("photourl").getAsString() : null;
                            if (newPhotoUrl != null && !TextUtils.equals(newPhotoUrl, old)) {
                                JSONObject userInfo = ServiceLocator.get(ICommonInfoProvider.class).getUserInfo();
                                // User info is read again and the whole object is saved back as a
                                // string, so its other fields survive. A JSONException only skips
                                // this photo sync; the mapping, caching and delivery below still
                                // run.
                                userInfo.putOpt("photourl", newPhotoUrl);
                                ServiceLocator.get(ICommonInfoProvider.class).setUserInfo(userInfo.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Same order as getContactDetail: map the ccim ids, then parse with gson
                        // and cache, then deliver to the callback.
                        applyCcimMapping(jsonObject);
                        UserDetailBean userDetailBean = gson.fromJson(jsonObject.toString(), UserDetailBean.class);
                        UserDetailCache.put(userDetailBean);
                        if (callback != null) {
                            callback.onResponse(jsonObject);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg, JsonObject raw) {
                        if (callback != null) {
                            callback.onFailure(errorCode, msg, raw);
                        }
                    }
                });
    }

    /**
     * Passes the second-level unit list through unchanged, with no guard and no rewrite.
     */
    @SuppressLint("CheckResult")
    public void getSecondOuList(final ResponseCallback<JsonObject> callback) {
        ContactApi.getSecondOuList().compose(SchedulerProvider.io())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        if (callback != null) {
                            callback.onResponse(jsonObject);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg, JsonObject raw) {
                        if (callback != null) {
                            callback.onFailure(errorCode, msg, raw);
                        }
                    }
                });
    }

    /**
     * Loads a user by sequenceid after a checkNotNull guard. Unlike getContactDetail it caches no
     * UserDetailBean, and it reports failures with code 0.
     */
    @SuppressLint("CheckResult")
    public void getUserDetailBySequenceId(String sequenceid, final ResponseCallback<JsonObject> callback) {
        if (!checkNotNull(sequenceid, callback)) {
            return;
        }
        ContactApi.getUserDetailBySequenceId(sequenceid).compose(SchedulerProvider.io())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        if (callback != null) {
                            applyCcimMapping(jsonObject);
                            callback.onResponse(jsonObject);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg, JsonObject raw) {
                        if (callback != null) {
                            callback.onFailure(0, msg, raw);
                        }
                    }
                });
    }

    /**
     * Chooses the endpoint from the stored "mbframe-version-contact" preference. Exactly "7" uses
     * getCurrentUserInfo; anything else, including "8", an empty string or a missing value, uses
     * getUserInfo with pageoptimize. Both branches use SchedulerProvider.mainThread(false) instead
     * of the io scheduler used elsewhere, and both apply the ccim rewrite before delivery.
     */
    @SuppressLint("CheckResult")
    public void getUserInfo2(String pageoptimize, final ResponseCallback<JsonObject> callback) {
        String version = PrefsStore.INSTANCE.getString("mbframe-version-contact");
        int interfaceVersion = TextUtils.equals(version, "7") ? 7 : 8;
        if (interfaceVersion == 8) {
            //新版接口
            ContactApi.getUserInfo(pageoptimize).compose(SchedulerProvider.mainThread(false)).subscribe(new ApiObserver<JsonObject>() {
                @Override
                public void onSuccess(JsonObject jsonObject) {
                    applyCcimMapping(jsonObject);
                    if (callback != null) {
                        callback.onResponse(jsonObject);
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg, JsonObject raw) {
                    if (callback != null) {
                        callback.onFailure(errorCode, msg, raw);
                    }
                }
            });
        } else {//老版接口
            ContactApi.getCurrentUserInfo().compose(SchedulerProvider.mainThread(false)).subscribe(new ApiObserver<JsonObject>() {
                @Override
                public void onSuccess(JsonObject jsonObject) {
                    applyCcimMapping(jsonObject);
                    if (callback != null) {
                        callback.onResponse(jsonObject);
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg, JsonObject raw) {
                    if (callback != null) {
                        callback.onFailure(errorCode, msg, raw);
                    }
                }
            });
        }
    }

    /**
     * Needs at least one of userguids or sequenceids; when both are null, dataError is called and
     * nothing is requested. The ccim rewrite reads users from "infolist", and failures carry code
     * 0.
     */
    @SuppressLint("CheckResult")
    public void getUserInfoList(String userguids, String sequenceids, final ResponseCallback<JsonObject> callback) {

        if (userguids == null && sequenceids == null) {
            dataError(callback);
            return;
        }
        ContactApi.getUserInfoList(userguids, sequenceids).compose(SchedulerProvider.io())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        if (callback != null) {
                            applyCcimMappingToList(jsonObject, "infolist");
                            callback.onResponse(jsonObject);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg, JsonObject raw) {
                        if (callback != null) {
                            callback.onFailure(0, msg, raw);
                        }
                    }
                });

    }

    /**
     * Forwards keywords and the raw, unparsed page strings to ContactApi and passes the result
     * through.
     */
    @SuppressLint("CheckResult")
    public void searchOuAndUser(String keywords, String pageindex, String pagesize, String pageoptimize, final ResponseCallback<JsonObject> callback) {
        ContactApi.searchOuAndUser(keywords, pageindex, pagesize, pageoptimize).compose(SchedulerProvider.io())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        if (callback != null) {
                            callback.onResponse(jsonObject);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg, JsonObject raw) {
                        if (callback != null) {
                            callback.onFailure(errorCode, msg, raw);
                        }
                    }
                });
    }

    /**
     * Parses paging the same way as getGroupMemberList, then reshapes the result into "infolist"
     * plus "usercount".
     */
    @SuppressLint("CheckResult")
    public void searchContacts(String keywords, String pageindex, String pagesize, final ResponseCallback<JsonObject> callback) {
        int pageSize = NumberParser.parseInt(pagesize, -1);
        int pageIndex = NumberParser.parseInt(pageindex, 1);
        ContactApi.searchContacts(keywords, pageIndex, pageSize).compose(SchedulerProvider.io()).subscribe(new ApiObserver<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                if (callback != null) {
                    // The reply is a new object. For example, {"userlist":[…],"usercount":5,"x":1}
                    // becomes {"infolist":[…],"usercount":5} after the ccim rewrite of the users;
                    // other fields are dropped.
                    JsonObject result = new JsonObject();
                    applyCcimMappingToList(jsonObject, "userlist");
                    if (jsonObject.get("userlist") instanceof JsonArray) {
                        result.add("infolist", jsonObject.get("userlist"));
                    }
                    if (jsonObject.has("usercount")) {
                        result.add("usercount", jsonObject.get("usercount"));
                    }
                    callback.onResponse(result);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, JsonObject raw) {
                if (callback != null) {
                    callback.onFailure(errorCode, msg, raw);
                }
            }
        });
    }

    /**
     * Stars the given users; invoke fills userguids from the "objectguid" key. The result is
     * passed through.
     */
    @SuppressLint("CheckResult")
    public void starUserAdd(String userguids, final ResponseCallback<JsonObject> callback) {
        ContactApi.starUserAdd(userguids).compose(SchedulerProvider.io()).subscribe(new ApiObserver<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                if (callback != null) {
                    callback.onResponse(jsonObject);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, JsonObject raw) {
                if (callback != null) {
                    callback.onFailure(errorCode, msg, raw);
                }
            }
        });

    }

    /**
     * Removes the given users from the starred list, using the same "objectguid" source and
     * pass-through handling as starUserAdd.
     */
    @SuppressLint("CheckResult")
    public void starUserDelete(String userguids, final ResponseCallback<JsonObject> callback) {
        ContactApi.starUserDelete(userguids).compose(SchedulerProvider.io()).subscribe(new ApiObserver<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                if (callback != null) {
                    callback.onResponse(jsonObject);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, JsonObject raw) {
                if (callback != null) {
                    callback.onFailure(errorCode, msg, raw);
                }
            }
        });

    }

    /**
     * Paging strings go to ContactApi unparsed, together with the photo-URL option that invoke
     * reads from "photourl_optimize".
     */
    @SuppressLint("CheckResult")
    public void starUserList(String pageindex, String pagesize, String pageoptimize, final ResponseCallback<JsonObject> callback) {
        ContactApi.starUserList(pageindex, pagesize, pageoptimize).compose(SchedulerProvider.io()).subscribe(new ApiObserver<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                if (callback != null) {
                    callback.onResponse(jsonObject);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, JsonObject raw) {
                if (callback != null) {
                    callback.onFailure(errorCode, msg, raw);
                }
            }
        });

    }

    /**
     * Starts an organisation sync through the shared syncer. type "1" requests a full sync; any
     * other value, null included, requests an incremental one.
     */
    @SuppressLint("CheckResult")
    public void syncOrganization(Context context, String type, final ResponseCallback<JsonObject> callback) {
        if (this.syncer == null) {
            this.syncer = new OrganizationSyncer();
        }
        // A request that arrives while a sync is running fails at once with code -1 and the
        // in-progress message. The running sync and its registered callback are left in place.
        if (syncer.isSyncing() && callback != null) {
            callback.onFailure(-1, "正在同步...", null);
            return;
        }
        // The callback and mode are set before start, so the syncer reports to this caller using
        // the chosen mode.
        syncer.setCallback(callback);
        syncer.setFullSync(TextUtils.equals("1", type));
        syncer.start(context);

    }

    /**
     * Uploads a new personal photo either from a file path or from Base64 content. The result goes
     * to PhotoUploadCallback, which also stores the returned photo URL in local user info.
     */
    @SuppressLint("CheckResult")
    public void updatePersonalPhoto(String picFormat, String picBase64, String picPath, final ResponseCallback<JsonObject> callback) {
        if (!checkNotNull(picFormat, callback) || !checkNotNull(picBase64 + picPath, callback)) {
            return;
        }

        Observable upload = null;
        // A non-empty picPath takes priority over picBase64. If that file does not exist, upload
        // stays null and dataError is called, even when Base64 content was also supplied.
        if (!TextUtils.isEmpty(picPath)) {
            File img = new File(picPath);
            if (img.exists()) {
                upload = ContactApi.uploadPhoto(picFormat, img);
            }
        } else {
            // Base64 content is used only when picPath is null or empty.
            upload = ContactApi.uploadPhotoBase64(picFormat, picBase64);
        }

        if (upload == null) {
            dataError(callback);
        } else {
            upload.compose(SchedulerProvider.io()).subscribe(new PhotoUploadCallback(this, callback));
        }
    }

    /**
     * Adds or removes users for the group given by dimensionguid; invoke passes the
     * "selectactivegroupguid" value here. The result is passed through.
     */
    public void addOrDelUserToGroup(String dimensionguid, String userguids, final ResponseCallback<JsonObject> callback) {
        ContactApi.addOrDelUserToGroup(dimensionguid, userguids).compose(SchedulerProvider.io()).subscribe(new ApiObserver<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                if (callback != null) {
                    callback.onResponse(jsonObject);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, JsonObject raw) {
                if (callback != null) {
                    callback.onFailure(errorCode, msg, raw);
                }
            }
        });

    }

    /**
     * Switches the second-level unit on the V8 endpoint. Unlike changeSecondOu it sends only
     * ouguid, with no userguid.
     */
    public void changeSecondOuV8(String ouguid, final ResponseCallback<JsonObject> callback) {
        ContactApi.changeSecondOuV8(ouguid).compose(SchedulerProvider.io())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        if (callback != null) {
                            callback.onResponse(jsonObject);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg, JsonObject raw) {
                        if (callback != null) {
                            callback.onFailure(errorCode, msg, raw);
                        }
                    }
                });
    }

    /**
     * Passes the default second-level unit list from the V8 endpoint through unchanged.
     */
    public void getDefaultSecondOuListV8(final ResponseCallback<JsonObject> callback) {
        ContactApi.getDefaultSecondOuListV8().compose(SchedulerProvider.io())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        if (callback != null) {
                            callback.onResponse(jsonObject);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg, JsonObject raw) {
                        if (callback != null) {
                            callback.onFailure(errorCode, msg, raw);
                        }
                    }
                });
    }

    //获取维度列表
    public void getDimensionList(final ResponseCallback<JsonObject> callback) {
        // Fetches the dimension list with the plain pass-through handling shared by the V8 and
        // dimension methods, none of which apply the ccim rewrite.
        ContactApi.getDimensionList().compose(SchedulerProvider.io())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        if (callback != null) {
                            callback.onResponse(jsonObject);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg, JsonObject raw) {
                        if (callback != null) {
                            callback.onFailure(errorCode, msg, raw);
                        }
                    }
                });
    }

    /**
     * Forwards type as the given string, whereas getGroupList reduces it to a public/non-public
     * flag.
     */
    public void getGroupListV8(String type, final ResponseCallback<JsonObject> callback) {
        ContactApi.getGroupListV8(type).compose(SchedulerProvider.io())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        if (callback != null) {
                            callback.onResponse(jsonObject);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg, JsonObject raw) {
                        if (callback != null) {
                            callback.onFailure(errorCode, msg, raw);
                        }
                    }
                });
    }

    /**
     * Applies the same null guard and "userlist" ccim rewrite as getOuAndUserList, but against the
     * V8 endpoint.
     */
    public void getOuAndUserListV8(String ouguid, final ResponseCallback<JsonObject> callback) {
        if (!checkNotNull(ouguid, callback)) {
            return;
        }
        ContactApi.getOuAndUserListV8(ouguid).compose(SchedulerProvider.io())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        if (callback != null) {
                            applyCcimMappingToList(jsonObject, "userlist");
                            callback.onResponse(jsonObject);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg, JsonObject raw) {
                        if (callback != null) {
                            callback.onFailure(errorCode, msg, raw);
                        }
                    }
                });
    }

    /**
     * invoke supplies the "parentouguid" value as ouguid and the "photourl_optimize" value as
     * type. There is no null guard.
     */
    public void getOuAndUserListDimension(String dimensionguid, String ouguid, String type, final ResponseCallback<JsonObject> callback) {
        ContactApi.getOuAndUserListDimension(dimensionguid, ouguid, type).compose(SchedulerProvider.io())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        if (callback != null) {
                            callback.onResponse(jsonObject);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg, JsonObject raw) {
                        if (callback != null) {
                            callback.onFailure(errorCode, msg, raw);
                        }
                    }
                });
    }

    /**
     * Passes the V8 second-level unit list through unchanged.
     */
    public void getSecondOuListV8(final ResponseCallback<JsonObject> callback) {

        ContactApi.getSecondOuListV8().compose(SchedulerProvider.io())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        if (callback != null) {
                            callback.onResponse(jsonObject);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg, JsonObject raw) {
                        if (callback != null) {
                            callback.onFailure(errorCode, msg, raw);
                        }
                    }
                });
    }

    /**
     * No null guard: all four values go to ContactApi as given. Unlike getContactDetail, nothing
     * is rewritten or cached.
     */
    public void getUserDetailDimension(String dimensionguid, String userguid, String sequenceid, String type, final ResponseCallback<JsonObject> callback) {


        ContactApi.getUserDetailDimension(dimensionguid, userguid, sequenceid, type).compose(SchedulerProvider.io())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        if (callback != null) {
                            callback.onResponse(jsonObject);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg, JsonObject raw) {
                        if (callback != null) {
                            callback.onFailure(errorCode, msg, raw);
                        }
                    }
                });
    }

    /**
     * Entry point for every request. Map values are read under fixed lowercase keys, and a missing
     * key simply hands null to the chosen handler.
     */
    @Override
    public void invoke(Context context, Map<String, String> map, ResponseCallback<JsonObject> callback) {
        // Created here because getContactDetail and getPersonalDetail parse with gson inside their
        // observers.
        if (gson == null) {
            gson = new Gson();
        }
        // A null map stops here through checkNotNull before any key is read.
        if (!checkNotNull(map, callback)) {
            return;
        }
        String method = map.get("method");
        String userguid = map.get("userguid");
        String ouguid = map.get("ouguid");
        String type = map.get("type");
        String keyword = map.get("keyword");
        String groupguid = map.get("groupguid");
        String groupname = map.get("groupname");
        String objectguid = map.get("objectguid");
        String picContentType = map.get("piccontenttype");
        String picContent = map.get("piccontent");
        String picPath = map.get("picpath");
        String isSynAll = map.get("issynall");
        String key = map.get("key");
        String value = map.get("value");
        String oldPwd = map.get("oldpwd");
        String newPwd = map.get("newpwd");
        String currentPageIndex = map.get("currentpageindex");
        String pageSize = map.get("pagesize");
        String sequenceid = map.get("sequenceid");
        String encryptType = map.get("encrypttype");
        String dimensionguid = map.get("dimensionguid");
        String parentouguid = map.get("parentouguid");
        String selectActiveGroupGuid = map.get("selectactivegroupguid");
        String groupOrder = map.get("grouporder");
        String defaultouguid = map.get("defaultouguid");
        String photourlOptimize = map.get("photourl_optimize");
        String businessRestUrl = ServiceLocator.get(ICommonInfoProvider.class).getBusinessRestUrl();
        // A URL ending in "/rest" becomes ".../rest/", a URL already ending in a slash is kept,
        // and a null URL stays null. The result is stored on the shared ApiClientManager config
        // before any handler runs, so every ContactApi call below uses it.
        baseUrl = businessRestUrl;
        if (businessRestUrl != null && !businessRestUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        ApiClientManager.getInstance().getConfig().setBaseUrl(baseUrl);
        JsonObject current = cache;
        if (current == null) {
            cache = new JsonObject();
        } else {
            // The key set of a Gson JsonObject is a live view. Removing the first key on each pass
            // shrinks it, so the loop ends with the object empty.
            Set<String> keys = current.keySet();
            while (keys.iterator().hasNext()) {
                cache.remove(keys.iterator().next());
            }
        }
        // Method names match case-insensitively; for example, "getouanduserlist" reaches
        // getOuAndUserList. Several keys feed parameters with other names, such as "issynall"
        // becoming syncOrganization's type and "photourl_optimize" becoming pageoptimize or type.
        if ("getOUAndUserList".equalsIgnoreCase(method)) {
            getOuAndUserList(ouguid, callback);
        } else if ("getParentOUList".equalsIgnoreCase(method)) {
            getParentOuList(ouguid, callback);
        } else if ("getContactDetailInfo".equalsIgnoreCase(method)) {
            getContactDetail(userguid, sequenceid, callback);
        } else if ("getPersonalDetailInfo".equalsIgnoreCase(method)) {
            getPersonalDetail(callback);
        } else if ("getUserInfo".equalsIgnoreCase(method)) {
            getUserInfo2(photourlOptimize, callback);
        } else if ("getGroupList".equalsIgnoreCase(method)) {
            getGroupList(type, callback);
        } else if ("getGroupMemberList".equalsIgnoreCase(method)) {
            getGroupMemberList(type, groupguid, keyword, currentPageIndex, pageSize, callback);
        } else if ("addMyGroup".equalsIgnoreCase(method)) {
            addMyGroup(groupname, type, callback);
        } else if ("editMyGroup".equalsIgnoreCase(method)) {
            editMyGroup(groupname, groupguid, callback);
        } else if ("deleteMyGroup".equalsIgnoreCase(method)) {
            deleteMyGroup(groupguid, callback);
        } else if ("addMyGroupMember".equalsIgnoreCase(method)) {
            addMyGroupMember(groupguid, objectguid, callback);
        } else if ("deleteMyGroupMember".equalsIgnoreCase(method)) {
            deleteMyGroupMember(groupguid, objectguid, callback);
        } else if ("updatePersonalPhoto".equalsIgnoreCase(method)) {
            updatePersonalPhoto(picContentType, picContent, picPath, callback);
        } else if ("editPersonalInfo".equalsIgnoreCase(method)) {
            editPersonalInfo(key, value, callback);
        } else if ("editPersonalPwd".equalsIgnoreCase(method)) {
            editPersonalPwd(oldPwd, newPwd, callback);
        } else if ("synOrganization".equalsIgnoreCase(method)) {
            syncOrganization(context, isSynAll, callback);
        } else if ("searchContactsWithKeyword".equalsIgnoreCase(method)) {
            // A null keyword is sent as an empty string, so searchContacts always receives text.
            searchContacts(keyword == null ? "" : keyword, currentPageIndex, pageSize, callback);
        } else if ("getUserDetailWithSequenceid".equalsIgnoreCase(method)) {
            getUserDetailBySequenceId(sequenceid, callback);
        } else if ("getAllUserListWithOUGuid".equalsIgnoreCase(method)) {
            getAllUserList(ouguid, callback);
        } else if ("getUserInfoList".equalsIgnoreCase(method)) {
            getUserInfoList(userguid, sequenceid, callback);
        } else if ("getOUInfo".equalsIgnoreCase(method)) {
            getOuInfo(ouguid, callback);
        } else if ("editPwd".equalsIgnoreCase(method)) {
            editPwd(context, oldPwd, newPwd, encryptType, callback);
        } else if ("getSecondOuList".equalsIgnoreCase(method)) {
            getSecondOuList(callback);
        } else if ("changeSecondOu".equalsIgnoreCase(method)) {
            changeSecondOu(ouguid, userguid, callback);
        } else if ("searchOuAndUserByCondition".equalsIgnoreCase(method)) {
            searchOuAndUser(keyword, currentPageIndex, pageSize, photourlOptimize, callback);
        } else if ("starUserList".equalsIgnoreCase(method)) {
            starUserList(currentPageIndex, pageSize, photourlOptimize, callback);
        } else if ("starUserAdd".equalsIgnoreCase(method)) {
            starUserAdd(objectguid, callback);
        } else if ("starUserDelete".equalsIgnoreCase(method)) {
            starUserDelete(objectguid, callback);
        } else if ("getOUAndUserListV8".equalsIgnoreCase(method)) {
            getOuAndUserListV8(ouguid, callback);
        } else if ("getUserDetailDimension".equalsIgnoreCase(method)) {
            getUserDetailDimension(dimensionguid, userguid, sequenceid, photourlOptimize, callback);
        } else if ("addOrDelUserToGroup".equalsIgnoreCase(method)) {
            addOrDelUserToGroup(selectActiveGroupGuid, userguid, callback);
        } else if ("getDimensionList".equalsIgnoreCase(method)) {
            getDimensionList(callback);
        } else if ("getOuAndUserListDimension".equalsIgnoreCase(method)) {
            getOuAndUserListDimension(dimensionguid, parentouguid, photourlOptimize, callback);
        } else if ("myAddressGroupOrder".equalsIgnoreCase(method)) {
            getMyAddressGroupOrder(groupOrder, callback);
        } else if ("getgrouplist_v8".equalsIgnoreCase(method)) {
            getGroupListV8(type, callback);
        } else if ("changesecondou_v8".equalsIgnoreCase(method)) {
            changeSecondOuV8(ouguid, callback);
        } else if ("getsecondoulist_v8".equalsIgnoreCase(method)) {
            getSecondOuListV8(callback);
        } else if ("getdefaultsecondoulist_v8".equalsIgnoreCase(method)) {
            getDefaultSecondOuListV8(callback);
        } else if ("updatedefaultsecondou_v8".equalsIgnoreCase(method)) {
            updateDefaultSecondOuV8(defaultouguid, callback);
        } else if ("getuserinfo_v8".equalsIgnoreCase(method)) {
            getUserInfoV8(photourlOptimize, callback);
        } else if ("resetpassword_v8".equalsIgnoreCase(method)) {
            resetPasswordV8(newPwd, callback);
        } else {
            // Any unrecognised method, and a null one, ends in dataError.
            dataError(callback);
        }
    }

    /**
     * Delegates entirely to getUserInfo2, so the stored version preference still decides which
     * endpoint is called.
     */
    public void getUserInfoV8(String pageoptimize, final ResponseCallback<JsonObject> callback) {
        getUserInfo2(pageoptimize, callback);
    }

    /**
     * invoke passes the "grouporder" value as dimen. The result is passed through.
     */
    public void getMyAddressGroupOrder(String dimen, final ResponseCallback<JsonObject> callback) {
        ContactApi.getMyAddressGroupOrder(dimen).compose(SchedulerProvider.io())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        if (callback != null) {
                            callback.onResponse(jsonObject);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg, JsonObject raw) {
                        if (callback != null) {
                            callback.onFailure(errorCode, msg, raw);
                        }
                    }
                });
    }

    /**
     * Sends newpwd as given, with neither the local encryption nor the SM2 encryption that editPwd
     * can apply.
     */
    public void resetPasswordV8(String newpwd, final ResponseCallback<JsonObject> callback) {
        ContactApi.resetPasswordV8(newpwd).compose(SchedulerProvider.io())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        if (callback != null) {
                            callback.onResponse(jsonObject);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg, JsonObject raw) {
                        if (callback != null) {
                            callback.onFailure(errorCode, msg, raw);
                        }
                    }
                });
    }

    /**
     * invoke supplies the "defaultouguid" value as ouguid. The result is passed through.
     */
    public void updateDefaultSecondOuV8(String ouguid, final ResponseCallback<JsonObject> callback) {

        ContactApi.updateDefaultSecondOuV8(ouguid).compose(SchedulerProvider.io())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        if (callback != null) {
                            callback.onResponse(jsonObject);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg, JsonObject raw) {
                        if (callback != null) {
                            callback.onFailure(errorCode, msg, raw);
                        }
                    }
                });
    }

    /**
     * No null guard on groupname or type; both go to ContactApi as given.
     */
    @SuppressLint("CheckResult")
    public void addMyGroup(String groupname, String type, final ResponseCallback<JsonObject> callback) {

        ContactApi.addMyGroup(groupname, type).compose(SchedulerProvider.io()).subscribe(new ApiObserver<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                if (callback != null) {
                    callback.onResponse(jsonObject);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, JsonObject raw) {
                if (callback != null) {
                    callback.onFailure(errorCode, msg, raw);
                }
            }
        });
    }

    /**
     * Only groupguid is guarded; objects, which invoke fills from "objectguid", may be null.
     */
    @SuppressLint("CheckResult")
    public void addMyGroupMember(String groupguid, String objects, final ResponseCallback<JsonObject> callback) {
        if (!checkNotNull(groupguid, callback)) {
            return;
        }
        ContactApi.addMyGroupMember(groupguid, objects).compose(SchedulerProvider.io()).subscribe(new ApiObserver<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                if (callback != null) {
                    callback.onResponse(jsonObject);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, JsonObject raw) {
                if (callback != null) {
                    callback.onFailure(errorCode, msg, raw);
                }
            }
        });
    }

    /**
     * Forwards both ouguid and userguid without a guard. The V8 variant takes only ouguid.
     */
    @SuppressLint("CheckResult")
    public void changeSecondOu(String ouguid, String userguid, final ResponseCallback<JsonObject> callback) {
        ContactApi.changeSecondOu(ouguid, userguid).compose(SchedulerProvider.io()).subscribe(new ApiObserver<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                if (callback != null) {
                    callback.onResponse(jsonObject);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, JsonObject raw) {
                if (callback != null) {
                    callback.onFailure(errorCode, msg, raw);
                }
            }
        });
    }

    /**
     * Applies the sequence-id rewrite to the top-level object, and only when the ccim plugin is
     * enabled. The object is changed in place, so callers, the gson parse and the callback all see
     * the rewritten form.
     */
    public void applyCcimMapping(JsonObject jsonObject) {
        if (ServiceLocator.get(ICommonInfoProvider.class).pluginEnable("ccim")) {
            mapCcSequenceId(jsonObject);
        }
    }

    /**
     * Applies the same rewrite to each object element of the array under listKey. A missing key, a
     * non-array value and non-object elements are all left as they are.
     */
    public void applyCcimMappingToList(JsonObject jsonObject, String listKey) {
        if (ServiceLocator.get(ICommonInfoProvider.class).pluginEnable("ccim") && jsonObject.get(listKey) instanceof JsonArray) {
            JsonArray list = (JsonArray) jsonObject.get(listKey);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) instanceof JsonObject) {
                    mapCcSequenceId(list.get(i).getAsJsonObject());
                }
            }
        }
    }

    /**
     * For example, {"sequenceid":"a","ccworksequenceid":"b"} becomes {"sequenceid":"b"}. A
     * JSON-null ccworksequenceid is kept, and in that case sequenceid is not touched.
     */
    public void mapCcSequenceId(JsonObject jsonObject) {
        if (jsonObject.has("ccworksequenceid") && !jsonObject.get("ccworksequenceid").isJsonNull()) {
            jsonObject.addProperty("sequenceid", jsonObject.get("ccworksequenceid").getAsString());
            jsonObject.remove("ccworksequenceid");
        }
    }

    /**
     * A null groupguid stops at checkNotNull; otherwise the result is passed through.
     */
    @SuppressLint("CheckResult")
    public void deleteMyGroup(String groupguid, final ResponseCallback<JsonObject> callback) {
        if (!checkNotNull(groupguid, callback)) {
            return;
        }
        ContactApi.deleteMyGroup(groupguid).compose(SchedulerProvider.io()).subscribe(new ApiObserver<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                if (callback != null) {
                    callback.onResponse(jsonObject);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, JsonObject raw) {
                if (callback != null) {
                    callback.onFailure(errorCode, msg, raw);
                }
            }
        });
    }

    /**
     * Only groupguid is guarded; the member list in objects is forwarded as given.
     */
    @SuppressLint("CheckResult")
    public void deleteMyGroupMember(String groupguid, String objects, final ResponseCallback<JsonObject> callback) {
        if (!checkNotNull(groupguid, callback)) {
            return;
        }

        ContactApi.deleteMyGroupMember(groupguid, objects).compose(SchedulerProvider.io()).subscribe(new ApiObserver<JsonObject>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                if (callback != null) {
                    callback.onResponse(jsonObject);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, JsonObject raw) {
                if (callback != null) {
                    callback.onFailure(errorCode, msg, raw);
                }
            }
        });
    }

    /**
     * Guards name but not groupguid. invoke supplies the "groupname" and "groupguid" values.
     */
    @SuppressLint("CheckResult")
    public void editMyGroup(String name, String groupguid, final ResponseCallback<JsonObject> callback) {
        if (!checkNotNull(name, callback)) {
            return;
        }

        ContactApi.editMyGroup(name, groupguid).compose(SchedulerProvider.io())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        if (callback != null) {
                            callback.onResponse(jsonObject);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg, JsonObject raw) {
                        if (callback != null) {
                            callback.onFailure(errorCode, msg, raw);
                        }
                    }
                });
    }

    /**
     * type is the field key, taken by invoke from the "key" entry, and value is its new content.
     * Neither is guarded.
     */
    @SuppressLint("CheckResult")
    public void editPersonalInfo(String type, String value, final ResponseCallback<JsonObject> callback) {

        ContactApi.editPersonalInfo(type, value).compose(SchedulerProvider.io())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        if (callback != null) {
                            callback.onResponse(jsonObject);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg, JsonObject raw) {
                        if (callback != null) {
                            callback.onFailure(errorCode, msg, raw);
                        }
                    }
                });
    }

    /**
     * Both passwords pass through CryptoUtil.encrypt before sending; only newpsw is guarded
     * against null.
     */
    @SuppressLint("CheckResult")
    public void editPersonalPwd(String oldpsw, String newpsw, final ResponseCallback<JsonObject> callback) {
        if (!checkNotNull(newpsw, callback)) {
            return;
        }

        ContactApi.editPassword(CryptoUtil.encrypt(oldpsw), CryptoUtil.encrypt(newpsw)).compose(SchedulerProvider.io())
                .subscribe(new ApiObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        if (callback != null) {
                            callback.onResponse(jsonObject);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg, JsonObject raw) {
                        if (callback != null) {
                            callback.onFailure(errorCode, msg, raw);
                        }
                    }
                });
    }

    /**
     * Changes the password in one of three modes chosen by pwdEncStyle. A null newpwd stops at
     * checkNotNull.
     */
    @SuppressLint("CheckResult")
    public void editPwd(Context context, String oldpwd, String newpwd, String pwdEncStyle, final ResponseCallback<JsonObject> callback) {
        if (!checkNotNull(newpwd, callback)) {
            return;
        }
        // "2" starts the asynchronous SM2 plugin chain, whose callbacks call editPassword
        // themselves later; nothing is subscribed here in that case.
        if (TextUtils.equals("2", pwdEncStyle)) {
            encryptPwdViaSm(context, oldpwd, newpwd, pwdEncStyle, callback);
        } else {
            //0：明文；2：SM2加密；其他：本地加密后提交
            Observable req;
            // "0" sends both passwords as plain text. Any other value, null included, encrypts
            // them with CryptoUtil.encrypt as editPersonalPwd does.
            if (TextUtils.equals("0", pwdEncStyle)) {
                req = ContactApi.editPassword(oldpwd, newpwd); //明文
            } else {
                req = ContactApi.editPassword(CryptoUtil.encrypt(oldpwd), CryptoUtil.encrypt(newpwd));
            }
            req.compose(SchedulerProvider.io()).subscribe(new ApiObserver<JsonObject>() {
                @Override
                public void onSuccess(JsonObject jsonObject) {
                    if (callback != null) {
                        callback.onResponse(jsonObject);
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg, JsonObject raw) {
                    if (callback != null) {
                        // Failures are reported with code 0, like the SM2 branch's
                        // PwdEditCallback.
                        callback.onFailure(0, msg, raw);
                    }
                }
            });
        }
    }

}
