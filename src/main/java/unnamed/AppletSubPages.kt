/*
 * Builds the two pages reached from an applet's about screen inside ECWebActivity, both on a
 * shared base that supplies a titled toolbar with a back control and a vertical column placed in
 * the base layout. Each page reads its data from the "detail" JSON string in its arguments, parsed
 * with Gson. The more-information page lists developer and filing number, letting a host provider
 * take the filing tap before falling back to a web page. The performance page shows three equal
 * tiles taken from PerfStats.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import com.google.gson.Gson
import com.quaralia.ec.R
import com.quaralia.ec.network.domain.ECAboutAppletEntity
import com.quaralia.ec.network.domain.ECAppletDetailEntity
import com.quaralia.ec.serviceprovider.IECOnClickFilingnumberServiceProvider
import com.quaralia.ec.ui.widget.primeauxiliary.ECPrimeAuxiliaryView
import com.quaralia.ec.view.ECWebActivity
import com.quaralia.ec.view.about.ECPerfItemView

/** A sub page of an applet's about page in ECWebActivity: a titled toolbar with a back button. */
abstract class AppletSubPage(private val titleRes: Int) : BaseEcFragment() {
    /**
     * Built on first use and only then attached to flContent, so a page that never touches it adds
     * no column at all.
     */
    protected val content by lazy {
        LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }.also { baseBinding.flContent.addView(it) }
    }

    override fun initToolbar() {
        super.initToolbar()
        toolbarController.setTitle(getString(titleRes))
        toolbarController.addLeftView(ECPrimeAuxiliaryView(context, false, true, true).apply {
            // The back control pops only when the host is an ECWebActivity; in any other activity
            // the tap does nothing.
            setOnLeftListener { (activity as? ECWebActivity)?.popFragment() }
        }, R.id.toolbar_left_a)
    }
}

/** The applet's developer and filing number ("detail": the about entity as JSON). */
class AppletMoreInfoFragment : AppletSubPage(R.string.ec_more_information) {
    companion object {
        @JvmStatic fun newInstance(bundle: Bundle?) = AppletMoreInfoFragment().apply { arguments = bundle }
    }

    override fun initView() {
        // A missing or malformed detail yields null here, and the page returns before touching
        // content, leaving the body empty.
        val entity = runCatching { Gson().fromJson(arguments?.getString("detail"), ECAboutAppletEntity::class.java) }.getOrNull()
            ?: return
        content.addView(AboutItemView(requireContext()).apply {
            setName(getString(R.string.ec_develop_team))
            setValue(entity.source)
            setDetail(2)
        })
        content.addView(AboutItemView(requireContext()).apply {
            setName(getString(R.string.ec_filing_number))
            setValue(entity.filingnumber)
            setDetail(2)
            // The host app may handle the tap; otherwise the filing query page opens.
            setOnClickListener {
                val handled = ServiceLocator.getOrNull(IECOnClickFilingnumberServiceProvider::class.java)
                    ?.setOnClickListener(this@AppletMoreInfoFragment, entity) == true
                val url = entity.filingnumberqueryurl
                // The web page opens only when nothing handled the tap and a query URL exists;
                // otherwise the tap has no effect.
                if (!handled && !url.isNullOrEmpty()) {
                    startActivity(Intent(requireContext(), ECWebActivity::class.java).putExtra("pageUrl", url))
                }
            }
        })
    }
}

/** How the applet loaded ("detail": its detail as JSON): download time, resources and page load time. */
class AppletPerfInfoFragment : AppletSubPage(R.string.ec_perf_information) {
    companion object {
        @JvmStatic fun newInstance(bundle: Bundle?) = AppletPerfInfoFragment().apply { arguments = bundle }
    }

    override fun initView() {
        // Only appid is taken from the detail; a parse failure leaves it null, and an empty key is
        // then looked up.
        val appId = runCatching { Gson().fromJson(arguments?.getString("detail"), ECAppletDetailEntity::class.java)?.appid }.getOrNull()
        val record = PerfStats.instance.get(appId ?: "")
        val row = LinearLayout(requireContext()).apply { gravity = Gravity.CENTER }
        fun tile(num: Any, unit: String, tip: Int) = row.addView(ECPerfItemView(requireContext()).apply {
            numStr = num.toString()
            unitStr = unit
            tipStr = getString(tip)
        }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        tile(record.downloadDuration, "ms", R.string.ec_perf_download)
        tile(record.resourceCount, "", R.string.ec_perf_resources)
        tile(record.domContentLoaded, "ms", R.string.ec_perf_dom_loaded)
        content.addView(row)
    }
}
