/*
 * Drives a portal home page that replaces the host's navigation bar with a custom overlay bar
 * showing city, weather, search and a message badge, and builds the page's cards from portal card
 * data. onActivityCreated creates the overlay holder and theme, then starts a weather and remind
 * presenter whose results reach the views through onMain. initView builds and wires the overlay
 * and pushes the refresh container below it. Scrolling switches the bar between a solid and a
 * transparent style through applyThemeMode, and pulling to refresh fades it. Remind counts travel
 * through a shared message channel whose observer updates the badge, and event-bus messages
 * trigger portal reloads and a rebuild of the user greeting block.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.app.bean.BannerBean;
import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.PortalChildrenBean;
import com.quaralia.app.widget.card.BannerCardView;
import com.quaralia.app.widget.card.gridcard.AbsGridCardView;
import com.quaralia.app.widget.card.gridcard.GridCardView;
import com.bumptech.glide.Glide;
import com.quaralia.mobileframe.wssb.citypass.njnqt.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.widget.banner.lib.widget.banner.base.BaseBanner;
import com.quaralia.ui.widget.card.CardView;
import com.quaralia.workarea.impl.ICstHome;
import com.quaralia.workarea.presenter.CstMainModulePresenter;
import com.quaralia.workarea.project.bean.NQTTheme;
import com.quaralia.workarea.project.ecapi.NQTCustomApi;
import com.quaralia.workarea.project.widget.JQTBannerCardView;
import com.quaralia.workarea.project.widget.NQTGridCardView;
import com.quaralia.workarea.project.widget.NewsCardView;
import com.quaralia.workarea.project.widget.TCCustomRefreshHeader;
import com.quaralia.workplatform.service.provider.IWplPageJumpServiceProvider;
import com.google.gson.JsonObject;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

@Route(path = "/fragment/mainmodule/new")
public class NqtMainFragment extends LegacyPortalFragment implements MainModuleView {
    /**
     * Owns the overlay navigation bar; it is created in onActivityCreated and dereferenced by
     * initView, getHomeBinding and the scroll listener, so it must exist before those run.
     */
    public NavBarHolder navBarHolder;
    public LinearLayout navView;
    public ImageView ivHearder;
    public TextView tvCity;
    public TextView tvWeather;
    /** The area's weather and the remind count (created with the page, see onActivityCreated). */
    public ICstHome.IPresenter homePresenter;
    public TextView tvSearch;
    public View verticalLine;
    public TextView badgeMsg;
    public ImageView ivDownArrow;
    public int currentMode = 0; // 0 for navbar, 1 for header
    /**
     * Created in onActivityCreated; onResume and the banner click use it to record page and banner
     * labels.
     */
    public StatisticsTracker tracker;
    /**
     * Supplies every themed drawable and colour used here; assigned in onActivityCreated before
     * the superclass call.
     */
    public NQTTheme theme;

    /**
     * Hides the host's own navigation bar and adds the holder's root into fl_content as an
     * overlay. It then hides the stock title, side and pulldown parts, so only the custom title
     * row with city, weather, search and badge shows.
     */
    @Override
    public void initView() {
        super.initView();
        ivHearder = (ImageView) findViewById(R.id.iv_home_bg);
        ivHearder.setImageDrawable(ContextCompat.getDrawable(getContext(), theme.getImage_nqt_home_bg()));
        baseHost.getNavBar().hide();
        navBarHolder.setTopOffset(0);
        navBarHolder.attach();
        ViewGroup contentLayout = (ViewGroup) findViewById(R.id.fl_content);
        contentLayout.addView(navBarHolder.getRootView());
        navBarHolder.getBinding().pulldownIcon.setImageResource(R.mipmap.tc_img_nav_pulldown);
        ViewGroup.LayoutParams params = navBarHolder.getBinding().nbRoot.getLayoutParams();
        // Adds the 15dp dimension to the existing top padding and fixes the bar height to the
        // 100dp dimension.
        navBarHolder.getBinding().nbRoot.setPadding(0, navBarHolder.getBinding().nbRoot.getPaddingTop() + getResources().getDimensionPixelSize(R.dimen.sz_dp_15), 0, 0);
        params.height = requireContext().getResources().getDimensionPixelSize(R.dimen.tc_dp_100);
        navBarHolder.getBinding().nbRoot.setLayoutParams(params);
        navBarHolder.getBinding().leftLayout.setVisibility(View.GONE);
        navBarHolder.getBinding().rightLayout.setVisibility(View.GONE);
        navBarHolder.getBinding().pulldownIcon.setVisibility(View.GONE);
        navBarHolder.getBinding().titleLayout.setVisibility(View.GONE);
        navBarHolder.getBinding().titleText.setVisibility(View.GONE);
        navView = navBarHolder.getBinding().nbRoot.findViewById(R.id.ll_custom_title);
        navView.setBackground(ContextCompat.getDrawable(getContext(), theme.getImage_nqt_shape_home_nbbar_bg()));
        tvCity = navBarHolder.getBinding().nbRoot.findViewById(R.id.tv_city);
        tvWeather = navBarHolder.getBinding().nbRoot.findViewById(R.id.tv_weather);
        tvSearch = navBarHolder.getBinding().nbRoot.findViewById(R.id.tv_search);
        verticalLine = navBarHolder.getBinding().nbRoot.findViewById(R.id.vertical_line);
        verticalLine.setBackgroundColor(ContextCompat.getColor(getContext(), theme.getColor_vertical_line()));
        tvCity.setTextColor(ContextCompat.getColor(getContext(), theme.getColor_city_text()));
        tvSearch.setTextColor(ContextCompat.getColor(getContext(), theme.getColor_tvsearch_text()));
        badgeMsg = navBarHolder.getBinding().nbRoot.findViewById(R.id.badge_msg);
        tvSearch.setOnClickListener(v -> {
            String cst_search_url = PrefsStore.INSTANCE.getString("ejs_cst_search_url");
            // The search page opens only when the stored URL is non-empty and starts with "http";
            // anything else, including an unset key, shows the function-developing toast.
            if (!TextUtils.isEmpty(cst_search_url) && cst_search_url.startsWith("http")) {
                WplRouter.getInstance().openPage(this, cst_search_url);
            } else {
                showToast(getString(R.string.cst_module_function_developing));
            }
        });
        ivDownArrow = navBarHolder.getBinding().nbRoot.findViewById(R.id.iv_down_arrow);
        ivDownArrow.setImageDrawable(ContextCompat.getDrawable(getContext(), theme.getImage_nqt_iv_down_arrow()));
        navView.setVisibility(View.VISIBLE);
        tvCity.setText(R.string.nqt_home_city);

        tvCity.setOnClickListener(v -> {
            // Unlike search, this accepts any non-empty stored URL, with no scheme check.
            String change_city_url = PrefsStore.INSTANCE.getString("nqt_area_change_url");
            if (!TextUtils.isEmpty(change_city_url)) {
                WplRouter.getInstance().openPage(this, change_city_url);
            } else {
                showToast(getString(R.string.cst_module_function_developing));
            }
        });

        refreshUserInfo();
        // measure(0, 0) measures with an UNSPECIFIED spec, which gives the bar's natural height
        // even though it has not been laid out yet.
        navBarHolder.getRootView().measure(0, 0);
        int viewHeight = navBarHolder.getRootView().getMeasuredHeight();
        FrameLayout.LayoutParams refreshLayoutParams = (FrameLayout.LayoutParams) binding.refreshContainer.getLayoutParams();
        // Adds to the existing top margin rather than setting it, so the scrolling content starts
        // below the overlay by the bar's height; each call of initView adds the height again.
        refreshLayoutParams.topMargin += viewHeight;
        binding.refreshContainer.setLayoutParams(refreshLayoutParams);
        initScrollAndRefresh();

    }

    /**
     * navBarHolder and theme are assigned before the superclass call; initView dereferences both,
     * so they must be ready by the time it runs.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        navBarHolder = new NavBarHolder(getActivity(), this);
        theme = NQTTheme.Companion.getTheme();
        super.onActivityCreated(savedInstanceState);
        MessageCenter.instance.getChannel().observe(this, content -> {
            // Values that arrive before initView has bound the badge are dropped.
            if (badgeMsg == null) {
                return;
            }
            // An empty or "0" count hides the badge, and anything above 99 is capped: "150" shows
            // "99+", while "7" shows "7".
            if (TextUtils.isEmpty(content) || TextUtils.equals("0", content)) {
                badgeMsg.setVisibility(View.GONE);
            } else {
                if (NumberParser.parseInt(content) > 99) {
                    badgeMsg.setText("99+");
                } else {
                    badgeMsg.setText(content);
                }
                badgeMsg.setVisibility(View.VISIBLE);
            }
        });
        tracker = new StatisticsTracker();
        homePresenter = new CstMainModulePresenter(contentHolder, this, tabGuid);
        homePresenter.start();
        // Pull-to-refresh reloads the quick-start apps and the current portal's cards, and sends
        // an empty string on the channel, which the observer above treats like zero and so hides
        // the badge.
        binding.refreshLayout.setOnRefreshListener(refreshlayout -> {
            presenter.refreshAppQuickStart();
            presenter.getCards(presenter.getCurrentProtalGuid());
            MessageCenter.instance.getSender().send("");
        });
    }

    @Override
    public void onDestroyView() {
        // Guarded because homePresenter is only assigned in onActivityCreated.
        if (homePresenter != null) homePresenter.onDestroy();
        super.onDestroyView();
    }

    /** The presenter answers on its worker thread; the views change on the main thread. */
    private void onMain(Runnable r) {
        // Builds a new main-looper Handler on each call; the tvCity check skips updates that
        // arrive before initView has bound the views.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (tvCity != null) r.run();
        });
    }

    /**
     * The count is sent as its decimal string, so 0 hides the badge and 120 shows "99+".
     */
    @Override
    public void showRemindMessage(int count) {
        // The message channel's observer (onActivityCreated) shows it on the badge.
        MessageCenter.instance.getSender().send(String.valueOf(count));
    }

    /**
     * Shows the area name carried in the result, with weather text built as weather, a space, then
     * low~high and "℃", e.g. "Sunny 3~12℃".
     */
    @Override
    public void showDefaultWeather(WeatherInfo area) {
        onMain(() -> {
            tvCity.setText(area.getAreaName());
            tvWeather.setText(area.getWeather() + " " + area.getLowTemperature() + "~" + area.getHighTemperature() + "℃");
        });
    }

    /**
     * Same weather text as showDefaultWeather, but the city label comes from the stored
     * "ejs_WSSB_Area_Name" preference instead of the result's area name.
     */
    @Override
    public void showWeather(WeatherInfo area) {
        onMain(() -> {
            tvCity.setText(PrefsStore.INSTANCE.getString("ejs_WSSB_Area_Name"));
            tvWeather.setText(area.getWeather() + " " + area.getLowTemperature() + "~" + area.getHighTemperature() + "℃");
        });
    }

    /**
     * The five listed event types bypass the superclass handler. Of those, only 36866 reloads the
     * portal behind a loading indicator and refreshes the quick-start apps, and the other four are
     * not handled further in this branch. Every other type goes to the superclass.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onReceiveMsg(EventMessage eventMessage) {
        if (4098 == eventMessage.type
                || 28673 == eventMessage.type
                || 36880 == eventMessage.type
                || 36881 == eventMessage.type
                || 36866 == eventMessage.type) {
            if (eventMessage.type == 36866) {
                showLoading();
                presenter.getPortal("1", false, null, false);
                presenter.refreshAppQuickStart();
            }
        } else {
            super.onReceiveMsg(eventMessage);
        }

        // Independently of the branch above, these four types rebuild the greeting block; 39170
        // therefore reaches both the superclass and this refresh.
        if (36880 == eventMessage.type ||
                36881 == eventMessage.type ||
                36866 == eventMessage.type ||
                39170 == eventMessage.type) {
            refreshUserInfo();
        }

    }

    /**
     * tracker is created in onActivityCreated, which the fragment lifecycle runs before the first
     * onResume, so it is non-null here.
     */
    @Override
    public void onResume() {
        super.onResume();
        tracker.track("首页");

    }

    /**
     * Looks up the greeting block's views through baseHost, sets their colours, rewires their
     * click handlers and fills them from the login state. initView and onReceiveMsg both call it,
     * and each call replaces the listeners.
     */
    public final void refreshUserInfo() {
        if (navBarHolder != null) {
            navBarHolder.getBinding().titleLayout.setVisibility(View.GONE);
        }
        final TextView tvUserWelcome = (TextView) baseHost.findViewById(R.id.tv_user_welcome);
        tvUserWelcome.setTextColor(ContextCompat.getColor(getContext(), theme.getColor_tv_user_welcome()));
        final TextView tvSubCompany = (TextView) baseHost.findViewById(R.id.tv_sub_company);
        tvSubCompany.setTextColor(ContextCompat.getColor(getContext(), theme.getColor_tv_sub_company()));
        final ImageView ivCompanyChange = (ImageView) baseHost.findViewById(R.id.iv_company_change);
        final ImageView ivCompanyLink = (ImageView) baseHost.findViewById(R.id.iv_company_link);
        // Both company buttons open their stored URL, or show the function-developing toast when
        // the key is empty.
        ivCompanyChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String change_url = PrefsStore.INSTANCE.getString("nqt_company_change_url");
                if (!TextUtils.isEmpty(change_url)) {
                    WplRouter.getInstance().openPage(NqtMainFragment.this, change_url);
                } else {
                    showToast(getString(R.string.cst_module_function_developing));
                }
            }
        });
        ivCompanyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String association_url = PrefsStore.INSTANCE.getString("nqt_company_association_url");
                if (!TextUtils.isEmpty(association_url)) {
                    WplRouter.getInstance().openPage(NqtMainFragment.this, association_url);
                } else {
                    showToast(getString(R.string.cst_module_function_developing));
                }
            }
        });
        // When logged in, the welcome text combines the display name with a time-of-day greeting.
        // An empty organisation name shows the link-a-company hint with only the link icon;
        // otherwise the organisation name shows with only the change icon.
        if (commonInfoProvider5.isLogin()) {
            //获取当前用户姓名和单位信息
            JSONObject userInfo = commonInfoProvider5.getUserInfo();
            String username = userInfo.optString("displayname");
            String time = GreetingHelper.getGreeting();
            tvUserWelcome.setText(username + "," + time + "好！");
            String ouname = userInfo.optString("ouname");
            if (TextUtils.isEmpty(ouname)) {
                tvSubCompany.setText("关联企业查看更多内容");
                ivCompanyChange.setVisibility(View.GONE);
                ivCompanyLink.setVisibility(View.VISIBLE);
            } else {
                tvSubCompany.setText(ouname);
                ivCompanyChange.setVisibility(View.VISIBLE);
                ivCompanyLink.setVisibility(View.GONE);
            }
            // Replaces any login listener set by an earlier logged-out call with a no-op, so
            // tapping the greeting does nothing once logged in.
            tvUserWelcome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            tvUserWelcome.setText("请登录 >");
            tvUserWelcome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On first launch the provider's login flow opens. Otherwise, only when
                    // LoginChecker does not require login, the account-entry page opens if no
                    // login id is stored, or the password page if one is.
                    if (pageJumpProvider3.isFirstLaunch()) {
                        pageJumpProvider3.jumpToLogin(NqtMainFragment.this);
                    } else {
                        if (!LoginChecker.instance.isLoginRequired()) {
                            String loginId = commonInfoProvider5.getUserInfo().optString("loginid");
                            if (TextUtils.isEmpty(loginId)) {
                                PageRouter.getsInstance()
                                        .build("/activity/loginaccount")
                                        .withBoolean("needCheckUpdate", true)
                                        .navigation();
                            } else {
                                PageRouter.getsInstance()
                                        .build("/activity/loginpassword")
                                        .navigation(baseHost.getContext());
                            }
                        }
                    }
                }
            });
            tvSubCompany.setText("登录后可使用全部企业服务");
            ivCompanyChange.setVisibility(View.GONE);
        }
    }

    /**
     * Mode 0 gives the bar its themed solid background, the divider, light status-bar text and
     * white icons, city and search text. Any other mode makes it transparent with dark status-bar
     * text, clears the icon tints and restores the themed text colours. A call with the current
     * mode returns at once, so the scroll listener can call this on every scroll event; because
     * currentMode starts at 0, a first call with 0 changes nothing.
     */
    public final void applyThemeMode(int mode) {
        if (currentMode == mode) {
            return;
        }
        currentMode = mode;
        if (currentMode == 0) {
            getHomeBinding().nbRoot.setBackgroundColor(ContextCompat.getColor(requireContext(), theme.getColor_nbRoot_bg()));
            getHomeBinding().divider.setVisibility(View.VISIBLE);
            baseHost.setStatusBarFontDark(false);

            getHomeBinding().titleText.setTextColor(Color.WHITE);
            for (int i = 0; i < getHomeBinding().icons.length; i++) {
                getHomeBinding().icons[i].setColorFilter(Color.WHITE);
            }
            // ivDownArrow, tvCity and tvSearch are only bound in initView, hence the null checks.
            if (null != ivDownArrow) {
                ivDownArrow.setColorFilter(Color.WHITE);
            }
            if (tvCity != null) {
                tvCity.setTextColor(Color.WHITE);
            }
            if (tvSearch != null) {
                tvSearch.setTextColor(Color.parseColor("#ccffffff"));
            }

        } else {
            getHomeBinding().nbRoot.setBackgroundColor(ContextCompat.getColor(requireContext(), android.R.color.transparent));
            getHomeBinding().divider.setVisibility(View.GONE);
            baseHost.setStatusBarFontDark(true);

            getHomeBinding().titleText.setTextColor(Color.BLACK);
            for (int i = 0; i < getHomeBinding().icons.length; i++) {
                getHomeBinding().icons[i].setColorFilter(null);
            }
            if (null != ivDownArrow) {
                ivDownArrow.setColorFilter(null);
            }
            if (tvCity != null) {
                tvCity.setTextColor(ContextCompat.getColor(getContext(), theme.getColor_city_text()));
            }
            if (tvSearch != null) {
                tvSearch.setTextColor(ContextCompat.getColor(getContext(), theme.getColor_tvsearch_text()));
            }
        }
    }


    /**
     * Both effects are set up only on API 23 and later, where View.OnScrollChangeListener is
     * available; on older devices neither the scroll listener nor the custom refresh header is
     * installed.
     */
    public final void initScrollAndRefresh() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int[] location = new int[2];
            View view = findViewById(R.id.iv_home_bg);
            binding.scrollView.setOnScrollChangeListener((View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                // Compares how far the header image has moved from the screen top with the bar's
                // bottom plus the status bar height. For example, a bottom of 300 and a status bar
                // of 60 give a 360px threshold, so an image top at -400 selects the solid mode 0
                // and one at -100 the transparent mode 1.
                view.getLocationOnScreen(location);
                if (Math.abs(location[1]) >= navBarHolder.getBinding().nbRoot.getBottom() + navBarHolder.getStatusBarHeight()) {
                    applyThemeMode(0);
                } else {
                    applyThemeMode(1);
                }
            });
            TCCustomRefreshHeader header = new TCCustomRefreshHeader(requireContext());
            header.setRefreshListener((isDragging, percent, headerHeight, maxDragHeight, state) -> {
                // Fades the bar as the header is pulled: alpha is 1 minus the drag percent clamped
                // to 1, so 0.3 gives 0.7 and any pull of 1 or more gives 0. The lambda returns
                // null to satisfy the listener's declared return type.
                setHeaderAlpha(1 - Math.min(Math.min(1, percent.floatValue()) * 1f, 1));
                return null;
            });
            binding.refreshLayout.setRefreshHeader(header, 0, 0);
        }
    }

    @Override
    public void setupHeadImage() {

    }

    public final void setHeaderAlpha(Float aFloat) {
        getHomeBinding().nbRoot.setAlpha(aFloat);

    }


    /**
     * Ignores the given title and keeps the stock title layout hidden, so the custom row stays the
     * only header content.
     */
    @Override
    public void setTitle(String title) {
        if (navBarHolder != null) {
            navBarHolder.getBinding().titleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a transparent banner card with its header, bar and indicator hidden; the indicator
     * colour is set only while a context is attached. A click on the banner with the matching name
     * is tracked before the shared onBannerClick handling.
     */
    @Override
    public BannerCardView createBannerCard(List<BannerBean> bannerlist) {
        BannerCardView bannerCardView = new JQTBannerCardView(getContext(), 5, 2);
        bannerCardView.setData(bannerlist);
        bannerCardView.getImageBanner().setIndicatorShow(false);
        if (getContext() != null) {
            bannerCardView.getImageBanner().setIndicatorColor(ContextCompat.getColor(getContext(), com.quaralia.epointhandwrite.R.color.grey_dde1e7));
        }
        bannerCardView.setOnBannerItemClick(new BannerCardView.OnItemClickListener() {
            @Override
            public void onItemClick(BannerBean bannerBean) {
                if (bannerBean.getName().equals("工程建设专区")) {
                    tracker.track("工程建设专区");
                }
                onBannerClick(bannerBean);
            }
        });
        bannerCardView.getHeaderViewHolder().setVisibility(View.GONE);
        bannerCardView.setCardBackgroundColor(Color.TRANSPARENT);
        bannerCardView.getImageBanner().setBarShow(false);
        return bannerCardView;
    }

    /**
     * Four columns, at most two rows and no header; items are converted through NqtAppHelper, and
     * clicks go to onGridItemClick.
     */
    @Override
    public AbsGridCardView createGridCard(List<ApplicationBean> applicationlist) {
        NQTGridCardView gridCardView = new NQTGridCardView(getContext());
        gridCardView.setAppBeans(NqtAppHelper.instance.toAppBeans(applicationlist));
        gridCardView.setSpanCount(4);
        gridCardView.setOnClickGridItem(this::onGridItemClick);
        gridCardView.setMaxLineCount(2);
        gridCardView.getHeaderViewHolder().setVisibility(View.GONE);
        return gridCardView;
    }

    @Override
    public void bindTitleClick() {

    }

    @Override
    public void onGridItemClick(ApplicationBean applicationBean) {
        if (!TextUtils.isEmpty(applicationBean.getH5url()) && applicationBean.getH5url().contains("h5://switchtab/")) {
            JsonObject params = new JsonObject();
            params.addProperty("index", applicationBean.getH5url().substring("h5://switchtab/".length()));
            new NQTCustomApi().swichTab(this, params, null);
        } else if (NqtAppHelper.instance.shouldRouteH5(baseHost, this, applicationBean.getH5(), applicationBean.getParams())) {
            super.onGridItemClick(applicationBean);
        }
    }

    @Override
    public void setupPulldownIcon(int position) {

    }

    /**
     * applyThemeMode and setHeaderAlpha read the bar through this, so navBarHolder must already be
     * created.
     */
    @Override
    public NavigationBar.Binding getHomeBinding() {
        return this.navBarHolder.navigationBinding;
    }

    /**
     * Picks the card view from the bean's type and applies header texts, colours and sizes. It
     * then adds the card to the container at addIndex, where -1 appends, and sets margins, radius,
     * background, click handlers and templates.
     */
    @Override
    public void addCard(CardDetailBean cardBean, boolean isFirst, int addIndex) {
        List<BannerBean> bannerBeans = cardBean.getBannerlist();
        List<ApplicationBean> appBeans = cardBean.getApplicationlist();

        CardView card;

        // A banner card with a null or empty list falls through to the later checks, ending at a
        // plain CardView if none of them match.
        if (cardBean.isBannerCard() && bannerBeans != null && bannerBeans.size() > 0) {
            card = createBannerCard(bannerBeans);
            // 设置轮播时间
            int bannerDuringInt = cardBean.getBannerduring();
            BaseBanner baseBanner = ((BannerCardView) card).getImageBanner();
            // A non-positive duration keeps the banner's own timing; scrolling starts either way.
            if (bannerDuringInt > 0) {
                baseBanner.setDelay(bannerDuringInt);
                baseBanner.setPeriod(bannerDuringInt);
            }
            baseBanner.startScroll();

        } else if (cardBean.isApplicationCard()) {
            card = createGridCard(appBeans);
        } else if (cardBean.isNormalWebCard() || cardBean.isFoldableWebCard() || cardBean.isMiniH5Card()) {
            card = createWebCard(cardBean);
            card.getHeaderViewHolder().setVisibility(View.GONE);

        } else if (cardBean.isCustomWebCard()) {
            if (TextUtils.equals("native://home/scroll_msg", cardBean.getContenturl())) {
                card = new NewsCardView(getContext());
            } else {
                card = createWebCard(cardBean);
            }
        } else {
            card = new CardView(getContext());
        }

        card.setHeadBtnLeft2Text(cardBean.getLefttitle());
        card.setHeadRight1Icon(cardBean.getRighticon());
        card.setHeadBtnRight2Text(cardBean.getRighttitle());

        QMUIRoundButton leftButton = card.getHeaderViewHolder().leftButton;
        // Color.parseColor throws IllegalArgumentException on a malformed colour string; the catch
        // keeps the default text colour so the card is still built.
        try {
            if (!TextUtils.isEmpty(cardBean.getLefttitlecolor())) {
                leftButton.setTextColor(Color.parseColor(cardBean.getLefttitlecolor()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The size is applied in sp, with 12 passed as the default for parseIntOrDefault.
        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, NumberParser.parseIntOrDefault(cardBean.getLefttitlesize(), 12));

        // Application cards show the bean's left icon as a 72x27dp centre-cropped image instead of
        // the left button, hide the right icon and set the right button's right margin to 18dp.
        if (cardBean.isApplicationCard()) {
            leftButton.setVisibility(View.GONE);
            card.getHeaderViewHolder().rightIcon.setVisibility(View.GONE);
            LinearLayout.LayoutParams viewGroup = (LinearLayout.LayoutParams) card.getHeaderViewHolder().rightButton.getLayoutParams();
            viewGroup.rightMargin = DensityUtil.dp2px(18.0F);
            card.getHeaderViewHolder().rightButton.setLayoutParams(viewGroup);
            ViewGroup.LayoutParams imageParams = card.getHeaderViewHolder().leftIcon.getLayoutParams();
            imageParams.height = DensityUtil.dp2px(27.0F);
            imageParams.width = DensityUtil.dp2px(72.0F);
            card.getHeaderViewHolder().leftIcon.setLayoutParams(imageParams);
            card.getHeaderViewHolder().leftIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(this)
                    .load(cardBean.getLefticon())
                    .into(card.getHeaderViewHolder().leftIcon);
        }


        QMUIRoundButton rightButton = card.getHeaderViewHolder().rightButton;
        try {
            if (!TextUtils.isEmpty(cardBean.getRighttitlecolor())) {
                rightButton.setTextColor(Color.parseColor(cardBean.getRighttitlecolor()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, NumberParser.parseIntOrDefault(cardBean.getRighttitlesize(), 12));

        card.setCardContentHeight(cardBean.getDefaultHeightPxValue());
        ViewGroup.LayoutParams viewGroup = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (-1 == addIndex) {
            // 添加到最后
            this.binding.cardContainer.addView(card, -1, viewGroup);
        } else {
            // 添加到指定位置
            this.binding.cardContainer.addView(card, addIndex, viewGroup);

        }

        setCardMargins(card, cardBean, isFirst);
        card.setCardRadius(cardBean.getRadius_2());
        // Banner cards stay transparent and news cards get a translucent white; every other card
        // uses the bean's colour.
        if (card instanceof BannerCardView) {
            // 将背景色置为透明色
            card.setCardBackgroundColor(Color.TRANSPARENT);
        } else if (card instanceof NewsCardView) {
            card.setCardBackgroundColor(Color.parseColor("#B3FFFFFF"));
        } else {
            card.setCardBackgroundColor(cardBean.getBackgroundColor());
        }

        // 设置点击事件
        card.setOnClickRightBtnListener(v -> onCardRightClick(cardBean));
        card.setOnClickRightIvListener(v -> onCardRightClick(cardBean));


        registerParamTemplates(cardBean);

        // Grid cards restart at page 0 and get a page listener bound to their bean.
        if (card instanceof GridCardView) {
            GridCardView gridCard = (GridCardView) card;
            gridCard.setCurrentPage(0);
            bindPageListener(gridCard, cardBean);
        }

        // Keeps the bean reachable from the view under the card_view_details key.
        card.setTag(R.id.card_view_details, cardBean);
    }

    /**
     * Vertical margins come from the current portal. Normally a card gets half the card spacing
     * above and below, e.g. spacing 20 gives 10 and 10. The first card gets firstCardTop above and
     * firstCardTop plus 4dp below. With no current portal both are 0, and the horizontal margins
     * always come from the bean.
     */
    @Override
    public void setCardMargins(CardView card, CardDetailBean cardBean, boolean isFirst) {
        PortalChildrenBean currentPortal = presenter.getCurrentPortal();
        int stdMargin = 0;
        int stdMargin2 = 0;
        if (currentPortal != null) {
            stdMargin = currentPortal.getCardSpace() / 2;
            if (isFirst) {
                stdMargin = currentPortal.getFirstCardTop();
                stdMargin2 = DensityUtil.dp2px(4.0F) + stdMargin;
            } else {
                stdMargin2 = stdMargin;
            }
        }
        card.setMargins(cardBean.getMarginLeft(), stdMargin, cardBean.getMarginRight(), stdMargin2);

    }

    /**
     * The no-data layout is hidden and the host content shown again only when that layout exists;
     * the portal drawer is refreshed separately, whenever its fragment exists.
     */
    @Override
    public void hideNoData() {
        if (noDataLayout != null) {
            noDataLayout.setVisibility(View.GONE);
            baseHost.getContentView().setVisibility(View.VISIBLE);
        }
        if (portalChangeFragment != null) {
            portalChangeFragment.refreshDrawer();
        }
    }

    /**
     * Static accessors that read the injected providers from an explicitly passed fragment.
     */
    public static IWplPageJumpServiceProvider getPageJumpProvider(NqtMainFragment instance) {
        return instance.pageJumpProvider3;
    }

    public static ICommonInfoProvider getCommonInfoProvider(NqtMainFragment instance) {
        return instance.commonInfoProvider5;
    }

    /**
     * Both providers are resolved from ServiceLocator once, when the fragment object is
     * constructed, and are final, so every lifecycle method and click handler sees the same
     * instances.
     */
    public final IWplPageJumpServiceProvider pageJumpProvider3 = ServiceLocator.get(IWplPageJumpServiceProvider.class);
    public final ICommonInfoProvider commonInfoProvider5 = ServiceLocator.get(ICommonInfoProvider.class);
}
