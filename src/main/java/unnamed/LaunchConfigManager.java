/*
 * Fetches and caches the app's launch configuration and reports each step to an optional
 * ResponseCallback. The constructor reads the platform address and app key; it also covers server
 * status, start parameters, launch pictures, tab lists, gesture and version checks.
 * loadLaunchConfig is the main path. It first compares the address and key read at construction
 * with the provider's current values and wipes the session if they differ. It then stores launch
 * pictures, downloading them when their JSON changed or the last download never reported
 * completion, and start parameters, which also feed MqttManager. Last it saves the face and SMS
 * flags and the refreshed key. Persisted state goes to PrefsStore and CacheStore under string
 * keys, and the picDownloadCompeteTag pref is shared by every picture download.
 * encryptPendingFiles separately walks the stored picture files on an IO thread, sending them to
 * encryption or upload, or deleting them.
 */
package unnamed;

import android.app.Application;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.bean.DefaultLanuchBean;
import com.quaralia.app.bean.FestivalLanuchBean;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.okdownload.core.cause.EndCause;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class LaunchConfigManager implements LaunchService {
    /**
     * Platform address set by loadPlatformConfig, which the constructor calls;
     * clearSessionIfUrlChanged compares it with the provider's current address.
     */
    public String platformRestUrl;
    /**
     * App key set with platformRestUrl and compared the same way in clearSessionIfUrlChanged.
     */
    public String appKey;
    /**
     * Key read back from the provider after initEMPParams in loadLaunchConfig, then written to
     * both the key_AppKey and oauth-client-id prefs.
     */
    public String cachedAppKey;
    /**
     * Created lazily by the first loadStartupData call and reused for later ones.
     */
    public SerialExecutor taskRunner;
    public final Gson gson;
    /**
     * Resolved as a field initializer, so it is already set when the constructor body calls
     * loadPlatformConfig.
     */
    public ICommonInfoProvider commonInfoProvider = ServiceLocator.get(ICommonInfoProvider.class);

    public LaunchConfigManager() {
        // Runs before gson is assigned, which is fine because neither this call nor
        // readLaunchFlags uses gson.
        loadPlatformConfig();
        readLaunchFlags();
        gson = new Gson();
    }

    /**
     * Returns the file's lines, each followed by a line break, so a file with lines a and b gives
     * a, break, b, break. Any exception, including a missing file, gives an empty string instead.
     */
    public static String readFileText(File file) {
        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            StringBuilder sb = new StringBuilder("");
            String line = bufferedReader.readLine();
            while (line != null) {
                sb.append(line).append("\n");
                line = bufferedReader.readLine();
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Static accessor that lets the anonymous mapping function in loadLaunchConfig read
     * cachedAppKey.
     */
    public static String getCachedAppKey(LaunchConfigManager manager) {
        return manager.cachedAppKey;
    }

    /**
     * Stores the key on the given manager and returns the same value, so the call can be used
     * inline.
     */
    public static String setCachedAppKey(LaunchConfigManager manager, String val) {
        manager.cachedAppKey = val;
        return val;
    }

    /**
     * Static bridge to deleteFile for code holding a manager reference.
     */
    public static void deleteLocalFile(LaunchConfigManager manager, File file) {
        manager.deleteFile(file);
    }

    /**
     * 保存启动参数
     */
    public void saveStartParams(JsonObject paramsObj) {
        // Acts only when CacheStore reports that the params differ from the snapshot under
        // params_startappparams; otherwise nothing is written and MqttManager is not
        // reinitialised.
        if (!CacheStore.isUnchanged("params_startappparams", paramsObj)) {
            JsonObject cachedParams;
            try {
                cachedParams = gson.fromJson(
                        PrefsStore.INSTANCE.getString("params_startappparams"),
                        JsonObject.class
                );
            } catch (Throwable e) {
                throw e;
            }
            // A missing snapshot is treated as an empty object, so no key is cleared on the first
            // save.
            if (cachedParams == null) {
                cachedParams = new JsonObject();
            }
            // Each key in the old params but absent from the new ones is blanked with an empty
            // string. For example, old keys a and b with new key a clears b.
            Set<String> cachedKeys = cachedParams.keySet();
            Set<String> newKeys = paramsObj.keySet();
            Iterator<String> iterator = cachedKeys.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (!newKeys.contains(key)) {
                    CacheStore.putString(key, "");
                }
            }
            // The new object replaces the snapshot only after the stale keys from the old one were
            // cleared.
            CacheStore.putJson("params_startappparams", paramsObj, false);
            String channelId = "";
            String restUrl = "";
            String mqttUri = "";
            for (Map.Entry<String, JsonElement> entry : paramsObj.entrySet()) {
                String itemKey = entry.getKey();
                // getAsString needs each value to be a JSON primitive; an object or JSON null
                // value makes Gson throw, ending the method before MqttManager is set up.
                String itemValue = entry.getValue().getAsString();
                // Empty values are skipped rather than written under their own key.
                if (!TextUtils.isEmpty(itemValue)) {
                    CacheStore.putStringOption(itemKey, itemValue, false, true);
                }
                if (TextUtils.equals("message-channel-id", itemKey)) {
                    channelId = itemValue;
                }
                if (TextUtils.equals("message-rest-url", itemKey)) {
                    restUrl = itemValue;
                }
                if (TextUtils.equals("message-mqtt-uri", itemKey)) {
                    mqttUri = itemValue;
                }
            }
            // Receives whatever the three message-* entries held; a missing entry is passed as an
            // empty string.
            MqttManager.getInstance().init(channelId, restUrl, mqttUri);
            PushParamsHelper.save(paramsObj);
        }
    }

    /**
     * 读取初始跳转地址和首次进入标志
     */
    public void readLaunchFlags() {
        PrefsStore.INSTANCE.getString("app-init-jump-url");
        TextUtils.isEmpty(PrefsStore.INSTANCE.getString("key_isFirst"));
    }

    /**
     * 加载平台配置，连接平台的信息
     */
    public void loadPlatformConfig() {
        // Snapshots the provider's current address and key into the fields that
        // clearSessionIfUrlChanged later compares against.
        platformRestUrl = commonInfoProvider.getPlatformRestUrl();
        appKey = commonInfoProvider.getAppKey();
        commonInfoProvider.getPlatformType();
        commonInfoProvider.getSecurityType();
    }

    @Override
    public void loadTabList(ResponseCallback<Void> resp) {
        // The tab list is cached per user under tab_list_ followed by the provider's loginid, for
        // example tab_list_u42 for loginid u42.
        AppApi.getUserPortals().compose(SchedulerProvider.background()).subscribe(new ApiObserver<JsonObject>() {

            @Override
            public void onFailure(int returncode, String error, JsonObject response) {
                // Which callback method fires depends on whether a list is already cached for this
                // user. With one, the caller gets onFailure carrying only the code; without one,
                // it gets onResponse(null).
                if (resp != null) {
                    String tabListCacheKey = "tab_list_" + commonInfoProvider.getUserInfo().optString("loginid");
                    boolean hasCachedTabs = CacheStore.contains(tabListCacheKey);
                    if (hasCachedTabs) {
                        resp.onFailure(returncode, null, null);
                    } else {
                        resp.onResponse(null);
                    }
                }
            }

            @Override
            public void onResponse(JsonObject data) {
                // Only a response that contains tablist overwrites the cache. The list itself is
                // never passed back, so the caller gets onResponse(null) either way.
                if (data != null && data.has("tablist")) {
                    String tabListCacheKey = "tab_list_" + commonInfoProvider.getUserInfo().optString("loginid");
                    CacheStore.putJsonElement(tabListCacheKey, data.get("tablist"));
                }
                if (resp != null) {
                    resp.onResponse(null);
                }
            }
        });
    }

    @Override
    public void loadStartupData(ResponseCallback<JsonObject> callback) {
        // RequestCallable sends the request and forwards its result to callback, so this method
        // returns before any result arrives.
        if (taskRunner == null) {
            taskRunner = new SerialExecutor();
        }
        taskRunner.execute(new RequestCallable(this, callback), null);
    }

    @Override
    public void checkGesturePassword(ResponseCallback<Void> resp) {
        // The server is queried only for a logged-in user whose GestureChecker reports gestures
        // enabled; every other case succeeds at once with onResponse(null).
        boolean isLoggedIn = isLoggedIn();
        if (isLoggedIn) {
            boolean gestureEnabled = GestureChecker.isGestureEnabled();
            if (gestureEnabled) {
                NetworkApi.get().compose(SchedulerProvider.backgroundWithFlag(false)).subscribe(new ApiObserver<JsonObject>() {

                    @Override
                    public void onFailure(int errorCode, String msg, JsonObject data) {
                        if (resp != null) {
                            resp.onFailure(errorCode, msg, data);
                        }
                    }

                    @Override
                    public void onResponse(JsonObject data) {
                        // A null body becomes failure code -1 with the status_data_error string,
                        // routed through this observer's own onFailure.
                        if (data == null) {
                            Application appCtx = AppContext.get();
                            android.content.Context baseContext = appCtx.getBaseContext();
                            String statusDesc = baseContext.getString(R.string.status_data_error);
                            onFailure(-1, statusDesc, data);
                            return;
                        }
                        // The server flag is stored as 1 for true and 0 for false.
                        boolean isEnabled = data.get("enablegesturepassword").getAsBoolean();
                        String flagVal = isEnabled ? "1" : "0";
                        GesturePasswordStore.save(flagVal);
                        if (resp != null) {
                            resp.onResponse(null);
                        }
                    }
                });
            } else if (resp != null) {
                resp.onResponse(null);
            }
        } else {
            if (resp != null) {
                resp.onResponse(null);
            }
        }
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    @Override
    public String getPlatformUrl() {
        return platformRestUrl;
    }

    @Override
    public String getFestivalPicDir() {
        // Festival pictures go to fesLanuch under PathUtil's root, for example /r/fesLanuch for
        // root /r; downloadPic uses it as the base for non-default pictures.
        String rootDir = PathUtil.getRootDir();
        return rootDir + File.separator + "fesLanuch";
    }

    @Override
    public void registerMultiChannel() {
        Application appCtx = AppContext.get();
        android.content.Context baseContext = appCtx.getBaseContext();
        // Registration runs only when the start_multi_channel_count resource is exactly 1 and
        // multi_channel_tag is not yet 1. MultiChannelCallback sets that tag on success, so each
        // call repeats the request until one succeeds.
        String channelCount = baseContext.getString(R.string.start_multi_channel_count);
        boolean isSingleChannel = TextUtils.equals(channelCount, "1");
        if (isSingleChannel && !TextUtils.equals(PrefsStore.INSTANCE.getString("multi_channel_tag"), "1")) {
            Observable<BaseData<JsonObject>> channelObservable = AppApi.getChannelInfo();
            if (channelObservable != null) {
                channelObservable.compose(SchedulerProvider.background()).subscribe(new MultiChannelCallback(this));
            }
        }
    }

    @Override
    public void loadLaunchConfig(ResponseCallback callback) {
        // A null observable from AppApi is reported as failure -1 with no message or data.
        Observable<BaseData<JsonObject>> apiObservable = AppApi.getAppStatus();
        if (apiObservable == null) {
            if (callback != null) {
                callback.onFailure(-1, null, null);
            }
            return;
        }
        // The mapping step runs on an IO scheduler because it writes prefs and cache and can start
        // downloads. The result is moved back to the main thread before the callback sees it.
        apiObservable.compose(SchedulerProvider.backgroundWithFlag(false))
                .observeOn(Schedulers.io())
                .compose(new JsonMapFunction<JsonObject, Boolean>() {
                    @Override
                    public Boolean apply(JsonObject payload) throws Exception {
                        // Must run before initEMPParams and the key writes below, because it
                        // compares the values captured at construction with the provider's current
                        // values.
                        clearSessionIfUrlChanged();
                        // Each section is optional, but launchpic and params must be JSON objects;
                        // otherwise getAsJsonObject throws and the rest of this step is skipped.
                        if (payload.has("launchpic")) {
                            JsonElement picElement = payload.get("launchpic");
                            JsonObject picObject = picElement.getAsJsonObject();
                            saveLaunchPics(picObject);
                        }
                        if (payload.has("params")) {
                            JsonElement paramsElement = payload.get("params");
                            JsonObject paramsObject = paramsElement.getAsJsonObject();
                            saveStartParams(paramsObject);
                        }
                        if (payload.has("hasface")) {
                            String faceVal = payload.get("hasface").getAsString();
                            PrefsStore.INSTANCE.putString("hasface", faceVal);
                        }
                        if (payload.has("hassms")) {
                            String smsVal = payload.get("hassms").getAsString();
                            PrefsStore.INSTANCE.putString("hassms", smsVal);
                        }
                        commonInfoProvider.initEMPParams();
                        // The key is read back after initEMPParams so the stored value matches the
                        // refreshed provider state.
                        final String keyAfterUpdate = commonInfoProvider.getAppKey();
                        setCachedAppKey(LaunchConfigManager.this, keyAfterUpdate);
                        PrefsStore.INSTANCE.putString("key_PlatformURL", commonInfoProvider.getPlatformRestUrl());
                        PrefsStore.INSTANCE.putString("key_AppKey", getCachedAppKey(LaunchConfigManager.this));
                        PrefsStore.INSTANCE.putString("oauth-client-id", getCachedAppKey(LaunchConfigManager.this));
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BooleanCallback<Boolean>() {
                    @Override
                    public void onFailure(int code, String message, JsonObject extra) {
                        if (callback != null) {
                            callback.onFailure(code, message, extra);
                        }
                    }

                    @Override
                    public void onResponse(Boolean response) {
                        // apply returns true whenever it finishes, so the Boolean is not forwarded
                        // and the caller just gets onResponse(null).
                        if (callback != null) {
                            callback.onResponse(null);
                        }
                    }
                });
    }

    @Override
    public DefaultLanuchBean getDefaultLaunch() {
        // Gson returns null rather than throwing for a null or empty string, so this method can
        // return null; only a parse exception yields an empty bean.
        String defaultLaunchStr = PrefsStore.INSTANCE.getString("defaultLanuch");
        try {
            TypeToken<DefaultLanuchBean> typeTokenForDefault = new TypeToken<DefaultLanuchBean>() {
            };
            return gson.fromJson(defaultLaunchStr, typeTokenForDefault.getType());
        } catch (Exception e) {
            return new DefaultLanuchBean();
        }
    }

    @Override
    public String getDefaultPicDir() {
        String rootDir = PathUtil.getRootDir();
        return rootDir + File.separator + "defaultLanuch";
    }

    @Override
    public void encryptPendingFiles() {
        // Observable.just(1) only serves to run the body once on an IO thread, and the emitted
        // value is unused.
        Observable.just(1).map(integer -> {
            List<File> defaultFiles = getDefaultPicFiles();
            for (File file : defaultFiles) {
                // The upload setting is re-read for every file; when it is off, the file is
                // deleted instead of processed.
                boolean canUpload = isDebugUploadEnabled();
                if (!canUpload) {
                    deleteFile(file);
                    continue;
                }
                // The file's whole text becomes the plaintext for the plugin's encryptSM2 method,
                // called through PluginRouter at sm.provider.operation.
                String plainText = readFileText(file);
                Map<String, String> encryptParams = new HashMap<>();
                encryptParams.put("method", "encryptSM2");
                encryptParams.put("plaintext", plainText);
                // One latch per file, awaited with no timeout, so the next file starts only after
                // EncryptCallback counts this latch down.
                final CountDownLatch latch = new CountDownLatch(1);
                PluginRouter.getInstance().invokeByPath(AppContext.get(), "sm.provider.operation", encryptParams, new EncryptCallback(LaunchConfigManager.this, file, latch));
                // 等待加密回调完成后再处理下一个文件
                latch.await();
            }
            List<File> festivalFiles = getFestivalPicFiles();
            for (File file2 : festivalFiles) {
                boolean canUploadFestival = isDebugUploadEnabled();
                if (!canUploadFestival) {
                    deleteFile(file2);
                } else {
                    // Festival files are uploaded without waiting; UploadCallback receives each
                    // result, and a null observable skips that file.
                    Observable<BaseData<String>> uploadObservable = AppApi.uploadFile(file2);
                    if (uploadObservable != null) {
                        uploadObservable.subscribe(new UploadCallback(LaunchConfigManager.this, file2));
                    }
                }
            }
            return integer;
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * 检查移动端的版本
     */
    @Override
    public void checkMobileVersion(ResponseCallback resp) {
        String mobileVersion;
        // The string resource is looked up by name. An id of 0 means no such resource, and like an
        // empty value it skips the server check and reports success.
        int resId = ResManager.getStringInt("mobile_version_support");
        if (resId == 0) {
            mobileVersion = "";
        } else {
            Application appCtx = AppContext.get();
            android.content.Context baseContext = appCtx.getBaseContext();
            mobileVersion = baseContext.getString(resId);
        }
        boolean versionEmpty = TextUtils.isEmpty(mobileVersion);
        if (versionEmpty) {
            if (resp != null) {
                resp.onResponse(null);
            }
        } else {
            Observable<BaseData<JsonObject>> observable = AppApi.checkVersion(mobileVersion);
            observable.compose(SchedulerProvider.background()).subscribe(new ApiObserver<JsonObject>() {
                @Override
                public void onFailure(int returnCode, String errorMsg, JsonObject data) {
                    if (resp != null) {
                        // The server's data is dropped; only the code and message reach the
                        // caller.
                        resp.onFailure(returnCode, errorMsg, null);
                    }
                }

                @Override
                public void onResponse(JsonObject data) {
                    if (resp != null) {
                        resp.onResponse(null);
                    }
                }
            });
        }
    }

    @Override
    public List<FestivalLanuchBean> getFestivalLaunchList() {
        // As in getDefaultLaunch, an empty or null stored string makes Gson return null, and only
        // a parse exception yields an empty list.
        String storedList = PrefsStore.INSTANCE.getString("festivalLanuch");
        List<FestivalLanuchBean> items;
        try {
            TypeToken<List<FestivalLanuchBean>> listType = new TypeToken<List<FestivalLanuchBean>>() {
            };
            items = gson.fromJson(storedList, listType.getType());
        } catch (Exception e) {
            items = new ArrayList<>();
        }
        return items;
    }

    @Override
    public boolean isLoggedIn() {
        return commonInfoProvider.isLogin();
    }

    /**
     * 平台地址或AppKey变更时清除会话
     */
    public void clearSessionIfUrlChanged() {
        boolean urlChanged = false;
        // A change counts only when the stored value is non-empty. With stored key A and provider
        // key B the session is wiped, but an empty stored key never triggers a wipe, whatever the
        // provider holds.
        if ((!TextUtils.isEmpty(platformRestUrl) && !platformRestUrl.equals(commonInfoProvider.getPlatformRestUrl())) || (!TextUtils.isEmpty(appKey) && !appKey.equals(commonInfoProvider.getAppKey()))) {
            urlChanged = true;
        }
        if (urlChanged) {
            commonInfoProvider.clearPlatformConfig();
            commonInfoProvider.clearToken();
            commonInfoProvider.setUserInfo(null);
            commonInfoProvider.setUserPwd("");
            commonInfoProvider.setLoginState(false);
            readLaunchFlags();
        }
    }

    public final void deleteFile(File file) {
        FileUtil.delete(file);
    }

    /**
     * Both file lists come from PicFileRepository and are what encryptPendingFiles walks.
     */
    public final List<File> getDefaultPicFiles() {
        return PicFileRepository.getInstance().getDefaultFiles();
    }

    public final List<File> getFestivalPicFiles() {
        return PicFileRepository.getInstance().getFestivalFiles();
    }

    /**
     * 下载默认启动图
     */
    public void downloadDefaultPics(DefaultLanuchBean info) {
        // Fetches the phone, pad_horizontal and pad_vertical URLs into the default directory;
        // downloadPic ignores any that are empty.
        downloadPic(info.phone, true);
        downloadPic(info.pad_horizontal, true);
        downloadPic(info.pad_vertical, true);
    }

    /**
     * 下载节日启动图
     */
    public void downloadFestivalPics(List<FestivalLanuchBean> festivals) {
        // Each festival entry contributes its three URLs, all saved into the festival directory.
        for (FestivalLanuchBean info : festivals) {
            downloadPic(info.phone, false);
            downloadPic(info.pad_horizontal, false);
            downloadPic(info.pad_vertical, false);
        }
    }

    /**
     * 下载图片文件
     *
     * @param downloadUrl   下载地址
     * @param isDefaultType true 为默认启动图，false 为节日启动图
     */
    public void downloadPic(String downloadUrl, final boolean isDefaultType) {
        // URLs without filename= are ignored, because the local file name is taken from the text
        // after it.
        if (TextUtils.isEmpty(downloadUrl) || !downloadUrl.contains("filename=")) {
            return;
        }
        int idx = downloadUrl.indexOf("filename=");
        // 9 is the length of filename=, so a URL ending in filename=x.png names the file x.png.
        // Anything further, as in x.png&v=2, stays part of the name.
        String fileName = downloadUrl.substring(idx + 9);
        String targetDir = isDefaultType ? getDefaultPicDir() : getFestivalPicDir();
        // A non-empty name must resolve inside the target directory, so a name such as ../x.png is
        // dropped. An empty name skips this check and is still downloaded.
        if (!TextUtils.isEmpty(fileName) && !isWithinDir(targetDir, fileName)) {
            return;
        }
        // Reset to 0 before each download; saveLaunchPics fetches again while this tag is not 1.
        PrefsStore.INSTANCE.putString("picDownloadCompeteTag", "0");
        DownloadManager.download(downloadUrl, fileName, targetDir, false, null, new DownloadCallbackListener() {
            @Override
            public void onStart(long totalBytes) {
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onProgress(long currentBytes) {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onRetry() {
            }

            // The cause is not checked: any onComplete call marks the tag 1.
            @Override
            public void onComplete(EndCause cause) {
                // 标记下载完成
                PrefsStore.INSTANCE.putString("picDownloadCompeteTag", "1");
            }
        });
    }


    /**
     * Both paths are made canonical, so .. segments and symbolic links are resolved before the
     * prefix test. The separator is appended so that base /r/fesLanuch does not accept
     * /r/fesLanuch2/x. Any IOException rejects the name.
     */
    private static boolean isWithinDir(String dir, String name) {
        try {
            File base = new File(dir).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            String basePath = base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator;
            return target.getPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    public boolean isDebugUploadEnabled() {
        boolean result;
        // Returns false only for a debug build whose allow_debug_upload_error_log string is not 1;
        // non-debug builds always return true.
        String debugFlag = AppContext.get().getString(R.string.allow_debug_upload_error_log);
        if (TextUtils.equals(debugFlag, "1")) {
            result = true;
        } else if (!AppContext.isDebugBuild()) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 保存并下载启动图
     */
    public void saveLaunchPics(JsonObject picConfig) {
        // The previous JSON is read before the new one is saved, so the comparison below sees the
        // old value.
        if (picConfig.has("default")) {
            JsonObject defaultObj = picConfig.get("default").getAsJsonObject();
            String defaultStr = defaultObj.toString();
            String cachedDefaultStr = PrefsStore.INSTANCE.getString("defaultLanuch");
            PrefsStore.INSTANCE.putString("defaultLanuch", defaultStr);
            DefaultLanuchBean defaultLanuch;
            try {
                TypeToken<DefaultLanuchBean> defaultType = new TypeToken<DefaultLanuchBean>() {
                };
                // A parse failure falls back to an empty bean.
                defaultLanuch = gson.fromJson(defaultObj, defaultType.getType());
            } catch (Exception e) {
                defaultLanuch = new DefaultLanuchBean();
            }
            // Pictures are fetched again when the config text changed or picDownloadCompeteTag is
            // not 1. The tag is shared with festival downloads.
            boolean needDownload = !TextUtils.equals(defaultStr, cachedDefaultStr) || !TextUtils.equals(PrefsStore.INSTANCE.getString("picDownloadCompeteTag"), "1");
            if (needDownload) {
                downloadDefaultPics(defaultLanuch);
            }
        }
        if (picConfig.has("fes")) {
            // fes must be a JSON array; getAsJsonArray throws on anything else.
            JsonArray festivalArray = picConfig.get("fes").getAsJsonArray();
            String festivalArrayStr = festivalArray.toString();
            String cachedFestivalArrayStr = PrefsStore.INSTANCE.getString("festivalLanuch");
            PrefsStore.INSTANCE.putString("festivalLanuch", festivalArrayStr);
            List<FestivalLanuchBean> festivalList;
            try {
                TypeToken<List<FestivalLanuchBean>> festivalListType = new TypeToken<List<FestivalLanuchBean>>() {
                };
                festivalList = gson.fromJson(festivalArray, festivalListType.getType());
            } catch (Exception e) {
                festivalList = new ArrayList<>();
            }
            boolean needDownload = !TextUtils.equals(festivalArrayStr, cachedFestivalArrayStr) || !TextUtils.equals(PrefsStore.INSTANCE.getString("picDownloadCompeteTag"), "1");
            if (needDownload) {
                downloadFestivalPics(festivalList);
            }
        }
    }
}
