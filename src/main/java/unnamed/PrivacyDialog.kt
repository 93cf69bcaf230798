/*
 * Wraps PrivacyDialogFragment with convenience setters and static entry points. The constructor
 * stores the title and both page urls in the fragment arguments, falling back to the bundled asset
 * pages. showPrivacyDialog uses the app-wide listener when one is set. With no listener, it builds
 * a dialog only if the context is a FragmentActivity, and otherwise does nothing.
 */
package unnamed

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * Privacy dialog showing a given agreement page (and the page shown after a first refusal). The
 * app-wide [PrivacyDialogListener] decides what showing the privacy policy does.
 */
open class PrivacyDialog() : PrivacyDialogFragment() {

    interface PrivacyDialogListener {
        /** The privacy policy is to be shown, with its page and its refusal page. */
        fun onPolicyClicked(servicePrivacyUrl: String, servicePrivacyRefuseUrl: String)

        fun onRefused()
    }

    /**
     * Stored as arguments rather than fields, because a recreated fragment is rebuilt through the
     * no-argument constructor and keeps only its Bundle.
     */
    constructor(privacyUrl: String?, privacyRefuseUrl: String?, title: String?) : this() {
        arguments = android.os.Bundle().apply {
            putString("title", title)
            // Null urls fall back to the asset pages, while a null title is stored as null.
            putString("privacyUrl", privacyUrl ?: DEFAULT_URL)
            putString("privacyRefuseUrl", privacyRefuseUrl ?: DEFAULT_REFUSE_URL)
        }
    }

    /**
     * This name and setOnResultListener both forward to the same dismiss callback, which receives
     * a Boolean result.
     */
    fun setResultListener(listener: (Boolean) -> Unit) = setOnDismissCallback(listener)

    fun setOnResultListener(listener: (Boolean) -> Unit) = setOnDismissCallback(listener)

    fun setDismissible(dismissible: Boolean) {
        isCancelable = dismissible
    }

    fun show(manager: FragmentManager) = showDialog(manager)

    companion object {
        const val DEFAULT_URL = "file:///android_asset/service_privacy.html"
        const val DEFAULT_REFUSE_URL = "file:///android_asset/service_privacy_refuse.html"

        // Held statically, independent of any dialog, until it is replaced or set to null.
        private var globalListener: PrivacyDialogListener? = null

        @JvmStatic
        fun setGlobalListener(listener: PrivacyDialogListener?) {
            globalListener = listener
        }

        /** Shows the privacy policy: through the app-wide listener, else as a dialog on [context]. */
        @JvmStatic
        fun showPrivacyDialog(context: Context) {
            val listener = globalListener
            if (listener != null) {
                listener.onPolicyClicked(DEFAULT_URL, DEFAULT_REFUSE_URL)
            } else if (context is FragmentActivity) {
                PrivacyDialog(DEFAULT_URL, DEFAULT_REFUSE_URL, context.getString(com.quaralia.app.R.string.open_privacy_agreement_hint))
                    .show(context.supportFragmentManager)
            }
        }

        /** Shows the service agreement page. */
        @JvmStatic
        fun showAgreement(context: Context) {
            // A context that is not a LifecycleOwner, such as an application context, shows
            // nothing.
            if (context is androidx.lifecycle.LifecycleOwner) PrivacyDialogFragment.showServiceAgreement(context)
        }
    }
}
