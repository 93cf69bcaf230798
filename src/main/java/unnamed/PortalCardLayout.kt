/*
 * Builds the portal's card area: it fills `container` with one view per `WplCardBean` and keeps
 * those views in step with later portal updates. `showDetail` is the entry point. When no index
 * diff is supplied it rebuilds every view; otherwise `reorderCards` moves, refreshes or replaces
 * the views that already exist. Every new view is made by `addCardView`, which picks a factory by
 * card kind: weex mini H5, banner, application grid or web. The grid and web factories share
 * `bindCardHeader`, which tags the view with its bean under `R.id.card_view_details`. `showCards`
 * later finds grid cards by that tag's `rowguid`, refreshes their apps and restores their page
 * from `cardPageIndexes`.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.SparseIntArray
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.ViewPager
import com.quaralia.app.R
import com.quaralia.app.bean.BannerBean
import com.quaralia.app.widget.card.BannerCardView
import com.quaralia.app.widget.card.gridcard.GridBanner
import com.quaralia.app.widget.card.gridcard.GridCardView
import com.quaralia.ec.weex.ECWeexCardView
import com.quaralia.ejs.api.StorageApi
import com.quaralia.ejs.bean.EJSBean
import com.quaralia.ejs.view.cardview.ExpandableWebCardView
import com.quaralia.ejs.view.cardview.WebCardView
import com.quaralia.ui.widget.card.CardView
import com.quaralia.workplatform.features.main.portal.bean.WplCardBean
import com.quaralia.workplatform.features.main.portal.bean.WplPortalChildrenBean
import com.quaralia.workplatform.features.main.portal.bean.WplPortalDetailBean
import com.quaralia.workplatform.service.provider.IWplPageJumpServiceProvider

/**
 * 卡片区布局管理
 */
