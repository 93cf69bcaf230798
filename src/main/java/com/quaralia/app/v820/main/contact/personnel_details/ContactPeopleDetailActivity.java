/*
 * Shows one person's contact details and lets the user message, call, forward, star and group that
 * person. onCreate builds a two-tab pager and the group-choice popup, then creates a presenter
 * whose first reload starts the detail request. The presenter hands each loaded detail to
 * updateDetail. That method binds the header and passes the detail to the tab fragments once they
 * start. It also stores the person's current groups in the choice adapter and then asks the
 * presenter for all groups, which loadGroupSelection marks before refreshing the popup list.
 * Starring goes through the presenter, and after a successful star a snackbar action opens the
 * popup, whose confirm sends the chosen group guids back through the presenter.
 */
package com.quaralia.app.v820.main.contact.personnel_details;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.quaralia.app.R;
import com.quaralia.app.adapter.MainPagerAdapter;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.app.v820.main.contact.bean.ContactPeopleDetailBean;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.NbImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.PhoneLauncher;
import unnamed.ActivityContactPeopleDetailBinding;
import unnamed.AvatarLoader;
import unnamed.CardMessageCallback;
import unnamed.ChatCallback;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import unnamed.ActionSheet;
import org.greenrobot.eventbus.EventBus;
import unnamed.EventMessage;
import unnamed.ImageLoader;
import unnamed.ImagePreviewBuilder;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import androidx.core.content.ContextCompat;
import unnamed.PersonalInfoFragment;
import unnamed.PersonWorkDetailFragment;
import unnamed.PopupChoiceGroupBinding;
import unnamed.JsonBoolUtil;
import unnamed.ServiceLocator;
import unnamed.ComponentFactory;
import unnamed.SnackBarBuilder;
import org.greenrobot.eventbus.Subscribe;
import unnamed.TabConfig;
import unnamed.TabStyle;
import unnamed.OnTabSelectListener;
import unnamed.ToastBuilder;
import unnamed.UserSession;
import unnamed.ViewAnimHelper;

/**
 * 人员信息主页面
 */
@Route(path = "/activity/contactPeopleDetailActivity")
public class ContactPeopleDetailActivity extends FrmBaseActivity
{

    /* 1.核心数据：state 和 presenter */
    /**
     * 人员信息
     */
    public ContactPeopleDetailBean personDetail;
    /**
     * 人员详情 presenter
     */
    public ContactPeopleDetailPresenter presenter;
    /**
     * 用户的guid
     */
    public String userGuid;
    /**
     * 是否已收藏
     */
    public boolean isStarred = false;
    /**
     * Holds the subscriptions made in updateDetail and loadGroupSelection. It is created in
     * initView and disposed in onDestroy, so it must exist before the first detail arrives.
     */
    public CompositeDisposable disposables;
    /**
     * 供该人员选择的组列表
     */
    public final List<Map<String, String>> groupItems = new ArrayList<>();
    /**
     * Bottom popup for picking groups, built by createPopup in initPopup; it is opened only from
     * the snackbar action in showStarAddSuccess.
     */
    public PopupWindow choicePopup;
    /**
     * Adapter over groupItems that also keeps the selected and cached guid lists;
     * loadGroupSelection and the confirm button read the selected list from it.
     */
    public ChoiceGroupPopAdapter groupChoiceAdapter;
    /**
     * Set from the detail's user guid in updateDetail and sent with the chosen groups when the
     * popup is confirmed.
     */
    public String personGuid;
    /**
     * Groups the person already belongs to, split from the detail's comma-joined guids;
     * loadGroupSelection falls back to it when the adapter has no selection.
     */
    public List<String> selectedGroupGuids;

    //viewpager
    /**
     * tab 数据
     */
    public final ArrayList<TabsBean> tabs = new ArrayList<>();
    /**
     * Two slots; initTabs binds the pager only when the tab list has exactly this many entries.
     */
    public final String[] tabTitles = new String[2];
    /**
     * Null until initTabConfig(null) builds the default style; bindTabsWithPager reads titles and
     * current tab from it.
     */
    public TabConfig tabConfig;
    /**
     * False until the pager's first scroll-state change; onPageSelected moves the tab strip only
     * after that.
     */
    public boolean userScrolled;
    /**
     * Assigned in setupPager; while it is null, dispatchDetailToFragments does nothing.
     */
    public MainPagerAdapter pagerAdapter;

