/*
 * A user-center page that shows the signed-in user's organization, a greeting and a credit-code
 * line, a three-cell grid of case counts, and a list of setting entries that open web pages or
 * routed screens. onViewCreated binds the view fields and creates and starts the presenter before
 * handing on to the superclass. The presenter reports back through onDataChanged and
 * onNumbersLoaded, and initData rebuilds the shared settingItems list from the presenter's
 * isBankUser answer. Header text is refreshed from the info provider on resume and on certain
 * event-bus messages, and a live-data observer keeps the tips badge current. Most click targets
 * look up a URL key in MessageCenter, read the URL from PrefsStore and pass it to openUrl.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.quaralia.app.bean.SettingItemBean
import com.quaralia.mobileframe.wssb.citypass.njnqt.R
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.workarea.project.adapter.IncidentGridAdapter
import com.quaralia.workarea.project.bean.IncidentGridItemBean
import com.quaralia.workarea.project.bean.NQTTheme
import com.quaralia.workarea.project.impl.IMyModel

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Registered with the page router under this path, and implements the callback interfaces so the
 * presenter created in onViewCreated can report back to it.
 */
@Route(path = "/fragment/usercenter/new")
class MyFragment : UserCenterFragment(), DataCallback, MyPageView {
    /**
     * Fetched once at construction, and read through optString everywhere below, so a missing
     * user-info key yields an empty string rather than an exception.
     */
    private val infoProvider: ICommonInfoProvider = ServiceLocator.get(ICommonInfoProvider::class.java)

    /**
     * Resolved on first access, which happens in onActivityCreated when the theme images are
     * applied.
     */
    val theme: NQTTheme by lazy {
        NQTTheme.getTheme()
    }

    /**
     * Null until onViewCreated creates it, and every use goes through a safe call, so calls made
     * before then are skipped.
     */
    var nqtPresenter: IMyModel.IPresenter? = null

    /**
     * These view fields stay null until onViewCreated; the safe casts there leave a field null if
     * its id is missing or has another type, and every later use is null-safe.
     */
    private var tvTyshxydm: TextView? = null
    private var gvIncident: GridView? = null

    private var tvTips: TextView? = null
    private var tvZbdw: TextView? = null

    private var ivShowOus: ImageView? = null
    private var ivHeadLeft: ImageView? = null
    private var ivCard: ImageView? = null
    private var ivEdit: ImageView? = null

    /**
     * The order of these three cells matters: onNumbersLoaded writes counts by index 0, 1 and 2,
     * and the grid click handler opens a URL by the same positions, so reordering one without the
     * other mismatches counts and links.
     */
    private var incidentItems = mutableListOf(
        IncidentGridItemBean(
            "已申报",
            "",
            R.mipmap.nqt_my_ysb_bg,
            R.mipmap.nqt_my_ysb_img_bg
        ),
        IncidentGridItemBean(
            "已办结",
            "",
            R.mipmap.nqt_my_ybj_bg,
            R.mipmap.nqt_my_ybj_img_bg
        ),
        IncidentGridItemBean(
            "草稿",
            "",
            R.mipmap.nqt_my_cg_bg,
            R.mipmap.nqt_my_cg_img_bg
        ),
    )

    /**
     * Rows from this callback are ignored.
     */
    override fun onRowsLoaded(rows: List<Map<String, String>>?) {
    }

    /**
     * Does nothing while binding is null; count and lastTime are unused, and the credit-code line
     * comes from the info provider rather than from the arguments.
     */
    override fun onDataChanged(ouname: String?, orgName: String?, count: String?, lastTime: String?) {
        binding?.let { binding ->
            binding.tvOu.text = orgName
            binding.tvDisplayname.text =
                ouname + "," + GreetingHelper.getGreeting() + "好！"


            tvTyshxydm?.let {
                it.text = "统一社会信用代码：${infoProvider.getUserInfo().optString("crediecode")}"
            }
        }
    }

    /**
     * Mutates the shared cell objects in place and then tells the grid adapter, which holds the
     * same list, to redraw; for example ("3", "5", "1") shows 3, 5 and 1 in the three cells in
     * order.
     */
    override fun onNumbersLoaded(ysbNumb: String, ybjNumb: String, cjNumb: String) {
        incidentItems[0].number = ysbNumb
        incidentItems[1].number = ybjNumb
        incidentItems[2].number = cjNumb
        (gvIncident?.adapter as IncidentGridAdapter).notifyDataSetChanged()
    }

