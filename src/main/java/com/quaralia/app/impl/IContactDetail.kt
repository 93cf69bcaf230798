/*
 * Declares what ContactDetailPresenter implements: the page hands its own views to addUserInfo and
 * addShortcutMenu, which fill them from the loaded detail.
 */
package com.quaralia.app.impl

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/** Contract of the contact detail page (ContactDetailActivity / ContactDetailPresenter). */
interface IContactDetail {
    interface IPresenter {
        fun start()
        /**
         * The head image URL, or null when there is none.
         */
        fun getHeadUrl(): String?
        /** Fills the name, subtitle (unit and title), head image and the info rows of the user. */
        fun addUserInfo(nameView: TextView, subtitleView: TextView, headView: ImageView, infoLayout: LinearLayout, detailLayout: LinearLayout)
        /** Fills the shortcut buttons (call, message, star). */
        fun addShortcutMenu(menuLayout: LinearLayout)
        fun finishPage()
        fun onDestroy()
    }
}
