/*
 * Builds the app's REST requests. Each public method gets an ApiService from AppConfig, bound to
 * either the platform base URL or the business (frame) base URL. It packs its arguments into a
 * Gson JsonObject, serializes that to a string and passes it to the matching ApiService method,
 * returning the resulting Observable. If the service cannot be created, or a required input is
 * missing, the method returns null instead of an Observable, so callers must null-check before
 * subscribing. Several calls branch on GestureChecker.isMbframe(), which switches both the base
 * URL and the endpoint, and the upload calls send device and version info as an encoded multipart
 * part.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.UpdateBean;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AppApi {

    /**
     * Looked up once, when the class is first used, and shared by every call. getPlatformUrl,
     * getBusinessUrl and several request bodies all read from whatever provider ServiceLocator
     * returned at that moment.
     */
    public static final ICommonInfoProvider commonInfoProvider;

    static {
        commonInfoProvider = ServiceLocator.get(ICommonInfoProvider.class);
    }

    /**
     * Sends only loginid, to the business (frame) URL. loginByIdOrPhone routes here in mbframe
     * mode when a login id is present.
     */
    public static Observable<BaseData<JsonObject>> loginByLoginId(String loginid) {
        ApiService apiService = AppConfig.createService(getBusinessUrl(), ApiService.class);
        if (apiService == null) {
            return null;
        }
        JsonObject jo = new JsonObject();
        jo.addProperty("loginid", loginid);
        return apiService.loginByLoginId(jo.toString());
    }

    /**
     * In mbframe mode the request goes to one of two business endpoints. loginid wins when both
     * values are given, and phonenum is used only when loginid is empty. With both empty, no
     * request is made and null is returned. Outside mbframe mode, both fields are sent together to
     * the platform endpoint, whether or not they are empty.
     */
    public static Observable<BaseData<JsonObject>> loginByIdOrPhone(String loginid, String phonenum) {
        if (GestureChecker.isMbframe()) {
            if (!TextUtils.isEmpty(loginid)) {
                return loginByLoginId(loginid);
            } else if (!TextUtils.isEmpty(phonenum)) {
                return loginByPhone(phonenum);
            } else {
                return null;
            }
        }
        ApiService apiService = AppConfig.createServiceSafe(getPlatformUrl(), ApiService.class);
        if (apiService == null) {
            return null;
        }
        JsonObject jo = new JsonObject();
        jo.addProperty("loginid", loginid);
        jo.addProperty("phonenum", phonenum);
        return apiService.loginByIdOrPhone(jo.toString());
    }

    /**
     * Sends the platform type and the installed version name so the server can answer with update
     * info. checkUpdateByPlatform sends the same body to a different endpoint.
     */
    public static Observable<BaseData<UpdateBean>> checkUpdate() {
        ApiService apiService = AppConfig.createService(getPlatformUrl(), ApiService.class);
        if (apiService == null) {
            return null;
        }
        JsonObject jo = new JsonObject();
        jo.addProperty("platform", commonInfoProvider.getPlatformType());
        jo.addProperty("version", GestureChecker.getVersionName(AppContext.getContext()));
        return apiService.checkUpdate(jo.toString());
    }

    public static Observable<BaseData<JsonObject>> getChannelInfo() {
        ApiService apiService = AppConfig.createService(getPlatformUrl(), ApiService.class);
        // The channel tag comes from the app's titleName metadata. Any value that is not a String,
        // including absent metadata, logs a message and returns null, and so does a missing
        // service.
        Object title = GestureChecker.getMetaData("titleName");
        if (apiService != null) {
            if (title instanceof String) {
                JsonObject jo = new JsonObject();
                jo.addProperty("tag", (String) title);
                jo.addProperty("appversion", GestureChecker.getAppVersion());
                return apiService.getChannelInfo(jo.toString());

            } else {
                Constants.log(() -> "未获取到正确的发布渠道tag信息");
                return null;
            }
        }
        return null;
    }

    /**
     * Sends a two-part multipart request. The first part holds the device base info plus
     * appversion and platform as URI-encoded JSON. The second part is the file itself under the
     * form name "file". A null file returns null, but only after the service and the info object
     * have already been built.
     */
    public static Observable<BaseData<String>> uploadFile(File file) {
        ApiService uploadService = AppConfig.createService(getPlatformUrl(), ApiService.class);
        if (uploadService == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String time = format.format(new Date());
        JsonObject jo = DeviceInfoHelper.INSTANCE.createBaseInfo();
        String versionName = "";
        // Reads VERSION_NAME reflectively from the BuildConfig class in the app's package. If the
        // class or field cannot be found or read, a fixed version name is used so the upload still
        // goes ahead.
        try {
            Class<?> buildConfig = Class.forName(AppContext.getContext().getPackageName() + ".BuildConfig");
            Field modifiers = buildConfig.getDeclaredField("VERSION_NAME");
            versionName = (String) modifiers.get(null);
        } catch (Exception e) {
            e.printStackTrace();
            versionName = "8.3.0-sp6";
        }
        jo.addProperty("appversion", versionName);
        jo.addProperty("platform", commonInfoProvider.getPlatformType());

        if (file != null) {
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

            // Uri.encode percent-escapes the JSON so its braces and quotes arrive intact inside a
            // form field.
            return uploadService.uploadFile(
                    RequestBody.create(MediaType.parse("multipart/form-data"), Uri.encode(jo.toString())),
                    MultipartBody.Part.createFormData("file", file.getName(), requestFile));


        }

        return null;
    }

    /**
     * Same multipart upload as uploadFile, except the file is first written by writeCrashFile from
     * param's "log" entry. The file name is the current time in the 17-digit yyyyMMddHHmmssSSS
     * form, with a .crash suffix.
     */
    public static Observable<BaseData<String>> uploadCrashLog(Map<String, String> param) {
        ApiService uploadService = AppConfig.createService(getPlatformUrl(), ApiService.class);
        if (uploadService == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String time = format.format(new Date());
        JsonObject jo = DeviceInfoHelper.INSTANCE.createBaseInfo();
        String versionName = "";
        try {
            Class<?> buildConfig = Class.forName(AppContext.getContext().getPackageName() + ".BuildConfig");
            Field modifiers = buildConfig.getDeclaredField("VERSION_NAME");
            versionName = (String) modifiers.get(null);
        } catch (Exception e) {
            e.printStackTrace();
            versionName = "8.3.0-sp6";
        }
        jo.addProperty("appversion", versionName);
        jo.addProperty("platform", commonInfoProvider.getPlatformType());

        // writeCrashFile returns null when the "log" entry is absent or empty, or when writing
        // fails. In each of those cases no request is sent and this method returns null.
        File file = writeCrashFile(time, param.get("log"));
        if (file != null) {
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

            return uploadService.uploadFile(
                    RequestBody.create(MediaType.parse("multipart/form-data"), Uri.encode(jo.toString())),
                    MultipartBody.Part.createFormData("file", file.getName(), requestFile));


        }
        return null;
    }

    /**
     * The base URL and the endpoint are picked from the same flag, so they always match. Mbframe
     * mode uses the business URL with verifySmsCode, and every other case uses the platform URL
     * with verifySms.
     */
    public static Observable<BaseData<JsonObject>> verifySmsCode(String loginid, String verifycode) {

        String restUrl = getPlatformUrl();
        if (GestureChecker.isMbframe()) {
            restUrl = getBusinessUrl();
        }
        ApiService apiService = AppConfig.createServiceSafe(restUrl, ApiService.class);
        if (apiService == null) {
            return null;
        }
        JsonObject jo = new JsonObject();
        jo.addProperty("loginid", loginid);
        jo.addProperty("verifycode", verifycode);
        if (GestureChecker.isMbframe()) {
            return apiService.verifySmsCode(jo.toString());
        } else {
            return apiService.verifySms(jo.toString());
        }
    }


    public static Observable<BaseData<JsonObject>> getAppDetail(String applicationguid) {
        ApiService apiService = AppConfig.createService(getPlatformUrl(), ApiService.class);
        if (apiService != null) {
            JsonObject jo = new JsonObject();
            jo.addProperty("applicationguid", applicationguid);
            return apiService.getAppDetail(jo.toString());
        }
        return null;
    }

    /**
     * The body carries loginid, code, password and device info. In mbframe mode it also carries
     * the stored mbframe-version-soa preference.
     */
    public static Observable<BaseData<JsonObject>> login(String loginid, String password, String verifycode) {
        ApiService apiService = AppConfig.createServiceSafe(getPlatformUrl(), ApiService.class);
        if (apiService == null) {
            return null;
        }
        JsonObject jo = new JsonObject();
        jo.addProperty("loginid", loginid);
        jo.addProperty("code", verifycode);
        jo.addProperty("password", password);
        jo.addProperty("deviceinfo", LoginUtils.getDeviceInfo());
        if (GestureChecker.isMbframe()) {
            jo.addProperty("mbframe-version-soa", PrefsStore.INSTANCE.getString("mbframe-version-soa"));
        }
        return apiService.login(jo.toString());
    }

    /**
     * appversion here is the numeric version code, not the version name that checkUpdate sends.
     * addloginlog is "1" when isLogin is true and "0" otherwise.
     */
    public static Observable<BaseData<JsonObject>> submitLoginInfo(boolean isLogin) {
        ApiService apiService = AppConfig.createService(getPlatformUrl(), ApiService.class);
        if (apiService == null) {
            return null;
        }
        JsonObject jo = DeviceInfoHelper.INSTANCE.createBaseInfo();
        jo.addProperty("appversion", String.valueOf(LoginUtils.getAppVersionCode(AppContext.getContext())));
        jo.addProperty("ip", LoginUtils.getIp());
        jo.addProperty("addloginlog", isLogin ? "1" : "0");
        return apiService.submitLoginInfo(jo.toString());
    }

    public static Observable<BaseData<JsonObject>> loginByPhone(String phonenum) {
        ApiService apiService = AppConfig.createService(getBusinessUrl(), ApiService.class);
        if (apiService == null) {
            return null;
        }
        JsonObject jo = new JsonObject();
        jo.addProperty("phonenum", phonenum);
        return apiService.loginByPhone(jo.toString());
    }

    /**
     * Follows the same split as verifySmsCode. Mbframe mode uses the business URL with
     * resetPassword, otherwise the platform URL with resetPasswordByPlatform. The new password is
     * sent as newpwd.
     */
    public static Observable<BaseData<JsonObject>> resetPassword(String loginid, String code, String newPassword) {
        String restUrl = getPlatformUrl();
        if (GestureChecker.isMbframe()) {
            restUrl = getBusinessUrl();
        }

        ApiService apiService = AppConfig.createServiceSafe(restUrl, ApiService.class);
        if (apiService == null) {
            return null;
        }
        JsonObject jo = new JsonObject();
        jo.addProperty("loginid", loginid);
        jo.addProperty("code", code);
        jo.addProperty("newpwd", newPassword);

        if (GestureChecker.isMbframe()) {
            return apiService.resetPassword(jo.toString());
        } else {
            return apiService.resetPasswordByPlatform(jo.toString());
        }
    }

    /**
     * Sends a fixed version string rather than the installed version, together with device info
     * and loginid.
     */
    public static Observable<BaseData<JsonObject>> checkAppVersion(String loginid) {
        ApiService apiService = AppConfig.createServiceSafe(getPlatformUrl(), ApiService.class);
        if (apiService == null) {
            return null;
        }
        JsonObject jo = new JsonObject();
        jo.addProperty("deviceinfo", LoginUtils.getDeviceInfo());
        jo.addProperty("loginid", loginid);
        jo.addProperty("version", "8.2.0");
        return apiService.checkAppVersion(jo.toString());
    }

    public static Observable<BaseData<JsonObject>> changePassword(String newPwd) {
        ApiService apiService = AppConfig.createService(getPlatformUrl(), ApiService.class);
        if (apiService == null) {
            return null;
        }
        JsonObject jo = new JsonObject();
        jo.addProperty("password", newPwd);
        return apiService.changePassword(jo.toString());
    }

    public static Observable<BaseData<JsonObject>> getAppInfo(String applicationguid) {
        ApiService apiService = AppConfig.createService(getPlatformUrl(), ApiService.class);
        if (apiService != null) {
            JsonObject jo = new JsonObject();
            jo.addProperty("applicationguid", applicationguid);
            return apiService.getAppInfo(jo.toString());
        }
        return null;
    }

    /**
     * Writes content to a file named fileName plus ".crash" inside a Crash folder under PathUtil's
     * root path, creating the folder first if needed. An existing file of the same name is
     * overwritten. Returns null for empty content, for null content (getBytes throws inside the
     * try and the exception is caught), and for any I/O exception.
     */
    public static File writeCrashFile(String fileName, String content) {
        String rootPath = PathUtil.getRootPath() + "Crash/";
        File dir = new File(rootPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            // Encodes with the platform default charset. A zero-length result writes nothing and
            // creates no file, although the folder may already have been made.
            byte[] bt = content.getBytes();
            if (bt.length != 0) {
                File file = new File(dir.getPath() + "/" + fileName + ".crash");
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream outstr = new FileOutputStream(file);
                outstr.write(bt);
                outstr.close();

                return file;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Observable<BaseData<JsonObject>> searchPaged(int pageIndex, int pageSize, String search) {
        ApiService apiService = AppConfig.createService(getPlatformUrl(), ApiService.class);
        if (apiService != null) {
            JsonObject jo = new JsonObject();
            jo.addProperty("pagesize", pageIndex);
            jo.addProperty("pageindex", pageSize);
            jo.addProperty("keyword", search);
            return apiService.searchPaged(jo.toString());
        }
        return null;
    }

    /**
     * An empty JsonObject serializes to {}, so this request carries no parameters.
     * getPortalSetting and getUserPortals do the same.
     */
    public static Observable<BaseData<JsonObject>> getPortalList() {
        ApiService apiService = AppConfig.createService(getPlatformUrl(), ApiService.class);
        if (apiService == null) {
            return null;
        }
        JsonObject jo = new JsonObject();
        return apiService.getPortalList(jo.toString());
    }

    /**
     * Identifies the app by the provider's app key and platform type. Like checkAppVersion, it
     * sends a fixed version string.
     */
    public static Observable<BaseData<JsonObject>> getAppStatus() {
        ApiService apiService = AppConfig.createServiceSafe(getPlatformUrl(), ApiService.class);
        if (apiService == null) {
            return null;
        }
        JsonObject jo = new JsonObject();
        jo.addProperty("appguid", commonInfoProvider.getAppKey());
        jo.addProperty("platform", commonInfoProvider.getPlatformType());
        jo.addProperty("version", "8.2.0");

        return apiService.getAppStatus(jo.toString());
    }

    /**
     * Cuts the configured business URL just after its first "/rest" and appends "/frame/". For
     * example, host/app/rest/x becomes host/app/rest/frame/. Without "/rest", "/frame/" is
     * appended to the whole value, so host/app becomes host/app/frame/.
     */
    public static String getBusinessUrl() {
        String businessRestUrl = commonInfoProvider.getBusinessRestUrl();
        if (!TextUtils.isEmpty(businessRestUrl)) {
            if (businessRestUrl.contains("/rest")) {
                int indexOf = businessRestUrl.indexOf("/rest");

                // indexOf + 5 keeps the five characters of "/rest" itself in the prefix.
                return businessRestUrl.substring(0, indexOf + 5) + "/frame/";
            }
        }
        return businessRestUrl.concat("/frame/");
    }

    public static Observable<BaseData<JsonObject>> getPortalTab(String portalguid, String tabguid) {
        ApiService apiService = AppConfig.createService(getPlatformUrl(), ApiService.class);
        if (apiService == null) {
            return null;
        }
        JsonObject jo = new JsonObject();
        jo.addProperty("portalguid", portalguid);
        jo.addProperty("tabguid", tabguid);
        return apiService.getPortalTab(jo.toString());
    }

    /**
     * Decides which guid to request. With no card bean, or with a card whose cardguid starts with
     * the app_center string resource, the guid stays empty. Otherwise the card's rowguid is sent.
     * A card with a null cardguid counts as a regular card and sends its rowguid.
     */
    public static Observable<BaseData<JsonObject>> getPortalCard(String portalguid, CardDetailBean cardBean) {
        String portalCardGuid = "";

        if (cardBean != null) {
            String rowguid = cardBean.getRowguid();
            String cardguid = cardBean.getCardguid();
            // app-center cards are requested without a card guid
            if (cardguid == null || !cardguid.startsWith(AppContext.getContext().getBaseContext().getString(R.string.app_center))) {
                portalCardGuid = rowguid;
            }
        }


        return getPortalCardDetail(portalguid, portalCardGuid);
    }

    public static Observable<BaseData<JsonObject>> getPortalCardDetail(String portalguid, String portalCardGuid) {


        ApiService apiService = AppConfig.createService(getPlatformUrl(), ApiService.class);
        if (apiService == null) {
            return null;
        }
        JsonObject jo = new JsonObject();
        jo.addProperty("portalguid", portalguid);
        jo.addProperty("portalcardguid", portalCardGuid);
        return apiService.getPortalCardDetail(jo.toString());
    }

    /**
     * Sends the same body as getPortalTab, but to its own endpoint, and builds the service with
     * both timeout arguments set to 3.
     */
    public static Observable<BaseData<JsonObject>> getPortalTabWithRetry(String portalguid, String tabguid) {
        ApiService apiService = AppConfig.createServiceWithTimeout(getPlatformUrl(), ApiService.class, 3L, 3L);
        if (apiService == null) {
            return null;
        }
        JsonObject jo = new JsonObject();
        jo.addProperty("portalguid", portalguid);
        jo.addProperty("tabguid", tabguid);
        return apiService.getPortalTabWithRetry(jo.toString());
    }


    public static Observable<BaseData<JsonObject>> getPortalSetting() {
        ApiService apiService = AppConfig.createService(getPlatformUrl(), ApiService.class);
        if (apiService == null) {
            return null;
        }
        JsonObject jo = new JsonObject();
        return apiService.getPortalSetting(jo.toString());
    }

    /**
     * Builds the OAuth base from the stored oauth-rest-url preference and makes sure exactly one
     * slash comes before "rest/". Both host/app and host/app/ give host/app/rest/. An empty or
     * missing preference returns "", which getOAuthToken treats as a signal to use the business
     * URL.
     */
    public static String getRestUrl() {
        String rest = PrefsStore.INSTANCE.getString("oauth-rest-url");
        if (TextUtils.isEmpty(rest)) {
            return "";
        }
        if (!rest.endsWith("/")) {
            rest += "/";
        }
        rest += "rest/";
        return rest;
    }

    /**
     * Appends a slash only when it is missing. host/p becomes host/p/, and host/p/ is left
     * unchanged.
     */
    public static String getPlatformUrl() {
        String platformRestUrl = commonInfoProvider.getPlatformRestUrl();

        if (!platformRestUrl.endsWith("/")) {
            platformRestUrl += "/";
        }
        return platformRestUrl;
    }

    /**
     * defaultPortal is sent only when IsDefaultPortal is exactly "1". Any other value, including
     * empty or null, leaves the field out entirely instead of sending it.
     */
    public static Observable<BaseData<JsonObject>> setTabDefault(String tabguid, String IsDefaultPortal) {
        ApiService apiService = AppConfig.createService(getPlatformUrl(), ApiService.class);
        if (apiService == null) {
            return null;
        }
        JsonObject jo = new JsonObject();
        jo.addProperty("tabguid", tabguid);

        if (!TextUtils.isEmpty(IsDefaultPortal)) {
            if (TextUtils.equals(IsDefaultPortal, "1")) {
                jo.addProperty("defaultPortal", IsDefaultPortal);
            }
        }

        return apiService.setTabDefault(jo.toString());
    }

    public static Observable<BaseData<JsonObject>> getUserPortals() {
        ApiService apiService = AppConfig.createService(getPlatformUrl(), ApiService.class);
        if (apiService == null) {
            return null;
        }
        JsonObject jo = new JsonObject();
        return apiService.getUserPortals(jo.toString());
    }

    /**
     * The stored OAuth URL decides both the base and the endpoint. With none stored, the business
     * URL is used with getOAuthToken; with one stored, that URL is used with getOAuthTokenByRest.
     * credentialCache is sent as client_id in both cases.
     */
    public static Observable<BaseData<Map<String, Object>>> getOAuthToken(String credentialCache) {
        String restUrl = getRestUrl();
        ApiService apiService;
        if (TextUtils.isEmpty(restUrl)) {
            apiService = AppConfig.createService(getBusinessUrl(), ApiService.class);
        } else {
            apiService = AppConfig.createService(restUrl, ApiService.class);
        }

        if (apiService == null) {
            return null;
        }
        JsonObject jo = new JsonObject();
        jo.addProperty("client_id", credentialCache);
        if (TextUtils.isEmpty(restUrl)) {
            return apiService.getOAuthToken(jo.toString());
        } else {
            return apiService.getOAuthTokenByRest(jo.toString());
        }
    }

    public static Observable<BaseData<JsonObject>> submitFeedback(String advice) {
        ApiService apiService = AppConfig.createService(getPlatformUrl(), ApiService.class);
        return apiService == null ? null : apiService.submitFeedback(singleParam("advice", advice));
    }

    /** Confirms this device with the code shown on an already trusted device. */
    public static Observable<BaseData<JsonObject>> checkDeviceCode(String code) {
        ApiService apiService = AppConfig.createService(getPlatformUrl(), ApiService.class);
        return apiService == null ? null : apiService.checkDeviceCode(singleParam("code", code));
    }

    /** Whether the platform supports this app's mobile version (string mobile_version_support). */
    public static Observable<BaseData<JsonObject>> checkVersion(String mobileVersion) {
        ApiService apiService = AppConfig.createService(getPlatformUrl(), ApiService.class);
        return apiService == null ? null : apiService.checkVersion(singleParam("mobileversion", mobileVersion));
    }

    /** Reply: code (1001 to 1003 = not supported), desc and the platform "version". */
    public static Observable<BaseData<JsonObject>> getPlatformVersion(String displayName) {
        ApiService apiService = AppConfig.createService(getPlatformUrl(), ApiService.class);
        return apiService == null ? null : apiService.getPlatformVersion(singleParam("displayname", displayName));
    }

    /**
     * Builds the one-field JSON body shared by the short request methods above. For example,
     * ("code", "42") gives {"code":"42"}.
     */
    private static String singleParam(String key, String value) {
        JsonObject jo = new JsonObject();
        jo.addProperty(key, value);
        return jo.toString();
    }

    /**
     * Sends the same body as checkUpdate to the checkUpdateByPlatform endpoint.
     */
    public static Observable<BaseData<UpdateBean>> checkUpdateByPlatform() {
        ApiService apiService = AppConfig.createService(getPlatformUrl(), ApiService.class);
        if (apiService == null) {
            return null;
        }
        JsonObject jo = new JsonObject();
        jo.addProperty("platform", commonInfoProvider.getPlatformType());
        jo.addProperty("version", GestureChecker.getVersionName(AppContext.getContext()));
        return apiService.checkUpdateByPlatform(jo.toString());
    }

    /**
     * The keys do not follow the parameter names: notifyguid is sent under portalguid, and
     * haveOrder under orderresult.
     */
    public static Observable<BaseData<JsonObject>> submitOrderResult(String haveOrder, String notifyguid) {
        ApiService apiService = AppConfig.createService(getPlatformUrl(), ApiService.class);
        if (apiService == null) {
            return null;
        }
        JsonObject jo = new JsonObject();
        jo.addProperty("portalguid", notifyguid);
        jo.addProperty("orderresult", haveOrder);
        return apiService.submitOrderResult(jo.toString());
    }

}
