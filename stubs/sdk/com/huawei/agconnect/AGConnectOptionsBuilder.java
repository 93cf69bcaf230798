// Stand-in for the AppGallery Connect core SDK (com.huawei.agconnect:agconnect-core).
package com.huawei.agconnect;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** Reads the app's AGConnect settings from assets/agconnect-services.json, as the SDK does. */
public class AGConnectOptionsBuilder {
    public AGConnectOptions build(Context context) {
        String json = null;
        if (context != null) {
            try (InputStream in = context.getAssets().open("agconnect-services.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                json = out.toString("UTF-8");
            } catch (Exception ignored) {
                // no settings file: every value reads as null
            }
        }
        return new AGConnectOptions(json);
    }
}
