/*
 * Paged list contract: setPageIndex and getMoreMsgList move through pages, swipeRefresh and
 * clearData start over, and refreshView receives whether a load worked.
 */
package com.quaralia.app.impl

/** The messages of one message type, newest first, page by page (MessageHistoryActivity). */
interface IMessageHistory {
    interface IPresenter {
        fun start()
        fun initData()
        /** Opens the type's settings. */
        fun onClickNbRight()
        /**
         * index and pos are positions in the shown list.
         */
        fun onMsgItemClick(index: Int)
        fun onMsgItemLongClick(pos: Int)
        fun refreshView(isSuccess: Boolean)
        fun setPageIndex(pageIndex: Int)
        /** Reloads from the first page; true when a reload started. */
        fun swipeRefresh(): Boolean
        fun updateList()
        /** The message opened last was read: shows it so. */
        fun updateMessage()
        fun clearData()
        fun getMoreMsgList()
        fun onDestroy()
    }
}
