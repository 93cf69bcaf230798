/*
 * Declares generic form-encoded POST and query-string GET calls whose fields come entirely from a
 * map, returning the raw body as a String.
 */
package com.eldero.android.utils.httputils;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;

public interface RequestService {
    @FormUrlEncoded
    @POST
    Call<String> postRequest(@Url String url, @FieldMap Map<String, String> maps);
    /**
     * The head map adds one HTTP header per entry to this request only, on top of the form fields.
     */
    @FormUrlEncoded
    @POST
    Call<String> postRequest(@HeaderMap Map<String,String> head , @Url String url, @FieldMap Map<String, String> maps);

    @GET
    Call<String> getRequest(@Url String url, @QueryMap Map<String, String> maps);
    @GET
    Call<String> getRequest(@HeaderMap Map<String,String> head , @Url String url, @QueryMap Map<String, String> maps);
}
