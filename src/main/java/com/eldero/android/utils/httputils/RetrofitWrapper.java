/*
 * Holds one shared Retrofit instance in a single enum constant, built once with
 * Constant.JSSDK_HTTP_URL as base URL and the scalars converter, so service interfaces yield
 * String bodies.
 */
package com.eldero.android.utils.httputils;

import com.eldero.android.utils.Constant;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public enum RetrofitWrapper {
    intance;

    public Retrofit retrofit;

    RetrofitWrapper(){
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(Constant.JSSDK_HTTP_URL);
        builder.addConverterFactory(ScalarsConverterFactory.create());
        retrofit = builder.build();
    }


    public <T> T cerate(Class<T> cls) {
        return retrofit.create(cls);
    }
}
