/*
 * Declares Retrofit GET calls for logging in with a name and password and for fetching a ticket,
 * each sending its arguments as query parameters to a caller-supplied URL.
 */
package com.eldero.android.utils.httputils;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;
import retrofit2.http.GET;

public interface LoginService {
    @GET
    Call<String> userLogin(@Url String url, @Query("loginname") String user, @Query("password") String password,@Query("type") int type, @Query("udid") String udid, @Query("uniquecode") String uniquecode, @Query("tokenuuid") String tokenuuid);
    @GET
    Call<String> getTicket(@Url String url, @Query("token") String token);
    /**
     * Each map entry becomes its own query parameter, sent alongside the three device identifiers,
     * unlike the overload above that sends only the token.
     */
    @GET
    Call<String> getTicket(@Url String url, @QueryMap Map<String,String> params, @Query("udid") String udid, @Query("uniquecode") String uniquecode, @Query("tokenuuid") String tokenuuid);

    @GET
    Call<String> dologin(@Url String url, @Query("loginname") String user, @Query("password") String password, @Query("udid") String udid, @Query("uniquecode") String uniquecode, @Query("tokenuuid") String tokenuuid);
}
