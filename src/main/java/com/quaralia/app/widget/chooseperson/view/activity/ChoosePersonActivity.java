/*
 * Hosts a picker for people, departments and chat groups, configured by a ChooseConfig read from
 * the launching intent. The config comes from a serialized builder, from loose string extras, or
 * from defaults. A presenter made by ComponentFactory holds the selection state and the fragments;
 * after it analyses the config, initData shows a first fragment. Opened fragments sit on
 * fragmentStack, whose top is the visible page, and back navigation pops it. The search page's
 * results and the confirm flow both feed into the presenter and the bottom bar. The nested
 * ChooseConfigBuilder stores the settings, normalizes them and opens this page through the router
 * path.
 */
package com.quaralia.app.widget.chooseperson.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.contact.bean.DimensionBean;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.impl.IChoosePerson;
import com.quaralia.app.widget.chooseperson.view.fragment.ChooseOrderDialogFragment;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Stack;

import unnamed.ChooseConfig;
import unnamed.ChooseFragment;
import unnamed.ChooseFragmentHost;
import unnamed.ChooseFragmentType;
import unnamed.ChoosePersonBinding;
import unnamed.ChoosePersonDataSource;
import unnamed.ChoosePersonNavigator;
import unnamed.AppContext;
import unnamed.BottomActionBar;
import unnamed.ComponentFactory;
import unnamed.DensityUtil;
import unnamed.DialogUtil;
import unnamed.GestureChecker;
import unnamed.NumberParser;
import unnamed.ResponseCallback;
import unnamed.SearchBarStyles;
import unnamed.SearchFragment;
import unnamed.ServiceLocator;
import unnamed.ToastUtil;
import unnamed.WatermarkHelper;
import androidx.fragment.app.FragmentTransaction;

/**
 * 选择人页。
 */
