/*
 * Gates the privacy dialogs on the wpl_privacy_mode config flag. While the flag is off,
 * needShowPrivacy, hasAgreedPrivacy and showPrivacyPolicy show a dialog or register a listener and
 * return true; while it is on they return false. isPrivacyAccepted reports whether the flag is
 * off, and showPrivacyDialog always returns false. A refusal through the global listener invokes
 * the caller's result. A policy click opens a non-cancelable service-privacy dialog, whose
 * acceptance also invokes the result.
 */
package com.quaralia.workplatform.service.impl

import android.text.TextUtils
import com.quaralia.app.R
import com.quaralia.workplatform.service.provider.IWplPrivacyServiceProvider
import kotlin.system.exitProcess
import unnamed.AppContextProvider
import unnamed.Callback0
import androidx.fragment.app.FragmentManager
import androidx.annotation.Keep
import androidx.lifecycle.LifecycleOwner
import unnamed.PrivacyDialog
import unnamed.WplConfigReader
import unnamed.WplRouter

@Keep
open class WplPrivacyServiceImpl : IWplPrivacyServiceProvider {

    override fun needShowPrivacy(lifecycleOwner: LifecycleOwner): Boolean {
        return if (!WplConfigReader.isFlagOn("wpl_privacy_mode")) {
            // The dialog is shown as a side effect, and the true result means it was opened.
            PrivacyDialog.showPrivacyDialog(WplRouter.resolveContext(lifecycleOwner))
            true
        } else {
            false
        }
    }

    override fun isPrivacyAccepted(lifecycleOwner: LifecycleOwner): Boolean {
        return !WplConfigReader.isFlagOn("wpl_privacy_mode")
    }

    override fun hasAgreedPrivacy(lifecycleOwner: LifecycleOwner): Boolean {
        return if (!WplConfigReader.isFlagOn("wpl_privacy_mode")) {
            PrivacyDialog.showAgreement(WplRouter.resolveContext(lifecycleOwner))
            true
        } else {
            false
        }
    }

    override fun showPrivacyPolicy(
        supportFragmentManager: FragmentManager,
        result: Callback0<Unit>
    ): Boolean {

        if (!WplConfigReader.isFlagOn("wpl_privacy_mode")) {
            // The listener is set on PrivacyDialog globally, not on a single dialog, and keeps the
            // given fragment manager and result.
            PrivacyDialog.setGlobalListener(object : PrivacyDialog.PrivacyDialogListener{
                override fun onPolicyClicked(servicePrivacyUrl: String, servicePrivacyRefuseUrl: String) {
                    showServicePrivacyDialog(
                        supportFragmentManager,
                        servicePrivacyUrl,
                        servicePrivacyRefuseUrl,
                        result
                    )
                }

                override fun onRefused() {
                    result.invoke()
                }

            })
            return true
        } else {
            return false
        }
    }

    override fun showPrivacyDialog(
        supportFragmentManager: FragmentManager,
        result: Callback0<Unit>
    ): Boolean {
       return false
    }

    fun showServicePrivacyDialog(
        supportFragmentManager: FragmentManager,
        servicePrivacyUrl: String?,
        servicePrivacyRefuseUrl: String?,
        result: Callback0<Unit>
    ) {
        // TextUtils.equals compares exactly, so only the bundled asset URL gets the first title.
        // Any other URL, including null, gets the hint1 title.
        val pageTitle = if (TextUtils.equals(servicePrivacyUrl, "file:///android_asset/service_privacy.html")) {
            AppContextProvider.getApplication().getString(R.string.open_privacy_agreement_hint)
        } else {
            AppContextProvider.getApplication().getString(R.string.open_privacy_agreement_hint1)
        }
        val dialog = PrivacyDialog(servicePrivacyUrl, servicePrivacyRefuseUrl, pageTitle)
        // The dialog cannot be cancelled, so the user must answer through the result listener.
        dialog.isCancelable = false
        // Declining ends the whole process with exitProcess(0), so result is invoked only on
        // acceptance.
        dialog.setResultListener { result1: Boolean ->
            if (!result1) {
                exitProcess(0)
            } else {
                result.invoke()
            }
        }
        dialog.show(supportFragmentManager)
    }
}
