/*
 * Builds a portal home screen with a toolbar header, a message view, a pull-to-refresh card area,
 * a portal-switch list and lazily added status overlays. initData hands the tab guid to the view
 * model, then starts the cached and live loads; initObserver sends three LiveData streams into the
 * rendering methods. A portal detail is drawn either as cards or as an embedded small-screen web
 * fragment. The no-card and no-data overlays are created once, added to flContent and afterwards
 * only shown or hidden. pageUrl and backgroundUrl remember what is on screen, so an identical
 * update reuses the current view instead of rebuilding it.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import com.quaralia.app.R
import com.quaralia.app.view.EditCardActivity
import com.quaralia.app.view.MainStatusFragment
import com.quaralia.ec.view.ECWebFragment
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.ui.widget.FrmFrameLayout
import com.quaralia.workplatform.features.main.WplMainActivity
import com.quaralia.workplatform.features.main.portal.bean.WplCardBean
import com.quaralia.workplatform.features.main.portal.bean.WplPortalChildrenBean
import com.quaralia.workplatform.features.main.portal.bean.WplPortalDetailBean
import com.quaralia.workplatform.service.provider.IWplMainViewServiceProvider
import com.quaralia.workplatform.service.provider.IWplPageJumpServiceProvider
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/fragment/mainmodule")
open class PortalFragment : LoadingBaseFragment() {
    /**
     * Inflated on first access; its crlContainer is attached to flContent in initView.
     */
    val binding: PortalBinding by lazy { PortalBinding.inflate(LayoutInflater.from(context)) }

    /**
     * Created by mainViewService in initView; until then it is null, so every use goes through a
     * safe call.
     */
    var leftHelper: PortalItemContract? = null

    /**
     * Receives the quick-switch list only when a detail has quickChange set.
     */
    private var rightHelper: QuickListCallback? = null

    /**
     * The web fragment now held in fl_small_screen; it is kept so that an unchanged page URL can
     * be refreshed rather than replaced.
     */
    private var smallScreenFragment: Fragment? = null

    val viewModel: MainPortalViewModel by lazyViewModel(ViewModelClassProvider)

    private val mainViewService = ServiceLocator.get(IWplMainViewServiceProvider::class.java)

    val pageJumpService = ServiceLocator.get(IWplPageJumpServiceProvider::class.java)

    /**
     * Read from the "tabguid" argument, or empty when it is absent. It is passed to the view
     * model, the switch list and the card editor, and it ends up in the catalog URL.
     */
    var tabGuid: String = ""

    var backgroundUrl: String = ""

    /**
     * The page URL of the small-screen fragment on display. renderCardPortal clears it, so a later
     * switch back to small-screen mode builds a new fragment.
     */
    private var pageUrl: String = ""

    /**
     * Created on the first call to showNoCardStatus and reused after that; noDataContainer below
     * follows the same rule through showNoDataStatus.
     */
    var noCardContainer: FrameLayout? = null

    var noDataContainer: FrameLayout? = null

    var portalTabFragment: PortalListFragment? = null

    private var cardListAdapter: PortalView? = null

    /**
     * Built on the first call to getSelectCatalogUrl and kept afterwards, so the tabGuid it holds
     * is the one current at that moment.
     */
    private var selectCatalogUrl: String = ""


    private var portalChangeContainer: FrameLayout? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 3 is the request code used when opening EditCardActivity
        if (resultCode == Activity.RESULT_OK && requestCode == 3) {
            // Reloads the cards only after the editor opened from editButton returns RESULT_OK.
            viewModel.refreshCards()
        }
    }

    override fun initData() {
        tabGuid = arguments?.getString("tabguid") ?: ""
        viewModel.setTabGuid(tabGuid)
        // The cache is requested before the live load. Cached details still update the header and
        // background, but both rendering methods return early when isCache is set.
        viewModel.loadCache()
        viewModel.loadPortal()
        initPortalChangeView()
    }

    override fun getPageConfig(): PageConfig {
        val pageConfig = super.getPageConfig()
        // Pull-to-refresh is turned on and load-more is turned off.
        pageConfig.setPullRefreshEnabled(true)
        pageConfig.setLoadMoreEnabled(false)
        return pageConfig
    }

    open fun isLazyLoad(): Boolean {
        return true
    }

    override fun initView() {
        // The guard avoids registering twice, which EventBus rejects with an exception; the
        // matching unregister is in onDestroyView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        toolbarController.setTitleVisible(View.GONE)
        // In a ConstraintLayout a width of 0 means match constraints, so after
        // bindToolbarConstraint the left container stretches up to the right container.
        toolbarController.binding.leftContainer.layoutParams.width = 0
        bindToolbarConstraint(
            toolbarController.binding.leftContainer.id,
            toolbarController.binding.rightContainer.id
        )
        leftHelper = mainViewService.createHomeView(toolbarController.binding.leftContainer, this)

        leftHelper?.setListener(object : PortalItemView.PortalItemListener {
            override fun onTitleClicked() {
                val value = viewModel.portalDetailData.value
                value?.let {
                    // With multiple catalogs, clicking the title opens the catalog selection page
                    // with the current catalogguid added, for example "<base>?tabguid=T" becomes
                    // "<base>?tabguid=T&catalogguid=C". It also stores a PortalSwitchListener in
                    // PortalCallbackHolder so that the chosen portal is switched in. In every
                    // other case the click refreshes the switch list.
                    if (it.isUseMultiCatalog) {
                        WplRouter.openWebPage(this@PortalFragment, "${getSelectCatalogUrl()}&catalogguid=${viewModel.portalDetailData.value?.currentPortal?.catalogguid ?: ""}")
                        PortalCallbackHolder.callback = PortalSwitchListener(this@PortalFragment)
                        return
                    }
                }
                portalTabFragment?.refresh()
            }

            override fun onHeadClicked() {
                // The drawer opens only when canJump returns false.
                if (!pageJumpService.canJump(this@PortalFragment)) {
                    (activity as? WplMainActivity)?.openLeftDrawer()
                }
            }
        })
        leftHelper?.create()
        rightHelper = mainViewService.createMessageView(toolbarController.binding.rightContainer, this)
        // The height of 0 is only temporary; constrainToolbarExtra replaces these params with
        // MATCH_PARENT in both directions.
        baseBinding.flContent.addView(
            binding.crlContainer,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0
            )
        )
        constrainToolbarExtra(R.id.crl_container, R.id.fl_toolbar_extra)
        binding.crlContainer.setEnableRefresh(true)
        binding.crlContainer.setOnRefreshListener {
            viewModel.refreshPortal()
        }
        cardListAdapter = mainViewService.createTabView(binding.llCardContainer, this)
        binding.editButton.setOnClickListener {
            val portalBean = viewModel.getCurrentPortal()
            // Request code 3 is the value onActivityResult checks before it refreshes the cards.
            EditCardActivity.startEditCard(this, portalBean?.portalguid, tabGuid, 3)
        }
    }

    open fun initPortalChangeView() {
        // This container is added to flContent after the card area, so it is drawn on top of it.
        // The status overlays added later are drawn on top of this one.
        portalChangeContainer = FrmFrameLayout(context)
        portalChangeContainer!!.id = R.id.fl_portal_change
        baseBinding.flContent.addView(
            portalChangeContainer!!,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0
            )
        )
        constrainToolbarExtra(portalChangeContainer!!.id, R.id.fl_toolbar_extra)
        portalTabFragment = PortalListFragment()
        val bundle = Bundle()
        bundle.putString("tabguid", tabGuid)
        portalTabFragment!!.arguments = bundle
        portalTabFragment!!.listener = (object: PortalListFragment.PortalListener {
            override fun onPortalSelected(portal: WplPortalChildrenBean) {
                // A loading indicator is shown while the view model switches portals; the next
                // detail or status update hides it.
                showLoading()
                viewModel.switchPortal(portal)
            }

            override fun onExpandChanged(expanded: Boolean) {
                leftHelper?.updateArrow(expanded)
            }
        })
        childFragmentManager.beginTransaction().add(portalChangeContainer!!.id, portalTabFragment!!)
            .apply {
                // The visibility is set while the transaction is being built, before commit queues
                // it.
                portalChangeContainer?.visibility = View.VISIBLE
            }.commit()
    }

    open fun bindToolbarConstraint(leftId: Int, rightId: Int) {
        val constraintSetApplier = ConstraintSet()
        // Copies the toolbar root's current constraints, links the left end to the right start and
        // back again, then applies the result, which places the two containers side by side.
        constraintSetApplier.clone(
            toolbarController.binding.root
        )
        constraintSetApplier.connect(leftId, ConstraintSet.END, rightId, ConstraintSet.START)
        constraintSetApplier.connect(rightId, ConstraintSet.START, leftId, ConstraintSet.END)
        constraintSetApplier.applyTo(
            toolbarController.binding.root
        )
    }

    open fun constrainToolbarExtra(targetId: Int, topAnchorId: Int) {
        // The page content sits below the toolbar already, so the view just fills it.
        baseBinding.flContent.findViewById<View>(targetId)?.layoutParams =
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun initObserver() {
        // Each stream is observed with this fragment as the lifecycle owner, so the callbacks stop
        // when it is destroyed.
        viewModel.portalDetailData.observe(this) {
            onPortalDetailLoaded(it)
        }
        viewModel.statusData.observe(this) {
            onPortalsUpdated(it)
        }
        viewModel.cardData.observe(this) {
            onCardsChanged(it)
        }
    }

    private fun onPortalDetailLoaded(bean: WplPortalDetailBean) {
        // Refresh and loading are ended for every detail, including cached ones, before the detail
        // is checked for deletion.
        binding.crlContainer.finishRefresh()
        hideLoading()
        noDataContainer?.visibility = View.GONE
        if (!bean.isDelete && !bean.isCatalogDelete) {
            leftHelper?.bind(bean.currentPortal, bean.isSinglePortal)
            applyBackground(bean.currentPortal)
            // The switch list is given the current portal's guid, or an empty string when there is
            // no current portal.
            portalTabFragment?.tabGuid = bean.currentPortal?.portalguid ?: ""
            if (bean.quickChange) {
                rightHelper?.onQuickBeansLoaded(bean.quicklist.toMutableList())
            }
            // The check is against true, so a null currentPortal falls through to card rendering.
            if (bean.currentPortal?.isSmallScreen() == true) {
                showSmallScreenPortal(bean)
            }else {
                renderCardPortal(bean)
            }
            binding.editButton.visibility = if (bean.canOrder) View.VISIBLE else View.GONE
        } else {
            // When the portal or its catalog has been deleted, a confirm dialog names which one,
            // and confirming calls viewModel.onPortalDeleted.
            DialogUtil.showConfirm(
                activity, getString(R.string.prompt),
                getString(if (bean.isDelete) R.string.module_portal_deleted else R.string.module_catalog_deleted),
                false
            ) { _, _ ->
                viewModel.onPortalDeleted()
            }
        }
    }

    private fun onPortalsUpdated(j: Pair<Boolean, String>) {
        hideLoading()
        binding.crlContainer.finishRefresh()
        portalTabFragment?.onLoadFinished()
        // A true first value means the load came back empty. The no-data overlay is shown when
        // there is no current portal, and the no-card overlay when there is one. A non-null second
        // value is shown as a toast.
        j.first?.let {
            if(it) {
                if (viewModel.getCurrentPortal() == null) {
                    showNoDataStatus()
                }else {
                    showNoCardStatus()
                }
            }
        }
        j.second?.let {
            ToastUtil.show(it)
        }
    }

    private fun onCardsChanged(list: List<WplCardBean>) {
        cardListAdapter?.showCards(list.toMutableList())
    }

    open fun renderCardPortal(portalDetail: WplPortalDetailBean){
        // Clearing pageUrl means any later small-screen detail will rebuild its web fragment.
        pageUrl = ""
        // Cached details are not drawn; the live detail that follows renders the content.
        if (portalDetail.isCache) {
            return
        }
        if (portalDetail.cardlist.isEmpty()) {
            showNoCardStatus()
        } else {
            noCardContainer?.visibility = View.GONE
            binding.smallScreenContainer.visibility = View.GONE
            binding.cardLayout.visibility = View.VISIBLE
            cardListAdapter?.showDetail(portalDetail)
            // Only cards flagged as application cards are collected and passed to
            // loadApplicationCards, and no request is made when none are found.
            val list = arrayListOf<WplCardBean>()
            portalDetail.cardlist.forEach {
                if (it.isApplicationCard) {
                    list.add(it)
                }
            }
            if(list.isNotEmpty()) {
                viewModel.loadApplicationCards(list)
            }
        }
    }

    open fun applyBackground(bean: WplPortalChildrenBean?) {
        bean?.let {
            val backgroundImgUrl = it.backgroundimgurl
            // For a blank URL the base colour is set. For a new URL the background is cleared and
            // the image is loaded with base_bg as placeholder. For the same URL nothing changes.
            // Example: previous "a", new "a" means no reload; new "" means base_bg is set and
            // backgroundUrl becomes "".
            if (backgroundImgUrl.isBlank()) {
                baseBinding.root.setBackgroundResource(R.color.base_bg)
            } else if (backgroundUrl != backgroundImgUrl) {
                baseBinding.root.background = null
                ImageLoaderHolder.get().load(activity, baseBinding.root, backgroundImgUrl, R.color.base_bg)
            }
            backgroundUrl = backgroundImgUrl
        }
    }

    open fun showSmallScreenPortal(portalDetail: WplPortalDetailBean){
        if (portalDetail.isCache) {
            return
        }
        noCardContainer?.visibility = View.GONE
        binding.smallScreenContainer.visibility = View.VISIBLE
        binding.cardLayout.visibility = View.GONE
        // Example: pageUrl "" and pageurl P gives a new fragment for P; a second detail with P
        // sends an onRefresh JS event instead. A null pageurl differs from "", so pageUrl becomes
        // "" and the no-card overlay is shown.
        if (pageUrl != portalDetail.currentPortal?.pageurl) {
            pageUrl = portalDetail.currentPortal?.pageurl ?: ""
            if (pageUrl.isBlank()) {
                showNoCardStatus()
            }else {
                smallScreenFragment = WplRouter.createApplicationFragment(pageUrl, "")
                val ecWebFragment = smallScreenFragment as? ECWebFragment
                // The embedded page has its own pull-to-refresh and progress bar turned off, so
                // they do not clash with the portal's.
                ecWebFragment?.toolbarConfig?.setPullRefreshEnabled(false)
                ecWebFragment?.toolbarConfig?.setProgressEnabled(false)
                childFragmentManager.beginTransaction()
                    .replace(R.id.fl_small_screen, smallScreenFragment!!)
                    .commit()
            }
        }else {
            (smallScreenFragment as? ECWebFragment)?.jsBridge
                ?.dispatchEvent("onRefresh", null)
        }
    }

    open fun showNoCardStatus() {
        // Card views are removed before the overlay appears, and an existing overlay is only made
        // visible again.
        binding.llCardContainer.removeAllViews()
        noCardContainer?.let {
            it.visibility = View.VISIBLE
            return
        }
        noCardContainer = FrmFrameLayout(context)
        noCardContainer!!.id = R.id.fl_portal_no_card_status
        baseBinding.flContent.addView(
            noCardContainer!!, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0
            )
        )
        constrainToolbarExtra(noCardContainer!!.id, R.id.fl_toolbar_extra)
        // The overlay is a routed status fragment created with status 2; a no-data overlay uses 3.
        val mainFragment = PageRouter.getsInstance().build("/fragment/mainstatus").withInt(
            "status",
            2
        ).navigation() as Fragment
        childFragmentManager.beginTransaction().add(noCardContainer!!.id, mainFragment).apply {
            noCardContainer?.visibility = View.VISIBLE
        }.commit()
    }

    open fun showNoDataStatus() {
        noDataContainer?.apply {
            visibility = View.VISIBLE
            return
        }

        noDataContainer = FrmFrameLayout(context)
        noDataContainer!!.id = R.id.fl_tab_no_data_status
        // This overlay fills flContent from the start and has no retry-free variant: its status
        // fragment's retry button calls retryLoad.
        baseBinding.flContent.addView(noDataContainer!!, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))
        val mainFragment = PageRouter.getsInstance().build("/fragment/mainstatus").withInt(
            "status",
            3
        ).navigation() as MainStatusFragment
        mainFragment.setOnRetryClickListener { view -> retryLoad(view) }
        childFragmentManager.beginTransaction().add(noDataContainer!!.id, mainFragment)
            .commit()
    }

    fun getSelectCatalogUrl(): String {
        if (selectCatalogUrl.isBlank()) {
            selectCatalogUrl = buildCatalogUrl()
        }
        return selectCatalogUrl
    }

    /**
     * 获取门户分组选择页的地址
     */
    open fun buildCatalogUrl(): String {
        // A configured custom page address takes priority. The fallback keeps the help-center URL
        // up to and including the slash before "rest/" and appends the page resource, so
        // "<host>/app/rest/x" gives "<host>/app/" plus the resource. Without "/rest/", indexOf
        // returns -1, so only the resource string remains.
        var portalAddr = ConfigManager.getString("custom_selectcatalog_pageurl")
        if (portalAddr.isBlank()) {
            val url = ServerUrlConfig.getHelpCenterUrl()
            val restIndex = url.indexOf("/rest/")
            portalAddr = url.substring(0, restIndex + 1) + getString(R.string.h5_portal_select)
        }
        portalAddr = "$portalAddr?tabguid=$tabGuid"
        return portalAddr
    }

    private fun retryLoad(view: View) {
        // A retry shows loading again and repeats the live portal load without the cache.
        showLoading()
        viewModel.loadPortal()
    }

    // Event types after which the portal header is refreshed
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onReceiveMsg(event: MessageEvent) {
        when (event.type) {
            4098, 28673, 36880, 36881, 36866 -> {
                leftHelper?.refresh()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the registration made in initView.
        EventBus.getDefault().unregister(this)
    }



    override fun onResume() {
        super.onResume()
        // The view model is asked to refresh on every resume, including the first.
        viewModel.refreshOnResume()
    }
}
