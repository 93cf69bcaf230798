/*
 * Bridge handlers for a set of named actions: each receives the calling lifecycle owner, a JSON
 * parameter object and a callback. Each one performs a single task such as navigation, logout,
 * settings storage or cache clearing, and reports back by invoking the callback with a JsonObject
 * built by ResponseBuilder. Notification status is kept in PrefsStore under a key that joins a
 * fixed prefix with the current user's login id, so each account keeps its own value. The
 * file-manager and cache handlers first work out the host Activity from the owner.
 */
package com.quaralia.workarea.api;

import android.app.Activity;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.quaralia.app.view.FileManageActivity;
import com.quaralia.ec.weex.ECWeexCardView;
import com.quaralia.mobileframe.wssb.citypass.njnqt.R;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;
import com.eldero.android.utils.ElderoJSSDKUtil;

import java.io.File;

import unnamed.AppContext;
import unnamed.LogoutManager;
import unnamed.ApiAccess;
import unnamed.CacheManager;
import unnamed.DialogUtil;
import unnamed.FileUtil;
import unnamed.ImageLoader;
import kotlin.jvm.functions.Function1;
import unnamed.PathUtil;
import unnamed.PrefsStore;
import unnamed.PrivacyDialogFragment;
import unnamed.ResponseBuilder;
import unnamed.ServiceLocator;
import unnamed.WebCacheCleaner;
import kotlin.Unit;
import androidx.lifecycle.LifecycleOwner;

public class CSTApi implements ApiAccess {
    /**
     * Opens the login page with needCheckUpdate set to false, then replies at once; the reply does
     * not wait for the new page.
     */
    public void backToLogin(LifecycleOwner lifecycleOwner, JsonObject jsonObject, Function1<JsonObject, Unit> oneArgFunction) {
        PageRouter.getsInstance().build("/activity/loginaccount").withBoolean( "needCheckUpdate",false).navigation();
        JsonObject resultObject = new JsonObject();
        resultObject.addProperty("result", "success");
        oneArgFunction.invoke(ResponseBuilder.INSTANCE.successResponse(resultObject));
    }

    public void getNotificationStatus(LifecycleOwner lifecycleOwner, JsonObject jsonObject, Function1<JsonObject, Unit> oneArgFunction) {
        // The login id comes from the current user info; for login id "u1" the key becomes
        // "CST_NOTIFICATION_STATUS" followed by "u1", and the stored string is returned unchanged
        // in result.
        String loginid = ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid");
        String result =  PrefsStore.INSTANCE.getString("CST_NOTIFICATION_STATUS" + loginid);
        JsonObject resultObject = new JsonObject();
        resultObject.addProperty("result", result);
        oneArgFunction.invoke(ResponseBuilder.INSTANCE.successResponse(resultObject));
    }

    public void setNotificationStatus(LifecycleOwner lifecycleOwner, JsonObject jsonObject, Function1<JsonObject, Unit> oneArgFunction) {
        // Expects a "status" member in the parameters; Gson's get returns null when it is absent,
        // so getAsString would then throw before anything is stored.
        String status = jsonObject.get("status").getAsString();
        String loginid = ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid");
        PrefsStore.INSTANCE.putString("CST_NOTIFICATION_STATUS" + loginid, status);
        JsonObject resultObject = new JsonObject();
        resultObject.addProperty("result", "success");
        oneArgFunction.invoke(ResponseBuilder.INSTANCE.successResponse(resultObject));
    }

    public void logout(LifecycleOwner lifecycleOwner, JsonObject jsonObject, Function1<JsonObject, Unit> oneArgFunction) {
        // The Eldero SDK session is cleared before the app's own logout.
        ElderoJSSDKUtil.LoginOut();
        // The success reply is sent right after logoutWithPush returns.
        LogoutManager.INSTANCE.logoutWithPush(false, false);
        JsonObject resultObject = new JsonObject();
        resultObject.addProperty("result", "success");
        oneArgFunction.invoke(ResponseBuilder.INSTANCE.successResponse(resultObject));
    }

    public void goToAbout(LifecycleOwner lifecycleOwner, JsonObject jsonObject, Function1<JsonObject, Unit> oneArgFunction) {
        PageRouter.getsInstance().build("/activity/aboutActivity").navigation();
        JsonObject resultObject = new JsonObject();
        resultObject.addProperty("result", "success");
        oneArgFunction.invoke(ResponseBuilder.INSTANCE.successResponse(resultObject));
    }

