/*
 * Base of the request classes. A subclass sets url in its init block, gathers its parameters, then
 * calls create to get an ApiService and subscribes. All requests share one lazily built Retrofit
 * and OkHttp client, so timeouts and converters are the same everywhere.
 */
package com.eldero.android.utils.http.request

import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url
import java.util.concurrent.TimeUnit

/** A request to the absolute address [url]: Retrofit services ([create]) answer text as RxJava observables. */
open class BaseRequest {
    /**
     * Absolute address of this request; it stays empty until the subclass sets it.
     */
    @JvmField protected var url: String = ""

    /**
     * Retrofit builds a new proxy on each call, while the Retrofit instance itself is shared.
     */
    fun <T> create(service: Class<T>): T = retrofit.create(service)

    /** The calls the requests make. */
    interface ApiService {
        // The scalars converter turns the body into a String. QueryMap values are sent as their
        // toString.
        @GET
        fun get(@Url url: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>): Observable<String>

        @FormUrlEncoded
        @POST
        fun postForm(@Url url: String, @FieldMap params: Map<String, @JvmSuppressWildcards Any>): Observable<String>

        // Same as postForm, but adds an Authorization header with the given value.
        @FormUrlEncoded
        @POST
        fun postFormHead(@Url url: String, @FieldMap params: Map<String, @JvmSuppressWildcards Any>,
                         @Header("Authorization") header: String): Observable<String>

        @Multipart
        @POST
        fun uploadFiles(@Url url: String, @Part parts: List<MultipartBody.Part>): Observable<String>

        // @Streaming hands back the body before it is fully read. This lets DownloadRequest copy
        // it to disk without holding the whole file in memory.
        @Streaming
        @GET
        fun download(@Url url: String): Observable<ResponseBody>
    }

    companion object {
        private val retrofit: Retrofit by lazy {
            // Connecting times out after 30 s. Reading times out after 60 s without data.
            val client = OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build()
            // Every call names its absolute address with @Url; the base address is never used.
            Retrofit.Builder().baseUrl("http://localhost/").client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        }
    }
}
