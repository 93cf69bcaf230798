package com.quaralia.app.bean

/** A platform environment the user can switch to: its name, platform REST address and app key. */
data class PlatformBean(val name: String, val url: String, val appkey: String)