open class PortalCardLayout(
    val container: ViewGroup,
    val lifecycleOwner: LifecycleOwner
) : PortalView {

    /**
     * Used only by `handleBannerClick`, to decide whether a banner that requires login opens its
     * entrance.
     */
    private val pageJumpProvider = ServiceLocator.get(IWplPageJumpServiceProvider::class.java)
    /**
     * Resolved from `lifecycleOwner` on first access, then reused for every view this layout
     * creates.
     */
    val appContext: Context by lazy { ActivityResolver.getContext(lifecycleOwner) }
    /**
     * Read once from the `"tabguid"` argument of the hosting fragment. It falls back to an empty
     * string when there is no fragment or no argument, and it is passed to every portal entrance
     * route.
     */
    val tabGuid: String by lazy {
        ActivityResolver.getFragment(lifecycleOwner)?.arguments?.getString("tabguid") ?: ""
    }
    /**
     * Maps a card's `rowguid` to its last selected grid page. It is written by the page listener
     * in `restoreGridPage`, and nothing in this class clears it, so pages survive both rebuilds
     * and refreshes.
     */
    val cardPageIndexes = HashMap<String, Int>()
    
    override fun showDetail(portalDetail: WplPortalDetailBean) {
        // A null diff means the card set changed wholesale. A non-null diff lets existing views be
        // reused at their new positions.
        val diff = portalDetail.indexDiff
        if (diff == null) {
            rebuildCards(portalDetail.cardlist, portalDetail.currentPortal)
        } else {
            reorderCards(diff, portalDetail.cardlist, portalDetail.isOrder, portalDetail.currentPortal)
        }
    }

    open fun rebuildCards(cardList: List<WplCardBean>, portal: WplPortalChildrenBean?) {
        // All old views are dropped first, so each card's list index is also its child index in
        // the container.
        container.removeAllViews()
        cardList.forEachIndexed { index, cardDetailBean ->
            addCardView(index, cardDetailBean, portal)
        }
    }

    /**
     * 添加卡片视图
     */
    open fun addCardView(index: Int, cardDetailBean: WplCardBean, portal: WplPortalChildrenBean?) {
        // Branch order decides the view. A mini H5 card whose `minih5` URL passes validation gets
        // a weex view. When the URL fails validation, the card falls through to the last branch
        // and is shown as a web card. A banner card with an empty list also falls through. A card
        // that matches no branch gets an empty `View`, so later child indexes still line up with
        // list indexes.
        val cardView = when {
            cardDetailBean.isMiniH5Card && MiniAppNavigator.urlValidator.isValid(cardDetailBean.minih5) -> {
                createMiniH5Card(index, cardDetailBean, portal)
            }

            cardDetailBean.isBannerCard && !cardDetailBean.bannerlist.isNullOrEmpty() -> {
                createBannerCard(index, cardDetailBean, portal)
            }

            cardDetailBean.isApplicationCard -> {
                createGridCard(index, cardDetailBean, portal)
            }

            cardDetailBean.isNormalWebCard || cardDetailBean.isFoldableWebCard ||
                    cardDetailBean.isCustomWebCard || cardDetailBean.isMiniH5Card -> {
                createWebCard(index, cardDetailBean, portal)
            }

            else -> View(appContext)
        }
        // Inserting at `index`, not appending, lets `reorderCards` put a replacement back into the
        // middle of the container.
        container.addView(cardView, index)
    }

    /**
     * 设置卡片头部
     */
    open fun bindCardHeader(cardView: CardView, cardDetailBean: WplCardBean, portal: WplPortalChildrenBean?) {
        cardView.setHeadLeft1Icon(cardDetailBean.lefticon)
        cardView.setHeadBtnLeft2Text(cardDetailBean.lefttitle)
        cardView.setHeadRight1Icon(cardDetailBean.righticon)
        cardView.setHeadBtnRight2Text(cardDetailBean.righttitle)

        // `Color.parseColor` throws on an unrecognised colour string. Catching the exception keeps
        // the button's default colour and still applies the text size, which uses 12 sp as the
        // fallback when `lefttitlesize` does not parse.
        val btn2 = cardView.headerViewHolder.qbtnLeft2
        try {
            if (TextUtils.isEmpty(cardDetailBean.lefttitlecolor).not()) {
                btn2.setTextColor(Color.parseColor(cardDetailBean.lefttitlecolor))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        btn2.setTextSize(TypedValue.COMPLEX_UNIT_SP, NumberParser.parseIntOrDefault(cardDetailBean.lefttitlesize, 12).toFloat())

        // Same handling as the left button, applied to the right title colour and size.
        val btn3 = cardView.headerViewHolder.qbtnRight2
        try {
            if (TextUtils.isEmpty(cardDetailBean.righttitlecolor).not()) {
                btn3.setTextColor(Color.parseColor(cardDetailBean.righttitlecolor))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        btn3.setTextSize(TypedValue.COMPLEX_UNIT_SP, NumberParser.parseIntOrDefault(cardDetailBean.righttitlesize, 12).toFloat())
        cardView.setCardRadius(cardDetailBean.radius_2)
        cardView.setCardBackgroundColor(cardDetailBean.backgroundColor)

        // This is the only place placeholder templates are registered and the tag is set. Banner
        // and weex views skip `bindCardHeader`, so they get neither, and `showCards` cannot match
        // them.
        registerPlaceholderTemplate(cardDetailBean, portal)
        cardView.setTag(R.id.card_view_details, cardDetailBean)
    }

    open fun createGridCard(index: Int, cardDetailBean: WplCardBean, portal: WplPortalChildrenBean?): View {
        val gridCard = GridCardView(appContext)
        gridCard.appBeans = cardDetailBean.applicationlist
        // Grid item clicks route with null feature params, unlike `openCardEntrance`, which passes
        // `isportalcard=1`.
        gridCard.onClickGridItem = GridBanner.GridItemClickListener {
            WplRouter.openPortalEntrance(
                lifecycleOwner,
                it,
                null,
                tabGuid,
                portal?.portalguid ?: "",
                cardDetailBean.rowguid
            )
        }
        // The new-app badge shows when the card's `latestCreateTime` differs from the value stored
        // under `"<cardguid>_new_application_time"`. For example, a stored `"t1"` and a current
        // `"t2"` show it. A null time never shows it.
        cardDetailBean.latestCreateTime?.let {
            val cacheVal = PrefsStore.getString("${cardDetailBean.cardguid}_new_application_time")
            if (it != cacheVal) {
                gridCard.showNewAppView()
            }
        }
        // Span count, line count and content height are set before `buildBanner` runs. The header
        // is bound before the margins are applied.
        setupGridCard(gridCard, cardDetailBean)
        bindCardHeader(gridCard, cardDetailBean, portal)
        gridCard.buildBanner()
        // The layout params are built only to read their margins, which become the card's internal
        // margins.
        val layoutParams = createLayoutParams(index, cardDetailBean, portal)
        gridCard.setCardMargins(
            layoutParams.leftMargin,
            layoutParams.topMargin,
            layoutParams.rightMargin,
            layoutParams.bottomMargin
        )
        // Tapping the right button stores the current time, so the badge stays hidden until
        // `latestCreateTime` changes again, and then opens the card entrance.
        gridCard.setOnClickRightBtnListener {
            cardDetailBean.latestCreateTime?.let {
                PrefsStore.putString("${cardDetailBean.cardguid}_new_application_time", it)
                gridCard.hideNewAppView()
            }
            openCardEntrance(cardDetailBean, portal)
        }
        // The right icon forwards to the right text button, so both share the badge clearing and
        // the navigation.
        gridCard.setOnClickRightIvListener {
            gridCard.headerViewHolder.qbtnRight2.callOnClick()
        }
        return gridCard
    }

    open fun restoreGridPage(gridCardView: GridCardView, cardDetailBean: WplCardBean) {
        val guid = cardDetailBean.rowguid
        val page = cardPageIndexes[guid] ?: 0
        val maxPage = gridCardView.pageCount
        // The stored page is clamped to the current page count. For example, page 3 with 2 pages
        // becomes page 1, which happens when the app list has shrunk.
        gridCardView.setCurrentPage(if (page >= maxPage) maxPage - 1 else page)
        // Each call installs a new listener that records selections under the `guid` captured
        // here.
        gridCardView.setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                cardPageIndexes[guid] = position
            }
        })
    }

    /**
     * For each child, this looks for a new bean with the same `rowguid`. Only `GridCardView`
     * children are updated in place: their tag, app list and page change. Untagged children have a
     * null old tag and never match.
     */
    override fun showCards(cardDetailBeans: MutableList<WplCardBean>) {
        for (i in 0 until container.childCount) {
            val child = container.getChildAt(i)
            val childTag = child.getTag(R.id.card_view_details)
            val oldTag = childTag as? WplCardBean
            for (newCard in cardDetailBeans) {
                if (oldTag?.rowguid == newCard.rowguid) {
                    if (child is GridCardView) {
                        child.setTag(R.id.card_view_details, newCard)
                        child.refreshAppBeans(newCard.applicationlist)
                        restoreGridPage(child, newCard)
                    }
                }
            }
        }
    }

    open fun createBannerCard(
        index: Int,
        cardDetailBean: WplCardBean,
        portal: WplPortalChildrenBean?
    ): View {
        var bannerList = cardDetailBean.bannerlist!!
        // A banner whose `needlogin` is `"2"` takes the card-level `isclickneedlogin` value as a
        // string. The beans in the card's own list are changed in place.
        bannerList.forEach {
            if (it?.needlogin == "2") {
                it.needlogin = cardDetailBean.isclickneedlogin.toString()
            }
        }
        // More than one banner passes `true` as the fourth constructor argument. A single banner
        // passes `false`.
        val bannerCard = if (bannerList.isNullOrEmpty().not() && bannerList.size > 1) {
            BannerCardView(appContext, Gravity.END, 2, true)
        } else {
            BannerCardView(appContext, Gravity.END, 2, false)
        }
        bannerCard.setData(bannerList)
        bannerCard.imageBanner.setIndicatorShow(false)
        bannerCard.imageBanner.setSelectedIndicatorColor(Color.WHITE)
        bannerCard.imageBanner.setUnselectedIndicatorColorRes(R.color.grey_dde1e7)
        bannerCard.imageBanner
            .startScroll()
        bannerCard.setOnBannerItemClick { bannerBean ->
            handleBannerClick(bannerBean)
        }
        // Only a positive `bannerduring` overrides both the start delay and the scroll period. Any
        // other value keeps the banner's own timing.
        val duration = NumberParser.parseInt(cardDetailBean.bannerduring)
        bannerCard.imageBanner.apply {
            if (duration > 0) {
                setDelay(duration.toLong())
                setPeriod(duration.toLong())
            }
        }
        // The header is hidden and `bindCardHeader` is not called, so banner views carry no
        // `card_view_details` tag.
        bannerCard.headerViewHolder.setVisibility(View.GONE)
        bannerCard.setCardRadius(cardDetailBean.radius_2)
        bannerCard.setCardBackgroundColor(cardDetailBean.backgroundColor)
        bannerCard.setCardContentHeight(cardDetailBean.defaultHeightPxValue)
        val layoutParams = createLayoutParams(index, cardDetailBean, portal)
        bannerCard.setCardMargins(
            layoutParams.leftMargin,
            layoutParams.topMargin,
            layoutParams.rightMargin,
            layoutParams.bottomMargin
        )
        return bannerCard
    }

    open fun createLayoutParams(
        index: Int,
        cardDetailBean: WplCardBean,
        portal: WplPortalChildrenBean?
    ): LinearLayout.LayoutParams {
        // The bottom margin is half the portal card space, and the top margin of every card except
        // the first uses the same half. With a card space of 24, cards sit 12 + 12 = 24 px apart.
        // Integer division makes a space of 25 give a 24 px gap. Without a portal, both margins
        // are 0.
        val bottom = portal?.getCardSpace()?.div(2) ?: 0
        val top = if (portal == null) {
            0
        } else {
            // Only the first card uses the portal's dedicated first-card top margin.
            if (index == 0) portal.getFirstCardTop() else bottom
        }
        val height = cardDetailBean.defaultHeightPxValue
        return LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height).apply {
            setMargins(
                cardDetailBean.marginLeft,
                top,
                cardDetailBean.marginRight,
                bottom
            )
        }
    }

    open fun createWebCard(
        index: Int,
        cardDetailBean: WplCardBean,
        portal: WplPortalChildrenBean?
    ): View {
        // Content height starts at the full default height. Foldable and normal web cards subtract
        // the header height, converted from dp to px. For example, if the header is 132 px, a 600
        // px card loads 468 px of content. Custom and mini H5 cards hide their header and keep the
        // full height.
        var contentHeight = cardDetailBean.defaultHeightPxValue
        val maxHeight = cardDetailBean.maxHeightPxValue
        // 去掉卡片头部后的内容高度
        val heightWithoutHeader = contentHeight - DensityUtil.dp2px(CardView.getHeaderHeight())
        val newEJSBean = EJSBean().apply {
            pageUrl = cardDetailBean.contenturl
        }

        val webCardView: WebCardView = if (cardDetailBean.isFoldableWebCard) {
            // The expandable view receives the full and max heights before `contentHeight` is
            // reduced for loading.
            val expandableCard = ExpandableWebCardView(appContext, contentHeight, maxHeight)
            contentHeight = heightWithoutHeader
            expandableCard
        } else {
            if (cardDetailBean.isCustomWebCard) {
                WebCardView(appContext).apply {
                    headerViewHolder.setVisibility(View.GONE)
                }
            } else {
                if (cardDetailBean.isMiniH5Card) {
                    WebCardView(appContext).apply {
                        headerViewHolder.setVisibility(View.GONE)
                    }.apply {
                        // This branch is reached only when `addCardView` rejected the `minih5` URL
                        // for weex. The web view then loads `minih5` instead of `contenturl`, with
                        // `pageStyle -1`.
                        newEJSBean.pageUrl = cardDetailBean.minih5
                        newEJSBean.pageStyle = -1
                    }
                } else {
                    contentHeight = heightWithoutHeader
                    WebCardView(appContext)
                }
            }
        }
        newEJSBean.customUserAgent = "primordial"
        if (cardDetailBean.isMiniH5Card) {
            // `lifecycleOwner` must be a `Fragment` here, otherwise the cast throws
            // `ClassCastException`. Its child fragment manager hosts the web content.
            webCardView.loadMiniH5Content(
                (lifecycleOwner as Fragment).childFragmentManager,
                newEJSBean,
                contentHeight
            )
        } else {
            webCardView.loadWebContent(
                (lifecycleOwner as Fragment).childFragmentManager,
                newEJSBean,
                contentHeight
            )
        }
        webCardView.setTag(R.id.card_view_big_card_title_txt, cardDetailBean.cardname)
        bindCardHeader(webCardView, cardDetailBean, portal)
        // The card's own content height stays at the full default, even when the loaded content
        // was given the reduced height.
        webCardView.setCardContentHeight(cardDetailBean.defaultHeightPxValue)
        val layoutParams = createLayoutParams(index, cardDetailBean, portal)
        webCardView.setCardMargins(
            layoutParams.leftMargin,
            layoutParams.topMargin,
            layoutParams.rightMargin,
            layoutParams.bottomMargin
        )
        // The right button and the right icon both open `rightCornerEntrance`.
        webCardView.setOnClickRightBtnListener {
            openCardEntrance(cardDetailBean, portal)
        }
        webCardView.setOnClickRightIvListener {
            openCardEntrance(cardDetailBean, portal)
        }
        return webCardView
    }

    /**
     * 创建迷你H5卡片
     */
    open fun createMiniH5Card(
        index: Int,
        cardDetailBean: WplCardBean,
        portal: WplPortalChildrenBean?
    ): View {
        // Unlike the other factories, this one applies the layout params directly instead of card
        // margins, and it sets no header, tag or placeholder template.
        val weexCard = ECWeexCardView(appContext, lifecycleOwner)
        weexCard.setBackgroundColor(cardDetailBean.backgroundColor)
        weexCard.loadTemplate(cardDetailBean.minih5)
        weexCard.setCornerRadius(cardDetailBean.radius_2.toFloat())
        weexCard.setLayoutParams(createLayoutParams(index, cardDetailBean, portal))
        return weexCard
    }

    /**
     * 注册平台参数
     */
    open fun registerPlaceholderTemplate(cardDetailBean: WplCardBean, portal: WplPortalChildrenBean?) {
        // Only mini H5 cards with a non-empty `cardguid` register a template function. The
        // function replaces `{{portalguid}}` with the portal guid, or an empty string when there
        // is no portal, and `{{portalcardguid}}` with the card's `rowguid`. For example,
        // `"c={{portalcardguid}}"` with rowguid `R1` becomes `"c=R1"`.
        val cardGuid = if (cardDetailBean.isMiniH5Card) cardDetailBean.cardguid else ""
        if (cardGuid.isNotEmpty()) {
            StorageApi.registerEpth5PlatformParamTemplateFun(cardGuid) {
                var param = it
                if (param.contains("{{portalguid}}")) {
                    param = param.replace("{{portalguid}}", portal?.portalguid ?: "")
                }
                if (param.contains("{{portalcardguid}}")) {
                    param = param.replace("{{portalcardguid}}", cardDetailBean.rowguid)
                }
                param
            }
        }
    }

    open fun openCardEntrance(cardDetailBean: WplCardBean, portal: WplPortalChildrenBean?) {
        val cardEntrance = cardDetailBean.rightCornerEntrance
        // `isportalcard=1` is passed only on this route. Grid item clicks pass null instead.
        val featureParams = hashMapOf<String, Any>(Pair("isportalcard", 1))
        WplRouter.openPortalEntrance(
            lifecycleOwner,
            cardEntrance,
            featureParams,
            tabGuid,
            portal?.portalguid ?: "",
            cardDetailBean.rowguid
        )
    }

    open fun handleBannerClick(bannerBean: BannerBean) {
        // A banner with `clicktype` `"-1"` does nothing on click.
        if (TextUtils.equals(bannerBean.clicktype, "-1")) {
            return
        }
        // For `needlogin` `"1"`, the entrance opens only when `canJump` returns false. Any other
        // `needlogin` value opens the entrance directly.
        if (TextUtils.equals(bannerBean.needlogin, "1")) {
            if (pageJumpProvider.canJump(lifecycleOwner).not()) {
                WplRouter.openEntrance(lifecycleOwner, bannerBean)
            }
        } else {
            WplRouter.openEntrance(lifecycleOwner, bannerBean)
        }
    }

    /**
     * 重排卡片视图
     */
    open fun reorderCards(
        indexDiff: SparseIntArray,
        cardList: List<WplCardBean>,
        isReset: Boolean,
        portal: WplPortalChildrenBean?
    ) {
        // `indexDiff` maps each new index to an old child index. In reset mode the container is
        // emptied, and cached `CardView` and `ECWeexCardView` views are moved to their new
        // positions. Otherwise every position is rebuilt through `addCardView`. Snapshotting from
        // the last child down lets `removeViewAt` run without shifting the children not yet
        // visited.
        val cacheSize = container.childCount
        val cacheViews = arrayOfNulls<View>(cacheSize)
        // 收集当前所有卡片视图
        for (index in cacheSize - 1 downTo 0) {
            val child = container.getChildAt(index)
            if (isReset) {
                container.removeViewAt(index)
            }
            cacheViews[index] = child
        }
        cardList.forEachIndexed { index, card ->
            val oldIndex = indexDiff.get(index)
            // `SparseIntArray.get` returns 0 for a missing key, so an unmapped new index reads the
            // cached view 0. Out-of-range old indexes are ignored.
            if (oldIndex in 0..<cacheSize) {
                val v = cacheViews[oldIndex]
                if (v is CardView) {
                    if (isReset) {
                        // For example, with old views [A, B] and a diff of {0→1, 1→0}, reset mode
                        // adds B at 0 and then A at 1. Each add raises `childCount` past `index`,
                        // so the check below skips `addCardView`.
                        container.addView(v, index)
                        cacheViews[oldIndex] = null
                        val layoutParams = createLayoutParams(index, card, portal)
                        v.setCardMargins(
                            layoutParams.leftMargin,
                            layoutParams.topMargin,
                            layoutParams.rightMargin,
                            layoutParams.bottomMargin
                        )
                    } else {
                        // Outside reset mode, only reusable web cards have their slot cleared and
                        // their margins recomputed. They stay where they are in the container.
                        if (v is WebCardView && v.isReusable()) {
                            cacheViews[oldIndex] = null
                            val layoutParams = createLayoutParams(index, card, portal)
                            v.setCardMargins(
                                layoutParams.leftMargin,
                                layoutParams.topMargin,
                                layoutParams.rightMargin,
                                layoutParams.bottomMargin
                            )
                        }
                    }
                } else {
                    if (v is ECWeexCardView) {
                        if (isReset) {
                            container.addView(v, index)
                            cacheViews[oldIndex] = null
                            v.setLayoutParams(createLayoutParams(index, card, portal))
                        } else {
                            // Outside reset mode, a cached weex card gets an `OnPullRefresh` event
                            // and new layout params without being moved.
                            v.callEvent("OnPullRefresh", null)
                            cacheViews[oldIndex] = null
                            v.setLayoutParams(createLayoutParams(index, card, portal))
                        }
                    }
                }
            }

            if (!isReset) {
                // Outside reset mode, the child currently at this position is removed, and
                // destroyed first if it is a weex card, before a fresh view is added at the same
                // index. With 3 children and 2 cards, positions 0 and 1 are replaced and the third
                // child is left in place.
                if (index < container.childCount) {
                    val child = container.getChildAt(index)
                    if (child is ECWeexCardView) {
                        child.destroyInstance()
                    }
                    container.removeViewAt(index)
                }
            }
            // A new card view is added for every entry, except in reset mode when a cached view
            // already fills this position.
            if (!isReset || index >= container.childCount) {
                addCardView(index, card, portal)
            }
        }
        // Clears the snapshot's view references once the pass ends.
        cacheViews.fill(null)
    }

    open fun setupGridCard(cardView: GridCardView, cardBean: WplCardBean) {
        // Span count and line count come from string resources, with 4 and 2 passed as fallbacks.
        cardView.spanCount = NumberParser.parseIntOrDefault(appContext.getString(R.string.appCardRowNumber), 4)
        cardView.setMaxLineCount(NumberParser.parseIntOrDefault(appContext.getString(R.string.appCardLineNumber), 2))
        // A list of 1 to 4 apps gets a fixed 150 dp content height. An empty list, or one with
        // more than 4 apps, uses the card's default height. The limit of 4 is fixed and does not
        // depend on `spanCount`.
        val appCount = cardBean.applicationlist.isNullOrEmpty().not() &&
                cardBean.applicationlist!!.size <= 4
        if (appCount) {
            cardView.setCardContentHeight(DensityUtil.dp2px(150f))
        } else {
            cardView.setCardContentHeight(cardBean.defaultHeightPxValue)
        }
    }
}
