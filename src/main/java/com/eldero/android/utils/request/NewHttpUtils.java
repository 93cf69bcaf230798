/*
 * Offers static factory methods that start each kind of request, and a lazily created singleton
 * holding the JPaaS base URL that the JPaaS factories read when they build a request. Because the
 * URL is read at creation time, a later setBaseUrl affects only requests created after it.
 */
package com.eldero.android.utils.request;

import com.eldero.android.utils.Constant;
import com.eldero.android.utils.http.request.BaseRequest;
import com.eldero.android.utils.http.request.DownloadListener;
import com.eldero.android.utils.http.request.DownloadRequest;
import com.eldero.android.utils.http.request.GetRequest;
import com.eldero.android.utils.http.request.PostRequest;
import com.eldero.android.utils.http.request.UploadRequest;
import com.eldero.android.utilslibrary.StringUtils;

public class NewHttpUtils {
    /**
     * volatile together with the double check in getInstance lets concurrent first callers see one
     * fully built instance.
     */
    public static volatile NewHttpUtils singleton = null;
    public String mBaseUrl = Constant.JPAAS_URL;

    public static NewHttpUtils getInstance() {
        if (singleton == null) {
            synchronized (NewHttpUtils.class) {
                if (singleton == null) {
                    singleton = new NewHttpUtils();
                }
            }
        }
        return singleton;
    }

    /**
     * Empty input is ignored, so the previous base URL, initially Constant.JPAAS_URL, stays.
     */
    public void setBaseUrl(String url) {
        if (!StringUtils.isEmpty(url)) {
            this.mBaseUrl = url;
        }
    }

    public static String getBaseUrl() {
        return NewHttpUtils.getInstance().mBaseUrl;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static DownloadRequest downLoad(String url) {
        return downLoad(url,null);
    }

    public static DownloadRequest downLoad(String url, DownloadListener downloadListener) {
        return new DownloadRequest(url,downloadListener);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static UploadRequest upload(String url) {
        return new UploadRequest(url);
    }

    /**
     * Endpoint names are appended directly to this base URL, so it needs its trailing path
     * separator.
     */
    public static JPaaSUpload jpaasUpload(String appId, String inId) {
        return new JPaaSUpload(getBaseUrl(), appId, inId);
    }

    /**
     * Uses an empty secret and no RSA decryption, so the gateway data reaches the callback
     * unchanged.
     */
    public static NewJPaaSRequest jpaasPost(String appId, String inId) {
        return new NewJPaaSRequest(getBaseUrl(), appId, inId,"",false);
    }

    public static NewJPaaSRequest jpaasPost(String jpaasUrl, String appId, String inId,String secret, boolean decryptRSA) {
        return new NewJPaaSRequest(jpaasUrl, appId, inId,secret,decryptRSA);
    }
    public static BaseRequest custom() {
        return new BaseRequest();
    }
}
