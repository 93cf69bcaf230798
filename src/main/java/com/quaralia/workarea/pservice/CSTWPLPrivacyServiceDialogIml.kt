/*
 * If the base implementation does not handle the privacy policy, this shows a dialog until the
 * user agrees. Agreement is kept in PrefsStore under PrivacyisAgree.
 */
package com.quaralia.workarea.pservice

import android.text.TextUtils
import com.quaralia.workplatform.service.impl.WplPrivacyServiceImpl
import androidx.fragment.app.FragmentManager
import unnamed.FullHeightDialog
import unnamed.PrefsStore
import kotlin.system.exitProcess

open class CSTWPLPrivacyServiceDialogIml : WplPrivacyServiceImpl() {
    override fun showPrivacyPolicy(
        supportFragmentManager: FragmentManager,
        result: () -> Unit
    ): Boolean {
        if (!super.showPrivacyPolicy(supportFragmentManager, result)) {
            // Only the stored value "1" counts as agreement. A missing or different value shows
            // the dialog again.
            if (!TextUtils.equals(PrefsStore.getString("PrivacyisAgree"), "1")) {
                FullHeightDialog().apply {
                    // Dismissing with true stores agreement and then continues through result.
                    // Dismissing with false ends the process with code 0.
                    setOnDismissCallback { it ->
                        if (it) {
                            PrefsStore.putString("PrivacyisAgree", "1")
                            result.invoke()
                        } else {
                            exitProcess(0)
                        }
                    }
                    // The dialog cannot be cancelled, so it closes only through its own dismiss
                    // callback.
                    isCancelable = false
                }.showDialog(supportFragmentManager)
            } else {
                result.invoke()
            }
        }
        // Returns true whether the base class or this class handled the policy.
        return true
    }
}
