package com.eldero.android.utils.httputils;

import unnamed.b55;
import unnamed.m75;
import unnamed.q75;
import unnamed.y65;

public interface GetAppSecretService {
    /**
     * Unlike the check calls elsewhere in this package, no fixed User-Agent line is attached here.
     */
    @y65
    b55<String> check(@q75 String url, @m75("appUrl") String appurl, @m75("udid") String udid,@m75("uniquecode") String uniquecode,@m75("tokenuuid") String tokenuuid);
}
