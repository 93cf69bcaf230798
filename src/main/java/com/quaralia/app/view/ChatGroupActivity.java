/*
 * Shows groups in a two-tab pager under a search bar, and relays group changes between the
 * EventBus and a presenter. onCreate registers with the default EventBus, builds the view and then
 * creates the presenter. onReceiveMsg turns each incoming EventMessage type code into a presenter
 * call. The presenter's replies through onLoadComplete and stopRefreshing are posted back on the
 * same bus as messages with an empty payload. The two ChatGroupFragment pages are created by
 * index, handed to a pager adapter built by ComponentFactory, and bound to the tab segment. Admin
 * users also get a nav button that opens the group-creation route.
 */
package com.quaralia.app.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.quaralia.app.R;
import com.quaralia.app.adapter.ChatGroupPagerAdapter;
import com.quaralia.app.impl.IChatGroup$IPresenter;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.NbImageView;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ActivityChatGroupBinding;
import unnamed.AppContext;
import unnamed.ChatGroupFragment;
import androidx.core.content.ContextCompat;
import unnamed.ComponentFactory;
import unnamed.DensityUtil;
import org.greenrobot.eventbus.EventBus;
import unnamed.EventMessage;
import unnamed.IChatGroupView;
import unnamed.ImageLoader;
import unnamed.SearchBar;
import unnamed.SearchBarStyles;
import org.greenrobot.eventbus.Subscribe;
import unnamed.UserSession;
import unnamed.WatermarkHelper;
import unnamed.ViewUtil;

@Route(path = "/activity/chatgroup")
public class ChatGroupActivity extends FrmBaseActivity implements IChatGroupView {

    /**
     * Built in initView from pageControl; only its click listener and styling are set here.
     */
    public SearchBar searchBar;
    /**
     * Assigned in initPresenter at the end of onCreate. Every event branch and the getter call
     * through it.
     */
    public IChatGroup$IPresenter presenter;
    /**
     * Filled once in initTabs with one fragment per tab title, in tab order. The pager adapter
     * gets this same list, so index i here is page i of the pager.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public ChatGroupPagerAdapter pagerAdapter;
    /**
     * Always holds two entries. Its length sets the fragment count and the off-screen page limit.
     */
    public String[] tabTitles;
    public ActivityChatGroupBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so the check guards against a
        // repeated call. onDestroy does the matching unregister.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The binding must exist before initView, because initTabs reads tabSegment and viewPager
        // from it.
        binding = ActivityChatGroupBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        setTitle(R.string.contact_my_group);
        // View setup runs before the presenter exists, so nothing in initView may call the
        // presenter directly. It only does so from listeners that run later.
        initView();
        initPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the bus no longer delivers to this finished
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化Presenter
     */
    public final void initPresenter() {
        // The presenter is looked up by name and cast, so whatever is registered as
        // ChatGroupPresenter must implement IChatGroup$IPresenter, or this throws
        // ClassCastException.
        presenter = (IChatGroup$IPresenter) ComponentFactory.presenterFactory.create("ChatGroupPresenter", pageControl, this);
    }

