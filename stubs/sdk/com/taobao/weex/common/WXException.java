// Stand-in for the Weex SDK (com.taobao.weex), which no registry serves: only the members the app
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String message) { super(message); }
}
