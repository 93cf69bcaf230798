// Stand-in for the AppGallery Connect core SDK (com.huawei.agconnect:agconnect-core).
package com.huawei.agconnect;

import org.json.JSONObject;

/** The settings of agconnect-services.json, looked up by slash-separated path ("client/app_id"). */
public class AGConnectOptions {
    private final JSONObject root;

    AGConnectOptions(String json) {
        JSONObject parsed = null;
        try {
            if (json != null) parsed = new JSONObject(json);
        } catch (Exception ignored) {
            // an unreadable file counts as missing
        }
        root = parsed;
    }

    /** The value at the path, or null when the file or the path is missing. */
    public String getString(String path) {
        Object node = root;
        for (String key : path.split("/")) {
            if (!(node instanceof JSONObject)) return null;
            node = ((JSONObject) node).opt(key);
        }
        return node == null || node instanceof JSONObject ? null : node.toString();
    }
}
