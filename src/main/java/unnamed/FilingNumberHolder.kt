/*
 * Holds the filing number as underlined text, together with its query URL, read once from
 * preferences on first access to the object. If the stored number is empty, both stay null. A
 * missing or empty stored URL falls back to a string resource.
 */
package unnamed

import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.style.UnderlineSpan
import com.quaralia.app.R

object FilingNumberHolder {

    var filingNumberUrl: String? = null
        private set

    var filingNumberText: SpannableStringBuilder? = null
        private set

    init {
        val filingNumber = PrefsStore.getString("app_filing_number")
        if (filingNumber.isNotEmpty()) {
            filingNumberUrl = PrefsStore.getString("filing_number_queryurl")
            if (filingNumberUrl.isNullOrEmpty()) {
                filingNumberUrl = AppContext.getInstance().getString(R.string.wpl_filing_number_url)
            }

            filingNumberText = SpannableStringBuilder(filingNumber)
            val span = UnderlineSpan()
            filingNumberText?.setSpan(span, 0, filingNumber.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }

    }


}
