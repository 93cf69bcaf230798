/*
 * Declares a multipart POST to a caller-supplied URL that sends three device identifiers as named
 * parts, then one part per map entry, named by its key and carrying that RequestBody's content and
 * type.
 */
package com.eldero.android.utils.httputils;

import java.util.Map;

import retrofit2.Call;
import okhttp3.RequestBody;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

/**
 * 文件上传服务
 */

public interface FileUploadService{
    @Multipart
    @POST
    Call<String> upload(@Url String url,
                        @Part("udid") String udid,
                        @Part("uniquecode") String uniquecode,
                        @Part("tokenuuid") String tokenuuid,
                        @PartMap Map<String, RequestBody> params);
}
