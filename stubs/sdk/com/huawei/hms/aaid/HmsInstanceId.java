// Stand-in for the HMS Push Kit SDK (com.huawei.hms:push): there is no HMS Core here, so no token is issued.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

/** Token calls fail as they do on a device without HMS Core: with an ApiException. */
public class HmsInstanceId {
    /** ConnectionResult.SERVICE_MISSING of HMS Core. */
    public static final int SERVICE_MISSING = 1;

    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    /**
     * Always throws in this stub; with HMS Core installed, Push Kit returns a token.
     */
    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException(SERVICE_MISSING, "HMS Core is not available");
    }

    public void deleteToken(String appId, String scope) throws ApiException {
        throw new ApiException(SERVICE_MISSING, "HMS Core is not available");
    }
}
