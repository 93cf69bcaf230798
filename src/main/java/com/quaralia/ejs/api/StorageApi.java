/*
 * Backs the web page's "storage" bridge calls with key-value storage, shared items and platform
 * parameters. callMethod picks a method by name. Most methods do their work inside a Callable on a
 * new SerialExecutor, and a TaskCallback reports the result to the page through
 * callback.applySuccess, or through applyFail with the exception message. Whether
 * TopActivityHolder yields an Epth5Bean for the host decides the backing store: an Epth5Store
 * keyed by that bean's appid and debug flag, or the process-wide PrefsStore.INSTANCE. The static
 * FUNS_MAP and longCacheMap are shared by all instances and outlive any single page.
 */
package com.quaralia.ejs.api;

import android.text.TextUtils;

import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import unnamed.Epth5Store;
import unnamed.Host;
import unnamed.PrefsStore;
import unnamed.PushParamsHelper;
import unnamed.TaskCallback;
import unnamed.SerialExecutor;
import unnamed.ServiceLocator;
import unnamed.TopActivityHolder;
import unnamed.ArrayUtil;

public class StorageApi implements IBridgeImpl {

    /**
     * Public and non-final, so other code can reassign the name this module is registered under.
     */
    public static String RegisterName = "storage";
    /**
     * Per-appid hooks that rewrite private parameter values before getPlatformParam and
     * getPlatformPrivateParam return them; it is a plain HashMap with no locking, read from
     * executor threads.
     */
    public static final Map<String, Epth5PlatformParamTemplateFun> FUNS_MAP = new HashMap<>();

    /**
     * Putting a second hook for the same appid replaces the first, because HashMap.put keeps one
     * value per key.
     */
    public static void registerEpth5PlatformParamTemplateFun(String appid, Epth5PlatformParamTemplateFun fun) {
        FUNS_MAP.put(appid, fun);
    }

    /**
     * Drops the hooks for every appid at once, not just one mini-program's.
     */
    public static void releaseEpth5PlatformParamTemplateFun() {
        FUNS_MAP.clear();
    }

    /**
     * A method name not in the switch matches no case, so the callback is never invoked; the names
     * here match the twelve in provideMethodNames.
     */
    @Override
    public void callMethod(String method, final Host host, EJSWebView ejsWebView, JSONObject param, Callback callback) {
        switch (method) {
            case "getBusinessRestUrl":
                getBusinessRestUrl(host, ejsWebView, param, callback);
                break;
            case "getItem":
                getItem(host, ejsWebView, param, callback);
                break;
            case "setItem":
                setItem(host, ejsWebView, param, callback);
                break;
            case "removeItem":
                removeItem(host, ejsWebView, param, callback);
                break;
            case "clear":
                clear(host, ejsWebView, param, callback);
                break;
            case "setShareItem":
                setShareItem(host, ejsWebView, param, callback);
                break;
            case "getShareItem":
                getShareItem(host, ejsWebView, param, callback);
                break;
            case "removeShareItem":
                removeShareItem(host, ejsWebView, param, callback);
                break;
            case "getPlatformShareParam":
                getPlatformShareParam(host, ejsWebView, param, callback);
                break;
            case "getPlatformPrivateParam":
                getPlatformPrivateParam(host, ejsWebView, param, callback);
                break;
            case "getPlatformParam":
                getPlatformParam(host, ejsWebView, param, callback);
                break;
            case "setLongCache":
                setLongCache(host, ejsWebView, param, callback);
                break;
        }
    }

