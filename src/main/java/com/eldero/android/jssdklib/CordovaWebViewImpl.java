/*
 * Subclasses Cordova's web view so that every page load first checks the static isvalid flag. A
 * load made while the flag is false is dropped with a warning, and nothing here repeats it once
 * the flag turns true.
 */
package com.eldero.android.jssdklib;

import android.util.Log;

import org.apache.cordova.CordovaWebViewEngine;

/**
 * Cordova's web view, loading pages only while the host app is valid: {@link #isvalid} is decided by
 * {@link ElderoJSSDK#checkAppValid} (or set at once where no check applies). Until then, and after a
 * refusal, no page loads.
 */
public class CordovaWebViewImpl extends org.apache.cordova.CordovaWebViewImpl {

    /**
     * Static, so one decision covers every web view in the process; false at start.
     */
    public static boolean isvalid = false;

    public CordovaWebViewImpl(CordovaWebViewEngine cordovaWebViewEngine) {
        super(cordovaWebViewEngine);
    }

    @Override
    public void loadUrlIntoView(String url, boolean recreatePlugins) {
        // Checked on each load rather than once, so setting the flag later lets the next load
        // through.
        if (!isvalid) {
            Log.w("ElderoJSSDK", "host app not validated, page not loaded: " + url);
            return;
        }
        super.loadUrlIntoView(url, recreatePlugins);
    }
}
