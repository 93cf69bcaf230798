package com.eldero.android.utils.httputils;

import java.util.Map;

import unnamed.b55;
import unnamed.m75;
import unnamed.n75;
import unnamed.q75;
import unnamed.y65;

public interface LoginService {
    @y65
    b55<String> userLogin(@q75 String url, @m75("loginname") String user, @m75("password") String password,@m75("type") int type, @m75("udid") String udid, @m75("uniquecode") String uniquecode, @m75("tokenuuid") String tokenuuid);
    /**
     * Sends only the token, without the udid, uniquecode and tokenuuid fields that the other calls
     * carry.
     */
    @y65
    b55<String> getTicket(@q75 String url, @m75("token") String token);
    @y65
    b55<String> getTicket(@q75 String url, @n75 Map<String,String> params, @m75("udid") String udid, @m75("uniquecode") String uniquecode, @m75("tokenuuid") String tokenuuid);

    /**
     * Same fields as userLogin except type.
     */
    @y65
    b55<String> dologin(@q75 String url, @m75("loginname") String user, @m75("password") String password, @m75("udid") String udid, @m75("uniquecode") String uniquecode, @m75("tokenuuid") String tokenuuid);
}