    public PopupChoiceGroupBinding popupBinding;
    public ActivityContactPeopleDetailBinding binding;

    // region 生命周期

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The root is inflated without a parent and then handed to the base activity through
        // setLayout.
        binding = ActivityContactPeopleDetailBinding.inflate(LayoutInflater.from(this), null, false);
        setLayout(binding.getRoot());
        // The order matters: initView creates disposables and the pager, and initPopup creates the
        // choice adapter, and updateDetail uses both once the presenter's request completes.
        initView();
        initPopup();
        initPresenter();
    }

    @Override
    public void onDestroy() {
        // Disposing cancels a pending group refresh or selection marking, so their callbacks
        // cannot reach the presenter or adapter after teardown.
        if (disposables != null) {
            disposables.dispose();
        }
        if (pageControl != null) {
            pageControl = null;
        }
        if (presenter != null) {
            // detach clears the presenter's view and activity references; its callbacks check
            // them, so responses arriving after this point touch no UI.
            presenter.detach();
            presenter = null;
        }
        if (groupChoiceAdapter != null) {
            groupChoiceAdapter.release();
            groupChoiceAdapter = null;
        }
        // Pairs with the guarded register in initView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // endregion


    // region 初始化

    public void initView() {
        // EventBus throws if the same subscriber registers twice, hence the isRegistered check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Used for star add and delete; the presenter reads this same extra from the intent on its
        // own for loading.
        userGuid = getIntent().getStringExtra("userguid");
        setTitle(getString(R.string.personal_detail));
        pageControl.getNbBar().hideShadow();
        disposables = new CompositeDisposable();
        // 页卡初始化
        initTabs();
    }

    public void initPopup() {
        popupBinding = PopupChoiceGroupBinding.inflate(LayoutInflater.from(this), null, false);
        // The confirm button starts unclickable with the gray background; only enableConfirmButton
        // turns it back.
        disableConfirmButton();
        choicePopup = createPopup(popupBinding.getRoot());
        // Fades out the mask that the snackbar action faded in, whichever way the popup closes.
        choicePopup.setOnDismissListener(() -> ViewAnimHelper.fadeOut(binding.viewMask));
        popupBinding.rvGroup.setLayoutManager(new LinearLayoutManager(pageControl.getContext()));
        // The adapter is given the groupItems list itself, so setGroupItems must refill that list
        // in place for the rows to change.
        groupChoiceAdapter = (ChoiceGroupPopAdapter) ComponentFactory.adapters.create("ChoiceGroupPopAdapter", pageControl.getContext(), groupItems);
        popupBinding.rvGroup.setAdapter(groupChoiceAdapter);
        popupBinding.btnManageGroup.setOnClickListener(v -> {
            PageRouter.getsInstance().build("/activity/contactGroupManagementActivity")
                    .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                    .navigation(getContext());
        });
        // Dismisses first, then joins the selected guids with a trailing comma, for example [g1,
        // g2] becomes "g1,g2,". An empty selection sends "" and a null selection sends nothing.
        popupBinding.btnConfirm.setOnClickListener(v -> {
            choicePopup.dismiss();
            List<String> selectedGroupGuids = groupChoiceAdapter.getSelectedGuids();
            if (selectedGroupGuids != null) {
                StringBuilder guidToStr = new StringBuilder();
                for (String itemGuid : selectedGroupGuids) {
                    guidToStr.append(itemGuid).append(",");
                }
                presenter.addUserToGroup(guidToStr.toString(), personGuid);
            }
        });
        popupBinding.btnCancel.setOnClickListener(v -> choicePopup.dismiss());
    }

    /**
     * 初始化tabs与fragment
     */
    public void initTabs() {
        // Both tabs use type "0" and store the fragment route path in the android field;
        // MainPagerAdapter receives these beans.
        tabTitles[0] = getString(R.string.user_title);
        tabTitles[1] = getString(R.string.work_title);
        tabs.clear();

        TabsBean item1 = new TabsBean();
        item1.type = "0";
        item1.android = "/fragment/personalInfoFragment";
        item1.name = tabTitles[0];
        tabs.add(item1);

        TabsBean item2 = new TabsBean();
        item2.type = "0";
        item2.android = "/fragment/personWorkDetailFragment";
        item2.name = tabTitles[1];
        tabs.add(item2);

        // With two tabs and two titles this holds. On the first call tabConfig is still null, so
        // initTabConfig builds the defaults.
        if (tabs.size() > 1 && tabs.size() == tabTitles.length) {
            initTabConfig(tabConfig);
            bindTabsWithPager();
        }
    }

    /**
     * 绑定pager
     */
    public void bindTabsWithPager() {
        // Titles size minus one, which is 1 for two tabs, so the pager keeps both fragments alive
        // and the adapter's fragment list stays usable for dispatchDetailToFragments.
        binding.viewPager.setOffscreenPageLimit(tabConfig.getTitles().size() - 1);
        setupPager(tabs, tabConfig.getCurrentTab());

        binding.tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int p) {
                // Jumps straight to the page without scrolling animation when a tab is tapped.
                binding.viewPager.setCurrentItem(p, false);
            }
        });

        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int p) {
                // The strip follows the pager only when syncing is enabled and a scroll has
                // happened. Before any scroll, page changes made in code, such as the initial
                // setCurrentItem, leave the strip as initTabConfig set it.
                if (tabConfig.isSyncWithPager()) {
                    if (getUserScrolled()) {
                        binding.tabLayout.setCurrentTab(p);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // Any scroll state marks the flag, and nothing in this class resets it to false.
                setUserScrolled(true);
            }
        });
    }


    /**
     * 初始化Tab导航栏
     *
     * @param newConfig tab config
     */
    public void initTabConfig(TabConfig newConfig) {
        // A null config gets a fresh default style built from tabTitles. A given config is used as
        // is and is expected to carry its own titles.
        if (newConfig == null) {
            tabConfig = new TabConfig();

            // Copies the titles into a mutable list rather than passing the fixed-size
            // Arrays.asList view.
            ArrayList<String> tabList = new ArrayList<>(Arrays.asList(tabTitles));
            tabConfig.setTitles(tabList);

            // tab
            TabStyle style = new TabStyle();
            style.setTextSize(30);
            tabConfig.setTabStyle(style);

            // indicator
            tabConfig.setIndicatorStyle(0);
            tabConfig.setIndicatorGravity(Gravity.CENTER);

            // divider
            tabConfig.setDividerGravity(Gravity.CENTER);

            tabConfig.setUnderlineGravity(Gravity.BOTTOM);
            tabConfig.setTabSpaceEqual(true);

            tabConfig.setTextBold(0);
            tabConfig.setTextSelectColor(ContextCompat.getColor(getContext(), R.color.black_2e3033));
            tabConfig.setTextUnselectColor(ContextCompat.getColor(getContext(), R.color.gray_8a8f99));
        } else {
            tabConfig = newConfig;
        }

        // Tab data must be set before the current tab can be selected.
        binding.tabLayout.setTabData(tabConfig);
        binding.tabLayout.setCurrentTab(tabConfig.getCurrentTab());
    }


    /**
     * Does nothing until popupBinding exists, so a call before initPopup has no effect.
     */
    public void disableConfirmButton() {
        if (popupBinding != null) {
            popupBinding.btnConfirm.setClickable(false);
            popupBinding.btnConfirm.setBackgroundResource(R.drawable.wpl_shape_rectangle_gray);
        }
    }

    public void enableConfirmButton() {
        if (popupBinding != null) {
            popupBinding.btnConfirm.setClickable(true);
            popupBinding.btnConfirm.setBackgroundResource(R.drawable.wpl_shape_rectangle_blue);
        }
    }


    // endregion

    // region 点击事件

    public void addTransmitButton() {
        // Slot 0 of the right-side nav images; bindPersonDetail then puts the star button in slot
        // 1.
        NbImageView btn = showNavImage(0, R.mipmap.nav_btn_transmit);
        btn.setOnClickListener(view -> {
            // 名片转发
            if (personDetail == null) {
                return;
            }
            // Asks the chat plugin's provider to run "sendcardmsg" with this person's sequence id;
            // CardMessageCallback handles the reply.
            Map<String, String> params = new HashMap<>(2);
            params.put("method", "sendcardmsg");
            params.put("sequenceid", personDetail.getSequenceid());
            PluginRouter.getInstance().invokeWithMap(this, UserSession.getInstance().getChatPluginName(), "provider",
                    "serverOperation", params, new CardMessageCallback(this));
        });
    }

    /**
     * 添加收藏按钮
     */
    public void addCollectButton(int index, int resId) {
        NbImageView btn = showNavImage(index, resId);
        // Decides between add and delete from isStarred at tap time, so the success handlers only
        // need to flip that flag and swap the icon.
        btn.setOnClickListener(view -> {
            if (!isStarred) {
                presenter.addStar(userGuid);
            } else {
                presenter.deleteStar(userGuid);
            }
        });
    }

    /**
     * Only changes the icon. It uses the same condition as bindPersonDetail: slot 1 when the
     * forward button sits in slot 0, otherwise slot 0.
     */
    public void addNavButton(int resId) {
        if (UserSession.getInstance().isChatEnabled()
                && (personDetail != null)
                && !TextUtils.isEmpty(personDetail.getSequenceid())) {
            showNavImage(1, resId);
        } else {
            showNavImage(0, resId);
        }
    }


    public void setGroupItems(List<Map<String, String>> groupGuids) {
        // Clears and refills the same list instead of reassigning it, because the adapter holds
        // this exact list.
        groupItems.clear();
        groupItems.addAll(groupGuids);
        groupChoiceAdapter.notifyDataSetChanged();
    }

    // endregion


    // region 刷新逻辑和赋值逻辑

    public void updateDetail(ContactPeopleDetailBean detail) {
        // Stored even when null, and the fragments are still given it through
        // dispatchDetailToFragments below.
        this.personDetail = detail;

        if (detail != null && binding != null) {
            // 对popup数据赋值
            personGuid = detail.getUserguid();
            ContactPeopleDetailBean.GroupList groupJson = detail.getGrouplist();
            // 刷新分组选择列表
            Disposable updateGroup = Observable.just(1)
                    .map(o -> {
                        // 读出人员已有组的guid
                        if (groupJson != null) {
                            String guids = groupJson.getGroupguids();
                            if (guids != null) {
                                // For example "g1,g2" becomes [g1, g2]. The same list becomes both
                                // the selected and the cached guids in the adapter.
                                selectedGroupGuids = Arrays.asList(guids.split(","));
                                // 缓存已选坐标值，用于更新列表。如果已有选中的则优先此数
                                groupChoiceAdapter.setSelectedGuids(selectedGroupGuids);
                                // 缓存，作为新增取消情况下的数据
                                groupChoiceAdapter.setCachedGuids(selectedGroupGuids);
                            }
                        }
                        return "";
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(o -> {
                        presenter.loadGroups();
                    }, Throwable::printStackTrace);
            // Tracked so onDestroy cancels the group request if it is still queued.
            disposables.add(updateGroup);
            bindPersonDetail();
        }
        dispatchDetailToFragments();
    }

    @SuppressLint("SetTextI18n")
    public void bindPersonDetail() {
        // 处理发消息按钮
        if (TextUtils.isEmpty(personDetail.getSequenceid()) || TextUtils.isEmpty(UserSession.getInstance().getChatPluginName())) {
            binding.btnMessage.setVisibility(View.GONE);
        } else {
            binding.btnMessage.setVisibility(View.VISIBLE);
            // Opens a chat page through the chat plugin with method goChatting, user type "1", and
            // the person's sequence id and name.
            binding.btnMessage.setOnClickListener(v -> {
                String chatPluginId = UserSession.getInstance().getChatPluginName();
                // 执行插件
                Map<String, String> map = new HashMap<>(4);
                map.put("method", "goChatting");
                map.put("sequenceid", personDetail.getSequenceid());
                map.put("name", personDetail.getDisplayname());
                map.put("usertype", "1");
                PluginRouter.getInstance().invokeWithMap(getContext(), chatPluginId, "provider",
                        "openNewPage", map, new ChatCallback(ContactPeopleDetailActivity.this));
            });
        }

        pageControl.showLoading();
        binding.ivAvatar.setOnClickListener(v->{
            // Preview opens only when the detail says a photo exists and both the raw and the
            // converted URL are non-empty. It shows a single image at position 0 with fade
            // transitions.
            if (personDetail.getPhotoexist()){
                // 查看头像大图
                if (TextUtils.isEmpty(personDetail.getPhotourl())) {
                    return;
                }
                String photoUrl = ServiceLocator.get(ICommonInfoProvider.class).convertHeadUrl(personDetail.getPhotourl());
                if (TextUtils.isEmpty(photoUrl)) {
                    return;
                }
                ArrayList<String> data = new ArrayList<>();
                data.add(photoUrl);
                ImagePreviewBuilder.Builder builder = ImagePreviewBuilder.builder();
                builder.setImages(data);
                builder.setTransition(R.anim.wpl_fade_in, R.anim.wpl_fade_out);
                builder.setPosition(0);
                Intent intent = builder.build(pageControl.getActivity());
                pageControl.getContext().startActivity(intent);
                pageControl.getActivity().overridePendingTransition(R.anim.wpl_fade_in,
                        R.anim.wpl_fade_out);
            }
        });

        // Must run after the message button's visibility is decided: the call button gets no left
        // margin when it stands alone and 16dp when it follows the message button.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.btnCall.getLayoutParams();
        if (binding.btnMessage.getVisibility() == View.GONE) {
            //不显示消息发送按钮
            layoutParams.leftMargin = 0;
        } else {
            layoutParams.leftMargin = JsonBoolUtil.dp2px(16.0F);
        }
        binding.btnCall.setVisibility(View.VISIBLE);
        binding.btnCall.setOnClickListener(v -> {
            // 显示拨打电话的界面
            ActionSheet actionSheet = new ActionSheet(getActivity());
            List<String> phoneNumList = new ArrayList<>();

            String mobilePhoneStr = personDetail.getMobile();
            String officePhoneStr = personDetail.getTelephoneoffice();
            String homePhoneStr = personDetail.getTelephonehome();

            // Each of mobile, office and home is kept only if non-empty and free of '*'.
            if (!TextUtils.isEmpty(mobilePhoneStr) && !mobilePhoneStr.contains("*")) {
                phoneNumList.add(mobilePhoneStr);
            }
            if (!TextUtils.isEmpty(officePhoneStr) && !officePhoneStr.contains("*")) {
                phoneNumList.add(officePhoneStr);
            }
            if (!TextUtils.isEmpty(homePhoneStr) && !homePhoneStr.contains("*")) {
                phoneNumList.add(homePhoneStr);
            }

            // For example, mobile and office present and home empty gives two entries and a
            // chooser sheet. Exactly one number dials at once, and none shows a toast.
            String[] stringArray = phoneNumList.toArray(new String[0]);
            if (stringArray.length > 1) {
                actionSheet.setTitle(getString(R.string.contact_select_num));
                actionSheet.setItems(stringArray);
                // which is the tapped row, an index into stringArray.
                actionSheet.setOnItemClickListener((which, ext) -> new PhoneLauncher().dialNumber(getContext(), stringArray[which]));
                actionSheet.show();
            } else if (stringArray.length == 1) {
                new PhoneLauncher().dialNumber(getContext(), stringArray[0]);
            } else {
                toast(getString(R.string.contact_no_select_num));
            }
        });

        // The unit name line and extra layout stay hidden; the unit appears inside tvOuTitle
        // instead.
        binding.tvOuName.setVisibility(View.GONE);
        binding.layoutExtra.setVisibility(View.GONE);
        String sex = personDetail.getSex();
        // Any value other than "男", including null or empty, gets the girl tag. For "男" the image
        // is left as the layout sets it.
        if (!TextUtils.equals(sex, "男")) {
            binding.ivSex.setImageResource(R.mipmap.img_girl_tag);
        }
        binding.ivSex.setVisibility(View.VISIBLE);

        List<ContactPeopleDetailBean.WorkInfo> list = personDetail.getWorkinfos();
        String ouname = "";
        // Only the first work entry's unit name is used.
        if (list != null && list.size() > 0) {
            ouname = list.get(0).getOuname();
        }
        String title = personDetail.getTitle();
        binding.tvName.setText(personDetail.getDisplayname());
        binding.tvTitle.setVisibility(View.GONE);

        // Unit A with title B shows "A-B". Only A shows "A", and only B shows "B". With neither,
        // the title value is set as is.
        if (TextUtils.isEmpty(ouname)) {
            binding.tvOuTitle.setText(title);
            if (TextUtils.isEmpty(title)) {
                binding.tvTitle.setVisibility(View.GONE);
            }
        } else {
            if (TextUtils.isEmpty(title)) {
                binding.tvOuTitle.setText(ouname);
            } else {
                binding.tvOuTitle.setText(ouname + "-" + title);
            }
        }
        loadAvatar(personDetail);

        // 对收藏状态进行赋值
        isStarred = TextUtils.equals(personDetail.getIsstaruser(), "1");
        // 满足条件时显示转发按钮，收藏按钮放在第二个位置
        if (UserSession.getInstance().isChatEnabled()
                && (personDetail != null)
                && !TextUtils.isEmpty(personDetail.getSequenceid())) {
            addTransmitButton();
            if (isStarred) {
                addCollectButton(1, R.mipmap.all_btn_collect);
            } else {
                addCollectButton(1, R.mipmap.all_btn_cancelcollection);
            }
        } else {
            if (isStarred) {
                addCollectButton(0, R.mipmap.all_btn_collect);
            } else {
                addCollectButton(0, R.mipmap.all_btn_cancelcollection);
            }
        }
    }


    /**
     * 加载viewPager
     */
    public void setupPager(List<TabsBean> tabs, int defaultIndex) {
        // An out-of-range index falls back to the first page; for example 5 or -1 with two tabs
        // both become 0.
        int pageIndex = defaultIndex;
        if (pageIndex < 0 || pageIndex > tabs.size() - 1) {
            pageIndex = 0;
        }
        // Built by name through the factory with the tab beans, which carry the fragment route
        // paths.
        pagerAdapter = (MainPagerAdapter) ComponentFactory.adapters.create("MainPagerAdapter", getSupportFragmentManager(), tabs);
        binding.viewPager.setAdapter(pagerAdapter);
        binding.viewPager.setCurrentItem(pageIndex, false);
    }


    /**
     * 尝试把detail传给相关fragment
     */
    public void dispatchDetailToFragments() {
        // Each tab fragment gets a one-shot observer that passes the detail at ON_START and then
        // removes itself. An already started fragment is brought up to its current state as soon
        // as the observer is added, so it receives the detail right away. The field is read at
        // delivery time, so the latest detail wins.
        if (pagerAdapter != null) {
            List<Fragment> fragments = pagerAdapter.getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof PersonalInfoFragment) {
                        PersonalInfoFragment personalFragment = (PersonalInfoFragment) fragment;
                        personalFragment.getLifecycle().addObserver(new LifecycleObserver() {
                            @OnLifecycleEvent(Lifecycle.Event.ON_START)
                            public void onStarted() {
                                personalFragment.setPersonDetail(personDetail);
                                personalFragment.getLifecycle().removeObserver(this);
                            }
                        });
                    }
                    if (fragment instanceof PersonWorkDetailFragment) {
                        PersonWorkDetailFragment workFragment = (PersonWorkDetailFragment) fragment;
                        workFragment.getLifecycle().addObserver(new LifecycleObserver() {
                            @OnLifecycleEvent(Lifecycle.Event.ON_START)
                            public void onStarted() {
                                workFragment.setPersonDetail(personDetail);
                                workFragment.getLifecycle().removeObserver(this);
                            }
                        });
                    }
                }
            }
        }
    }


    // endregion


    // region 综合逻辑


    public void loadGroupSelection(List<Map<String, String>> allGroups) {
        // 切换线程
        Disposable setPopupData = Observable.just(1)
                .map(o -> {
                    // Every group map is reset to "0" and then set to "1" if its guid is selected.
                    // For example groups g1, g2, g3 with selection [g2] mark only g2. The
                    // adapter's selection takes priority over selectedGroupGuids, so a popup
                    // selection survives a refresh.
                    if (allGroups != null) {
                        for (Map<String, String> item : allGroups) {
                            String groupItemGuid = item.get("groupguid");
                            item.put("isSelected", "0");
                            // 已选列表
                            List<String> temp = groupChoiceAdapter.getSelectedGuids();
                            // 如果有已经选中的组，则优先，覆盖数据源的缓存。用于对弹出框的取消点击逻辑
                            if (temp != null && temp.size() > 0) {
                                for (String item2 : temp) {
                                    if (TextUtils.equals(groupItemGuid, item2)) {
                                        item.put("isSelected", "1");
                                    }
                                }
                            } else if (selectedGroupGuids != null) {
                                for (String item2 : selectedGroupGuids) {
                                    if (TextUtils.equals(groupItemGuid, item2)) {
                                        item.put("isSelected", "1");
                                    }
                                }
                            }

                        }
                    }
                    return "";
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    setGroupItems(allGroups);
                }, Throwable::printStackTrace);
        disposables.add(setPopupData);
    }

    /**
     * 尝试显示成功的pop布局
     */
    public void showStarAddSuccess() {
        // Flipping the flag makes the next star tap call deleteStar.
        isStarred = true;
        addNavButton(R.mipmap.all_btn_collect);
        SnackBarBuilder sb = new SnackBarBuilder();
        sb.setGravity(Gravity.BOTTOM);
        sb.setDuration(5000);
        sb.setActionText(getString(R.string.contact_select_group));
        // The snackbar action, shown for 5000 ms, is the only way this class opens the group
        // popup; it also fades in the mask that the dismiss listener fades out.
        sb.setActionListener(v -> {
            choicePopup.showAtLocation(binding.layoutContent, Gravity.BOTTOM, 0, 0);
            ViewAnimHelper.fadeIn(binding.viewMask);
        });
        sb.setActionTextColor(ContextCompat.getColor(getContext(), R.color.white));
        sb.setIcon(R.mipmap.snackbar_icon_succeed);
        sb.setShowIcon(true);
        sb.setMessage(getString(R.string.contact_add_star_user_success));
        sb.build(pageControl).show();
    }

    public void showUnstarSuccess() {
        // Flipping the flag makes the next star tap call addStar again.
        isStarred = false;
        addNavButton(R.mipmap.all_btn_cancelcollection);
        ToastBuilder tb = new ToastBuilder();
        tb.setGravity(Gravity.CENTER);
        tb.setIcon(R.drawable.icon_right);
        tb.setDuration(1000);
        tb.setText(getString(R.string.contact_del_star_user_success));
        tb.build(pageControl).show();
    }


    // endregion

    ////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////// 库方法和事件监听 ////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////

    public void loadAvatar(ContactPeopleDetailBean detail) {
        String displayName = detail.getDisplayname();
        // The photo URL goes through the common info provider before loading; the loader also gets
        // the name, source, background color and exists flag.
        String photoUrl = ServiceLocator.get(ICommonInfoProvider.class).convertHeadUrl(detail.getPhotourl());
        binding.ivAvatar.setEnableAnim(false);
        AvatarLoader.load(binding.ivAvatar, displayName, detail.getSrc(), detail.getBackgroundcolor(), photoUrl, detail.getPhotoexist());
    }

    public void initPresenter() {
        // The factory builds the presenter with pageControl as its view, and reload starts the
        // first detail request at once.
        presenter = (ContactPeopleDetailPresenter) ComponentFactory.presenters.create("ContactPeopleDetailPresenter", pageControl, this);
        presenter.reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage msg) {
        // Only type 3132 is handled and triggers a full reload; every other message is ignored.
        switch (msg.type) {
            case 3132:
                if (presenter != null) {
                    presenter.reload();
                }
                break;
            default:
                break;
        }
    }


    public PopupWindow createPopup(View view) {
        // Full width and content height. The transparent background and focus let the content view
        // receive key events, and MENU dismisses the popup while it is shown, consuming the key.
        PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(0);
        window.setBackgroundDrawable(dw);
        window.setFocusable(true);

        view.setFocusableInTouchMode(true);
        view.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_MENU && window.isShowing()) {
                dismissPopup(window);
                return true;
            }
            return false;
        });
        return window;
    }


    public void dismissPopup(PopupWindow window) {
        if (window != null) {
            window.dismiss();
        }
    }

    private boolean getUserScrolled(){
        return userScrolled;
    }

    /**
     * Returns the value just assigned.
     */
    private boolean setUserScrolled(boolean scrolled){
        return userScrolled = scrolled;
    }

    public NbImageView showNavImage(int index, int drawableId) {
        // Index selects a right-side nav slot; this class uses 0 and 1. The button is made
        // visible, given the icon, and returned so callers can attach a listener.
        NbImageView button = getNbViewHolder().rightImages[index];
        button.setVisibility(View.VISIBLE);
        button.setImageResource(drawableId);
        return button;
    }
}
