package com.quaralia.ec.core.launcher.domain

/**
 * Page style given in the query of a page url: ejs_orientation, ejs_pagestyle (or pageStyle),
 * ejs_nav_bgcolor, ejs_pagetitle, ejs_reverse_statusbar, ejs_wv_bgcolor and ejs_nav_line.
 */
data class ECUrlConfigBean(
    val orientation: String?,
    val pageStyle: String?,
    val navBgColor: String?,
    val title: String?,
    val reverseStatusBar: String?,
    val webViewBgColor: String?,
    val navLine: String?
)
