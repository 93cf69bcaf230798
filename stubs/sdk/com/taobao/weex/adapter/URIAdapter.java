// Stand-in for the Weex SDK (com.taobao.weex), which no registry serves: only the members the app
package com.taobao.weex.adapter;

import android.net.Uri;
import com.taobao.weex.WXSDKInstance;

public interface URIAdapter {
    Uri rewrite(String bundleUrl, String type, Uri uri);
    Uri rewrite(WXSDKInstance instance, String type, Uri uri);
}
