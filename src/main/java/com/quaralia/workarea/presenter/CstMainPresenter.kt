/*
 * Reuses MainPresenter unchanged, except that the initial-password modification check does
 * nothing.
 */
package com.quaralia.workarea.presenter

import androidx.appcompat.app.AppCompatActivity
import com.quaralia.app.presenter.MainPresenter
import unnamed.HostFragment
import unnamed.MainView

open class CstMainPresenter(activity: AppCompatActivity?, control: HostFragment?, view: MainView?) :
    MainPresenter(activity, control, view) {

    override fun checkModifyInitPwd() {
        return
    }

}
