/*
 * Holds one notice in mutable, nullable fields with defaults, so Gson (as NewsCardView uses it)
 * can fill lists of it. Fields the JSON lacks keep those defaults: null text, status 0 and an
 * empty PushInfo.
 */
package com.quaralia.workplatform.features.notice.bean

import com.google.gson.JsonArray

/**
 * One notice of the message server (getMsgList / getLastMsg entries): its type, sender, read status
 * and what it opens ([pushinfo]).
 */
class WplNoticeInfoBean {
    var messageguid: String? = null
    var typeid: String? = null
    var typename: String? = null
    var sendtime: String? = null
    var fromusername: String? = null
    /** "server" when reading it must be reported to the message server. */
    var updatemode: String? = null
    /** 0 unread, 1 read. */
    var status: Int = 0
    /**
     * Starts as an empty PushInfo, so when the JSON has no pushinfo, readers such as NewsCardView
     * still reach its title without a null check.
     */
    var pushinfo: PushInfo = PushInfo()

    /** Title and text, and the target: [url] (a page or scheme, [urltype] "custom" opens it as is) or an activity class [androidenter] with [params] ({name, value} items). */
    class PushInfo {
        var title: String? = null
        var content: String? = null
        var url: String? = null
        var urltype: String? = null
        var androidenter: String? = null
        var params: JsonArray? = null
    }
}
