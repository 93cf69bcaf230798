package com.quaralia.ui.baseactivity.control;

import unnamed.TopbarMarginBean;

/**
 * 主题Bean
 */

public class ThemeBean {
    /**
     * Every appearance field is typed Object, so a consumer has to check the runtime type before
     * applying it.
     */
    public String themeId;//ID
    public Object topbarBackground;//背景,可以是图片，也可以是颜色
    public Object topbarBackImage;//返回按钮图片
    public TopbarMarginBean nbMarginBean;//返回按钮边距
    public Object topbarButtonTextColor;//按钮字体颜色
    public Object otherImage;//自定义显示图片
    public Object otherImage2;//自定义显示图片
    public Object topbarTitleTextColor;//title字体颜色
}
