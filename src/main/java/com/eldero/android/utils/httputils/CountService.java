/*
 * Declares two Retrofit GET calls that send data as query parameters to a caller-supplied URL with
 * a fixed User-Agent and return the raw body as a String: one for statistics and error events, one
 * for visitor details.
 */
package com.eldero.android.utils.httputils;

import retrofit2.Call;
import retrofit2.http.Headers;
import retrofit2.http.Query;
import retrofit2.http.Url;
import retrofit2.http.GET;

public interface CountService {
    /**
     * Several arguments go out under query names that differ from their Java names, e.g. phoneID
     * is sent as uuid and systemName as terminalType; the long times are written as decimal
     * numbers.
     */
    @GET
    @Headers("User-Agent: Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)")
    Call<String> check(@Url String url, @Query("key") String key, @Query("secret") String secret,
                       @Query("statisticsType") int type, @Query("uuid") String phoneID, @Query("region") String region,
                       @Query("terminalType") String systemName, @Query("netWork") String netWork, @Query("networkoperators") String networkType,
                       @Query("channel") String channel, @Query("isPreview") String ispreview, @Query("pageNumber") int pageNumber,
                       @Query("starttime")long startTime , @Query("endtime") long endTime, @Query("errorType") int errorType,
                       @Query("errorTime") long errorTime, @Query("errorReason") String errorReason,
                       @Query("udid") String udid, @Query("uniquecode") String uniquecode, @Query("tokenuuid") String tokenuuid);
    /**
     * Every field here is a String, so callers format age, time and duration themselves; Retrofit
     * leaves out any query parameter whose value is null.
     */
    @GET
    @Headers("User-Agent: Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)")
    public Call<String> checkSN(@Url String url, @Query("age") String age, @Query("gender") String gender,
                                @Query("ename") String ename, @Query("appname") String appname,
                                @Query("location") String location, @Query("phone") String phone,
                                @Query("datetimes") String datetimes, @Query("visitduration") String visitduration,
                                @Query("userno")String userno);
}
