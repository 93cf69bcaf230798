// Stand-in for the Weex SDK (com.taobao.weex), which no registry serves: only the members the app
package com.taobao.weex.dom;

public enum WXImageQuality { ORIGINAL, LOW, NORMAL, HIGH, AUTO }
