/*
 * Portal tab page that renders a portal's cards into binding.cardContainer and answers its
 * presenter's IPortalView calls. onActivityCreated fixes the order: EventBus registration, binding
 * inflation, tabGuid from the arguments, presenter creation with that tabGuid, initView, then
 * presenter.start. Cards come from loadPortal or showCards and are built by addCard as banner,
 * grid, web or Weex mini-H5 views. They are later updated in place, reordered by refreshCardOrder
 * or refreshed on resume. Every non-Weex card carries its CardDetailBean under
 * R.id.card_view_details, which later passes use to find a view's data. onDestroyView tears down
 * listeners, URL templates and Weex instances.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.quaralia.app.R;
import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.app.bean.BannerBean;
import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.Entrance;
import com.quaralia.app.bean.PortalBean;
import com.quaralia.app.bean.PortalChildrenBean;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.impl.IMainModule$IPresenter;
import com.quaralia.app.view.EditCardActivity;
import com.quaralia.app.view.MainStatusFragment;
import com.quaralia.app.widget.card.BannerCardView;
import com.quaralia.app.widget.card.gridcard.AbsGridCardView;
import com.quaralia.app.widget.card.gridcard.GridCardView;
import com.quaralia.ec.weex.ECWeexCardView;
import com.quaralia.ejs.api.StorageApi;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.cardview.ExpandableWebCardView;
import com.quaralia.ejs.view.cardview.WebCardView;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.widget.FrmFrameLayout;
import com.quaralia.ui.widget.NbImageView;
import com.quaralia.ui.widget.banner.lib.widget.banner.base.BaseBanner;
import com.quaralia.ui.widget.card.CardView;
import com.quaralia.workplatform.service.provider.IWplPageJumpServiceProvider;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class LegacyPortalFragment extends BaseTitleFragment implements IPortalView {

    /**
     * Created by createPresenter in onActivityCreated. Nearly every callback and click handler
     * dereferences it, so they rely on onActivityCreated having run first.
     */
    public IMainModule$IPresenter presenter;
    /** The page control with the portal page's views; baseHost is the same, as NqtMainFragment names it. */
    public PortalContentHolder contentHolder = new PortalContentHolder(this);
    public PortalContentHolder baseHost = contentHolder;

    /** A view of this page by id, null before the page's view exists. */
    public View findViewById(int id) {
        // Before the fragment's view is created and after it is destroyed, getView() is null, and
        // so is the result.
        return getView() == null ? null : getView().findViewById(id);
    }

    public void showToast(String message) {
        toast(message);
    }

    /** The page's header (its navigation bar). */
    public NavigationBar.Binding getHomeBinding() {
        // rootBinding comes from the base class. getNavigationBinding checks it for null before
        // reading its views.
        return rootBinding;
    }

    /** The title views of the page's header. */
    public NavigationBar.Views getNavigationBinding() {
        return getHomeBinding() == null ? null : getHomeBinding().getViews();
    }
    /**
     * Created once by showNoData and afterwards only shown or hidden. It stays null until the
     * empty state is first needed.
     */
    public FrameLayout noDataLayout;
    /**
     * Built in initView. The title click, the deleted-portal dialog, savePortalShown and the
     * restart event in onReceiveMsg all use it, so they assume initView has run.
     */
    public PortalDrawerFragment portalChangeFragment;

    /**
     * Resolved when the fragment is constructed. onBannerClick uses it to decide whether a
     * login-bound banner may open.
     */
    public final IWplPageJumpServiceProvider pageJumpProvider2 = ServiceLocator.get(IWplPageJumpServiceProvider.class);
    /**
     * Last shown page of each grid card, keyed by card rowguid. The page listener writes it, and
     * bindPageListener reads it when a card is built or updated again.
     */
    public Map<String, Integer> pageIndexes = new HashMap<>();
    /**
     * URL most recently applied by setBackground. Starting empty sends a first call with an empty
     * URL into the base-colour case.
     */
    public String background = "";
    /**
     * Replaced by every setTitle call. showErrorStatus makes it clickable when it is set.
     */
    public TextView titleView;
    public Gson gson = new Gson();

    @Override
    public void loadPortal() {
        // The portal list is read from the startup cache, not asked of the presenter. Its JSON is
        // turned back into text and parsed into beans.
        JsonElement portal = AppStartupCache.INSTANCE.getPortalList();
        if (portal != null) {
            List<PortalBean> portalBeanList = gson.fromJson(portal.toString(), new TypeToken<List<PortalBean>>() {
            }.getType());
            // The cached portal list must hold at least one entry, or get(0) throws. If the first
            // portal has no children, no cards are drawn and no empty state is shown.
            if (!portalBeanList.get(0).children.isEmpty()) {
                // The title is the first child portal's name.
                setTitle(portalBeanList.get(0).children.get(0).portalname);
                JsonElement card = AppStartupCache.INSTANCE.getCardList();
                // Without a cached card list, the title changes but the container keeps whatever
                // cards it already holds.
                if (card != null) {
                    List<CardDetailBean> cardDetailBeans = gson.fromJson(card.toString(), new TypeToken<List<CardDetailBean>>() {
                    }.getType());
                    showCards(cardDetailBeans);
                }
            }
        } else {
            // Only a missing cached portal list shows the empty state.
            showNoData();
        }
    }

    /**
     * 为小程序卡片注册 portalguid、portalcardguid 占位符的替换。
     */
    public void registerParamTemplates(CardDetailBean cardDetailBean) {
        // Holds at most one key, the card's cardguid, and only when the card is a mini-H5 card.
        List<String> registerMiniH5 = new ArrayList<>();
        if (cardDetailBean.isMiniH5Card()) {
            // Only mini-H5 cards register a template function, keyed by their cardguid. All
            // registrations are released in onDestroyView.
            registerMiniH5.add(cardDetailBean.getCardguid());
        }

        if (!registerMiniH5.isEmpty()) {
            // One function per card. The lambda captures this bean and the fragment's presenter.
            StorageApi.Epth5PlatformParamTemplateFun fun = (url -> {
                if (TextUtils.isEmpty(url)) {
                    // Null or empty URLs are returned as they are.
                    return url;
                }
                if (url.contains("{{portalguid}}")) {
                    // The current portal guid is read each time a URL is expanded, not when the
                    // function is registered. The card rowguid is fixed to this card.
                    url = url.replace("{{portalguid}}", presenter.getCurrentProtalGuid());
                }
                if (url.contains("{{portalcardguid}}")) {
                    url = url.replace("{{portalcardguid}}", cardDetailBean.getRowguid());
                }
                return url;
            });

            for (String key : registerMiniH5) {
                StorageApi.registerEpth5PlatformParamTemplateFun(key, fun);
            }
        }
    }


    public void setCardMargins(CardView cardView, CardDetailBean cardDetailBean, boolean topFirstCard) {
        PortalChildrenBean portalChildrenBean = presenter.getCurrentPortal();
        int maginTop = 0;
        int maginBottom = 0;
        if (portalChildrenBean != null) {
            // The card spacing is split between the bottom of one card and the top of the next.
            // With a spacing of 20 the cards get 10 above and 10 below, so neighbours sit 20
            // apart. With 15, integer division gives 7 each and a gap of 14.
            maginTop = maginBottom = portalChildrenBean.getCardSpace() / 2;
            if (topFirstCard) {
                // The first card takes the portal's own top offset instead of half the spacing.
                // Without a current portal, both vertical margins stay 0.
                maginTop = portalChildrenBean.getFirstCardTop();
            }
        }
        // Left and right margins always come from the card bean, whether or not a current portal
        // exists.
        cardView.setMargins(cardDetailBean.getMarginLeft(), maginTop, cardDetailBean.getMarginRight(), maginBottom);

    }

    @Override
    public void showCards(List<CardDetailBean> cards) {
        // All earlier card views are dropped first, so the container ends up with exactly the
        // given list in its order.
        binding.cardContainer.removeAllViews();
        for (int index = 0; index < cards.size(); index++) {
            CardDetailBean cardDetailBean = cards.get(index);
            // index == 0 marks the first card, which takes the portal's top offset instead of half
            // the spacing.
            addCard(cardDetailBean, index == 0, index);
        }
    }

    /**
     * The card type picks the view. A mini-H5 card whose minih5 address passes the validator
     * becomes a Weex card and returns at once, skipping the header, height, tag and listener setup
     * below. Every other card gets a banner, grid, web or plain CardView, followed by the shared
     * setup.
     */
    public void addCard(CardDetailBean bean, boolean top, int index) {
        //支持 weex 小程序卡片
        if (bean.isMiniH5Card() && MiniAppNavigator.getUrlValidator().isValid(bean.getMinih5())){
            // index is both the list position and the container position the card is inserted at.
            addMiniH5Card(bean, top, index);
            return;
        }

        List<BannerBean> bannerlist = bean.getBannerlist();

        List<ApplicationBean> applicationBeans = bean.getApplicationlist();
        if (applicationBeans != null){
            for (ApplicationBean i : applicationBeans){
                // Each application carries its card's rowguid so that onGridItemClick can pass it
                // on when it opens an entrance.
                i.setCardGuid(bean.getRowguid());
            }
        }
        AbsGridCardView gridCardView;
        CardView cardView;

        // A banner card with a null or empty list falls through to the later checks. If none of
        // them applies, it gets a plain CardView.
        if (bean.isBannerCard() && bannerlist != null && bannerlist.size() > 0) {
            for (BannerBean i : bannerlist){
                // A banner item with needlogin "2" takes the card's isclickneedlogin value.
                // onBannerClick then compares the result against "1".
                if (TextUtils.equals(i.getNeedlogin(), "2")){
                    i.setNeedlogin(""+bean.getIsclickneedlogin());
                }
            }
            // 轮播卡片
            BannerCardView bannerCardView = createBannerCard(bannerlist);
            cardView = bannerCardView;
            //如果服务器返回了轮播间隔时间则用服务器的
            int bannerduring = bean.getBannerduring();
            BaseBanner imageBanner = bannerCardView.getImageBanner();
            // Delay and period both take the server value. Zero or a negative value keeps the
            // banner's own timing.
            if (bannerduring > 0) {
                imageBanner.setDelay(bannerduring);
                imageBanner.setPeriod(bannerduring);
            }
            // Scrolling starts as soon as the card is built, before it is added to the container.
            imageBanner.startScroll();
            //轮播卡片没有头, 强制隐藏头
            bannerCardView.getHeaderViewHolder().setVisibility(View.GONE);
        }
        else if (bean.isApplicationCard()) {
            //Grid Card
            gridCardView = createGridCard(applicationBeans);
            // The grid's applications already carry this card's rowguid from the loop above.
            cardView = gridCardView;
        } else if (bean.isNormalWebCard() || bean.isFoldableWebCard() || bean.isCustomWebCard() || bean.isMiniH5Card()) {
            // A mini-H5 card that reaches this branch has a minih5 address the validator refused.
            // It is shown as an EJS web card instead.
            cardView = createWebCard(bean);
        } else {
            // Cards of any other type still get an empty card with the header set below.
            cardView = new CardView(getContext());
        }

        // The header fields are set on every card built here, including banner cards whose header
        // is hidden.
        cardView.setHeadLeft1Icon(bean.getLefticon());
        cardView.setHeadBtnLeft2Text(bean.getLefttitle());
        cardView.setHeadRight1Icon(bean.getRighticon());
        cardView.setHeadBtnRight2Text(bean.getRighttitle());
        // The new-application badge shows when the card's latest create time differs from the time
        // stored under "<cardguid>_new_application_time". onCardRightClick stores that time, so
        // the badge stays hidden until a newer time arrives.
        if (bean.getLatestCreateTime()!=null && !TextUtils.equals(bean.getLatestCreateTime(), PrefsStore.INSTANCE.getString(bean.getCardguid()+"_new_application_time"))){
            // Only grid cards can show the badge. Other card types ignore a newer create time.
            if (cardView instanceof GridCardView){
                ((GridCardView) cardView).showNewAppView();
            }
        }

        QMUIRoundButton leftBtn = cardView.getHeaderViewHolder().leftButton;
        // Color.parseColor throws on a malformed color string. The exception is caught so the card
        // is still built, keeping the button's default text color.
        try {
            if (!TextUtils.isEmpty(bean.getLefttitlecolor())) {
                leftBtn.setTextColor(Color.parseColor(bean.getLefttitlecolor()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 12 sp is passed as the fallback size for the title text.
        float leftFontSize = NumberParser.parseNumber(bean.getLefttitlesize(), 12);
        leftBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, leftFontSize);

        // Handled like the left button: a bad colour is logged, and a missing size falls back to
        // 12 sp.
        QMUIRoundButton rightBtn = cardView.getHeaderViewHolder().rightButton;
        try {
            if (!TextUtils.isEmpty(bean.getRighttitlecolor())) {
                rightBtn.setTextColor(Color.parseColor(bean.getRighttitlecolor()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        float rightFontSize = NumberParser.parseNumber(bean.getRighttitlesize(), 12);
        rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, rightFontSize);

        // The grid has 4 columns, so 1 to 4 applications fill a single row and get a fixed 150 dp
        // content height. Larger or empty lists use the card's default height.
        if (bean.isApplicationCard() && applicationBeans != null && !applicationBeans.isEmpty() && applicationBeans.size() <= 4) {
            // 150 dp is 450 px at density 3.0.
            cardView.setCardContentHeight(DensityUtil.dp2px(150.0F));
        } else {
            cardView.setCardContentHeight(bean.getDefaultHeightPxValue());
        }

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inserting at index keeps the container order equal to the card list order.
        // refreshCardOrder relies on this to map positions.
        binding.cardContainer.addView(cardView, index, layoutParams);
        // top is true only for the card at index 0, as showCards and refreshCardOrder pass it.
        setCardMargins(cardView, bean, top);
        cardView.setCardRadius(bean.getRadius_2());
        //一个大的卡片背景颜色
        cardView.setCardBackgroundColor(bean.getBackgroundColor());
        // The right-hand text button and the right-hand icon both open the card's corner entrance
        // and clear its badge.
        cardView.setOnClickRightBtnListener(view -> onCardRightClick(bean));
        cardView.setOnClickRightIvListener(view -> onCardRightClick(bean));

        // Called for every card built here. Only mini-H5 beans register a template.
        registerParamTemplates(bean);

        if (cardView instanceof GridCardView){
            GridCardView newGridCard = (GridCardView) cardView;
            // The grid is built first; bindPageListener then reads its page count to restore the
            // saved page.
            newGridCard.buildBanner();
            bindPageListener(newGridCard, bean);
        }
        // The bean tag lets later passes find a card's data from its view: updateCards, onResume,
        // onCardRightClick and the reorder.
        cardView.setTag(R.id.card_view_details, bean);
    }

    @Override
    public void setTitleRes(int titleId) {
        // Resolves the string and goes through setTitle, so the title view is looked up again.
        setTitle(getResources().getString(titleId));
    }

    @Override
    public void setEditButtonVisible(boolean visible) {
        // The edit button shows only when it is requested and a user is logged in.
        binding.editButton.setVisibility(visible && ServiceLocator.get(ICommonInfoProvider.class).isLogin() ? View.VISIBLE : View.GONE);
    }


    @Override
    public void showNoData() {
        if (noDataLayout == null) {
            // The empty-state layout is created once and added as a sibling of the content view,
            // filling the same parent. If that parent is not a ViewGroup, nothing is created and
            // nothing is shown.
            View view = contentHolder.contentView();
            ViewParent viewParent = view.getParent();
            ViewGroup parent = null;
            if (viewParent instanceof ViewGroup) {
                parent = (ViewGroup) viewParent;
                noDataLayout = new FrmFrameLayout(parent.getContext());
                // The child transaction below names this id as the status fragment's container, so
                // it is set before the add.
                noDataLayout.setId(R.id.fl_tab_no_data_status);
                parent.addView(noDataLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                // The routed status page gets status 3 here, while showErrorStatus passes 2 for
                // its own page.
                MainStatusFragment statusFragment = (MainStatusFragment) PageRouter.getsInstance().build("/fragment/mainstatus")
                        .withInt("status", 3)
                        .navigation();
                // Retry shows loading and asks the presenter for the portal and the quick-start
                // items again.
                statusFragment.setOnRetryClickListener(v -> {
                    showLoading();
                    presenter.getPortal("1", false, null, false);
                    presenter.refreshAppQuickStart();
                });
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.add(R.id.fl_tab_no_data_status, statusFragment);
                // commit schedules the add, so the fragment appears once the child fragment
                // manager runs it.
                transaction.commit();
            }
        }
        if (noDataLayout != null) {
            // Every call, including later ones that reuse the layout, hides the card area and the
            // header extras. hideNoData reverses all three.
            noDataLayout.setVisibility(View.VISIBLE);
            contentHolder.contentView().setVisibility(View.GONE);
            contentHolder.headerBar().hideHeaderExtras();
        }
    }

    public void addMiniH5Card(CardDetailBean bean, boolean top, int index) {
        // requireContext throws if the fragment is not attached.
        ECWeexCardView cardView = new ECWeexCardView(requireContext(), this);
        //一个大的卡片背景颜色
        cardView.setBackgroundColor(bean.getBackgroundColor());
        // The Weex card loads the minih5 address, the same field the validator in addCard checked.
        cardView.loadTemplate(bean.getMinih5());
        cardView.setCornerRadius(bean.getRadius_2());
        // Weex cards take their margins and fixed height from createLayoutParams, which applies
        // the same spacing rule as setCardMargins.
        binding.cardContainer.addView(cardView, index, createLayoutParams(bean, top));
    }

    public void bindTitleClick() {
        // Needs the header views. initView calls this after super.initView has set them up.
        NavigationBar.Views titleBinding = getNavigationBinding();
        setupPulldownIcon(titleBinding.titleView.getId());

        // The title text and the arrow share one listener. A click hides the drawer if it is
        // showing and otherwise lets the presenter open the portal switch.
        View.OnClickListener clickListener = view -> {
            // portalChangeFragment is read when the click happens, so it only has to exist once
            // initView has finished.
            if (portalChangeFragment.getVisible()) {
                portalChangeFragment.setVisible(false);
            } else {
                presenter.clickPortalChange(portalChangeFragment);
            }
        };
        titleBinding.titleView.setOnClickListener(clickListener);
        titleBinding.pulldownIcon.setOnClickListener(clickListener);
    }

    @Override
    public void showPortalDeletedDialog() {
        // The drawer is closed before the dialog appears.
        portalChangeFragment.setVisible(false);
        DialogUtil.showConfirm(getActivity(), getString(R.string.prompt), getString(R.string.module_portal_deleted), false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming asks the presenter for a portal again once the shown one is gone.
                presenter.obtainPortal(true);
            }
        });
    }

    @Override
    public void refreshCardOrder(SparseIntArray exchangeIndexArray, List<CardDetailBean> cardBeanList, boolean isMiniH5CardOrder) {
        int currentChildCount = binding.cardContainer.getChildCount();
        // Old children indexed by their old position. A slot becomes null once its view has been
        // placed again.
        View[] currentChildArray = new View[currentChildCount];
        // Walks the children from last to first so that removeViewAt(i) never shifts a child that
        // has not been visited yet. In the normal reorder every card is detached here and re-added
        // below. In the mini-H5 reorder the children stay in place and are only recorded.
        for (int i = currentChildCount - 1; i >= 0; i--) {
            View view = binding.cardContainer.getChildAt(i);
            // In the normal reorder, old views that no new position maps to are never re-added, so
            // they leave the container.
            if (!isMiniH5CardOrder) {
                binding.cardContainer.removeViewAt(i);
            }
            currentChildArray[i] = view;
        }

        // In the normal reorder, with old cards A, B, C and the mapping 0→2, 1→0, 2→1, the loop
        // adds C, then A, then B, giving C, A, B.
        for (int index = 0; index < cardBeanList.size(); index++) {
            // SparseIntArray.get returns 0 for a key it does not hold, so a new position without a
            // mapping reads as old position 0.
            int cardIndex = exchangeIndexArray.get(index);//新位置->旧位置的映射
            CardDetailBean cardBean = cardBeanList.get(index);
            // A mapping outside the old children goes straight to rebuilding the card with
            // addCard.
            if (cardIndex >= 0 && cardIndex < currentChildCount) {
                View cardView = currentChildArray[cardIndex]; //index对应的view
                // Only CardView and ECWeexCardView children are reused. Any other view is rebuilt.
                if (cardView instanceof CardView) {
                    if (!isMiniH5CardOrder) {
                        binding.cardContainer.addView(cardView, index);
                        // Nulling the slot marks the old view as taken. A second mapping to the
                        // same old position finds null and falls through to addCard, which builds
                        // a fresh card.
                        currentChildArray[cardIndex] = null;
                        setCardMargins((CardView) cardView, cardBeanList.get(index), index == 0);
                        continue;
                    } else if (cardView instanceof WebCardView && ((WebCardView) cardView).isMiniH5Page()) {
                        // In the mini-H5 reorder, only web cards showing a mini-H5 page stay where
                        // they are. Other CardViews fall through and are replaced.
                        currentChildArray[cardIndex] = null;
                        setCardMargins((CardView) cardView, cardBeanList.get(index), index == 0);
                        continue;
                    }
                } else if (cardView instanceof ECWeexCardView) {
                    // In the mini-H5 reorder, a kept Weex card is asked to refresh through its
                    // OnPullRefresh event and only gets new layout params.
                    if (isMiniH5CardOrder) {
                        ((ECWeexCardView) cardView).callEvent("OnPullRefresh", null);
                        currentChildArray[cardIndex] = null;
                        cardView.setLayoutParams(createLayoutParams(cardBean, index == 0));
                        continue;
                    } else {
                        // In the normal reorder, a Weex card is re-added like any other reused
                        // card. Its layout params are rebuilt from the new bean.
                        binding.cardContainer.addView(cardView, index);
                        currentChildArray[cardIndex] = null;
                        cardView.setLayoutParams(createLayoutParams(cardBean, index == 0));
                        continue;
                    }
                }
            }

            // In the mini-H5 reorder the old child at this position is still attached, so it is
            // removed first, with any Weex instance destroyed, and then a new card is built in its
            // place.
            if (isMiniH5CardOrder && index < binding.cardContainer.getChildCount()) {
                View cardView = binding.cardContainer.getChildAt(index);
                if (cardView instanceof ECWeexCardView) {
                    ((ECWeexCardView) cardView).destroyInstance();
                }
                binding.cardContainer.removeViewAt(index);
            }
            // addCard inserts at index, so rebuilt cards land in list order. In the mini-H5
            // reorder, the new card fills the slot just emptied.
            addCard(cardBean, index == 0, index);
        }
        //清空
        Arrays.fill(currentChildArray, null);
    }

    /**
     * Created in onActivityCreated before initView. Every method that touches the card container,
     * the refresh layout or the status container needs it.
     */
    public PortalTabBinding binding;


    @Override
    public void showErrorStatus(boolean showError) {
        if (showError) {
            // A shown error replaces every card. Hiding the error later does not bring the cards
            // back.
            binding.cardContainer.removeAllViews();
            if (this.titleView != null) {
                this.titleView.setClickable(true);
            }
            // Pull-to-refresh stays available, so the user can reload through the listener set in
            // initView.
            binding.refreshLayout.setEnableRefresh(true);
            hideLoading();
            // The edit button is hidden while the error shows.
            setEditButtonVisible(false);
            Fragment fragment = (Fragment) PageRouter.getsInstance().build("/fragment/mainstatus")
                    .withInt("status", 2)
                    .navigation();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // The routed status fragment goes into R.id.fl_status, and binding.statusContainer is
            // made visible in the same step.
            transaction.add(R.id.fl_status, fragment);
            binding.statusContainer.setVisibility(View.VISIBLE);
            transaction.commit();
        } else {
            // Hiding only changes the container's visibility.
            binding.statusContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Read from the "tabguid" argument in onActivityCreated and used for the presenter, the cache
     * keys and the entrance calls. Java string concatenation writes a null value as "null" inside
     * those keys.
     */
    public String tabGuid;

    @Override
    public void savePortalShown(boolean defaultTabShown) {
        // The key is made per tab and per login id, the same scheme initView uses for the saved
        // title and background.
        portalChangeFragment.showLastPortal("showing_protalguid_" + tabGuid
                + ServiceLocator.get(ICommonInfoProvider.class).getUserInfo().optString("loginid"), defaultTabShown);
    }

    public BannerCardView createBannerCard(List<BannerBean> bannerBeanList) {
        BannerCardView bannerCardView = new BannerCardView(getContext(), 5, 2);
        bannerCardView.setData(bannerBeanList);
        bannerCardView.getImageBanner().setTitleShow(false);
        bannerCardView.getImageBanner().setSelectedIndicatorColor(Color.WHITE);
        // Only the unselected colour needs a context. Without one, the banner keeps its default
        // for it.
        if (getContext() != null) {
            bannerCardView.getImageBanner().setUnselectedIndicatorColor(ContextCompat.getColor(getContext(), R.color.grey_dde1e7));
        }
        bannerCardView.setOnBannerItemClick(new BannerCardView.OnItemClickListener() {
            @Override
            public void onItemClick(BannerBean bannerBean) {
                // Every item click goes through onBannerClick, which applies the clicktype and
                // login rules.
                onBannerClick(bannerBean);
            }
        });
        return bannerCardView;
    }

    @Override
    public void updateCards(List<CardDetailBean> cards) {
        int count = binding.cardContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = binding.cardContainer.getChildAt(i);
            Object cardObj = childView.getTag(R.id.card_view_details);
            // Views without a bean tag, such as Weex cards, are skipped.
            if (!(cardObj instanceof CardDetailBean)){
                continue;
            }
            CardDetailBean cardBean = (CardDetailBean) cardObj;
            // Cards are matched by rowguid, not by position, so the incoming list may be in any
            // order. Beans with no matching grid card are ignored, and if several share a rowguid
            // the last one wins.
            for (CardDetailBean i2 : cards){
                if (TextUtils.equals(cardBean.getRowguid(), i2.getRowguid()) && childView instanceof GridCardView){
                    // The view's tag is swapped for the incoming bean with the same rowguid, and
                    // the page listener is rebound against it.
                    childView.setTag(R.id.card_view_details, i2);
                    GridCardView child = (GridCardView) childView;
                    // The grid keeps its view and only swaps its applications.
                    child.refreshAppBeans(i2.getApplicationlist());
                    bindPageListener(child, i2);
                }
            }
        }
    }

    /**
     * 只有菜单
     */
    public AbsGridCardView createGridCard(List<ApplicationBean> applicationBeans) {
        GridCardView gridCardView = new GridCardView(getContext());
        gridCardView.setAppBeans(applicationBeans);
        // 4 columns and at most 2 rows. Further applications are paged, with the page kept by
        // bindPageListener.
        gridCardView.setSpanCount(4);
        gridCardView.setMaxLineCount(2);
        // Clicks go to onGridItemClick with the clicked application.
        gridCardView.setOnClickGridItem(this::onGridItemClick);
        return gridCardView;
    }


    @Override
    public void hideNoData() {
        // When the empty state was never shown there is nothing to undo, but the drawer is still
        // refreshed.
        if (noDataLayout != null) {
            noDataLayout.setVisibility(View.GONE);
            contentHolder.contentView().setVisibility(View.VISIBLE);
            contentHolder.headerBar().showHeaderExtras();
        }
        if (portalChangeFragment != null) {
            portalChangeFragment.refreshDrawer();
        }
    }

    /**
     * The body is empty, so callers such as the retry in showNoData get no loading indicator from
     * this class.
     */
    @Override
    public void showLoading() {
    }


    public WebCardView createWebCard(CardDetailBean bean) {
        WebCardView cardView;
        // Both heights come from the bean in pixels.
        int cardHeight = bean.getDefaultHeightPxValue();
        // Used only by the expandable card, together with the full card height.
        int foldHeight = bean.getMaxHeightPxValue();
        // Headed web cards subtract the header from the card height. A 600 px card with a 48 dp
        // header at density 3.0 leaves 600 - 144 = 456 px for content. Custom and mini-H5 cards
        // hide the header and use the whole height.
        int contentHeight = cardHeight - DensityUtil.dip2px(contentHolder.getContext(), CardView.getHeaderHeight());
        EJSBean ejsBean = new EJSBean();
        ejsBean.pageUrl = bean.getContenturl();
        
        if (bean.isFoldableWebCard()) {
            // Foldable cards keep their header, so their content height stays reduced by it.
            cardView = new ExpandableWebCardView(getContext(), cardHeight, foldHeight);
        } else if (bean.isCustomWebCard()) {
            cardView = new WebCardView(getContext());
            //强制隐藏头
            cardView.getHeaderViewHolder().setVisibility(View.GONE);
            contentHeight = cardHeight;
        } else if (bean.isMiniH5Card()) {
            cardView = new WebCardView(getContext());
            cardView.getHeaderViewHolder().setVisibility(View.GONE);
            contentHeight = cardHeight;
            //EJS小程序卡片
            ejsBean.pageUrl = bean.getMinih5();
            // Mini-H5 cards load the minih5 address instead of contenturl.
            ejsBean.pageStyle = -1;
        } else {
            cardView = new WebCardView(getContext());
        }
        // Every web card loads with the same custom user agent.
        ejsBean.customUserAgent = "primordial";
        if (bean.isMiniH5Card()) {
            // Mini-H5 pages go through loadMiniH5 and all others through loadPage. Both get the
            // child fragment manager and the computed content height.
            cardView.loadMiniH5(getChildFragmentManager(), ejsBean, contentHeight);
        } else {
            cardView.loadPage(getChildFragmentManager(), ejsBean, contentHeight);
        }
        // Web cards also carry their card name under a tag id separate from the bean tag addCard
        // sets.
        cardView.setTag(R.id.card_view_big_card_title_txt, bean.getCardname());
        return cardView;
    }

    /**
     * 创建卡片布局的LayoutParams
     *
     * @param top            是不是第一张卡片
     */
    public LinearLayout.LayoutParams createLayoutParams(CardDetailBean cardDetailBean, boolean top) {
        // Same source as setCardMargins: with no current portal, both vertical margins stay 0.
        PortalChildrenBean portalChildrenBean = presenter.getCurrentPortal();

        int maginTop = 0;
        int maginBottom = 0;
        if (portalChildrenBean != null) {
            // Same margin rule as setCardMargins: half the spacing above and below, and the
            // portal's first-card offset on top for the first card.
            maginTop = maginBottom = portalChildrenBean.getCardSpace() / 2;
            if (top) {
                maginTop = portalChildrenBean.getFirstCardTop();
            }
        }

        int cardHeight = cardDetailBean.getDefaultHeightPxValue();
        // The width matches the container and the height is fixed to the card's default pixel
        // height. This differs from the wrap-content params addCard gives other cards.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                cardHeight);
        layoutParams.setMargins(cardDetailBean.getMarginLeft(), maginTop, cardDetailBean.getMarginRight(), maginBottom);
        return layoutParams;
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // Ends any pull-to-refresh in progress and re-enables refreshing.
        finishRefresh();
    }

    @Override
    public void showQuickItems(List<QuickBean> quickBeans) {
        NavigationBar.Views titleBinding = getNavigationBinding();
        NbImageView[] quicks = titleBinding.quickIcons;
        // Every quick icon is hidden first, so icons from an earlier list disappear when the new
        // list is null or shorter.
        for (NbImageView quick : quicks) {
            quick.setVisibility(View.GONE);
        }
        if (quickBeans == null) {
            return;
        }
        bindQuickIcons(quickBeans);
    }

    public void openEditCard() {
        // Request code 3 is matched in onActivityResult to refresh the cards after editing.
        EditCardActivity.startEditCard(this, presenter.getCurrentProtalGuid(), tabGuid, 3);
    }

    @Override
    public void initView() {
        // The base class prepares the header first, and the calls below read its title binding.
        super.initView();
        setupHeadImage();
        View layoutContainer = contentHolder.headerBar().getTitleBinding().rootLayout;
        layoutContainer.setBackgroundColor(Color.TRANSPARENT);

        // The title and background are cached per tab and per login id. An empty cached title
        // falls back to the app name.
        String portalstyle = CacheStore.getString("showing_protaltitle_" + tabGuid + ServiceLocator.get(ICommonInfoProvider.class).getUserInfo().optString("loginid"));

        // With no cached title for this tab and login id, the app name is shown. A cached title is
        // shown as it is.
        if (TextUtils.isEmpty(portalstyle)) {
            setTitleRes(R.string.app_name);
        } else {
            setTitle(portalstyle);
        }
        // The cached background goes through setBackground, so an empty value gives the base
        // colour.
        setBackground(CacheStore.getString("showing_protalbackground_" + tabGuid + ServiceLocator.get(ICommonInfoProvider.class).getUserInfo().optString("loginid")));
        bindTitleClick();
        // Pull-to-refresh reloads the quick-start items and the current portal's cards.
        // hideLoading later ends the refresh through finishRefresh.
        binding.refreshLayout.setOnRefreshListener(refreshLayout1 -> {
            presenter.refreshAppQuickStart();
            presenter.getCards(presenter.getCurrentProtalGuid());
        });
        binding.editCardButton.setOnClickListener(v -> openEditCard());

        // A new drawer fragment is made on every initView call.
        portalChangeFragment = new PortalDrawerFragment();
        portalChangeFragment.setPresenter(presenter);
        // The arrow turns 180 degrees when the listener reports up, and back to 0 otherwise.
        portalChangeFragment.setListener(up -> {
            getNavigationBinding().pulldownIcon.setRotation(up ? 180 : 0);
        });
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The drawer is attached, then hidden at once, so it starts closed.
        transaction.add(R.id.rl_protal_change_container, portalChangeFragment);
        transaction.commit();
        portalChangeFragment.setVisible(false);
        // A missing tab guid is passed as an empty string.
        portalChangeFragment.setPortalGuid(tabGuid == null ? "" : tabGuid);

        bindToggleListeners();
        //编辑卡片按钮
        setEditButtonVisible(false);
    }

    public IMainModule$IPresenter createPresenter() {
        // The presenter is created by name and given the content holder, this view and tabGuid.
        // The cast throws if the factory returns another type.
        IMainModule$IPresenter presenter = (IMainModule$IPresenter) ComponentFactory.INSTANCE.create("MainModulePresenter", contentHolder, this, tabGuid);
        return presenter;
    }

    public void finishRefresh() {
        if (binding.refreshLayout != null) {
            binding.refreshLayout.finishRefresh();
            binding.refreshLayout.setEnableRefresh(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The guard keeps a second onActivityCreated from registering this fragment twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The binding must exist before initView, which reads it.
        binding = PortalTabBinding.inflate(LayoutInflater.from(getContext()));
        // setLayout hands the inflated root to the base class as the page content.
        setLayout(binding.getRoot());

        Bundle bundle = getArguments();
        if (bundle != null) {
            // tabGuid is read before the presenter is created because the presenter is built with
            // it.
            tabGuid = bundle.getString("tabguid");
        }
        presenter = createPresenter();
        initView();
        // start runs last, so if the presenter calls back at once, the binding, title, refresh
        // listener and drawer already exist.
        presenter.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so leaving the editor without a RESULT_OK changes
        // nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 3 is the request code used by openEditCard.
                case 3:
                    // The presenter decides whether the cards changed and need reloading.
                    presenter.refreshCardIfChange();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the guarded registration in onActivityCreated.
        EventBus.getDefault().unregister(this);
        // Drops the URL template functions registered for mini-H5 cards.
        StorageApi.releaseEpth5PlatformParamTemplateFun();
        int count = binding.cardContainer.getChildCount();
        for (int index = 0; index < count; index++) {
            View cardView = binding.cardContainer.getChildAt(index);
            if (cardView instanceof CardView) {
                CardView card = (CardView) cardView;
                // Card listeners capture this fragment and are cleared before the views are
                // dropped. Weex instances are destroyed explicitly.
                card.setOnClickRightBtnListener(null);
                card.setOnClickRightIvListener(null);
                if (cardView instanceof BannerCardView) {
                    ((BannerCardView) cardView).setOnBannerItemClick(null);
                }
            }

            if (cardView instanceof ECWeexCardView) {
                ((ECWeexCardView) cardView).destroyInstance();
            }
        }
        // After the loop, every card view is removed from the container.
        binding.cardContainer.removeAllViews();
        if (contentHolder != null) {
            contentHolder = null;
        }
        if (presenter != null) {
            // The presenter is told last, after the views it drove are gone.
            presenter.onDestroy();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onReceiveMsg(EventMessage messageEvent) {
        // The base class handles the event first.
        super.onReceiveMsg(messageEvent);

        int type = messageEvent.type;
        // The first two event types post a quick-start update. 36866 instead resets the drawer
        // adapter and restarts the presenter.
        if (16642 == type || 24577 == type) {
            View contentView = getView();
            // getView() is null once the view is gone, and then no update is posted. Posting runs
            // the update after the current event has been handled.
            if (contentView != null) {
                contentView.post(() -> presenter.updateAppQuickStart());
            }
        } else if (36866 == type) {
            // The drawer adapter is cleared before the presenter starts again.
            portalChangeFragment.setDrawerAdapter(null);
            presenter.start();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onActivityCreated.
        int count = binding.cardContainer.getChildCount();
        List<CardDetailBean> app = new ArrayList<>(count);
        for (int index = 0; index < count; index++) {
            Object od = binding.cardContainer.getChildAt(index).getTag(R.id.card_view_details);
            // Only application cards are handed to the presenter to refresh when the fragment
            // resumes.
            if (od instanceof CardDetailBean && ((CardDetailBean) od).isApplicationCard()){
                app.add((CardDetailBean) od);
            }
        }
        // The list is passed even when it is empty.
        presenter.refreshApplicationCards(app);
    }

    @Override
    public void setBackground(String backgroundUrl) {
        // The field starts as "", so an empty URL on first use still sets the base color.
        if (TextUtils.isEmpty(background) && TextUtils.isEmpty(backgroundUrl)) {
            contentHolder.backgroundView().setBackgroundResource(R.color.base_bg);
            return;
        }
        // An unchanged URL is skipped so the same image is not loaded again. Switching to an empty
        // URL falls back to the base color.
        if (!TextUtils.equals(background, backgroundUrl)) {
            // From "a.png" to "b.png", the old image is cleared and b.png is loaded with
            // R.color.base_bg passed along. From "a.png" to "", the base colour returns and the
            // field becomes "".
            background = backgroundUrl;
            contentHolder.backgroundView().setBackground(null);
            if (TextUtils.isEmpty(backgroundUrl)) {
                contentHolder.backgroundView().setBackgroundResource(R.color.base_bg);
            } else {
                ImageLoader.INSTANCE.getLoader().loadImage(getActivity(), contentHolder.backgroundView(),
                        backgroundUrl, R.color.base_bg);
            }
        }
    }

    @Override
    public void setTitle(String title) {
        // The title view is looked up from the header on every call.
        titleView = contentHolder.headerBar().getTitleBinding().titleView;
        setTitleText(titleView, title);
    }

    /**
     * 给可能的onPageSelected监听
     */
    public void bindPageListener(GridCardView page, CardDetailBean cardDetailBean) {
        String key = cardDetailBean.getRowguid();

        // The last page is kept per card rowguid and survives the card being rebuilt. A saved page
        // beyond the current count is clamped to the last page: page 3 with 2 pages becomes page
        // 1.
        Integer currentPage = pageIndexes.get(key);
        if (currentPage == null) {
            currentPage = 0;
        }

        int haveCount = page.getPageCount();
        page.setCurrentPage(currentPage < haveCount ? currentPage : haveCount - 1);

        page.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                //记录当前页
                pageIndexes.put(key, position);
            }
        });
    }

    public void onBannerClick(BannerBean bannerBean) {
        // A clicktype of "-1" marks a banner item that opens nothing.
        if (TextUtils.equals(bannerBean.getClicktype(), "-1")) {
            // 不触发跳转
            return;
        }

        // A login is required only when needlogin is "1", which includes items whose "2" addCard
        // replaced with the card's value of "1".
        if (TextUtils.equals(bannerBean.getNeedlogin(), "1")) {
            // For items that need a login, the jump stops here whenever canJump returns true.
            if (pageJumpProvider2.canJump(this)) {
                return;
            }
        }
        WplRouter.getInstance().openEntrance(this, bannerBean);
    }

    public void onCardRightClick(CardDetailBean cardDetailBean) {
        Context context = getContext();
        // Once the fragment is detached, the click does nothing, not even clearing the badge.
        if (context == null) {
            return;
        }

        if (cardDetailBean.getLatestCreateTime()!=null){
            // Storing the latest create time hides the new-application badge on this and later
            // builds, until a newer time arrives.
            PrefsStore.INSTANCE.putString(cardDetailBean.getCardguid()+"_new_application_time", cardDetailBean.getLatestCreateTime());
        }
        for (int i = 0; i < binding.cardContainer.getChildCount(); i++) {
            View childView = binding.cardContainer.getChildAt(i);
            if (childView instanceof GridCardView){
                GridCardView gridCardView = (GridCardView) childView;
                // Every grid card with the same cardguid drops its badge, not only the one that
                // was clicked.
                if (gridCardView.getTag(R.id.card_view_details) instanceof CardDetailBean && TextUtils.equals(((CardDetailBean) gridCardView.getTag(R.id.card_view_details)).getCardguid(), cardDetailBean.getCardguid())){
                    ((GridCardView) childView).hideNewAppView();
                }
            }
        }

        Entrance rightCornerEntrance = cardDetailBean.getRightCornerEntrance();
        Map<String,Object> data = new HashMap<>();
        // Marks the entrance as opened from a portal card.
        data.put("isportalcard",1);
        // The entrance opens with the tab, the current portal and the card's rowguid.
        WplRouter.getInstance().openPortalEntrance(this, rightCornerEntrance,data,tabGuid, presenter.getCurrentProtalGuid(), cardDetailBean.getRowguid());
    }

    public void onGridItemClick(ApplicationBean applicationBean) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // The card guid comes from the value addCard stamped on each application.
        WplRouter.getInstance().openPortalEntrance(this, applicationBean, null, tabGuid, presenter.getCurrentProtalGuid(), applicationBean.getCardGuid());
    }

}
