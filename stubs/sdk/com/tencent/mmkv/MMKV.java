/*
 * Stand-in for Tencent MMKV. The served library (com.tencent:mmkv) needs its native library, which the
 * app's host here (the JVM under Robolectric) cannot load; this keeps each MMKV id in a SharedPreferences
 * file of its own instead, with the members the app calls. The crypt key is not applied.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {

    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static Context appContext;

    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** Remembers the context; returns the root directory, as MMKV does. */
    public static String initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return appContext.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    /**
     * mode is ignored here: each id maps to one private SharedPreferences file, and each call
     * gives a new object, whereas in MMKV, MULTI_PROCESS_MODE shares the store across processes.
     */
    public static MMKV mmkvWithID(String mmapID, int mode, String cryptKey) {
        if (appContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return new MMKV(appContext.getSharedPreferences("mmkv_" + mmapID, Context.MODE_PRIVATE));
    }

    public boolean encode(String key, String value) {
        return prefs.edit().putString(key, value).commit();
    }

    public String decodeString(String key) {
        return prefs.getString(key, null);
    }

    public String decodeString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public MMKV remove(String key) {
        prefs.edit().remove(key).commit();
        return this;
    }

    public MMKV clear() {
        prefs.edit().clear().commit();
        return this;
    }
}
