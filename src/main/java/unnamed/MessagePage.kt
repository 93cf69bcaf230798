/*
 * Callbacks through which a presenter reports a message page's list, the IM account's computer
 * login, its connection state and errors. onConnectStatus has an empty default, so a page may
 * ignore it.
 */
package unnamed

import com.quaralia.app.v820.basemessage.bean.BaseMessageBean

/** A page showing one message list, as its [RefreshPresenter] reports to it. */
interface MessagePage {
    /** The page's entries (server types or IM conversations), top ones first. */
    fun onBaseMessages(basemsgList: ArrayList<BaseMessageBean>?)

    /** The IM account's login on a computer: [state] "1" logged in, on [device]; [mutmobilenoti] "0" = phone notifications off. */
    fun onStateChanged(state: String, device: String, mutmobilenoti: String)

    fun onError(requestCode: Int, msg: String)

    /** The first list has been shown. */
    fun onPageReady()

    /** IM connection: 0 connecting, 1 connected, 2 failed. */
    fun onConnectStatus(status: Int, errorMessage: String) {}
}
