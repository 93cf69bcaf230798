/*
 * Opens the system dialer or SMS composer for a number by starting an implicit intent with a
 * "tel:" or "smsto:" URI.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * 拨号与短信实现
 */
class PhoneLauncher : PhoneActions {
    /**
     * 拨号 [context] [phoneNumber]
     */
    override fun dialNumber(context: Context, phoneNumber: String) {
        val intent = Intent()
        // ACTION_DIAL only pre-fills the dialer and does not place the call.
        intent.action = Intent.ACTION_DIAL
        val scheme = "tel:"
        val uri = Uri.parse(scheme + phoneNumber)
        intent.data = uri
        context.startActivity(intent)
    }

    /**
     * 短信发送 [context] [phoneNumber] [body]
     */
    override fun sendSms(context: Context, phoneNumber: String, body: String?) {
        val scheme = "smsto:"
        val uri = Uri.parse(scheme + phoneNumber)
        val intent = Intent(Intent.ACTION_SENDTO, uri)
        // A null body becomes an empty "sms_body" extra.
        val smsBody = body ?: ""
        intent.putExtra("sms_body", smsBody)
        context.startActivity(intent)
    }
}