    public void jumpPrivacy(LifecycleOwner lifecycleOwner, JsonObject jsonObject, Function1<JsonObject, Unit> oneArgFunction) {
        // Expects a "type" member; only "privacy" and "service" open a dialog and reply with an
        // empty message, while any other value replies with the parameter error string.
        String type = jsonObject.get("type").getAsString();
        switch (type) {
            case "privacy":
                PrivacyDialogFragment.showPrivacyAgreement(lifecycleOwner);
                oneArgFunction.invoke(ResponseBuilder.INSTANCE.messageResponse(""));
                break;
            case "service":
                PrivacyDialogFragment.showServiceAgreement(lifecycleOwner);
                oneArgFunction.invoke(ResponseBuilder.INSTANCE.messageResponse(""));
                break;
            default:
                oneArgFunction.invoke(ResponseBuilder.INSTANCE.errorResponse(AppContext.getContext().getString(R.string.params_error)));
        }
    }
    public void openFileManage(LifecycleOwner lifecycleOwner, JsonObject jsonObject, Function1<JsonObject, Unit> oneArgFunction) {
        // The host Activity is taken from a Fragment, an Activity, or an ECWeexCardView whose
        // context is an Activity; for any other owner, or a Fragment with no attached Activity, it
        // stays null.
        Activity lifecycleActivity = null;
        if (lifecycleOwner instanceof Fragment) {
            lifecycleActivity = ((Fragment) lifecycleOwner).getActivity();
        }
        else if (lifecycleOwner instanceof Activity) {
            lifecycleActivity = (Activity) lifecycleOwner;
        }
        else if (lifecycleOwner instanceof ECWeexCardView && ((ECWeexCardView) lifecycleOwner).getContext() instanceof Activity) {
            lifecycleActivity = (Activity) ((FrameLayout) lifecycleOwner).getContext();
        }
        FileManageActivity.go(lifecycleActivity);
        JsonObject resultObject = new JsonObject();
        resultObject.addProperty("result", "success");
        oneArgFunction.invoke(ResponseBuilder.INSTANCE.successResponse(resultObject));
    }

    public void clearStorage(LifecycleOwner lifecycleOwner, JsonObject jsonObject, Function1<JsonObject, Unit> oneArgFunction) {
        Activity lifecycleActivity = null;
        if (lifecycleOwner instanceof Fragment) {
            lifecycleActivity = ((Fragment) lifecycleOwner).getActivity();
        }
        else if (lifecycleOwner instanceof Activity) {
            lifecycleActivity = (Activity) lifecycleOwner;
        }
        else if (lifecycleOwner instanceof ECWeexCardView && ((ECWeexCardView) lifecycleOwner).getContext() instanceof Activity) {
            lifecycleActivity = (Activity) ((FrameLayout) lifecycleOwner).getContext();
        }
        // A separate final copy is needed because the lambda may only capture effectively final
        // locals.
        Activity finalLifecycleActivity = lifecycleActivity;
        // The dialog shows the current cache size; the response is sent only from inside this
        // handler after all clearing steps finish, so no reply is sent unless the handler runs.
        DialogUtil.showConfirmDialog(lifecycleActivity, lifecycleActivity.getString(R.string.wpl_setting_clear_cache_now), CacheManager.INSTANCE.getCacheSize(), (dialog, which) -> {
            // Clears the image caches in memory and on disk, the temp directory, the app cache
            // directory, the two WebView databases, and finally cookies and the WebView cache.
            ImageLoader.ImageLoaderHolder.getInstance().clearMemoryCache();
            ImageLoader.ImageLoaderHolder.getInstance().clearDiskCache();
            PathUtil.clearTempDir();
            FileUtil.deleteDir(new File(finalLifecycleActivity.getCacheDir().getAbsolutePath()));
            finalLifecycleActivity.deleteDatabase("webview.db");
            finalLifecycleActivity.deleteDatabase("webviewCache.db");
            WebCacheCleaner.getInstance().clearCookies();
            WebCacheCleaner.getInstance().clearWebViewCache();
            JsonObject resultObject = new JsonObject();
            resultObject.addProperty("result", "success");
            oneArgFunction.invoke(ResponseBuilder.INSTANCE.successResponse(resultObject));
        }, null);
    }

    public void getStorage(LifecycleOwner lifecycleOwner, JsonObject jsonObject, Function1<JsonObject, Unit> oneArgFunction){
        // Replies with the cache size string reported by CacheManager, the same value the
        // clear-storage dialog shows.
        String cacheSize = CacheManager.INSTANCE.getCacheSize();
        JsonObject resultObject = new JsonObject();
        resultObject.addProperty("result", cacheSize);
        oneArgFunction.invoke(ResponseBuilder.INSTANCE.successResponse(resultObject));
    }
}
