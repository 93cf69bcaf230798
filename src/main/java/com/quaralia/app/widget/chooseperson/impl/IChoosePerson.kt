/*
 * Declares what the person chooser's screen asks of its presenter: loading the preselected
 * entries, the page for each type, the chosen sets and counts, syncing edits from the order dialog
 * and writing the result. The getters hand out LinkedHashSets, which keep insertion order and drop
 * duplicates according to the beans' equality.
 */
package com.quaralia.app.widget.chooseperson.impl

import android.app.Activity
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean
import com.quaralia.app.widget.chooseperson.bean.OUBean
import com.quaralia.app.widget.chooseperson.bean.UserBean
import unnamed.ChooseFragment
import unnamed.ChooseFragmentType
import unnamed.ResponseCallback
import java.util.LinkedHashSet

/** Contract of the person chooser (ChoosePersonActivity / ChoosePersonPresenter). */
interface IChoosePerson {
    interface IPresenter {
        fun start()
        /** Resolves the preselected people and departments of the config, then answers [callback]. */
        fun analysisBuilder(callback: ResponseCallback<Any?>)
        fun getFragment(type: ChooseFragmentType): ChooseFragment
        fun getFragments(): Map<ChooseFragmentType, ChooseFragment>
        /**
         * In ChoosePersonPresenter these are the presenter's own sets, so a caller that changes
         * them changes the choice.
         */
        fun getChoosedUser(): LinkedHashSet<UserBean>
        fun getChoosedOuBean(): LinkedHashSet<OUBean>
        fun getChoosedChatGroup(): LinkedHashSet<ChatGroupBean>
        fun getUnableUserGuids(): ArrayList<String>
        /** [all, departments, groups, people]. */
        fun getChoosedCount(): IntArray
        fun hasChoosed(): Boolean
        /**
         * Replaces the chosen sets with the order dialog's lists; in ChoosePersonPresenter a null
         * list leaves that kind of choice unchanged.
         */
        fun syncOrderResultData(ous: ArrayList<OUBean>?, users: ArrayList<UserBean>?, groups: ArrayList<ChatGroupBean>?)
        /** Puts the choice into [activity]'s result ("resultData", "ouData", "groupData"). */
        fun setBackResultData(activity: Activity, callback: ResponseCallback<Any?>)
        fun onDestroy()
    }
}
