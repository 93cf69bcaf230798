/*
 * Retrofit declaration of one multipart POST to point/uploadpoint that carries a params part and a
 * log file part and delivers the response as an Observable.
 */
package com.quaralia.dailyrecords.restapi;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import retrofit2.http.Multipart;
import okhttp3.MultipartBody;
import io.reactivex.Observable;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface IUploadApi {

    @POST("point/uploadpoint")
    @Multipart
    public Observable<BaseData<JsonObject>> uploadLog(@Part MultipartBody.Part dataParts, @Part MultipartBody.Part logFiles);
}
