/*
 * Declares a GET call that sends an app URL and three device identifiers as query parameters,
 * returning the raw body.
 */
package com.eldero.android.utils.httputils;

import retrofit2.Call;
import retrofit2.http.Query;
import retrofit2.http.Url;
import retrofit2.http.GET;

public interface GetAppSecretService {
    @GET
    Call<String> check(@Url String url, @Query("appUrl") String appurl, @Query("udid") String udid,@Query("uniquecode") String uniquecode,@Query("tokenuuid") String tokenuuid);
}