    /**
     * MAIN thread mode delivers every message on the UI thread, whichever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage eventMessage) {
        String id;
        Map<String, Object> value;
        String type;
        // Codes 8194 and 8195 share one path. The id is read with toString, so a message without
        // an id throws NullPointerException. The type defaults to an empty string when the key is
        // absent.
        if ((8194 == eventMessage.type) || (8195 == eventMessage.type)) {
            //删除群
            id = eventMessage.data.get("id").toString();
            type = "";
            if (eventMessage.data.containsKey("type")) {
                type = eventMessage.data.get("type").toString();
            }
            presenter.onDelete(id, type);
        } else if ((8197 == eventMessage.type) || (8198 == eventMessage.type)) {
            // 添加群成功
            if (eventMessage.data.get("info") instanceof Map) {
                // The value is forwarded only when info holds a Map. Any other value, or no value,
                // is ignored.
                value = (Map<String, Object>) eventMessage.data.get("info");
                presenter.onCreateSuccess((Map) value);
            }
        } else if (8196 == eventMessage.type) {
            // 群信息更新
            if (eventMessage.data.get("info") instanceof Map) {
                // Same guard as the creation branch: a non-Map info value is dropped silently.
                value = (Map<String, Object>) eventMessage.data.get("info");
                presenter.onUpdate((Map) value);
            }
        } else if (8448 == eventMessage.type) {

            // Falls back to an empty string so the equals check never sees null. Of the 8448
            // messages, only the getAllGroupsDone action reaches the presenter; other actions are
            // dropped.
            String action = "";
            if (eventMessage.data.get("action") != null) {
                action = eventMessage.data.get("action").toString();
            }
            if ("com.qim.im.getAllGroupsDone".equals(action)) {
                //获取完群
                presenter.onGetAllGroupsDone();
            }
        } else if (3002 == eventMessage.type) {
            //更新数据
            presenter.updateData();
        } else if (8449 == eventMessage.type) {
            // 8449 is handled exactly like 3002.
            presenter.updateData();
        }
    }

    @Override
    public void onLoadComplete(List<Map<String, String>> pageData, List<List<Map<String, String>>> indexbarList) {
        //完成数据
        Map<String, Object> map = new HashMap<>();
        // Neither pageData nor indexbarList goes into the message. Subscribers receive only type
        // 8888 with an empty map as a signal that loading finished.
        EventMessage message = new EventMessage(8888, map);
        EventBus.getDefault().post(message);
    }

    @Override
    public void stopRefreshing() {
        //停止刷新
        Map<String, Object> map = new HashMap<>();
        // Same pattern as onLoadComplete, with type 8889 and an empty map.
        EventMessage message = new EventMessage(8889, map);
        EventBus.getDefault().post(message);
    }

    /**
     * 初始化View
     */
    public void initView() {
        // Watermark text and the nav bar shadow are reset first. After that, the admin-only button
        // is set up before the search bar and tabs.
        WatermarkHelper.resetText(pageControl);
        pageControl.getNavBar().hideShadow();
        //新建群
        initRightButton();

        //搜索布局
        searchBar = new SearchBar(pageControl);
        LinearLayout llSearch = searchBar.rootView.findViewById(R.id.llSearch);
        //左
        ViewUtil.applyLayoutParams(llSearch, 20, Gravity.START);
        //右
        ViewUtil.applyLayoutParams(llSearch, 20, Gravity.END);
        SearchBarStyles.resetSearchBar(searchBar);
        // The grey colour is resolved against the application context. White is passed as the
        // second colour.
        SearchBarStyles.applyBackground(searchBar, ContextCompat.getColor(AppContext.getContext(), R.color.main_fragment_grey_background), Color.WHITE);
        searchBar.searchEdit.setHint(getString(R.string.search_group_hint));
        searchBar.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is handed to the plugin named in the current session, with method
                // goSearch and type 1 in a string map. No callback is passed, so nothing returns
                // to this activity.
                Map<String, String> paraMap = new HashMap<>();
                paraMap.put("method", "goSearch");
                paraMap.put("type", "1");//1为搜索群
                PluginRouter.getInstance().invokeWithMap(getContext(), UserSession.getInstance().getPluginName(), "provider", "openNewPage", paraMap, null);
            }
        });

        initTabs();
    }

    public void initTabs() {
        // Always two titles. The fragment loop and the off-screen limit below both derive from
        // this length.
        tabTitles = new String[2];
        tabTitles[0] = getString(R.string.org_group_my);
        tabTitles[1] = getString(R.string.org_group_joined);

        //两个Segment build
        QMUITabSegment.Tab item1 = new QMUITabSegment.Tab(ContextCompat.getDrawable(getContext(), R.mipmap.segment_bg_line_grey), ContextCompat.getDrawable(getContext(), R.mipmap.contacts_segment_bg_line), tabTitles[0], false);
        // Both tabs share the same normal drawable and the same selected line drawable, and differ
        // only by title.
        QMUITabSegment.Tab item2 = new QMUITabSegment.Tab(ContextCompat.getDrawable(getContext(), R.mipmap.segment_bg_line_grey), ContextCompat.getDrawable(getContext(), R.mipmap.contacts_segment_bg_line), tabTitles[1], false);
        item1.setIconPosition(3);
        item2.setIconPosition(3);
        int dividerHorizontalPadding = DensityUtil.dpToPx(20);
        binding.tabSegment.addTab(item1);
        // Padding is set between the two addTab calls. The 20 dp is converted to pixels first, so
        // the spacing scales with screen density.
        binding.tabSegment.setPadding(dividerHorizontalPadding, 0, dividerHorizontalPadding, 0);
        binding.tabSegment.addTab(item2);

        //fragment初始化
        for (int i = 0; i < tabTitles.length; i++) {
            // The fragment receives its tab index: fragment 0 backs the first title and fragment 1
            // the second.
            ChatGroupFragment fragment = ChatGroupFragment.newInstance(i);
            fragments.add(fragment);
        }
        // With two tabs the limit is 2 - 1 = 1, so the page not on screen stays alive and is not
        // rebuilt when tabs switch.
        binding.viewPager.setOffscreenPageLimit(tabTitles.length - 1);
        // Built by name through the factory and cast. It gets this activity's fragment manager and
        // the same fragments list.
        pagerAdapter = (ChatGroupPagerAdapter) ComponentFactory.adapterFactory.create("ChatGroupPagerAdapter", getSupportFragmentManager(), fragments);
        binding.viewPager.setAdapter(pagerAdapter);
        binding.viewPager.setCurrentItem(0);
        // 是否显示指示器
        binding.tabSegment.setHasIndicator(false);
        // 未选中字体颜色
        binding.tabSegment.setDefaultNormalColor(ContextCompat.getColor(getContext(), R.color.message_tag_type_grey_text));
        // 选中字体颜色
        binding.tabSegment.setDefaultSelectedColor(ContextCompat.getColor(getContext(), R.color.login_black_2E3033));
        // Scrollable mode lets the tabs take their own widths instead of splitting the bar evenly.
        binding.tabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
        //指示线
        binding.tabSegment.setIndicatorDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.contacts_segment_bg_line));
        binding.tabSegment.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {

            @Override
            public void onTabUnselected(int index) {

            }

            @Override
            public void onTabReselected(int index) {

            }

            @Override
            public void onTabSelected(int index) {
                // Selecting a tab hides that tab's count badge and reapplies the same grey and
                // black text colours set as defaults above.
                binding.tabSegment.hideSignCountView(index);
                binding.tabSegment.getTab(index).setTextColor(
                        ContextCompat.getColor(getContext(), R.color.message_tag_type_grey_text),
                        ContextCompat.getColor(getContext(), R.color.login_black_2E3033));
            }

            @Override
            public void onDoubleTap(int i) {
                // A double tap also hides the badge, but does not touch the colours.
                binding.tabSegment.hideSignCountView(i);
            }

        });
        //关联viewpager
        binding.tabSegment.setupWithViewPager(binding.viewPager, false);
    }

    /**
     * 初始化新建群按钮
     */
    public void initRightButton() {
        // Only admins get the button. For other users navButtons[0] keeps whatever state the base
        // nav bar gave it.
        boolean isAdmin = UserSession.getInstance().isAdmin();
        if (isAdmin) {
            NbImageView navbtn = pageControl.getNavBar().getViewHolder().navButtons[0];
            ImageLoader.ImageLoaderHolder.getInstance().loadImage(this, navbtn, R.mipmap.contacts_nav_btn_newgroup, "centerCrop", null, null);
            // Clearing the colour filter after loading keeps the icon's own colours instead of any
            // tint on the nav button.
            navbtn.clearColorFilter();
            navbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // withTarget passes this activity to the router before it navigates to the
                    // create-group route.
                    PageRouter.getsInstance().build("/func/createGroup").withTarget(ChatGroupActivity.this).navigation();
                }
            });
            navbtn.setVisibility(View.VISIBLE);
        }
    }

    public IChatGroup$IPresenter getPresenter() {
        return presenter;
    }

}
