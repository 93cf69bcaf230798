package com.eldero.android.utils.httputils;

import com.eldero.android.utils.Constant;

import unnamed.s55;
import unnamed.s65;

/**
 * Single-constant enum: the instance and its base address from Constant.JSSDK_HTTP_URL are fixed
 * once, at class initialization.
 */
public enum RetrofitWrapper {
    intance;

    public s55 retrofit;

    RetrofitWrapper(){
        s55.b builder = new s55.b();
        builder.c(Constant.JSSDK_HTTP_URL);
        builder.b(s65.f());
        retrofit = builder.e();
    }


    public <T> T cerate(Class<T> cls) {
        return retrofit.b(cls);
    }
}
