package com.quaralia.dailyrecords

/**
 * The flags are distinct ints from 1 to 8, and any new flag needs its own unused value.
 */
object RecordConstants {
    // 小程序
    const val RECORD_FLAG_MP = 1

    // H5
    const val RECORD_FLAG_H5 = 2

    // HTTP
    const val RECORD_FLAG_HTTP = 3

    // EJS API
    const val RECORD_FLAG_EJS_API = 4

    // 平台通用接口
    const val RECORD_FLAG_NET = 5

    // 用户
    const val RECORD_FLAG_USER = 6

    // 小程序-PAGE
    const val RECORD_FLAG_MP_PAGE_RECORD = 7

    // H5-PAGE
    const val RECORD_FLAG_H5_PAGE_RECORD = 8
}
