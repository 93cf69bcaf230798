package com.eldero.android.utils.httputils;

import unnamed.b55;
import unnamed.d75;
import unnamed.m75;
import unnamed.q75;
import unnamed.y65;

public interface CheckValidService {
    /**
     * The call attaches the fixed desktop User-Agent line from its annotation, whatever device
     * runs it.
     */
    @y65
    @d75("User-Agent: Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)")
    b55<String> check(@q75 String url, @m75("key") String key, @m75("secret") String secret, @m75("apkPageName") String apkPageName, @m75("type") int type, @m75("udid") String udid, @m75("uniquecode") String uniquecode, @m75("tokenuuid") String tokenuuid);
}
