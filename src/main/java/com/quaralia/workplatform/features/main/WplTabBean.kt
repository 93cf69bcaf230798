/*
 * Holds one tab's configuration, covering both how its page is built and how its button is drawn.
 */
package com.quaralia.workplatform.features.main

/**
 * The type field picks the page source: "0" routes to android, "1" uses h5 with applicationguid,
 * "2" uses minih5, and any other value, null included, gets the status page.
 */
data class WplTabBean(
        var tabguid: String = "", //tab guid
        var applicationguid: String = "", //应用guid，TYPE=1 的时候使用
        var unselecttextcolor: String? = null, //未选中字体颜色 色值
        var selecttextcolor: String? = null, //选中字体颜色 色值
        var selecticonimgurl: String = "", //选中图标图片地址
        var unselecticonimgurl: String = "", //未选中图标图片地址
        var android: String = "",
        var h5: String = "",
        var minih5: String = "",
        var name: String? = "",
        var ismaindefault: Int = 0, //是否主页默认tab页
        var type: String? = "", //类型 0：自定义原生ui ，1：应用demo ，2:小应用demo
        var bartxtcolor: Int = 0, //底栏字体颜色
        var isclickneedlogin: Int = 0, //点击tab时是否需要登陆验证
        var obj : Any? = null,
        var hideselectname: String = "0", //是否隐藏tab按钮被选中状态下文案，1：隐藏
        var hideunselectname: String = "0" //是否隐藏tab按钮未选中状态下文案，1：隐藏
) {
        /**
         * Only an exact "1" hides the name; "0", "" or any other value keeps it visible.
         */
        fun getShowSelectName(): Boolean = hideselectname != "1"
        fun getShowUnSelectName(): Boolean = hideunselectname != "1"
}