    /**
     * Builds the list only once the presenter answers isBankUser, and clears it first inside that
     * callback, so each answer replaces the list rather than appending to it; the order of the add
     * calls is the display order.
     */
    override fun initData() {
        nqtPresenter?.let {
            it.isBankUser { status, user ->
                settingItems.clear()
                settingItems.add(
                    SettingItemBean(R.id.setting_item_wdsq,
                        R.mipmap.nqt_my_setting_wdsq_bg,
                        getString(R.string.nqt_my_wdsq),
                        false,
                        R.mipmap.nqt_setting_item_right_bg)
                )
                settingItems.add(
                    SettingItemBean(R.id.setting_item_wdzz,
                        R.mipmap.nqt_my_setting_wdzz_bg,
                        getString(R.string.nqt_my_wdzz),
                        false,
                        R.mipmap.nqt_setting_item_right_bg)
                )
                settingItems.add(
                    SettingItemBean(R.id.setting_item_wddy,
                        R.mipmap.nqt_my_setting_wddy_bg,
                        getString(R.string.nqt_my_wddy),
                        false,
                        R.mipmap.nqt_setting_item_right_bg)
                )
                settingItems.add(
                    SettingItemBean(R.id.setting_item_wdqy,
                        R.mipmap.nqt_my_setting_wdqy_bg,
                        getString(R.string.nqt_my_wdqy),
                        false,
                        R.mipmap.nqt_setting_item_right_bg)
                )

                // Only the grant types "10" and "30" get this entry; any other value, including an
                // empty string when the key is missing, skips it, so "20" leaves it out.
                val granttype = infoProvider.getUserInfo().optString("granttype")
                if ("10" == granttype || "30" == granttype) {
                    settingItems.add(
                        SettingItemBean(R.id.setting_item_sqgl,
                            R.mipmap.nqt_my_setting_limit_bg,
                            getString(R.string.nqt_my_sqgl),
                            false,
                            R.mipmap.nqt_setting_item_right_bg)
                    )
                }

                settingItems.add(
                    SettingItemBean(R.id.setting_item_wdsc,
                        R.mipmap.nqt_my_setting_wdsc_bg,
                        getString(R.string.nqt_my_wdsc),
                        false,
                        R.mipmap.nqt_setting_item_right_bg)
                )

                // This entry is added for every user, whatever the bank-user check returns.
                settingItems.add(
                    SettingItemBean(R.id.setting_item_rzxq2,
                        R.drawable.nqt_icon_rzxq,
                        getString(R.string.nqt_my_rzxq),
                        false,
                        R.mipmap.nqt_setting_item_right_bg)
                )

                // The second entry needs all three conditions: status 200, the key present, and
                // its value exactly "1"; any other status or value leaves it out.
                if (status == 200) {
                    if (user.has("isbankuser")) {
                        val isbankuser = user["isbankuser"].asString
                        if ("1" == isbankuser) {
                            settingItems.add(
                                SettingItemBean(R.id.setting_item_rzxq,
                                    R.drawable.nqt_icon_rzxq,
                                    getString(R.string.nqt_my_rzxq),
                                    false,
                                    R.mipmap.nqt_setting_item_right_bg)
                            )
                        }
                    }
                }

                settingItems.add(
                    SettingItemBean(R.id.setting_item_yjfk,
                        R.mipmap.nqt_my_setting_yjfk_bg,
                        getString(R.string.nqt_my_yjfk),
                        false,
                        R.mipmap.nqt_setting_item_right_bg)
                )

                settingItems.add(
                    SettingItemBean(R.id.setting_item_yhzy,
                        R.mipmap.nqt_my_setting_yhzy_bg,
                        getString(R.string.nqt_my_yhzy),
                        false,
                        R.mipmap.nqt_setting_item_right_bg)
                )

                settingItems.add(
                    SettingItemBean(R.id.setting_item_gyapp,
                        R.mipmap.nqt_my_setting_gyapp_bg,
                        getString(R.string.nqt_my_gyapp),
                        false,
                        R.mipmap.nqt_setting_item_right_bg)
                )

                settingItems.add(
                    SettingItemBean(R.id.setting_item_wdzj,
                        R.mipmap.nqt_my_setting_footprints_bg,
                        getString(R.string.nqt_my_wdzj),
                        false,
                        R.mipmap.nqt_setting_item_right_bg)
                )

                // Set before the adapter refresh, and only after the whole list has been rebuilt.
                MessageCenter.setRefreshFlag(true)

                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * The grid adapter receives the same incidentItems list, which is why onNumbersLoaded can
     * change counts in place and only needs to notify.
     */
    override fun initView() {
        super.initView()

        gvIncident?.adapter = IncidentGridAdapter(incidentItems)
        // Positions 0 to 2 match the cell order in incidentItems; any other position does nothing.
        gvIncident?.setOnItemClickListener { parent, view, position, id ->
            when (position) {
                0 -> {
                    openUrl(PrefsStore.getString(MessageCenter.getSubmittedUrl()))
                }
                1 -> {
                    openUrl(PrefsStore.getString(MessageCenter.getApprovedUrl()))
                }
                2 -> {
                    openUrl(PrefsStore.getString(MessageCenter.getDraftUrl()))
                }
            }
        }
    }

    /**
     * Applies the theme's images after the superclass has set up the views; the binding background
     * is skipped while binding is null.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        binding?.let {
            it.clUserInfo.setBackgroundResource(theme.image_nqt_my_top_bg)
        }

        ivHeadLeft?.setImageResource(theme.image_nqt_iv_head_left)

        ivShowOus?.setImageResource(theme.image_iv_show_ous)

        ivCard?.setImageResource(theme.image_iv_setting)

        ivEdit?.setImageResource(theme.image_iv_notification)

        tvTips?.setBackgroundResource(theme.image_tv_tips)

        // The organization label is overwritten only when the stored value is non-empty, so an
        // empty value keeps whatever text the layout already shows.
        if (PrefsStore.getString(MessageCenter.getOrgName())
                .isNotEmpty()
        ) tvZbdw?.text = PrefsStore.getString(
            MessageCenter.getOrgName(),
        )

        // Uses the fragment as lifecycle owner, so badge updates stop once the fragment is
        // destroyed.
        MessageCenter.getMessageLiveData().observe(this, Observer {
            updateTipsBadge(it)
        })
    }


    /**
     * Dispatches on the clicked view's id; ids not listed here do nothing.
     */
    override fun onClick(view: View) {
        val viewId = view.id
        when (viewId) {
            R.id.iv_show_ous -> {
                openUrl(PrefsStore.getString(MessageCenter.getShowOusUrl()))
            }
            R.id.setting_item_sqgl -> {
                openUrl(PrefsStore.getString(MessageCenter.getSqglUrl()))
            }
            R.id.setting_item_qxgl -> {
                openUrl(PrefsStore.getString(MessageCenter.getQxglUrl()))
            }
            R.id.setting_item_wdsq -> {
                adapter?.notifyItemChanged(0)
            }
            R.id.setting_item_wdqy -> {
                openUrl(PrefsStore.getString(MessageCenter.getWdqyUrl()))
            }
            R.id.setting_item_wdzz -> {
                openUrl(PrefsStore.getString(MessageCenter.getWdzzUrl()))
            }
            R.id.setting_item_wddy -> {
                openUrl(PrefsStore.getString(MessageCenter.getWddyUrl()))
            }
            R.id.setting_item_yhzy -> {
                openUrl(PrefsStore.getString(MessageCenter.getYhzyUrl()))
            }
            R.id.setting_item_yjfk -> {
                openUrl(PrefsStore.getString(MessageCenter.getYjfkUrl()))
            }
            R.id.setting_item_wdsc -> {
                openUrl(PrefsStore.getString(MessageCenter.getWdscUrl()))
            }
            // Dismisses the host first, then routes to the settings screen, passing the inherited
            // showLogout and isParttime flags as extras.
            R.id.iv_card -> {
                hostCallback?.dismiss()
                PageRouter.getsInstance()
                    .build("/activity/systemsetting/new")
                    .withTransition(
                        com.quaralia.epointhandwrite.R.anim.frm_slide_in_from_right,
                        com.quaralia.epointhandwrite.R.anim.frm_slide_out_to_left
                    )
                    .withBoolean("show_logout", showLogout)
                    .withBoolean("part_time", isParttime)
                    .navigation(activity)
            }

            R.id.iv_edit -> {
                // Reads a fixed preference key directly instead of a key obtained from
                // MessageCenter.
                openUrl(PrefsStore.getString("ejs_cst_message_url"))
            }

            R.id.setting_item_wdzj -> {
                openUrl(PrefsStore.getString(MessageCenter.getWdzjUrl()))
            }

            R.id.setting_item_rzxq2 -> {
                openUrl(PrefsStore.getString(MessageCenter.getRzxqUrl()))
            }

            R.id.setting_item_gyapp -> {
                PageRouter.getsInstance()
                    .build("/activity/aboutActivity/new")
                    .withTransition(
                        com.quaralia.epointhandwrite.R.anim.frm_slide_in_from_right,
                        com.quaralia.epointhandwrite.R.anim.frm_slide_out_to_left
                    )
                    .navigation(activity)
            }
        }
    }

    /**
     * Hides and clears the badge for null, blank or "0"; otherwise it shows the text, capped so
     * that "150" displays as "99+" while "42" displays as "42".
     */
    private fun updateTipsBadge(text: String?) {
        tvTips?.let { tipsTextView ->
            if (text.isNullOrBlank() || text == "0") {
                tipsTextView.visibility = View.GONE
                tipsTextView.text = ""
            } else {
                if (NumberParser.parseInt(text) > 99) {
                    tipsTextView.text = "99+"
                } else {
                    tipsTextView.text = text
                }
                tipsTextView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * An empty URL, such as a preference that was never stored, shows the toast string instead of
     * opening a page.
     */
    fun openUrl(url: String) {
        if (url.isEmpty()) {
            toast(getString(R.string.cst_module_function_developing))
            return
        }

        WplRouter.openWebPage(this, url)
    }

    /**
     * Delivered on the main thread, so the view updates below run there; only codes 36880, 36881
     * and 39170 trigger a refresh, and any other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onReceiveMsg(msg: EventMessage) {
        when (msg.code) {
            36880, 36881, 39170 -> {
                // Header text and the count reload run only while binding exists, but the settings
                // list below is cleared and rebuilt in every case.
                binding?.let { binding ->
                    val info: JSONObject = infoProvider.getUserInfo()

                    binding.tvOu.text = info.optString("ouname")
                    binding.tvDisplayname.text =
                        info.optString("displayname") + "," + GreetingHelper.getGreeting() + "好！"

                    tvTyshxydm?.let {
                        it.text = "统一社会信用代码：${info.optString("crediecode")}"
                    }

                    nqtPresenter?.getMyProjectNum("")
                }

                // Clearing here empties the list right away; initData clears it again inside its
                // callback before refilling.
                settingItems.clear()
                initData()
            }
        }
    }

    /**
     * The visit log is written on every resume, whether or not the user is logged in.
     */
    override fun onResume() {
        super.onResume()
        nqtPresenter?.insertVisitBehaviorLog("我的")


        // When logged out, the header and counts are left as they were rather than cleared.
        if (infoProvider.isLogin()) {
            nqtPresenter?.getMyProjectNum("")


            binding?.let { binding ->
                val info: JSONObject = infoProvider.getUserInfo()

                binding.tvOu.text = info.optString("ouname")
                binding.tvDisplayname.text =
                    info.optString("displayname") + "," + GreetingHelper.getGreeting() + "好！"

                tvTyshxydm?.let {
                    it.text = "统一社会信用代码：${info.optString("crediecode")}"
                }
            }
        }
    }

    /**
     * All view fields are bound and the presenter is started before the superclass call, so
     * anything run from that call finds them set rather than null.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        tvTyshxydm = view.findViewById<View>(R.id.tv_tyshxydm) as? TextView

        gvIncident = view.findViewById<View>(R.id.gv_incident) as? GridView

        tvTips = view.findViewById<View>(R.id.tv_tips) as? TextView

        tvZbdw = view.findViewById<View>(R.id.tv_zbdw) as? TextView

        ivShowOus = view.findViewById<View>(R.id.iv_show_ous) as? ImageView

        ivHeadLeft = view.findViewById<View>(R.id.iv_head_left) as? ImageView

        ivCard = view.findViewById<View>(R.id.iv_card) as? ImageView

        ivEdit = view.findViewById<View>(R.id.iv_edit) as? ImageView

        // Forwards to onClick so the show button goes through the same id dispatch as the other
        // targets.
        ivShowOus?.setOnClickListener {
            onClick(it)
        }

        // The presenter is created by name with the host fragment and this page as its view; the
        // cast to a nullable type means a null result only disables the safe calls that use it.
        nqtPresenter = ComponentRegistry.createPresenter("NqtMyPresenter", hostFragment, this) as IMyModel.IPresenter?
        nqtPresenter?.start()

        super.onViewCreated(view, savedInstanceState)
    }
}
