package com.eldero.android.utils.httputils;

import java.util.Map;

import unnamed.b55;
import unnamed.c75;
import unnamed.h75;
import unnamed.n75;
import unnamed.q75;
import unnamed.w65;
import unnamed.x65;
import unnamed.y65;

public interface RequestService {
    @x65
    @h75
    b55<String> postRequest(@q75 String url, @w65 Map<String, String> maps);
    /**
     * Same as the form above, with head adding header entries supplied by the caller.
     */
    @x65
    @h75
    b55<String> postRequest(@c75 Map<String,String> head , @q75 String url, @w65 Map<String, String> maps);

    @y65
    b55<String> getRequest(@q75 String url, @n75 Map<String, String> maps);
    /**
     * Header-carrying variant of the query form above.
     */
    @y65
    b55<String> getRequest(@c75 Map<String,String> head , @q75 String url, @n75 Map<String, String> maps);
}