    /**
     * Empties the whole Epth5Store of the current mini-program; outside a mini-program it fails
     * instead of clearing PrefsStore.
     */
    public void clear(final Host host, EJSWebView ejsWebView, JSONObject param, final Callback callback) {
        new SerialExecutor().execute(new Callable<String>() {
            @Override
            public String call() throws Exception {
                Epth5Bean epth5Bean = TopActivityHolder.getEpth5Bean(host);
                if (epth5Bean != null) {
                    Epth5Store store = Epth5Store.forApp(epth5Bean.getAppid(), epth5Bean.isDebug());
                    store.clear();
                    return "";
                }

                // Reached only when no Epth5Bean is found; the message becomes the text passed to
                // applyFail.
                throw new Exception("仅小程序环境可用");

            }
        }, new TaskCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.applySuccess();
            }

            @Override
            public void onFailed(Throwable e) {
                callback.applyFail(e.getMessage());
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread and answers with a one-entry map under
     * "business-rest-url", taken from the ICommonInfoProvider that ServiceLocator resolves.
     */
    public void getBusinessRestUrl(final Host host, EJSWebView ejsWebView, JSONObject param, Callback callback) {
        Map<String, Object> map = new HashMap<String, Object>();
        String businessRestUrl = ServiceLocator.get(ICommonInfoProvider.class).getBusinessRestUrl();
        map.put("business-rest-url", businessRestUrl);
        callback.applySuccess(map);
    }

    /**
     * Looks up each name in the "key" array and returns a map from each name to its value; a value
     * that is missing everywhere is still put into the map.
     */
    public void getItem(final Host host, EJSWebView ejsWebView, final JSONObject object, final Callback callback) {
        new SerialExecutor().execute(new Callable<Map<String, Object>>() {
            @Override
            public Map<String, Object> call() throws Exception {

                // An empty array is passed as the fallback for a missing "key" array, so the loops
                // below just run zero times.
                String[] keys = ArrayUtil.toStringArray(object.optJSONArray("key"), new String[0]);
                Map<String, Object> map = new HashMap<String, Object>();
                Epth5Bean epth5Bean = TopActivityHolder.getEpth5Bean(host);
                if (epth5Bean != null) {
                    // Each key tries four sources in order and stops at the first non-empty value:
                    // shared store, private store, PushParamsHelper share items, then platform
                    // params. Example: shared "" and private "abc" give "abc", and the last two
                    // sources are not read.
                    for (String key : keys) {
                        Epth5Store store = Epth5Store.forApp(epth5Bean.getAppid(), epth5Bean.isDebug());
                        String value = store.getShared(key);
                        if (TextUtils.isEmpty(value)) {
                            value = store.getPrivate(key);
                            if (TextUtils.isEmpty(value)) {
                                value = PushParamsHelper.getShareItem(key);
                                if (TextUtils.isEmpty(value)) {
                                    value = PushParamsHelper.getPlatformParam(key);
                                }
                            }
                        }
                        map.put(key, value);
                    }
                } else {
                    // Outside a mini-program only PrefsStore is read, with no fallback chain.
                    for (String key : keys) {
                        String value = PrefsStore.INSTANCE.getString(key + "");
                        map.put(key, value);
                    }
                }
                return map;
            }
        }, new TaskCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                callback.applySuccess(result);
            }

            @Override
            public void onFailed(Throwable e) {
                callback.applyFail(e.getMessage());
            }
        });
    }

    /**
     * Resolves each key from the private store, passes it through the appid's hook if one is
     * registered, then falls back to platform params and finally PrefsStore; it fails when no
     * mini-program is active.
     */
    public void getPlatformParam(final Host host, EJSWebView ejsWebView, final JSONObject object, final Callback callback) {
        new SerialExecutor().execute(new Callable<Map<String, Object>>() {
            @Override
            public Map<String, Object> call() throws Exception {

                String[] keys = ArrayUtil.toStringArray(object.optJSONArray("key"), new String[0]);
                Map<String, Object> map = new HashMap<String, Object>();

                Epth5Bean epth5Bean = TopActivityHolder.getEpth5Bean(host);
                if (epth5Bean != null) {
                    String appid = epth5Bean.getAppid();
                    boolean isDebug = epth5Bean.isDebug();
                    // declared once, so a failed lookup keeps the previous key's value
                    String value = "";
                    for (String key : keys) {
                        // An exception from the store or the hook is printed and swallowed, so one
                        // bad key does not fail the whole call.
                        try {
                            Epth5Store store = Epth5Store.forApp(appid, isDebug);
                            value = store.getPrivate(key);
                            if (FUNS_MAP.containsKey(appid)) {
                                Epth5PlatformParamTemplateFun templateFun = FUNS_MAP.get(appid);
                                value = templateFun.onGetEpth5PriParam(value);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // TextUtils.isEmpty treats both null and "" as missing, so a hook that
                        // returns null or "" also triggers the fallbacks.
                        if (TextUtils.isEmpty(value)) {
                            value = PushParamsHelper.getPlatformParam(key);
                        }
                        if (TextUtils.isEmpty(value)) {
                            value = PrefsStore.INSTANCE.getString(key + "");
                        }
                        map.put(key, value);
                    }
                } else {
                    // The exception ends the Callable, so the TaskCallback sends its message to
                    // applyFail and no map is returned.
                    throw new Exception("仅小程序可用");
                }
                return map;
            }
        }, new TaskCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                callback.applySuccess(result);
            }

            @Override
            public void onFailed(Throwable e) {
                callback.applyFail(e.getMessage());
            }
        });

    }

