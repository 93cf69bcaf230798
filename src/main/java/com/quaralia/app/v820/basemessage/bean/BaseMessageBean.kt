/*
 * Holds one message-list entry, keyed by type id or by message id according to its kind.
 */
package com.quaralia.app.v820.basemessage.bean

/**
 * One entry of a message list: the latest message of a server message type ([emsgType] 0, keyed by
 * [typeId]) or of an IM conversation ([emsgType] 1, keyed by [msgId] and [msgType], the IM user
 * type), with its unread count [tips] and the user's top / no-disturb choices.
 */
class BaseMessageBean {
    var msgId: String = ""
    var msgType: String = ""
    var typeId: String = ""
    var typeName: String = ""
    /**
     * Defaults to 1, so a new bean is keyed by [msgId] until this is set to 0.
     */
    var emsgType: Int = 1
    var isTop: Boolean = false
    var isBlocked: Boolean = false
    /**
     * The unread count, kept as a string.
     */
    var tips: String = ""
    var status: String = ""
    var msgTitle: String = ""
    var msgContent: String = ""
    var iconUrl: String = ""
    var msgDateTime: String = ""
    var fromUsername: String = ""
    var moduleguid: String = ""

    /** The id the local store knows the entry by. */
    val key: String get() = if (emsgType == 0) typeId else msgId
}
