/*
 * Plugin action that maps the method parameter, matched case-insensitively, onto Records.write,
 * flush or upload and reports the outcome through the callback. A missing or unrecognised method
 * gets no callback at all, and an exception thrown by Records, for example before init, propagates
 * instead of reaching onFailure.
 */
package com.quaralia.dailyrecords.plugin;

import android.content.Context;

import com.quaralia.dailyrecords.Records;
import com.google.gson.JsonObject;

import java.util.Map;

import unnamed.NumberParser;
import unnamed.PluginMethod;
import unnamed.ResponseCallback;

public class LocalOperationAction extends PluginMethod {

    public static final String FLUSH = "flush";
    public static final String UPLOAD = "upload";
    public static final String WRITE = "write";

    @Override
    public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {

        // When the parameter check fails, none of the dispatch below runs.
        if (!checkNotNull(params, callback)) {
            return;
        }

        String method = params.get("method");
        String type = params.get("type");
        String log = params.get("log");
        String typeName = params.get("typeName");

        if (WRITE.equalsIgnoreCase(method)) {
            // A missing or unparsable type falls back to -1, so "abc" takes the type invalid
            // failure; any value below 0 is rejected, while "0" is accepted.
            int typeInt = NumberParser.parseInt(type, -1);
            if (typeInt > -1) {
                Records.write(log, typeInt, typeName);
                if (callback != null) {
                    callback.onResponse(null);
                }
            } else {
                if (callback != null) {
                    callback.onFailure(-1, "type invalid", null);
                }
            }
        }
        else if (FLUSH.equalsIgnoreCase(method)) {
            Records.flush();
            if (callback != null) {
                callback.onResponse(null);
            }
        }
        else if (UPLOAD.equalsIgnoreCase(method)) {
            Records.upload();
            if (callback != null) {
                callback.onResponse(null);
            }
        }
    }

    @Override
    public void invoke(Context context, Map<String, String> params, Object attach, ResponseCallback<JsonObject> callback) {
        // The attach argument is ignored, so both overloads behave the same.
        invoke(context, params, callback);
    }
}
