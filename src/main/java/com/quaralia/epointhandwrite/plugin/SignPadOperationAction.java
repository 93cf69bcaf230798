/*
 * Handles a plugin request to open either the signing page or the signature menu page. Request
 * keys are split two ways: some are written to ConfigStore, where they persist for later pages and
 * calls, and the rest travel as Intent extras for this launch only. The "method" value then picks
 * the activity and its default request code. The page is started, and the callback is answered
 * either at once or, for an activity caller that supplied a request code, not here.
 */
package com.quaralia.epointhandwrite.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quaralia.epointhandwrite.EpointSignMenuActivity;
import com.quaralia.epointhandwrite.EpointSignPadActivity;
import com.quaralia.epointhandwrite.util.SignPad;
import com.google.gson.JsonObject;

import java.util.Map;

import unnamed.AppContext;
import unnamed.ConfigStore;
import unnamed.NumberParser;
import unnamed.PluginMethod;
import unnamed.ResponseCallback;

public class SignPadOperationAction extends PluginMethod {

    @Override
    public void invoke(Context context, Map<String, String> request, ResponseCallback<JsonObject> callback) {
        if (checkNotNull(request, callback)) {
            Intent intent = new Intent();
            String method = request.get("method");
            String requestCodeText = request.get("requestcode");
            // -10000 marks a missing "requestcode" key; in that case the chosen page's default
            // code from SignPad is used.
            int requestCode = -10000;
            if (request.containsKey("requestcode")) {
                requestCode = NumberParser.parseInt(requestCodeText, 0);
            }
            if (request.containsKey("directory")) {
                // Read by CommonUtils.getAlbumStorageDir, which uses it only if the folder already
                // exists.
                ConfigStore.set(SignPad.SIGN_FOLDER_PATH, request.get("directory"));
            }
            if (request.containsKey("strokewidth")) {
                // Stored one higher than given, e.g. "3" becomes "4", which
                // CommonUtils.initDefaultPaintWidth later loads into SignPath.widthWeight; a
                // non-numeric value makes Integer.parseInt throw.
                String lineText = String.valueOf(Integer.parseInt(request.get("strokewidth")) + 1);
                ConfigStore.set(SignPad.SIGN_PAINT_WIDTH, lineText);
            }
            if (request.containsKey("signorientation")) {
                ConfigStore.set(SignPad.SIGN_ORITATION, request.get("signorientation"));
            }
            if (request.containsKey("orientationMode")) {
                ConfigStore.set(SignPad.SIGN_ORIENTATION_MODE, request.get("orientationMode"));
            }
            if (request.containsKey("remind")) {
                intent.putExtra(SignPad.SIGN_REMIND_INFO, request.get("remind"));
            }
            if (request.containsKey("isopaque")) {
                intent.putExtra(SignPad.SIGN_ISOPAQE, request.get("isopaque"));
            }
            if (request.containsKey("showwhiteboard")) {
                intent.putExtra(SignPad.SIGN_WHITEBOARD_FIRST, request.get("showwhiteboard"));
            }
            if (request.containsKey("isPaging")) {
                ConfigStore.set(SignPad.SIGN_ISPAGING, request.get("isPaging"));
            }
            if (request.containsKey("isOnlyHandWrite")) {
                // Persisted rather than passed, so it also shapes later menus: PaintMenuAdapter
                // reads it when building its entries.
                ConfigStore.set(SignPad.SIGN_ISONLYHANDWRITE, request.get("isOnlyHandWrite"));
            }
            if (request.containsKey("isGuideOpen")) {
                intent.putExtra(SignPad.SIGN_ISGUIDEOPEN, request.get("isGuideOpen"));
            }
            if (request.containsKey("canScale")) {
                intent.putExtra(SignPad.SIGN_CANSCALE, request.get("canScale"));
            }
            if (request.containsKey("isShowHelp")) {
                intent.putExtra(SignPad.SIGN_ISSHOWHELP, request.get("isShowHelp"));
            }
            if (request.containsKey("isShowGuide")) {
                intent.putExtra(SignPad.SIGN_ISSHOWGUIDE, request.get("isShowGuide"));
            }
            if (request.containsKey("canvasRatio")) {
                intent.putExtra(SignPad.SIGN_CANVASRATIO, request.get("canvasRatio"));
            }

            int code;
            // Settings above are already stored by this point, even when the method turns out to
            // be unsupported.
            if (SignPad.METHOD_SIGNPAD.equals(method)) {
                intent.setClass(AppContext.get(), EpointSignPadActivity.class);
                code = requestCode == -10000 ? SignPad.CODE_SIGNPAD : requestCode;
            } else if (SignPad.METHOD_SIGNMENU.equals(method)) {
                intent.setClass(AppContext.get(), EpointSignMenuActivity.class);
                code = requestCode == -10000 ? SignPad.CODE_SIGNMENU : requestCode;
            } else {
                callback.onFailure(-1, "epointhandwrite: unsupported method " + method, null);
                return;
            }
            // Outside an activity the page starts from the application context, which Android
            // requires to carry FLAG_ACTIVITY_NEW_TASK; code is not used on this path.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, code);
            } else {
                AppContext.get().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            // A caller that passed a request code gets the signature through the page's result;
            // the others (and pages opened outside an activity, which can return none) are answered now.
            if (!(context instanceof Activity) || !request.containsKey("requestcode")) {
                callback.onResponse(new JsonObject());
            }
        } else {
            // Reached when checkNotNull rejects the request; nothing is stored or started.
            dataError(callback);
        }
    }

}