    /**
     * Like getPlatformParam but without fallbacks or exception catching: a failure in the store or
     * the hook fails the whole call, and empty values are returned as they are.
     */
    public void getPlatformPrivateParam(final Host host, EJSWebView ejsWebView, final JSONObject object, final Callback callback) {
        new SerialExecutor().execute(new Callable<Map<String, Object>>() {
            @Override
            public Map<String, Object> call() throws Exception {

                String[] keys = ArrayUtil.toStringArray(object.optJSONArray("key"), new String[0]);
                Map<String, Object> map = new HashMap<String, Object>();

                Epth5Bean epth5Bean = TopActivityHolder.getEpth5Bean(host);
                if (epth5Bean != null) {
                    String appid = epth5Bean.getAppid();
                    boolean isDebug = epth5Bean.isDebug();

                    for (String key : keys) {
                        Epth5Store store = Epth5Store.forApp(appid, isDebug);
                        String value = store.getPrivate(key);
                        // The hook receives the raw stored value, which may be empty, and its
                        // return value replaces it in the result.
                        if (FUNS_MAP.containsKey(appid)) {
                            Epth5PlatformParamTemplateFun templateFun = FUNS_MAP.get(appid);
                            value = templateFun.onGetEpth5PriParam(value);
                        }
                        map.put(key, value);
                    }
                } else {
                    throw new Exception("仅小程序可用");
                }
                return map;
            }
        }, new TaskCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                callback.applySuccess(result);
            }

            @Override
            public void onFailed(Throwable e) {
                callback.applyFail(e.getMessage());
            }
        });

    }

    /**
     * Reads only PushParamsHelper platform params and ignores the host, so it behaves the same
     * inside and outside a mini-program.
     */
    public void getPlatformShareParam(final Host host, EJSWebView ejsWebView, final JSONObject object, final Callback callback) {
        new SerialExecutor().execute(new Callable<Map<String, Object>>() {
            @Override
            public Map<String, Object> call() throws Exception {

                String[] keys = ArrayUtil.toStringArray(object.optJSONArray("key"), new String[0]);
                Map<String, Object> map = new HashMap<String, Object>();

                for (String key : keys) {
                    String value = PushParamsHelper.getPlatformParam(key);
                    map.put(key, value);
                }
                return map;
            }
        }, new TaskCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                callback.applySuccess(result);
            }

            @Override
            public void onFailed(Throwable e) {
                callback.applyFail(e.getMessage());
            }
        });

    }

    /**
     * Reads only PushParamsHelper share items, not the per-app Epth5Store shared store that
     * getItem checks first.
     */
    public void getShareItem(final Host host, EJSWebView ejsWebView, final JSONObject object, final Callback callback) {
        new SerialExecutor().execute(new Callable<Map<String, Object>>() {
            @Override
            public Map<String, Object> call() throws Exception {

                String[] keys = ArrayUtil.toStringArray(object.optJSONArray("key"), new String[0]);
                Map<String, Object> map = new HashMap<String, Object>();

                for (String key : keys) {
                    String value = PushParamsHelper.getShareItem(key);
                    map.put(key, value);
                }
                return map;
            }
        }, new TaskCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                callback.applySuccess(result);
            }

            @Override
            public void onFailed(Throwable e) {
                callback.applyFail(e.getMessage());
            }
        });
    }

    /**
     * Builds a new list on each call, with the same twelve names the switch in callMethod handles.
     */
    @Override
    public ArrayList<String> provideMethodNames() {
        ArrayList<String> list = new ArrayList<>();
        list.add("getBusinessRestUrl");
        list.add("getItem");
        list.add("setItem");
        list.add("removeItem");
        list.add("clear");
        list.add("setShareItem");
        list.add("getShareItem");
        list.add("removeShareItem");
        list.add("getPlatformShareParam");
        list.add("getPlatformPrivateParam");
        list.add("getPlatformParam");
        list.add("setLongCache");
        return list;
    }

    /**
     * Deletes each name in the "key" array from the mini-program's Epth5Store, or from PrefsStore
     * when no mini-program is active.
     */
    public void removeItem(final Host host, EJSWebView ejsWebView, final JSONObject object, final Callback callback) {
        new SerialExecutor().execute(new Callable<String>() {
            @Override
            public String call() throws Exception {

                String[] keys = ArrayUtil.toStringArray(object.optJSONArray("key"), null);
                Epth5Bean epth5Bean = TopActivityHolder.getEpth5Bean(host);
                if (epth5Bean != null) {

                    for (String key : keys) {
                        Epth5Store store = Epth5Store.forApp(epth5Bean.getAppid(), epth5Bean.isDebug());
                        store.remove(key);
                    }
                } else {
                    for (String key : keys) {
                        PrefsStore.INSTANCE.remove(key + "");
                    }
                }
                return "";
            }
        }, new TaskCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.applySuccess();
            }

            @Override
            public void onFailed(Throwable e) {
                callback.applyFail(e.getMessage());
            }
        });
    }

    /**
     * Removes share items through PushParamsHelper whatever the host is; it is the counterpart of
     * setShareItem.
     */
    public void removeShareItem(final Host host, EJSWebView ejsWebView, final JSONObject object, final Callback callback) {
        new SerialExecutor().execute(new Callable<String>() {
            @Override
            public String call() throws Exception {

                String[] keys = ArrayUtil.toStringArray(object.optJSONArray("key"), null);
                for (String key : keys) {
                    PushParamsHelper.removeShareItem(key);
                }
                return "";
            }
        }, new TaskCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.applySuccess();
            }

            @Override
            public void onFailed(Throwable e) {
                callback.applyFail(e.getMessage());
            }
        });
    }

    /**
     * Stores every top-level entry of the JSON object as a string, so {"a":1,"b":"x"} writes "1"
     * under "a" and "x" under "b".
     */
    public void setItem(final Host host, EJSWebView ejsWebView, final JSONObject object, final Callback callback) {

        new SerialExecutor().execute(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The key iterator is created before the store is chosen, and only one of the two
                // loops below consumes it.
                Iterator<String> itKey = object.keys();

                Epth5Bean epth5Bean = TopActivityHolder.getEpth5Bean(host);

                if (epth5Bean != null) {
                    while (itKey.hasNext()) {
                        String key = itKey.next();
                        String value = object.optString(key);
                        Epth5Store store = Epth5Store.forApp(epth5Bean.getAppid(), epth5Bean.isDebug());

                        store.put(key, value);
                    }
                } else {
                    while (itKey.hasNext()) {
                        String key = itKey.next();
                        String value = object.optString(key);
                        PrefsStore.INSTANCE.putString(key + "", value);
                    }
                }
                return "";
            }
        }, new TaskCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.applySuccess();
            }

            @Override
            public void onFailed(Throwable e) {
                callback.applyFail(e.getMessage());
            }
        });
    }

    /**
     * Written by setLongCache; no method in this class reads it, and it lives as long as the class
     * does.
     */
    public static final Map<String, String> longCacheMap = new HashMap<>();

    /**
     * Unlike the other writers it runs synchronously and calls applySuccess before returning; a
     * later value for the same key overwrites the earlier one.
     */
    public void setLongCache(final Host host, EJSWebView ejsWebView, final JSONObject object, final Callback callback) {
        Iterator<String> itKey = object.keys();
        while (itKey.hasNext()) {
            String key = itKey.next();
            String value = object.optString(key);
            longCacheMap.put(key, value);
        }
        callback.applySuccess();
    }

    /**
     * Writes every entry through PushParamsHelper.setShareItem whatever the host is, so a
     * mini-program's getItem can see them after its own shared and private stores come up empty.
     */
    public void setShareItem(final Host host, EJSWebView ejsWebView, final JSONObject object, final Callback callback) {
        new SerialExecutor().execute(new Callable<String>() {
            @Override
            public String call() throws Exception {
                Iterator<String> itKey = object.keys();
                while (itKey.hasNext()) {
                    String key = itKey.next();
                    String value = object.optString(key);

                    PushParamsHelper.setShareItem(key, value);
                }
                return "";
            }
        }, new TaskCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.applySuccess();
            }

            @Override
            public void onFailed(Throwable e) {
                callback.applyFail(e.getMessage());
            }
        });
    }

    /**
     * A hook registered per appid: it gets the stored private value and returns the value to
     * report instead.
     */
    public interface Epth5PlatformParamTemplateFun {
        String onGetEpth5PriParam(String param);
    }
}