@Route(path = "/activity/chooseperson")
public class ChoosePersonActivity extends FrmBaseActivity implements ChoosePersonNavigator, ChoosePersonDataSource,
        ChooseFragmentHost.Listener {

    /** MVP 中的 Presenter， 提供了实际的实现内容 */
    public IChoosePerson.IPresenter presenter;
    /** 选人配置 */
    public ChooseConfig chooseConfig;

    /** 已打开的 Fragment 栈 */
    public final Stack<ChooseFragment> fragmentStack = new Stack<>();
    /** 底部操作按钮组件 */
    public BottomActionBar bottomActionBar;
    /**
     * Used only for the delayed finish after a confirmed selection; onDestroy clears its queue and
     * sets it to null.
     */
    public Handler handler = new Handler();
    public DimensionBean dimensionBean;
    /** 当前 fragment 是否允许全选 */
    public boolean selectAllEnabled = true;

    /** 页面布局的绑定 */
    public ChoosePersonBinding binding;

    /**
     * 选人的结果，覆盖到原有的选人结果上面
     */
    public void syncOrderResult(ArrayList<OUBean> choosedOU, ArrayList<UserBean> choosedUser, ArrayList<ChatGroupBean> choosedChatGroup) {
        // Hands the three lists to the presenter first, so the top fragment rebuilds from the
        // updated selection; the empty check avoids a peek on an empty stack before initData has
        // run.
        presenter.syncOrderResultData(choosedOU, choosedUser, choosedChatGroup);
        if (!fragmentStack.isEmpty()) {
            fragmentStack.peek().refreshData();
        }
    }

    /**
     * 处理搜索条
     */
    public void updateSearchBar(ChooseFragment fragment) {
        // Only a SearchFragment gets a live, typeable input. Every other fragment turns the bar
        // into a button that opens ChoosePersonSearchActivity.
        if (fragment instanceof SearchFragment) {
            binding.searchLayout.searchInput.setCursorVisible(true);
            // Drops the touch listener set for non-search fragments, otherwise tapping the field
            // would still open the search page.
            binding.searchLayout.searchInput.setOnTouchListener(null);
            // Only the IME search action is consumed (returns true); other editor actions return
            // false and keep their default handling.
            binding.searchLayout.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionCode, KeyEvent keyEvent) {
                    if (actionCode == EditorInfo.IME_ACTION_SEARCH) {

                        //收缩软键盘
                        InputMethodManager imm = (InputMethodManager) binding.searchLayout.searchInput.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Hides the keyboard before handing the typed text to the fragment's
                        // onSearch.
                        imm.hideSoftInputFromWindow(ChoosePersonActivity.this.getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        String key = binding.searchLayout.searchInput.getText().toString();

                        ((SearchFragment) fragment).onSearch(key);
                        return true;
                    }
                    return false;
                }
            });
        } else {
            // Clearing the text and hiding the cursor keeps a query left from a search fragment
            // out of the other pages.
            binding.searchLayout.searchInput.setCursorVisible(false);
            binding.searchLayout.searchInput.setText(null);
            // Reacts on ACTION_UP only, so one tap opens the search page once and not on both the
            // down and up events.
            binding.searchLayout.searchInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // The search page is started with request code 11523 and the current
                        // chosen and blocked users; onActivityResult handles the same code. The
                        // touch path passes "0" and the speech button passes "1".
                        ChoosePersonSearchActivity.startForResult(ChoosePersonActivity.this, chooseConfig, getChoosedUser(), getUnableUserGuids(), 11523,
                                "0");
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 显示指定的 fragment
     */
    public void openFragment(ChooseFragment fragment) {
        showFragment(fragment, false);
    }

    /** 显示/隐藏 已经加载过的 fragment */
    public void showFragment(ChooseFragment fragment, boolean backward) {
        // A backward move slides in from the left and out to the right; a forward move uses the
        // mirrored pair.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (backward) {
            fragmentTransaction.setCustomAnimations(R.anim.frm_slide_in_from_left, R.anim.frm_slide_out_to_right);
        } else {
            fragmentTransaction.setCustomAnimations(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left);
        }
        // Hides every fragment the presenter holds, so only the one passed in stays visible once
        // the transaction commits.
        for (ChooseFragment f : presenter.getFragments().values()) {
            fragmentTransaction.hide(f);
        }
        // The contains check keeps the stack free of duplicates. initData pushes before calling
        // openFragment, and onNbBack re-shows a fragment that is already on the stack.
        if (!fragmentStack.contains(fragment)) {
            fragmentStack.push(fragment);
        }
        // Recomputes the select-all flag and the bottom bar before the fragment is shown.
        updateFragmentState(fragment);

        fragmentTransaction.show(fragment);
        fragmentTransaction.commit();
        // The title depends only on the config, not on which fragment is shown.
        if (chooseConfig.isOuOnly()) {
            setTitle(getString(R.string.choose_ou_title));
        } else {
            setTitle(getString(R.string.choose_person_title));
        }
        // Runs last, so the search bar's behaviour follows the fragment that was just shown.
        updateSearchBar(fragment);
    }

    /**
     * 根据 fragment 处理全选逻辑
     */
    public void updateFragmentState(ChooseFragment fragment) {
        // Select-all ends up true only when the fragment allows it and the config is not
        // single-select. For example, a fragment that allows it under singleSelect=true leaves the
        // flag false.
        if (fragment.isSelectAllEnabled()) {
            selectAllEnabled = true;
            if (chooseConfig.isSingleSelect()) {
                selectAllEnabled = false;
            }
        } else {
            selectAllEnabled = false;
        }
        // Select-all availability can change the bottom bar, so the bar is refreshed here.
        refreshBottomBar();
    }


    /** 底部操作栏 */
    @Override
    public BottomActionBar getBottomActionBar() {
        return bottomActionBar;
    }

    /** 设置选人件数 */
    @Override
    public void refreshBottomBar() {
        // The bar gets the presenter's count array and its hasChoosed flag, plus the config, and
        // draws itself from them.
        final int[] choosedCount = getChoosedCounts();
        boolean hasChoosed = presenter.hasChoosed();
        bottomActionBar.update(choosedCount, hasChoosed, chooseConfig);
    }

    /**
     * Looks up the presenter's fragment for the type and shows it with the forward animation,
     * pushing it if it is new.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void navigateTo(ChooseFragmentType type) {
        openFragment(presenter.getFragment(type));
    }

    @Override
    public ChooseConfig getChooseConfig() {
        return chooseConfig;
    }

    @Override
    public void finish() {
        super.finish();
        // Slides out to the bottom, mirroring the slide-in from the bottom that
        // ChooseConfigBuilder.start applies.
        overridePendingTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom);
    }

    @Override
    public LinkedHashSet<ChatGroupBean> getChoosedChatGroup() {
        return presenter.getChoosedChatGroup();
    }

    @Override
    public LinkedHashSet<OUBean> getChoosedOuBean() {
        return presenter.getChoosedOuBean();
    }

    @Override
    public LinkedHashSet<UserBean> getChoosedUser() {
        // Returns the presenter's set as is. The 11523 branch of onActivityResult clears and
        // refills the set this returns.
        return presenter.getChoosedUser();
    }

    @Override
    public ArrayList<String> getUnableUserGuids() {
        return presenter.getUnableUserGuids();
    }


    /**
     * 根据选人类型，选择不同的 fragment 传递给 openFragment 方法
     */
    public void initData() {
        ChooseFragment fragment;
        // Custom data takes priority over ouOnly. With both set, the Range fragment is chosen.
        if (!TextUtils.isEmpty(chooseConfig.getCustom())) {        //自定义数据只显示一个部门
            fragment = presenter.getFragment(ChooseFragmentType.Range);
            binding.searchLayout.searchHint.setVisibility(View.GONE);
        } else if (chooseConfig.isOuOnly()) {   //只能选部门则显示部门列表
            // Under ouOnly, the fragment type depends on GestureChecker.getDeviceType(): Dimension
            // when it returns 8, Organization otherwise.
            fragment = presenter.getFragment(GestureChecker.getDeviceType() == 8 ?
                ChooseFragmentType.Dimension : ChooseFragmentType.Organization);
        } else {                                                    //其他的显示主页面
            fragment = presenter.getFragment(ChooseFragmentType.Main);
        }
        // Pushing here makes the first fragment the stack's root, so onNbBack sees size 1 and
        // shows the exit prompt rather than popping. openFragment then skips a second push because
        // of the contains check.
        fragmentStack.push(fragment);
        openFragment(fragment);
    }

    /**
     * 绑定页面上的控件
     * 设置搜索条和语音按钮
     * 设置底部 bar 的点击事件
     * 隐藏勾选框时隐藏排序按钮
     * 只选部门时隐藏搜索条
     */
    public void initView() {
        // The bottom bar must exist before onCreate starts the presenter, since refreshBottomBar
        // and the click listeners below use it.
        bottomActionBar = new BottomActionBar(pageControl, findViewById(R.id.bottom_action_bar), this);
        pageControl.getNavBar().setup();
        binding.searchLayout.searchCancel.setVisibility(View.GONE);
        SearchBarStyles.applyRoundedBackground(binding.searchLayout.searchInput, R.color.main_fragment_grey_background, 15.5f);
        // The 10dp right margin applies only when the input sits in a LinearLayout; other layout
        // params are left unchanged.
        ViewGroup.LayoutParams layoutParams = binding.searchLayout.searchInput.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).rightMargin = DensityUtil.dpToPx(10.0f);
            binding.searchLayout.searchInput.setLayoutParams((LinearLayout.LayoutParams) layoutParams);
        }
        // The speech button shows only when the common info provider reports the "speech" plugin
        // as enabled; otherwise it is removed from the layout.
        if (ServiceLocator.get(ICommonInfoProvider.class).pluginEnable("speech")) {
            binding.searchLayout.speechButton.setVisibility(View.VISIBLE);
            binding.searchLayout.speechButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChoosePersonSearchActivity.startForResult(ChoosePersonActivity.this, chooseConfig, getChoosedUser(), getUnableUserGuids(), 11523,
                            "1");
                }
            });
        } else {
            binding.searchLayout.speechButton.setVisibility(View.GONE);
        }

        // The order button opens a ChooseOrderDialogFragment under the tag "choose_order".
        bottomActionBar.setOrderClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseOrderDialogFragment fragment = new ChooseOrderDialogFragment();
                fragment.show(getSupportFragmentManager(), "choose_order");
            }
        });
        bottomActionBar.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });
        // Hidden check boxes also hide the order button.
        if (chooseConfig.isHideCheckBox()) {
            bottomActionBar.orderButton.setVisibility(View.GONE);
        }
        // Hides the search hint for department-only picking; initData does the same for custom
        // data.
        if (chooseConfig.isOuOnly()) {
            binding.searchLayout.searchHint.setVisibility(View.GONE);
        }
        WatermarkHelper.resetText(pageControl);
    }

    /** 页面返回后，触发的生命周期方法 */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理返回结果
        if (resultCode == RESULT_OK) {
            // Request code 11522 carries three lists that replace the presenter's selection. Any
            // failure, such as a cast error, is printed and shown as an error toast.
            if (requestCode == 11522) {
                try {
                    // Unchecked casts: the extras must be ArrayLists of the matching bean types,
                    // or a ClassCastException lands in the catch below.
                    ArrayList<OUBean> choosedOU = (ArrayList<OUBean>) data.getSerializableExtra("choosedOu");
                    ArrayList<UserBean> choosedUser = (ArrayList<UserBean>) data.getSerializableExtra("choosedUser");
                    ArrayList<ChatGroupBean> choosedChatGroup = (ArrayList<ChatGroupBean>) data.getSerializableExtra("choosedCHatGroup");
                    presenter.syncOrderResultData(choosedOU, choosedUser, choosedChatGroup);

                    fragmentStack.peek().refreshData();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showError(e.getMessage());
                }
            } else if (requestCode == 11523) {
                try {
                    // The search page returns its users as a LinkedHashSet under "choosedUser",
                    // unlike the ArrayList lists of the 11522 branch.
                    LinkedHashSet<UserBean> choosedUser = (LinkedHashSet<UserBean>) data.getSerializableExtra("choosedUser");
                    LinkedHashSet<UserBean> userSource = getChoosedUser();
                    // Clearing then adding replaces the chosen users with the search result rather
                    // than merging. Input order is kept because the source is a LinkedHashSet.
                    userSource.clear();
                    userSource.addAll(choosedUser);
                    // Without check boxes the picker is single-select (normalize forces it), so a
                    // pick returned from search is confirmed at once instead of just refreshing
                    // the list.
                    if (chooseConfig.isHideCheckBox()) {
                        confirmSelection();
                    } else {
                        fragmentStack.peek().refreshData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showError(e.getMessage());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The top fragment gets the first chance to consume the key. Only when the stack is empty
        // or the fragment declines does the navigation-bar back logic run.
        if (fragmentStack.isEmpty() || !fragmentStack.peek().handleBackPressed()) {
            onNbBack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is inflated before setLayout, and before initView uses binding.searchLayout.
        binding = ChoosePersonBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());

        // The presenter is looked up by the name "ChoosePersonPresenter" and cast; the null check
        // below covers the case where the factory returns null.
        presenter = (IChoosePerson.IPresenter) ComponentFactory.instance.create("ChoosePersonPresenter", this, pageControl);
        // parseIntent must run before initView and presenter.start, because both read
        // chooseConfig.
        parseIntent();
        initView();

        // If the factory gave no presenter the page cannot work, so it finishes at once.
        if (presenter != null) {
            showLoading();
            presenter.start();
            // initData runs on both failure and success. Even after a failed analysis, with its
            // error toast, the page still shows a first fragment.
            presenter.analysisBuilder(new ResponseCallback() {
                @Override
                public void onFailure(int rsp, String info, JsonObject data) {
                    ToastUtil.showError(info);
                    initData();
                }

                @Override
                public void onResponse(Object object) {
                    initData();
                }
            });
        } else {
            finish();
        }
    }


    @Override
    public void onDestroy() {
        // Removing pending messages keeps the 400 ms delayed finish from running on a destroyed
        // activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (pageControl != null) {
            pageControl.onDestroy();
            pageControl = null;
        }
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        // Own resources are released before super.onDestroy.
        super.onDestroy();
    }

    @Override
    public void onNbBack() {
        // With more than one page open, the top fragment may handle back itself, for example by
        // moving up inside its own data. Only if it does not is it popped and the new top shown
        // with the backward animation.
        if (fragmentStack.size() > 1) {
            if (!fragmentStack.peek().handleNbBack()) {
                fragmentStack.pop();
                showFragment(fragmentStack.peek(), true);
            }
        } else {
            // At the root page with an existing selection, leaving asks for confirmation first.
            // With nothing chosen, the page closes without a prompt.
            if (presenter.hasChoosed()) {
                DialogUtil.showConfirmDialog(ChoosePersonActivity.this, getString(R.string
                        .prompt), getString(R.string.choose_person_exit), new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Calls the base onNbBack directly, skipping this override's stack
                        // handling.
                        ChoosePersonActivity.super.onNbBack();
                    }
                }, null);
            } else {
                super.onNbBack();
            }
        }
    }

    @Override
    public void attachFragment(ChooseFragment fragment) {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Only adds the fragment to the container; showFragment later decides whether it is
        // visible.
        transaction.add(R.id.fl_container, fragment);
        // commitAllowingStateLoss lets the add go through even after the activity's state has been
        // saved, at the risk of losing it on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 当前选了多少人， 多少部门
     */
    public int[] getChoosedCounts() {
        // Returns the presenter's array unchanged. confirmSelection needs at least four entries
        // and reads indexes 1 to 3.
        return presenter.getChoosedCount();
    }

    /**
     * 解析构建ChooseConfig参数
     */
    public void parseIntent() {
        // 读取启动输入参数
        Intent intent = getIntent();
        // The "builder" extra is read before the branch but only used when "from" is not "ejs".
        Serializable builder = intent.getSerializableExtra("builder");
        // The "ejs" launch sends its options as strings. Each flag is true only for the exact
        // string "1", so null or other values give false.
        if (TextUtils.equals(intent.getStringExtra("from"), "ejs")) {
            String userguids = intent.getStringExtra("userguids");
            String selectedUsers = intent.getStringExtra("selectedUsers");
            ChooseConfigBuilder builder1 = ChooseConfigBuilder.of(this);
            builder1.setGroupEnable(TextUtils.equals("1", intent.getStringExtra("groupEnable")));
            builder1.setSingleSelect(TextUtils.equals("1", intent.getStringExtra("singleSelect")));
            builder1.setHideCheckBox(TextUtils.equals("1", intent.getStringExtra("isHideCheckBox")));
            // isOuOnly is parsed as an integer with 0 as the fallback, and only a value of 1
            // enables it.
            builder1.setOuOnly(NumberParser.parseIntOrDefault(intent.getStringExtra("isOuOnly"), 0) == 1);
            builder1.setMaxChooseCount(intent.getStringExtra("maxChooseCount"));
            // 1. 参数提供了 "userguids"
            // 2. 参数 "userguids" 是空的, 提供了 "selectedUsers"
            // 3. 参数 都不是空的 , 顺序是优先选 "userguids", 次选 "selectedUsers"
            builder1.setSelectedUsers(TextUtils.isEmpty(userguids) ? selectedUsers : userguids);
            builder1.setSelectedOus(intent.getStringExtra("selectedOus"));
            builder1.setUnableSelectUsers(intent.getStringExtra("unableSelectUsers"));
            builder1.setCustom(intent.getStringExtra("custom"));
            builder1.setMsgOnly(TextUtils.equals("1", intent.getStringExtra("ismsgonly")));
            // normalize runs here because this path builds the config itself, while start()
            // normalizes a builder before it is sent.
            builder1.normalize();//规范化参数
            chooseConfig = builder1;
        } else if (builder instanceof ChooseConfigBuilder) {
            chooseConfig = (ChooseConfigBuilder) builder;
        } else {
            // Without either source, a default builder tied to this activity is used:
            // multi-select, maxCount -1, and nothing preselected.
            chooseConfig = new ChooseConfigBuilder(this);
        }
    }

    /** 确定选择了 */
    @Override
    public void confirmSelection() {
        int[] choosedCount = getChoosedCounts();
        // Guards the index reads below; an array shorter than four makes confirm do nothing.
        if (choosedCount.length < 4) {
            return;
        }
        // When indexes 1, 2 and 3 add up to less than one, confirming asks whether to leave with
        // an empty result.
        if ((choosedCount[3] + choosedCount[2] + choosedCount[1]) < 1) {
            DialogUtil.showConfirmDialog(this, getString(R.string.prompt), getString(R.string
                    .choose_person_empty_exit), (dialog, which) -> {
                // 返回空的选人结果
                Intent intent1 = new Intent();
                // The empty result is a JSON array under "resultData", returned with RESULT_OK so
                // the caller can tell it apart from a cancel.
                intent1.putExtra("resultData", new Gson().toJson(new ArrayList<UserBean>()));
                setResult(RESULT_OK, intent1);
                // Leaves through the base onNbBack, bypassing the stack handling and the exit
                // prompt of this class's override.
                super.onNbBack();
            }, null);
            return;
        }
        // Index 3 is checked against the config's maximum. For example, a single-select config
        // (maxCount 1) with index 3 equal to 2 shows the over-limit toast and keeps the page open.
        if (choosedCount[3] > chooseConfig.getMaxCount()) {
            toast(getContext().getString(R.string.choose_person_more_than_max));
        } else {
            showLoading();
            // The presenter builds the result for the caller; both loading indicators are hidden
            // on either outcome.
            presenter.setBackResultData(this, new ResponseCallback() {
                @Override
                public void onFailure(int rsp, String info, JsonObject data) {
                    pageControl.hideLoading();
                    hideLoading();
                    toast(info);
                }

                @Override
                public void onResponse(Object object) {
                    // Finishing is delayed 400 ms through the handler, and onDestroy cancels it if
                    // the page is destroyed first.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pageControl.hideLoading();
                            hideLoading();
                            finish();
                        }
                    }, 400);
                }
            });
        }
    }

    /**
     * Holds the picker settings as public fields with chained setters. normalize resolves
     * conflicts between them, and start() sends the builder itself as the "builder" extra.
     */
    public static class ChooseConfigBuilder implements ChooseConfig {
        public boolean singleSelect = false;
        public Boolean ouOnly = false;
        public boolean groupEnable = false;
        public boolean selectableGroups = false;
        /**
         * -1 means not yet set. normalize may replace it from the contact_select_maxcount string
         * resource or force it to 1.
         */
        public int maxCount = -1;
        public String selectedUsers = "";
        public String selectedOus = "";
        public String unableSelectUsers = "";
        public String custom = "";
        public boolean hideCheckBox = false;
        /**
         * Stays true unless set otherwise or a non-empty custom value makes normalize turn it off.
         */
        public boolean enabled = true;

        public boolean msgOnly = false;

        /**
         * 启动选人页的 Activity
         */
        public transient Activity activity;
        /**
         * The launch sources are transient, so Java serialization skips them when the builder
         * travels as an extra.
         */
        public transient Fragment fragment;
        public transient androidx.fragment.app.Fragment supportFragment;
        public int requestCode = 0;

        /**
         * 创建Builder
         *
         * @param activity 启动 Builder 的 Activity
         */
        public static ChooseConfigBuilder of(Activity activity) {
            return new ChooseConfigBuilder(activity);
        }

        /**
         * 创建Builder
         *
         * @param fragment 启动 Builder 的 Fragment
         */
        public static ChooseConfigBuilder ofFragment(Fragment fragment) {
            return new ChooseConfigBuilder(fragment);
        }

        /**
         * 创建Builder
         *
         * @param fragment 启动 Builder 的 Fragment
         */
        public static ChooseConfigBuilder ofSupportFragment(androidx.fragment.app.Fragment fragment) {
            return new ChooseConfigBuilder(fragment);
        }

        /**
         * A null argument leaves the matching field null. start() then tries the next launch
         * source, and with all three null it opens nothing.
         */
        public ChooseConfigBuilder(androidx.fragment.app.Fragment fragment) {
            if (fragment != null) {
                this.supportFragment = fragment;
            }
        }

        public ChooseConfigBuilder(Fragment fragment) {
            if (fragment != null) {
                this.fragment = fragment;
            }
        }

        public ChooseConfigBuilder(Activity activity) {
            if (activity != null) {
                this.activity = activity;
            }
        }

        @Override
        public String getCustom() {
            return custom;
        }

        @Override
        public String getSelectedOus() {
            return selectedOus;
        }


        @Override
        public boolean isGroupEnable() {
            return groupEnable;
        }

        @Override
        public boolean isHideCheckBox() {
            return hideCheckBox;
        }

        @Override
        public boolean isEnabled() {
            return enabled;
        }

        @Override
        public boolean isMsgOnly() {
            return msgOnly;
        }

        @Override
        public int getMaxCount() {
            return maxCount;
        }

        @Override
        public boolean isSingleSelect() {
            return singleSelect;
        }

        @Override
        public boolean isOuOnly() {
            return ouOnly;
        }

        @Override
        public String getSelectedUsers() {
            return selectedUsers;
        }

        @Override
        public boolean isSelectableGroups() {
            return selectableGroups;
        }

        @Override
        public String getUnableSelectUsers() {
            return unableSelectUsers;
        }

        /**
         * 规范化参数
         */
        public ChooseConfigBuilder normalize() {
            // A non-positive maxCount is replaced only when the resource string is numeric;
            // otherwise it stays as it was, for example -1.
            if (maxCount <= 0) {
                String maxCountString = AppContext.get().getBaseContext().getString(R.string.contact_select_maxcount);
                if (NumberParser.isNumber(maxCountString)) {
                    maxCount = NumberParser.parseIntOrDefault(maxCountString, 500);
                }
            }
            // Hidden check boxes force single select, before the check below reads singleSelect.
            if (this.hideCheckBox) {
                this.singleSelect = true;
            }
            // Single select fixes maxCount at 1 unless only departments are chosen. For example,
            // hideCheckBox=true and ouOnly=false ends with singleSelect=true and maxCount=1,
            // whatever came from the resource.
            if (this.singleSelect && !ouOnly) {
                this.maxCount = 1;
            }
            // Custom data turns off group selection and the enabled flag.
            if (!TextUtils.isEmpty(custom)) {
                this.selectableGroups = false;
                // 自定义数据不允许跳转
                this.enabled = false;
            }
            // When people are being picked without custom data, any preset departments are
            // cleared.
            if (!ouOnly && TextUtils.isEmpty(custom)) {
                selectedOus = ""; //只可选人的情况下, 不考虑提供的默认选择部门
            }

            return this;
        }

        /**
         * 启动选择人页面
         */
        public void start() {
            this.normalize(); //规范化参数
            // Launch sources are tried in the order activity, androidX fragment, framework
            // fragment. Each uses the same route, extra and slide-up animation on the hosting
            // activity.
            if (activity != null) {
                PageRouter.getsInstance().build("/activity/chooseperson").withSerializable("builder", this)
                        .navigation(activity, requestCode);
                activity.overridePendingTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom);
            } else if (supportFragment != null) {
                PageRouter.getsInstance().build("/activity/chooseperson").withSerializable("builder", this)
                        .navigation(supportFragment, requestCode);
                supportFragment.getActivity().overridePendingTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom);
            } else if (fragment != null) {
                PageRouter.getsInstance().build("/activity/chooseperson").withSerializable("builder", this)
                        .navigation(fragment, requestCode);
                fragment.getActivity().overridePendingTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom);
            }
        }

        /** 打开 选人页面， 返回结果码为 requestCode */
        public void launchForResult(int requestCode) {
            // Sets the request code before start(); calling start() directly uses the default of
            // 0.
            this.requestCode = requestCode;
            start();
        }

        /** 设置是否隐藏勾选框 */
        public ChooseConfigBuilder setHideCheckBox(boolean hideCheckBox) {
            this.hideCheckBox = hideCheckBox;
            return this;
        }

        /** 设置是否允许点击 */
        public ChooseConfigBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        /**
         * 设置是否允许选择群组 默认 false
         */
        public ChooseConfigBuilder setGroupEnable(boolean groupEnable) {
            this.groupEnable = groupEnable;
            return this;
        }

        /**
         * 配置最大可选人数 默认 -1
         */
        public ChooseConfigBuilder setMaxChooseCount(String maxChooseCount) {
            // Null or non-numeric input leaves maxCount unchanged. For example, "abc" keeps -1 and
            // "20" sets 20.
            if (maxChooseCount != null && NumberParser.isNumber(maxChooseCount)) {
                this.maxCount = NumberParser.parseInt(maxChooseCount);
            }
            return this;
        }

        public ChooseConfigBuilder setMsgOnly(boolean msgOnly) {
            this.msgOnly = msgOnly;
            return this;
        }

        /**
         * 设置是否只选部门
         *
         * @param ouOnly true 表示不能选人
         */
        public ChooseConfigBuilder setOuOnly(boolean ouOnly) {
            this.ouOnly = ouOnly;
            return this;
        }

        /**
         * 设置自定义数据
         *
         * @param custom 自定义数据
         */
        public ChooseConfigBuilder setCustom(String custom) {
            // Like the other string setters here, an empty or null value is ignored, so an earlier
            // value or the "" default stays.
            if (!TextUtils.isEmpty(custom)) {
                this.custom = custom;
            }
            return this;
        }

        /**
         * 配置默认选择部门
         */
        public ChooseConfigBuilder setSelectedOus(String selectedOus) {
            if (!TextUtils.isEmpty(selectedOus)) {
                this.selectedOus = selectedOus;
            }
            return this;
        }


        /**
         * 配置默认选择人
         */
        public ChooseConfigBuilder setSelectedUsers(String selectedUsers) {
            if (!TextUtils.isEmpty(selectedUsers)) {
                this.selectedUsers = selectedUsers;
            }
            return this;
        }

        /**
         * 设置是否单选
         *
         * @param singleSelect true表示单选
         */
        public ChooseConfigBuilder setSingleSelect(boolean singleSelect) {
            this.singleSelect = singleSelect;
            return this;
        }

        /**
         * 设置不可选人
         *
         * @param unableSelectUsers 不可选人
         */
        public ChooseConfigBuilder setUnableSelectUsers(String unableSelectUsers) {
            if (!TextUtils.isEmpty(unableSelectUsers)) {
                this.unableSelectUsers = unableSelectUsers;
            }
            return this;
        }
    }
}
