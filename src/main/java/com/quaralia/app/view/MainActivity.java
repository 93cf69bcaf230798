/*
 * Deprecated main screen that holds a no-swipe ViewPager of tab pages, an optional bottom tab bar,
 * a left drawer that only opens from code, and an optional SSO web fragment. onCreate registers on
 * EventBus, sets up the pager and drawer in initView, then creates and starts the presenter.
 * Through IMainView the presenter calls back into showTabs, openDrawer and the dialog methods. A
 * tab that needs login can defer its switch in pendingTabIndex until event 36866 arrives. The
 * flags resumed and pendingDrawerRefresh decide whether event 36865 reloads the pages at once or
 * on the next onResume. barTextColor is shared by tab selection, drawer opening and onResume so
 * the status-bar font can be restored.
 */
package com.quaralia.app.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.quaralia.app.R;
import com.quaralia.app.adapter.MainPagerAdapter;
import com.quaralia.app.adapter.MainTabAdapter;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.app.impl.IMain$IPresenter;
import com.quaralia.app.widget.card.BigCardView;
import com.quaralia.ec.view.ECWebFragment;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.viewpager.EpointViewPager;
import com.quaralia.workplatform.service.provider.IWplDelegatorServiceProvider;
import com.quaralia.workplatform.service.provider.IWplPageJumpServiceProvider;
import com.quaralia.workplatform.service.provider.IWplPushServiceProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.disposables.Disposable;
import unnamed.MainActivityBinding;
import unnamed.IMainView;
import org.greenrobot.eventbus.EventBus;
import unnamed.EventMessage;
import unnamed.WebAppletHost;
import unnamed.LoginUtils;
import unnamed.FeatureSwitch;
import unnamed.GestureChecker;
import unnamed.MainSettingFragment;
import unnamed.WebPageFragment;
import org.greenrobot.eventbus.Subscribe;
import unnamed.AppLockChecker;
import androidx.core.content.ContextCompat;
import unnamed.FragmentUsercenterBinding;
import unnamed.StringChecker;
import unnamed.UserCenterFragment;
import unnamed.DialogUtil;
import unnamed.TopActivityHolder;
import androidx.fragment.app.FragmentTransaction;
import unnamed.MainSettingBinding;
import unnamed.AppNavigator;
import unnamed.WeexFragment;
import unnamed.ServiceLocator;
import unnamed.ComponentFactory;

@Deprecated
public class MainActivity extends FrmBaseActivity implements IMainView {

    public MainActivityBinding binding;

    public MainPagerAdapter pagerAdapter;
    public MainTabAdapter tabAdapter;

    public IMain$IPresenter presenter;

    /**
     * Resolved once when the activity is constructed. onStart and onResume use it to open the home
     * page and set up navigation.
     */
    public final AppNavigator delegatorService = ServiceLocator
            .get(IWplDelegatorServiceProvider.class)
            .getDelegator();

    public final ICommonInfoProvider commonInfoProvider = ServiceLocator.get(ICommonInfoProvider.class);
    public final IWplPageJumpServiceProvider pageJumpService = ServiceLocator.get(IWplPageJumpServiceProvider.class);
    /**
     * Stays null until the first openDrawer builds it through initDrawer. reloadMainPages sets it
     * back to null for a WeexFragment, so the next openDrawer builds a new one.
     */
    public Fragment drawerFragment;

    /**
     * -1 means no tab switch is waiting. Any other value is the tab to show when event 36866
     * arrives.
     */
    public int pendingTabIndex = -1;

    /**
     * Fraction of the screen width given to the drawer. On a 1080 px wide screen, initView sets
     * the drawer to (int)(1080 * 0.8) = 864 px.
     */
    public double drawerWidthRate = 0.8;
    /**
     * -1 means no tab has set a color yet, and onResume then leaves the status bar alone.
     * Otherwise any non-zero value asks for a dark status-bar font and 0 turns it off.
     */
    public int barTextColor = -1;


    @Override
    public boolean enableSlidClose() {
        return false;
    }

