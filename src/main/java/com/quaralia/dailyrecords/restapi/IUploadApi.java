package com.quaralia.dailyrecords.restapi;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import unnamed.Multipart;
import unnamed.MultipartBody;
import unnamed.Observable;
import unnamed.POST;
import unnamed.Part;

public interface IUploadApi {

    /**
     * Sends the signed params part and the log file part in one multipart POST.
     */
    @POST("point/uploadpoint")
    @Multipart
    public Observable<BaseData<JsonObject>> uploadLog(@Part MultipartBody.c dataParts, @Part MultipartBody.c logFiles);
}
