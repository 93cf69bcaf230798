/*
 * Answers two JavaScript bridge actions about other apps. checkInstalledApps keeps only the
 * identifiers that AppUtils.isInstallApp accepts, and launchApp starts one app if that same check
 * passes. Both reply through the callback context inherited from BaseCordovaPlugin with a JSON
 * object. Any other action returns false, which leaves it unhandled by this plugin.
 */
package com.eldero.android.jssdklib.launcher;

import com.eldero.android.jssdklib.BaseCordovaPlugin;
import com.eldero.android.utilslibrary.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LauncherPlugin extends BaseCordovaPlugin {
    @Override
    public boolean execute(String action, JSONArray args) throws JSONException {
        if ("checkInstalledApps".equals(action)) {
            try {
                JSONArray jsonArray =  args.optJSONArray(0);
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray1 = new JSONArray();
                // A missing or non-array first argument leaves jsonArray null and yields an empty
                // list. For example, input ["a","b"] where only "b" passes gives
                // {"installed":["b"]}.
                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                    if (AppUtils.isInstallApp(jsonArray.optString(i))) {
                        jsonArray1.put(jsonArray.optString(i));
                    }
                }
                jsonObject.put("installed",jsonArray1);
                mCallbackContext.success(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        } else if ("launchApp".equals(action)) {
            try {
                String appName = args.optString(0);
                JSONObject jsonObject = new JSONObject();
                if (AppUtils.isInstallApp(appName)) {
                    AppUtils.launchApp(appName);
                    jsonObject.put("result",true);
                }else {
                    jsonObject.put("result",false);
                }
                mCallbackContext.success(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

}
