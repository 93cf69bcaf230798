/*
 * Uploads a log file as a signed multipart request. When the result of uploaderrorlog is
 * subscribed, it generates a fresh random key, has encryptSign sign the key, request time and file
 * length through the plugin router, then sends key, signature and time as a JSON params part
 * beside the file part. randomKey and lastRandomCodeUploadTime are static and shared by every
 * caller.
 */
package com.quaralia.dailyrecords.restapi;

import android.text.TextUtils;

import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import unnamed.ResponseException;
import unnamed.AppContext;
import io.reactivex.functions.Function;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import okhttp3.RequestBody;
import unnamed.ResponseCallback;
import unnamed.ServiceFactory;

public class UploadApiCall {
    /**
     * 当前随机数个数
     */
    public final static int RANDOM_NUM_LENGTH = 10;

    /**
     * 当前随机码
     */
    public static String randomKey;

    /**
     * 随机码上次更新的时间，随机码有效期为15分钟
     */
    public static long lastRandomCodeUploadTime = 0;

    /**
     * Each subscription makes one router call: a result field is emitted as the single value, a
     * reply without it errors with code 4002, and a router failure errors with the router's own
     * code, message and response.
     */
    public static Observable<String> encryptSign(final String str) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) {
                Map<String, String> params = new HashMap<>();
                params.put("method", "encryptSM3");
                params.put("plaintext", str);
                PluginRouter.getInstance().invokeByPath(AppContext.getContext(), "sm.provider.operation", params, new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject result) {
                        if (null != result && result.has("result")) {
                            String signResult = result.get("result").getAsString();
                            emitter.onNext(signResult);
                        } else {
                            emitter.onError(new ResponseException(4002,
                                    "empty result got", null));
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMssage, JsonObject response) {
                        emitter.onError(new ResponseException(errorCode, errorMssage, response));
                    }
                });
            }
        });
    }

    public static String generateRandomKey() {
        StringBuilder sb = new StringBuilder();
        Random random = new SecureRandom();

        for (int i = 0; i < RANDOM_NUM_LENGTH; i++) {
            // nextInt(26) + 65 gives 65 to 90, appended as a decimal number, so ten rounds add
            // twenty digits, such as 6590..., before the hyphen and the current millis.
            sb.append(random.nextInt(26) + 65);
        }
        return sb.toString() + "-" + System.currentTimeMillis();
    }

    public static boolean isNeedUpdateRandomKey(long currentTime) {
        // True when no key is held or more than 15 * 60 * 1000 = 900000 ms have passed since the
        // last stamp; 900001 ms later gives true, while exactly 900000 gives false.
        return TextUtils.isEmpty(randomKey) || currentTime - lastRandomCodeUploadTime > 15 * 60 * 1000;
    }

    public static void updateRandomKey() {
        // Clearing the key makes the next isNeedUpdateRandomKey return true whatever the stamp.
        randomKey = null;
        lastRandomCodeUploadTime = System.currentTimeMillis();
    }

    public static Observable<BaseData<JsonObject>> uploaderrorlog(final String appName, final File logFile) {
        final IUploadApi api = ServiceFactory.create(appName, IUploadApi.class);
        if (null == api || null == logFile) {
            // Callers get null, not an Observable, when the API or the file is missing, so they
            // must check before subscribing.
            return null;
        }
        // Fixed when uploaderrorlog is called, not at subscription, so the signed time and reqtime
        // always match.
        final long requestTime = System.currentTimeMillis();
        RequestBody logBody = RequestBody.create(MediaType.parse("multipart/form-data"), logFile);
        final MultipartBody.Part logBodyPart = MultipartBody.Part.createFormData("file", logFile.getName(), logBody);
        final JsonObject params = new JsonObject();
        return Observable.just(0).concatMap(new Function<Integer, Observable<String>>() {
            @Override
            public Observable<String> apply(Integer integer) {
                // Overwrites the shared static randomKey on each subscription.
                randomKey = generateRandomKey();
                params.addProperty("replaynoticeid", randomKey);
                // Example: key K, request time 5000 and a 2048-byte file give the text
                // K;5000;2048; the length is read here, at subscription.
                return encryptSign(randomKey + ";" + requestTime + ";" + logFile.length());
            }
        }).concatMap(new Function<String, Observable<BaseData<JsonObject>>>() {
            @Override
            public Observable<BaseData<JsonObject>> apply(String signString) {
                params.addProperty("reqsign", signString);
                String requestTimeStr = String.valueOf(requestTime);
                params.addProperty("reqtime", requestTimeStr);

                Gson gson = new Gson();
                String paramsStr = gson.toJson(params);
                return api.uploadLog(MultipartBody.Part.createFormData("params", paramsStr), logBodyPart);
            }
        });
    }
}