    /**
     * Builds the drawer content only once. A logged-in user gets pageJumpService's fragment;
     * otherwise the usercenter route is used with the width rate. Later calls only resume an
     * ECWebFragment drawer.
     */
    public void initDrawer(double widthRate) {
        if (drawerFragment == null) {
            if (pageJumpService.isLoggedIn()) {
                // 已登录，获取侧边栏Fragment
                drawerFragment = pageJumpService.getFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                        .beginTransaction();
                fragmentTransaction.add(R.id.fl_left_drawer_container, drawerFragment);
                fragmentTransaction.commit();
            } else {
                // 未登录，加载usercenter
                Object object = PageRouter.getsInstance().build("/fragment/usercenter").withDouble("width_rate", widthRate).withBoolean("show_logout",
                        true)
                        .withBoolean("is_drawer", true).navigation();
                // Any other object from the router is dropped, so the drawer container stays
                // empty.
                if (object instanceof UserCenterFragment || object instanceof MainSettingFragment) {
                    drawerFragment = (Fragment) object;
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                            .beginTransaction();
                    fragmentTransaction.add(R.id.fl_left_drawer_container, drawerFragment);
                    fragmentTransaction.commit();
                } else {
                    drawerFragment = null;
                }
            }

            // Each time the drawer opens it refreshes the org-unit list if that list is showing.
            // It then reapplies the status-bar font from barTextColor, because the drawer covers
            // the current page.
            binding.drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    if (drawerFragment instanceof MainSettingFragment) {
                        MainSettingFragment mFragment = ((MainSettingFragment) drawerFragment);
                        MainSettingBinding mControl = mFragment.getBinding();
                        if (mControl != null && mControl.indicatorContainer.getVisibility() == View.VISIBLE) {
                            mFragment.toggleOuList();
                        }
                    } else if (drawerFragment instanceof UserCenterFragment) {
                        UserCenterFragment mFragment = ((UserCenterFragment) drawerFragment);
                        FragmentUsercenterBinding mControl = mFragment.getBinding();
                        if (mControl != null && mControl.flOuList.getVisibility() == View.VISIBLE) {
                            mFragment.refreshOuInfo();
                        }
                    }
                    pageControl.setStatusBarFontDark(barTextColor != 0);
                }
            });
        } else {
            if (drawerFragment instanceof ECWebFragment) {
                drawerFragment.onResume();
            }
        }
    }

    public void setupPager(List<TabsBean> tabs, int index) {
        // Out-of-range indexes fall back to the first tab. With 3 tabs, 5 and -1 both become 0.
        if (index < 0 || index > tabs.size() - 1) {
            index = 0;
        }
        // The adapter is created only once. Later calls hand it the new tabs, so the pager keeps
        // its adapter instance.
        if (pagerAdapter == null) {
            pagerAdapter = (MainPagerAdapter) ComponentFactory.ADAPTER.create("MainPagerAdapter", getSupportFragmentManager(), tabs);
            binding.viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.updateTabs(tabs);
        }
        binding.viewPager.setCurrentItem(index, false);
    }

    public void setupTabs(final List<TabsBean> tabs, int index) {
        binding.tabBar.setVisibility(View.VISIBLE);
        // A new tab adapter is made on every call and fills binding.tabBar.
        tabAdapter = (MainTabAdapter) ComponentFactory.ADAPTER.create("MainTabAdapter", getContext());
        tabAdapter.initColor(tabs);
        tabAdapter.addBottomTab(binding.tabBar, tabs, (int tabIndex) -> {
            TabsBean nowTabsBean = tabs.get(tabIndex);
            // Every click first posts event 36867 with the tab's android and minih5 values,
            // whether or not the switch happens right away.
            EventMessage mEventMessage = new EventMessage(36867);
            Map<String, Object> map = new HashMap<>();
            map.put("android", nowTabsBean.android);
            map.put("minih5", nowTabsBean.minih5);
            mEventMessage.data = map;
            EventBus.getDefault().post(mEventMessage);
            // When a login-only tab makes canJump return true (it opened the login page), the switch is deferred.
            // The tab guid is handed to the presenter and event 36866 finishes the switch.
            if (nowTabsBean.isclickneedlogin == 1 && pageJumpService.canJump(MainActivity.this)) {
                pendingTabIndex = tabIndex;
                presenter.setSelectTabGuid(nowTabsBean.tabguid);
            } else {
                binding.viewPager.setCurrentItem(tabIndex, false);
            }
        });
        tabAdapter.setSelection(index);
        // Sets the status-bar font to match the first selected tab. Later changes come from
        // onPageSelected.
        final TabsBean tabsBean = presenter.getMainPage(index);
        if (tabsBean != null) {
            barTextColor = tabsBean.bartxtcolor;
            pageControl.setStatusBarFontDark(tabsBean.bartxtcolor != 0);
        }
    }

    @Override
    public void closeDrawer() {
        binding.drawerLayout.closeDrawer(Gravity.START);
    }

    @Override
    public void openDrawer() {
        initDrawer(drawerWidthRate);
        binding.leftDrawer.setVisibility(View.VISIBLE);
        binding.drawerLayout.openDrawer(Gravity.START);
    }

    @Override
    public boolean isOpen() {
        return binding.drawerLayout.isDrawerOpen(Gravity.START);
    }

    @Override
    public void showTabs(List<TabsBean> tabs, int index) {
        if (tabs != null && tabs.size() > 0) {
            // Keeps every page alive: 4 tabs give a limit of 3, so none are destroyed when
            // switching.
            binding.viewPager.setOffscreenPageLimit(tabs.size() - 1);
            setupPager(tabs, index);
            // With a single tab there is no tab bar and tabAdapter stays null, which turns off the
            // tab-related code in onPageSelected and setTabTips.
            if (tabs.size() > 1) {
                setupTabs(tabs, index);
            }
        } else {
            // With no tabs, the status fragment is shown with status 1 in the separate fl_status
            // container instead.
            Fragment statusFragment = (Fragment) PageRouter.getsInstance().build("/fragment/mainstatus").withInt("status", 1).navigation();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fl_status, statusFragment);
            findViewById(R.id.fl_status).setVisibility(View.VISIBLE);
            ft.commit();
        }
    }

    public void loadSsoFragment() {
        // The SSO web page is added only when the authorize mode equals "token" and an authorize
        // URL is set; otherwise fl_sso stays empty.
        if (TextUtils.equals("token", commonInfoProvider.getOauthMobileAuthorize()) && !TextUtils.isEmpty(commonInfoProvider.getOauthMobileAuthorizeUrl())) {
            EJSBean ejsBean = new EJSBean();
            ejsBean.pageUrl = commonInfoProvider.getOauthMobileAuthorizeUrl();
            WebPageFragment ecWebFragment = WebPageFragment.newInstance(ejsBean);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fl_sso, ecWebFragment);
            ft.commit();
        }
    }

    /**
     * Marks the intent with resetTab=1, clears the held top activities and removes the tab and
     * pager views. It then clears the presenter's page list and asks the presenter to show pages
     * again. A web drawer is resumed, while a Weex drawer is closed and dropped so it is rebuilt
     * on the next open.
     */
    private void reloadMainPages() {
        getIntent().putExtra("resetTab", 1);
        TopActivityHolder.clear();
        LinearLayout tab = binding.tabBar.findViewById(R.id.ll_tab);
        if (tab != null) {
            tab.removeAllViews();
        }
        binding.viewPager.removeAllViews();
        presenter.setPageList(null);
        presenter.showPageFragment();
        if (drawerFragment != null && drawerFragment instanceof ECWebFragment) {
            drawerFragment.onResume();
        } else if (drawerFragment instanceof WeexFragment) {
            closeDrawer();
            drawerFragment = null;
        }
    }

    @Override
    public void showModifyPwdDialog(String msg, final boolean isForce) {
        // A null second-button text gives a forced dialog with only a confirm button, and passing
        // !isForce makes that dialog non-cancelable.
        String bt2text = null;
        if (!isForce) {
            bt2text = getString(R.string.cancel);
        }
        final Intent intent = getIntent();
        // This intent extra stops a second dialog from stacking on a visible one. Both buttons
        // reset it so a later call can show the dialog again.
        if (!intent.getBooleanExtra("showing_check_paw_key", false)) {
            intent.putExtra("showing_check_paw_key", true);
            DialogUtil.showConfirmDialog(pageControl.getContext(), getString(R.string.prompt), msg, !isForce, getString(R.string.confirm), bt2text,
                    (DialogInterface dialog1, int which) -> {
                        intent.putExtra("showing_check_paw_key", false);
                        // With GestureChecker enabled, the set-password page is opened instead; a
                        // forced change adds isAllowGoBack=false. Otherwise the change-password
                        // page gets the force flag.
                        if (GestureChecker.isEnabled()) {
                            if (!isForce) {
                                PageRouter.getsInstance().build("/activity/setPasswordActivity")
                                        .withTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom).navigation(pageControl.getContext());
                            } else {
                                PageRouter.getsInstance().build("/activity/setPasswordActivity")
                                        .withTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom)
                                        .withBoolean("isAllowGoBack", false).navigation(pageControl.getContext());
                            }
                        } else {
                            PageRouter.getsInstance().build("/activity/changepwd").withBoolean("is_force_modify_pwd", isForce).navigation(this);
                        }
                    }, (DialogInterface dialog2, int which) -> {
                        intent.putExtra("showing_check_paw_key", false);
                    });
        }
    }

    public void initView() {
        pageControl.getNbBar().hide();
        binding.viewPager.setCanSlide(false);
        // Page switches come only from code, because swiping is turned off above. The listener
        // therefore reacts to tab clicks and setCurrentItem calls.
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Fragment fragment = pagerAdapter.getItem(position);
                if (fragment instanceof ECWebFragment) {
                    final WebView wv = ((ECWebFragment) fragment).wvContainer;
                    if (wv != null) {
                        // The web view of a newly selected web tab is asked to lay out again.
                        wv.requestLayout();
                    }
                }
                if (tabAdapter != null) {
                    tabAdapter.setSelection(position);
                    final TabsBean tabsBean = presenter.getMainPage(position);
                    if (tabsBean != null) {
                        barTextColor = tabsBean.bartxtcolor;
                        pageControl.setStatusBarFontDark(tabsBean.bartxtcolor != 0);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        int screenWidth = LoginUtils.getScreenWidth(this);
        ViewGroup.LayoutParams layoutParams = binding.leftDrawer.getLayoutParams();
        if (layoutParams == null) {
            // -1 is MATCH_PARENT for both sizes. The width is then replaced with the screen-width
            // fraction.
            layoutParams = new ViewGroup.LayoutParams(-1, -1);
        }
        layoutParams.width = (int) (screenWidth * drawerWidthRate);
        binding.leftDrawer.setLayoutParams(layoutParams);
        binding.drawerLayout.setScrimColor(ContextCompat.getColor(this, R.color.white_drawer_bg));
        // Locked closed, the drawer cannot be opened by a swipe and only appears through
        // openDrawer.
        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageControl.setSwipeBackEnabled(false);
        // The check avoids registering twice, since EventBus rejects a second registration of the
        // same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        binding = MainActivityBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        getWindow().setBackgroundDrawable(null);
        initView();

        commonInfoProvider.setTaskId(getTaskId());

        // Created after initView, so the binding and pager listener already exist when the
        // presenter gets this activity as its view.
        presenter = (IMain$IPresenter) ComponentFactory.PRESENTER.create("MainPresenter", this, this.pageControl, this);
        presenter.setPageList(null);
        presenter.start();
        loadSsoFragment();

        // Push is enabled only when the "fromlogin" extra is 0 or missing.
        ServiceLocator.get(IWplPushServiceProvider.class).setPushEnabled(this, getIntent().getIntExtra("fromlogin", 0) == 0);

        FeatureSwitch.INSTANCE.init(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        commonInfoProvider.setMainActivityAlive(false);
        // Cleanup runs in a fixed order: the big card, the presenter, the pager adapter,
        // pageControl and the disposable. Each is null-checked and, where it is a field, nulled
        // afterwards.
        if (binding.bigCardView != null) {
            binding.bigCardView.destroy();
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (pagerAdapter != null) {
            pagerAdapter.release();
            pagerAdapter = null;
        }
        if (pageControl != null) {
            pageControl.onDestroy();
            pageControl = null;
        }
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Back closes the drawer first, then a showing big card. Otherwise it sends the user to
        // the home screen and does not finish this activity.
        if (isOpen()) {
            closeDrawer();
        } else if (binding.bigCardView != null && binding.bigCardView.getShowing()) {
            binding.bigCardView.dismiss();
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        resumed = false;
    }

    /**
     * Disposed and cleared in onDestroy.
     */
    public Disposable disposable = null;
    /**
     * Set when event 36865 arrives while the activity is not resumed. onResume then performs the
     * deferred reload.
     */
    public boolean pendingDrawerRefresh = false;
    /**
     * Becomes false in onStop and onSaveInstanceState, and true in onStart and onResume.
     */
    public boolean resumed = true;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage msg) {
        if (3134 == msg.type) {
            // Cookies are removed with no callback and then flushed before the pages reload.
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
            reloadMainPages();
        } else if (36865 == msg.type) {
            if (resumed) {
                pendingDrawerRefresh = false;
                reloadMainPages();
            } else {
                // 在未激活的状态下，标记，回到前台的时候刷新
                pendingDrawerRefresh = true;
            }

        } else if (36866 == msg.type) {
            if (pendingTabIndex != -1) {
                binding.viewPager.setCurrentItem(pendingTabIndex, false);
                pendingTabIndex = -1;
            }
            // 如果所选的tab是需要登陆，用户未登录就跳转到默认的tab
            if (pagerAdapter != null && pagerAdapter.getTabs() != null &&
                    binding.viewPager.getCurrentItem() < pagerAdapter.getTabs().size()
                    && ((TabsBean) pagerAdapter.getTabs().get(binding.viewPager.getCurrentItem())).isclickneedlogin == 1
                    && !commonInfoProvider.isLogin()) {
                binding.viewPager.setCurrentItem(presenter.getMainModel().getDefaultTabIndex(), false);
            }

            if (pagerAdapter != null && pagerAdapter.getFragments() != null && !pagerAdapter.getFragments().isEmpty()) {
                for (Fragment fragment : pagerAdapter.getFragments()) {
                    if (fragment instanceof ECWebFragment) {
                        WebAppletHost host = ((ECWebFragment) fragment).getJsBridge();
                        if (host != null) {
                            // Every web tab receives an "onRefresh" event with no payload.
                            host.dispatchEvent("onRefresh", null);
                        }
                    }
                }
            }

            if (drawerFragment != null && drawerFragment instanceof ECWebFragment) {
                drawerFragment.onResume();
            }
        } else if (36880 == msg.type || 36881 == msg.type) {
            // 36880 turns push on and 36881 turns it off, after StringChecker is cleared.
            StringChecker.INSTANCE.clear();
            ServiceLocator.get(IWplPushServiceProvider.class).setPushEnabled(this, msg.type == 36880);
        } else {
            presenter.onReceiveMsg(msg);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // When the app lock is not active: a logged-in user gets a hot-start refresh and push is
        // unregistered, while a logged-out user has the drawer closed.
        if (!AppLockChecker.isLocked(this)) {
            if (commonInfoProvider.isLogin()) {
                presenter.appHotStart();
                ServiceLocator.get(IWplPushServiceProvider.class).unregisterPush(this);
            } else {
                closeDrawer();
            }
        }

        // A tab switch still waiting while the user is logged out is dropped, and the presenter's
        // selected tab guid is cleared.
        if (pendingTabIndex != -1 && !commonInfoProvider.isLogin()) {
            pendingTabIndex = -1;
            presenter.setSelectTabGuid("");
        }

        if (pendingDrawerRefresh) {
            pendingDrawerRefresh = false;
            reloadMainPages();
        }

        if (barTextColor != -1) {
            pageControl.setStatusBarFontDark(barTextColor != 0);
        }
        delegatorService.initNavigation(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the saved bundle means a recreated activity starts without restored fragments.
        // Setting resumed to false makes later 36865 events wait for onResume.
        outState.clear();
        resumed = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start checks the login id, clears the delegator's fragments and reopens its home
        // page.
        resumed = true;
        presenter.checkLoginId();
        delegatorService.clearFragments();
        delegatorService.openHomePage(this);
    }

    public BigCardView getBigCardView() {
        return binding.bigCardView;
    }

    @Override
    public void setTabTips(Fragment fragment, int tips) {
        if (tabAdapter != null) {
            // Tips go to the tab at the fragment's index in the pager's list. They are sent only
            // when a tab bar exists.
            List<Fragment> fragmentList = pagerAdapter.getFragments();
            tabAdapter.setTips(fragmentList.indexOf(fragment), tips);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (getSupportFragmentManager() != null && getSupportFragmentManager().getFragments() != null) {
            // Results are passed only to web fragments, which receive them from this activity
            // through this loop.
            for (Fragment mFragment : getSupportFragmentManager().getFragments()) {
                if (mFragment instanceof WebPageFragment || mFragment instanceof ECWebFragment) {
                    mFragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    public IMain$IPresenter getPresenter() {
        return presenter;
    }

    public EpointViewPager getViewPager() {
        return binding.viewPager;
    }
}
