// Stand-in for the Weex SDK (com.taobao.weex), which no registry serves: only the members the app
package com.taobao.weex.utils;

import java.util.ArrayList;
import java.util.List;

public class WXLogUtils {
    /** Receives the console output of the Weex pages. */
    public interface JsLogWatcher {
        void onJsLog(int level, String log);
    }

    private static final List<JsLogWatcher> watchers = new ArrayList<>();

    /**
     * Adds to a list here, where a watcher set twice is kept once, whereas Weex keeps one watcher
     * that each call replaces; nothing here calls onJsLog, so watchers receive no output.
     */
    public static void setJsLogWatcher(JsLogWatcher watcher) { if (!watchers.contains(watcher)) watchers.add(watcher); }

    public static void removeJsLogWatcher(JsLogWatcher watcher) { watchers.remove(watcher); }

    public static void d(String tag, String msg) { android.util.Log.d(tag, msg); }
    public static void e(String tag, String msg) { android.util.Log.e(tag, msg); }
}
