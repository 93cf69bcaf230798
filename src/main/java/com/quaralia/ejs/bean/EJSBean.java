/*
 * Serializable description of one EJS page, passed between pages as the "bean" intent extra or
 * saved state. Both constructors keep page style 1, and the string constructor sets only the
 * address.
 */
package com.quaralia.ejs.bean;

import java.io.Serializable;

/**
 * What an EJS page shows: its address, its page style (1 with the top bar, 0 without, -1 a
 * mini-H5 page drawn under the status bar), the user agent to add ("primordial" keeps the web
 * view's own) and the title shown before the page sets one.
 */
public class EJSBean implements Serializable {
    public String pageUrl;
    public int pageStyle = 1;
    public String customUserAgent;
    public String pageTitle;

    public EJSBean() {
    }

    public EJSBean(String pageUrl) {
        this.pageUrl = pageUrl;
    }
}
