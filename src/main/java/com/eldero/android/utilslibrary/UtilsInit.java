package com.eldero.android.utilslibrary;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

/**
 * utilslibrary直接初始化
 */
public class UtilsInit {

    /**
     * Only an Application is stored, which lives as long as the process.
     */
    @SuppressLint("StaticFieldLeak")
    public static Application sApplication;

    /**
     * The class holds only static members, so creating an instance always throws.
     */
    public UtilsInit() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Return the context of Application object.
     *
     * @return the context of Application object
     */
    public static Application getApp() {
        if (sApplication != null) {
            return sApplication;
        }

        // If init was never called, the Application is read through ActivityThread by reflection.
        // Any failure there surfaces as NullPointerException.
        try {
            @SuppressLint("PrivateApi") Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Object thread = activityThread.getMethod("currentActivityThread").invoke(null);
            Object app = activityThread.getMethod("getApplication").invoke(thread);
            if (app == null) {
                throw new NullPointerException("u should init first");
            }
            init((Application) app);
            return sApplication;
        } catch (Exception e) {
            e.printStackTrace();
            throw new NullPointerException("u should init first");
        }
    }

    /**
     * Init utils.
     * <p>Init it in the class of Application.</p>
     *
     * @param context context
     */
    public static void init(Context context) {
        // Using getApplicationContext lets any Context passed in store the Application.
        init((Application) context.getApplicationContext());
    }

    /**
     * Init utils.
     * <p>Init it in the class of Application.</p>
     *
     * @param app application
     */
    public static void init(Application app) {
        // The first init wins, and later calls leave the stored value untouched.
        if (sApplication == null) {
            sApplication = app;
        }
    }
}
