/*
 * Runs an account-and-password login screen. initView sets up text watchers, the privacy-agreement
 * toggle, clickable agreement links and the button handlers in bindClickListeners. The agreement
 * state lives in the tag of the check icon (1 means agreed, anything else means not), and
 * password, SMS and third-party login each read that tag before going on. Password login trims
 * both fields, shows loading and passes them to the presenter, which answers through
 * onLoginSuccess, onLoginFailed or onNeedDeviceCheck. onCreate inflates the binding, registers for
 * EventBus, runs initView and then creates and starts the presenter; an entrance animation posted
 * 200 ms later fades the widgets in stage by stage and binds third-party login buttons only once
 * it ends.
 */
package com.quaralia.app.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.impl.ILoginAccount$IPresenter;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.workplatform.service.provider.IWplPageJumpServiceProvider;
import com.quaralia.workplatform.service.provider.IWplThirdAuthLoginServiceProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;

import androidx.constraintlayout.widget.ConstraintSet;
import unnamed.ComponentFactory;
import android.text.style.ClickableSpan;
import androidx.core.content.ContextCompat;
import unnamed.DailyRecordLogger;
import unnamed.DialogHelper;
import org.greenrobot.eventbus.EventBus;
import unnamed.EventMessage;
import unnamed.FeatureSwitch;
import unnamed.FilingNumberHolder;
import kotlin.jvm.functions.Function2;
import unnamed.GestureChecker;
import unnamed.InputHelper;
import unnamed.ItemClickListener;
import unnamed.ListUtils;
import unnamed.LoginAccountBinding;
import unnamed.LoginUtils;
import unnamed.LoginView;
import unnamed.NumberParser;
import unnamed.PrefsStore;
import unnamed.PrivacyDialogFragment;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ToastBuilder;
import unnamed.ToastUtil;
import kotlin.Unit;
import unnamed.WplAuthManager;
import unnamed.ServiceLocator;

/**
 * Registered with the page router under this path, so other screens open it by path through
 * PageRouter rather than by class.
 */
@Route(path = "/activity/loginaccount")
public class LoginAccountActivity extends FrmBaseActivity implements LoginView, ItemClickListener {
    // 历史登录账号列表
    public String[] accountHistory = null;// 历史用户名数据
    /**
     * Assigned in onCreate before initView runs; every handler and animation below reads widgets
     * through it.
     */
    public LoginAccountBinding binding;
    // 登录调度器
    public ILoginAccount$IPresenter presenter;
    /**
     * toggleAccountList swaps between this icon and the next one, so the arrow points down while
     * the list is hidden and up while it shows.
     */
    public static final int arrowDownIcon = R.mipmap.img_arrow_black_down;//列表折叠时的箭头图标
    public static final int arrowUpIcon = R.mipmap.img_arrow_black_up;//列表展开时的箭头图标
    // 协议高亮样式
    public SpannableStringBuilder privacySpannable;
    public ClickableSpan userAgreementSpan;//高亮文本《服务协议》
    public ClickableSpan privacyPolicySpan;//高亮文本《隐私保护声明》
    public ClickableSpan privacyToggleSpan;//协议前的文字，点击切换同意状态

    /**
     * Set by attemptLogin only after the agreement check passes, from the trimmed field;
     * onLoginSuccess saves it and onNeedDeviceCheck forwards it, so both see the value from the
     * last attempt, not the field's current text.
     */
    public String password;
    //延迟播放入场动画
    public Handler handler;

    //第三方授权登录服务
    public IWplThirdAuthLoginServiceProvider thirdAuthService = ServiceLocator.getOrNull(IWplThirdAuthLoginServiceProvider.class);

    /**
     * 清空输入框及隐藏清空按钮
     */
    public void clearAccountInput() {
        // 隐藏清空按钮
        binding.ivAccountClear.setVisibility(View.GONE);
        // 清空输入框内容
        binding.etAccount.setText("");
        // The password is cleared along with the account, so a cleared account never keeps the
        // previous password; the text watchers then hide the clear and eye icons.
        binding.etPassword.setText("");
        // 重新获取焦点
        binding.etAccount.requestFocus();
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        // position indexes accountHistory directly, so the adapter must show exactly these entries
        // in the same order.
        String username = accountHistory[position];
        // 将选中的账号填入输入框
        binding.etAccount.setText(username);
        // 设置光标到末尾
        binding.etAccount.setSelection(username.length());
        // 点击后收起列表
        toggleAccountList();
    }

    /**
     * 执行登录请求的方法
     */
    public void attemptLogin() {
        // 检查当前协议是否已勾选同意（Tag=1表示已同意）
        boolean isAgree = NumberParser.parseIntOrDefault(binding.ivPrivacyCheck.getTag(), 0) == 1;

        // A missing or non-numeric tag parses to the default 0, so login is refused until
        // setPrivacyAgreed has stored 1 in the tag.
        if (isAgree) {
            // 获取输入框内容并进行 trim 去除首尾空格
            String username = binding.etAccount.getText().toString().trim();
            // Kept in a field rather than a local because the presenter answers later, and
            // onLoginSuccess and onNeedDeviceCheck both need it then.
            this.password = binding.etPassword.getText().toString().trim();
            // 简单的空值校验
            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                // 显示错误提示
                binding.tvLoginError.setVisibility(View.VISIBLE);
                // Returns before showLoading, so no spinner is left up for blank input; a
                // whitespace-only field counts as blank because of the trim.
                return;
            }
            // 校验通过，隐藏之前的错误提示
            binding.tvLoginError.setVisibility(View.GONE);
            // 弹出全局 Loading 动画，阻断用户交互
            showLoading();
            // 调用 Presenter 发起登录
            presenter.startLogin(username, password, null);
        } else {
            // Without agreement the fields are never read, so an error hint from an earlier
            // attempt stays as it was.
            ToastUtil.show(getString(R.string.login_privacy_toast));
        }
    }

    /**
     * 展开/折叠 历史账号列表
     */
    public void toggleAccountList() {
        // 取出登录按钮顶部的常规间距，配置在dimens文件中
        int marginTopMin = getResources().getDimensionPixelSize(R.dimen.login_btn_top_normal_margin);
        // Running animations are stopped and offsets reset first, so a toggle during an animation
        // starts from the resting layout rather than a half-moved one.
        binding.rvAccountHistory.clearAnimation();
        binding.rvAccountHistory.setTranslationY(0);
        binding.rvAccountHistory.setAlpha(1F);
        binding.btnLogin.clearAnimation();
        binding.btnLogin.setTranslationY(0);
        // The list's visibility is the only record of whether it is expanded.
        if (binding.rvAccountHistory.getVisibility() == View.VISIBLE) {
            // 当前是展开状态，折叠它
            binding.rvAccountHistory.setVisibility(View.GONE);
            binding.ivAccountArrow.setImageResource(arrowDownIcon);
        } else {
            // 当前是折叠状态，展开它
            binding.rvAccountHistory.setVisibility(View.VISIBLE);
            binding.ivAccountArrow.setImageResource(arrowUpIcon);
            // 登录按钮的平移动画，避免被列表遮挡
            ObjectAnimator loginButtonTransY = null;
            // The list height is estimated as item height times entry count, e.g. 3 accounts at 48
            // px give 144 px; a null array gives 0 px.
            int itemHeight = getResources().getDimensionPixelSize(R.dimen.login_account_item_height);
            // 取出登录账号列表的高度
            int listHeight = itemHeight * (accountHistory == null ? 0 : accountHistory.length);
            // This is the gap that must stay between the expanded list and the button.
            int marginTopMax = getResources().getDimensionPixelSize(R.dimen.login_btn_top_min_margin);
            // 列表展开后登录按钮需要的顶部空间
            int transHeight = listHeight + marginTopMax;
            // The button only moves when the list plus that gap exceeds the normal gap, e.g. 144 +
            // 24 = 168 > 40; otherwise loginButtonTransY stays null and the filter below drops it.
            if (transHeight > marginTopMin) {
                // 取出登录按钮下方的最小距离
                int marginBottom = getResources().getDimensionPixelSize(R.dimen.login_btn_bottom_min_margin);
                // 取出最底部控件在窗口中的坐标
                int[] locationHistory = new int[2];
                // tvChangePlatform is shown VISIBLE or INVISIBLE by initView, so when it is
                // INVISIBLE the version text marks the bottom instead.
                if (binding.tvChangePlatform.getVisibility() == View.VISIBLE) {
                    // 切换平台按钮可见时以其为最底部
                    binding.tvChangePlatform.getLocationInWindow(locationHistory);
                } else {
                    // 否则以版本号的坐标为最底部
                    binding.tvVersion.getLocationInWindow(locationHistory);
                }
                // 取出账号输入区域在窗口中的坐标
                int[] locationParent = new int[2];
                binding.accountLayout.getLocationInWindow(locationParent);
                // 最底部 减去 账号输入区域 减去 需要预留的最小空间 减去 登录按钮高度 减去 (离登录按钮顶部最小的外距)
                int minTransHeight = locationHistory[1] - locationParent[1] - marginBottom - binding.btnLogin.getHeight() - marginTopMax;
                // When the list would need that much room or more, it is capped at minTransHeight
                // and the button moves by that height plus the gap minus the normal gap, e.g. 996
                // + 24 - 40 = 980 px.
                if (listHeight >= minTransHeight) {
                    // 计算登录按钮实际平移距离
                    transHeight = minTransHeight + marginTopMax - marginTopMin;
                    loginButtonTransY = ObjectAnimator.ofFloat(binding.btnLogin, "translationY", 0F, transHeight).setDuration(500);
                    // 动态设置历史账户下拉列表的高度，使其刚好填充底部剩余空间
                    ViewGroup.LayoutParams params = binding.rvAccountHistory.getLayoutParams();
                    // Null layout params are replaced so that the height below can still be set.
                    if (null == params) {
                        params = new ViewGroup.LayoutParams(0, 0);
                    }
                    // The list is fixed to exactly the available room, so when there are more
                    // accounts than fit, the RecyclerView scrolls inside it.
                    params.height = minTransHeight;
                    binding.rvAccountHistory.setLayoutParams(params);
                    // Tells RecyclerView that adapter changes will not change its size, which
                    // matches the height fixed just above.
                    binding.rvAccountHistory.setHasFixedSize(true);
                } else {
                    // Here the whole list fits, so the button moves by the extra space it needs,
                    // e.g. 168 - 40 = 128 px.
                    loginButtonTransY = ObjectAnimator.ofFloat(binding.btnLogin, "translationY", 0F, transHeight - marginTopMin).setDuration(500);
                }
            }

            // 列表淡入 + 上浮动画集合
            AnimatorSet set = new AnimatorSet();
            // 设置透明度变化、位移变化
            ObjectAnimator alpha = ObjectAnimator.ofFloat(binding.rvAccountHistory, "alpha", 0, 0.3f, 1).setDuration(500);
            // The list starts 15 px above its place and settles at 0 while it fades in, over the
            // same 500 ms as the button.
            ObjectAnimator translationY = ObjectAnimator.ofFloat(binding.rvAccountHistory, "translationY", -15, 0).setDuration(500);

            // Capacity 4 is only a hint; three animators are added.
            List<Animator> animList = new ArrayList<>(4);
            // This may add null when the button does not need to move; the filter below removes it
            // before playTogether.
            animList.add(loginButtonTransY);
            animList.add(alpha);
            animList.add(translationY);
            // 过滤 null 后将动画设为同时播放
            set.playTogether(
                    ListUtils.filter(animList, Objects::nonNull)
            );
            // 播放动画
            set.start();

        }
    }

    /**
     * 切换密码的明文/密文状态
     */
    public void togglePasswordVisible() {
        // 当前不是明文状态，切换到明文
        if (binding.etPassword.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
            // The check compares against the exact visible-password value, so any other input type
            // counts as hidden and is switched to visible.
            binding.etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            binding.ivPasswordEye.setImageResource(R.mipmap.login_btn_open);
        } else { // 切换回密文
            binding.etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            binding.ivPasswordEye.setImageResource(R.mipmap.login_btn_closed);
        }
        // Changing the input type can replace the typeface, so bold is set again after either
        // branch.
        binding.etPassword.setTypeface(Typeface.DEFAULT_BOLD);
        // 移动光标到文本末尾
        Editable editable = binding.etPassword.getText();
        // Changing the input type can move the cursor, so it is put back at the end of the text.
        Selection.setSelection(editable, editable.length());
    }

    /**
     * 切换隐私协议的勾选/未选中状态图标
     */
    public void togglePrivacyAgree() {
        // 获取当前标签状态
        boolean isAgree = NumberParser.parseIntOrDefault(binding.ivPrivacyCheck.getTag(), 0) == 1;

        // The choice is saved under the PrivacyisAgree key as the string "0" or "1" and mirrored
        // in the icon tag; only the tag is read by the login checks in this class.
        if (isAgree) {
            // 已同意 -> 点击取消同意
            PrefsStore.INSTANCE.putString("PrivacyisAgree", "0");
            resetPrivacyCheck();
        } else {
            // 未同意 -> 点击设为同意
            PrefsStore.INSTANCE.putString("PrivacyisAgree", "1");
            setPrivacyAgreed();
        }
    }

    /**
     * 重置隐私协议状态为未勾选
     */
    public void resetPrivacyCheck() {
        // 未同意状态图标
        binding.ivPrivacyCheck.setImageResource(R.mipmap.login_btn_choose_normal);
        // Tag 标记为 0，表示未同意
        binding.ivPrivacyCheck.setTag(0);
    }


    /**
     * 设置隐私协议状态为已勾选
     */
    public void setPrivacyAgreed() {
        // 已勾选状态图标
        binding.ivPrivacyCheck.setImageResource(R.mipmap.login_btn_choose_clicked);
        // Tag 标记为 1，表示已同意
        binding.ivPrivacyCheck.setTag(1);
    }

    /**
     * 绑定所有组件的点击事件
     */
    public void bindClickListeners() {
        // 点击清空输入框中的文本等操作
        binding.ivAccountClear.setOnClickListener(v -> {
            clearAccountInput();
        });
        // 展开收缩用户名历史记录列表
        binding.ivAccountArrow.setOnClickListener(v -> {
            toggleAccountList();
        });
        // 密码是否可见按钮
        binding.ivPasswordEye.setOnClickListener(v -> {
            togglePasswordVisible();
        });
        // 忘记密码按钮
        binding.tvForgetPassword.setOnClickListener(v -> {
            // Request code 1001 lets onActivityResult show the reset-success toast when this page
            // returns result code 100.
            PageRouter.getsInstance().build("/activity/forgetpwdinput").navigation(getContext(), 1001);
        });
        // 登录按钮
        binding.btnLogin.setOnClickListener(v -> {
            attemptLogin();
        });
        // 动态验证码登录按钮
        binding.tvSmsLogin.setOnClickListener(v -> {
            // Same tag check as attemptLogin; SMS login needs agreement but does not use the typed
            // account or password.
            boolean isAgree = (NumberParser.parseIntOrDefault(binding.ivPrivacyCheck.getTag(), 0) == 1);
            if (isAgree) {
                // 跳转到手机号输入界面
                PageRouter.getsInstance().build("/activity/loginsmsinput").navigation(getContext(), 1002);
            } else {
                ToastUtil.show(getString(R.string.login_privacy_toast));
            }
        });
        // 切换平台按钮
        binding.tvChangePlatform.setOnClickListener(v -> {
            // Opened without a request code, so no result from it reaches onActivityResult.
            PageRouter.getsInstance().build("/activity/changeenv").navigation();
        });
    }

    @Override
    public void onLoginSuccess() {
        // 记录用户密码
        WplAuthManager.INSTANCE.savePassword(password);
        DailyRecordLogger.recordOperation("0");
        // 登录成功收起键盘
        LoginUtils.hideKeyboard(binding.etPassword);
        // Loading is hidden before routing and finish, so no spinner outlives the screen.
        hideLoading();
        // 跳转到主界面
        WplAuthManager.INSTANCE.routeToMainIfNeeded(this);
        // Finishing removes the login screen, so pressing back from the next screen does not
        // return here.
        finish();
    }

    /**
     * 初始化 View 组件的状态和监听器
     */
    public void initView() {
        // ========== 核心控件相关初始化 ==========
        // 初始化为完全透明 (0)，等待动画将其渐变为 100% (1)
        binding.btnLogin.setAlpha(0);
        binding.btnLogin.setChangeAlphaWhenPress(true);

        // ========== 账号编辑框相关初始化 ==========
        // 账号输入框文字变化监听，同步控制"删除（清空）图标"的显示与隐藏
        binding.etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int end, int newLength) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int end, int count) {
                // 判断输入框是否有内容
                if (!TextUtils.isEmpty(s)) {
                    // 有内容，显示删除（清空）图标
                    binding.ivAccountClear.setVisibility(View.VISIBLE);
                } else {
                    // 无内容，隐藏删除（清空）图标
                    binding.ivAccountClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // ========== 密码编辑框相关初始化 ==========
        // 密码输入框的输入处理
        InputHelper.setup(binding.etPassword);
        // 初始化密码输入框为密文状态
        binding.etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Set after the input type because changing the type can replace the typeface.
        binding.etPassword.setTypeface(Typeface.DEFAULT_BOLD);
        // 设置键盘回车键的动作监听
        binding.etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 判断用户是否点击了软键盘的"前往"按钮 或者 是物理键盘回车键
                if (actionId == EditorInfo.IME_ACTION_GO ||
                        (null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    // 直接触发登录验证
                    attemptLogin();
                }
                // Returning true consumes every editor action, including ones other than Go or
                // Enter down, so the keyboard's default action never runs on this field.
                return true;
            }
        });
        // 密码输入框文字变化监听，控制密码可见性切换图标的显示
        binding.etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int end, int newLength) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int end, int before) {
                // 获取当前密码框内容
                if (binding.etPassword.getText() != null) {
                    // 如果输入框有文字，显示眼睛图标；如果无文字，隐藏眼睛图标
                    if (!TextUtils.isEmpty(binding.etPassword.getText().toString())) {
                        binding.ivPasswordEye.setVisibility(View.VISIBLE);
                    } else {
                        binding.ivPasswordEye.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 延迟 200ms 播放入场动画
        handler = new Handler();
        // onDestroy removes pending callbacks from this handler, so a run still waiting is dropped
        // if the screen is destroyed within the 200 ms.
        handler.postDelayed(this::playEntranceAnimation, 200);

        // ========== 从资源配置获取变量参数 ==========
        // 通过 key "show_change_platform" 获取 string 类型的资源id
        int changePlatformStr = ResManager.getStringInt("show_change_platform");
        // An id of 0 is treated as no resource and becomes an empty string, which hides the
        // button; INVISIBLE still keeps its space in the layout.
        String changePlatform = changePlatformStr == 0 ? "" : getString(changePlatformStr);
        // 如果配置值为 "1"，则显示切换平台按钮，否则隐藏
        binding.tvChangePlatform.setVisibility(TextUtils.equals("1", changePlatform) ? View.VISIBLE : View.INVISIBLE);

        // ========== 版本号显示配置 ==========
        // 显示应用名称和版本号
        binding.tvVersion.setText(getString(R.string.app_name) + " " + DialogHelper.getVersionName(this));

        // ========== 隐私政策声明文本与超链接设置 ==========
        // 设置文本可点击，从而激活带有 ClickableSpan 的链接
        binding.tvPrivacyTip.setMovementMethod(LinkMovementMethod.getInstance());
        // 基础隐私提示文字
        String privacyText = getString(R.string.wpl_login_privacy);
        // Kept in a field so that onDestroy can clear its spans.
        privacySpannable = new SpannableStringBuilder(privacyText);
        int textFirstPosition, textLastPosition;
        // 初始化《服务协议》的点击跳转处理接口
        userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 打开服务协议
                PrivacyDialogFragment.showServiceAgreement(LoginAccountActivity.this);
            }

            // Only the color is set and super is not called, so the titles show in link color
            // without an underline.
            @Override
            public void updateDrawState(TextPaint ds) {
                // 设置高亮文字的颜色为链接色
                ds.setColor(ds.linkColor);
            }
        };
        // textStartPosition stays 0, so the toggle span covers all text before the first title's
        // opening mark.
        int textStartPosition = 0, textEndPosition;
        // 获取协议文本《服务协议》的起始和结束索引
        textFirstPosition = privacyText.contains("\"") ? privacyText.indexOf("\"") : privacyText.indexOf("《");
        // If the text contains a double quote anywhere, both titles are found between pairs of
        // double quotes; otherwise between 《 and 》. For "Agree to 《A》 and 《B》" the first title
        // starts at 9 and ends at 11, so the toggle span covers 0 to 9. The text must contain both
        // marked titles, because indexOf returns -1 when a mark is missing.
        textLastPosition = privacyText.contains("\"") ? privacyText.indexOf("\"", textFirstPosition + 1) : privacyText.indexOf("》");
        // Adding 1 turns the closing mark's index into the exclusive end, so the marks are part of
        // the link; in the example the end is 12.
        textEndPosition = textLastPosition + 1;
        // 特殊处理：点击协议前的文字，自动切换同意/不同意状态
        ClickableSpan cspan = privacyToggleSpan = new ClickableSpan() {
            // Left empty so the lead-in text keeps the TextView's normal color and gets no link
            // color or underline.
            @Override
            public void updateDrawState(TextPaint ds) {
            }

            @Override
            public void onClick(View widget) {
                // 清除点击时的高亮背景
                widget.setBackgroundColor(Color.TRANSPARENT);
                widget.setBackground(null);
                // 切换隐私协议同意/不同意状态
                togglePrivacyAgree();
            }
        };
        // Every span uses inclusive flags, which only matter if text is later inserted at a span's
        // edges.
        privacySpannable.setSpan(cspan, textStartPosition, textFirstPosition, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // 设置文字内容激活
        privacySpannable.setSpan(userAgreementSpan, textFirstPosition, textEndPosition, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        //《隐私保护声明》
        // 初始化《隐私保护声明》跳转处理接口
        privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyDialogFragment.showPrivacyAgreement(LoginAccountActivity.this);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
            }
        };
        // 获取协议文本《隐私保护声明》的起始和结束索引
        textFirstPosition = privacyText.contains("\"") ? privacyText.indexOf("\"", textEndPosition + 1) : privacyText.indexOf("《", textEndPosition + 1);
        // The search starts one character past the first title's end, so it finds the second pair
        // of marks; in the example, searching from 13 finds 《 at 17 and 》 at 19, giving the span
        // 17 to 20.
        textLastPosition = privacyText.contains("\"") ? privacyText.indexOf("\"", textFirstPosition + 1) : privacyText.indexOf("》", textFirstPosition + 1);
        textEndPosition = textLastPosition + 1;


        // 设置文字内容激活
        privacySpannable.setSpan(privacyPolicySpan, textFirstPosition, textEndPosition, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // 将处理好的 Spannable 字符串设置到 TextView 中
        binding.tvPrivacyTip.setText(privacySpannable);
        // ========== 配置用户的触碰触发事件 ==========
        // 点击勾选框切换同意状态
        binding.ivPrivacyCheck.setOnClickListener(v -> {
            togglePrivacyAgree();
        });
        // 初始化勾选框的状态（重置为未勾选）
        resetPrivacyCheck();

        // ========== 配置各种事件 ==========
        // 初始化所有功能按钮绑定
        bindClickListeners();

        // ========== 添加 备案/许可证 号节点 ==========
        addFilingNumber();

        // ========== 按功能开关显示入口 ==========
        if (!GestureChecker.isEnabled()) {
            // 功能未启用，隐藏忘记密码、验证码登录等入口
            binding.dividerLine.setVisibility(View.GONE);
            // Together these three views make up the forgot-password and SMS-login entries that
            // the feature check controls.
            binding.tvForgetPassword.setVisibility(View.GONE);
            binding.tvSmsLogin.setVisibility(View.GONE);
        } else {
            // 功能已启用，显示相关入口
            binding.dividerLine.setVisibility(View.VISIBLE);
            binding.tvForgetPassword.setVisibility(View.VISIBLE);
            binding.tvSmsLogin.setVisibility(View.VISIBLE);
        }
        // 屏幕防录屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }


    @Override
    public void onLoginFailed(String errorMsg) {
        // toast ignores empty text, so a failure without a message only hides the loading.
        hideLoading();
        toast(errorMsg);
    }

    @Override
    public void onNeedDeviceCheck(String loginId, boolean isPhone, boolean isFace, String phone) {
        // Loading is hidden before leaving, and request code 1003 is the one onActivityResult
        // watches to finish this screen.
        hideLoading();

        // 跳转到设备检测界面
        PageRouter.getsInstance().build("/activity/logindevicecheck")
                .withString("loginid", loginId)// 登录唯一标识
                .withBoolean("isphone", isPhone)
                .withBoolean("isface", isFace)
                .withString("phone", phone)
                .withString("pwd", this.password)// 传入密码
                .navigation(getContext(), 1003);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The device check (request 1003) signed the user in and opened the main screen.
        if (requestCode == 1003 && resultCode == RESULT_OK) {
            finish();
        }
        // Result code 100 from the forgot-password page is taken as a successful reset; any other
        // result shows nothing.
        if (requestCode == 1001 && resultCode == 100) {
            //密码重置成功提示
            ToastBuilder build = new ToastBuilder();
            build.setMessage(getString(R.string.wpl_login_reset));
            build.setMessageColor(getResources().getColor(R.color.green_36b389));
            build.setShowIcon(true);
            build.setGravity(Gravity.TOP);
            build.setDuration(2000);
            build.setShowIcon(true);
            build.setIcon(R.mipmap.login_icon_success);
            build.setClosable(false);
            build.setBackgroundColor(getResources().getColor(R.color.green_d7f0e7));
            build.build(pageControl).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageControl.getNavBar().hide();
        binding = LoginAccountBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        // Checked first because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // 初始化界面视图
        initView();
        // 创建登录调度器
        presenter = createPresenter();
        // 启动登录调度器
        presenter.start();
        FeatureSwitch.INSTANCE.init(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a still-pending entrance animation so it does not run against destroyed views.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // 解绑事件注册
        EventBus.getDefault().unregister(this);
        // 销毁富文本
        if (privacySpannable != null) {
            // Clearing the spans drops the anonymous ClickableSpans, which hold references to this
            // activity.
            privacySpannable.clearSpans();
            privacySpannable.clear();
            privacySpannable = null;
        }
        // presenter is still null if the activity is destroyed before onCreate reaches
        // createPresenter.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A new intent to this running screen restarts the presenter without building the views
        // again.
        super.onNewIntent(intent);
        // 重新启动登录调度器
        presenter.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage msg) {
        // ThreadMode.MAIN delivers on the main thread, so the view calls run directly; message
        // types other than the clear-input event are ignored.
        if (msg.type == LoginPasswordActivity.CLEAR_INPUT_EVENT) {
            //清空上次的输入
            clearAccountInput();
        }
    }

    @Override
    public void toast(String msg) {
        // Null or empty messages show nothing.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        ToastBuilder build = new ToastBuilder();
        build.setMessage(msg);
        build.setMessageColor(getResources().getColor(R.color.red_e03f3f));
        build.setShowIcon(true);
        build.setGravity(Gravity.TOP);
        build.setDuration(2000);
        build.setShowIcon(true);
        build.setIcon(R.mipmap.login_icon_error);
        build.setClosable(false);
        build.setBackgroundColor(Color.parseColor("#F9D9D9"));
        build.build(pageControl).show();
    }

    public void addFilingNumber() {
        // 没有配置备案号文本，不添加节点
        if (FilingNumberHolder.INSTANCE.getFilingNumberText() == null) {
            return;
        }
        // 添加一个文本节点，显示备案/许可证号
        TextView tvFilingNumber = new TextView(this);
        // R.id.tv_filing_number 是为节点指定的 id，后面的约束使用这个 id
        // 这里的 id 需要在 ids.xml 文件中声明
        tvFilingNumber.setId(R.id.tv_filing_number);
        tvFilingNumber.setTextColor(ContextCompat.getColor(this, R.color.gray_848A94));
        // The dimension is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a
        // second time.
        tvFilingNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.sp_11));
        // 使用约束布局的约束将节点加到隐私提示下方，并与其左侧对齐
        binding.getRoot().addView(tvFilingNumber);
        ConstraintSet constraintSet = new ConstraintSet();
        // The clone is taken after addView so that it includes the existing constraints; applyTo
        // then writes them back with the two new connections added.
        constraintSet.clone(binding.getRoot());
        // 3: 顶部, 4: 底部, 6: 起始边
        constraintSet.connect(R.id.tv_filing_number, 3, R.id.tv_privacy_tip, 4);
        constraintSet.connect(R.id.tv_filing_number, 6, R.id.tv_privacy_tip, 6);
        constraintSet.applyTo(binding.getRoot());
        tvFilingNumber.setText(FilingNumberHolder.INSTANCE.getFilingNumberText());
        // 添加点击事件
        tvFilingNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转备案号 URL
                ServiceLocator.getService(IWplPageJumpServiceProvider.class).jumpToPage(LoginAccountActivity.this, FilingNumberHolder.INSTANCE.getFilingNumberUrl());
            }
        });
    }

    /**
     * The buttons are bound only when the given set ends; if the third-party service is absent,
     * nothing is bound and these entries stay inactive.
     */
    public void setThirdAuthListener(AnimatorSet animatorSet) {
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //入场动画结束之后才绑定第三方授权按钮的点击事件
                if (thirdAuthService != null) {
                    thirdAuthService.bindLoginButton(LoginAccountActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //使用第三方登录
                            String loginSource = view.getTag().toString();
                            // Agreement is checked at click time, so agreeing after the animation
                            // has ended still lets these buttons work.
                            boolean isAgree = (NumberParser.parseIntOrDefault(binding.ivPrivacyCheck.getTag(), 0) == 1);
                            if (isAgree) {
                                showLoading();
                                thirdAuthService.loginWithThirdAuth(LoginAccountActivity.this, loginSource, new Function2<Boolean, String, Unit>() {
                                    @Override
                                    public Unit invoke(Boolean isSuccess, String msg) {
                                        // On success the loading stays up and control passes to
                                        // the presenter through authorizedLoginFinish; loading is
                                        // hidden here only on failure.
                                        if (isSuccess) {//授权成功，通知调度器
                                            presenter.authorizedLoginFinish();
                                        } else {
                                            //登录失败
                                            hideLoading();
                                            toast(msg);
                                        }
                                        // Function2 is declared to return Unit, so the Java
                                        // implementation returns null.
                                        return null;
                                    }
                                });
                            } else {
                                ToastUtil.show(getString(R.string.login_privacy_toast));
                            }
                        }
                    });
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Fades the view from 0 through 0.5 to 1 while moving it up from 20 px below its place, both
     * over the same duration; the set is returned unstarted.
     */
    public Animator createFadeSlideAnimator(View view, int duration) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 0, .5f, 1f).setDuration(duration),
                ObjectAnimator.ofFloat(view, "translationY", 20, 0).setDuration(duration)
        );
        return animatorSet;
    }

    public void playEntranceAnimation() {
        // Seven stages play one after another at 500 ms each, about 3.5 s in all; the header and
        // body groups each fade in as a single stage, so the login button reaches alpha 1 only in
        // the fifth stage.
        AnimatorSet animatorSetMain = new AnimatorSet();
        // The listener is attached to the outer set before start, so third-party buttons are bound
        // after the whole sequence, not after any single stage.
        setThirdAuthListener(animatorSetMain);
        AnimatorSet animatorSetHeader = new AnimatorSet();
        animatorSetHeader.playTogether(
                createFadeSlideAnimator(binding.accountLabel, 500),
                createFadeSlideAnimator(binding.etAccount, 500),
                createFadeSlideAnimator(binding.accountLayout, 500),
                createFadeSlideAnimator(binding.ivAccountArrow, 500)
        );

        AnimatorSet animatorSetBody = new AnimatorSet();
        animatorSetBody.playTogether(
                createFadeSlideAnimator(binding.passwordLabel, 500),
                createFadeSlideAnimator(binding.etPassword, 500),
                createFadeSlideAnimator(binding.ivPasswordEye, 500),
                createFadeSlideAnimator(binding.dividerLine, 500),
                createFadeSlideAnimator(binding.tvForgetPassword, 500),
                createFadeSlideAnimator(binding.passwordLayout, 500)
        );

        // 按顺序依次播放各部分动画
        animatorSetMain.playSequentially(
                createFadeSlideAnimator(binding.logoView, 500),
                createFadeSlideAnimator(binding.titleView, 500),
                animatorSetHeader,
                animatorSetBody,
                createFadeSlideAnimator(binding.btnLogin, 500),
                createFadeSlideAnimator(binding.tvSmsLogin, 500),
                createFadeSlideAnimator(binding.tvChangePlatform, 500)
        );
        animatorSetMain.start();
    }

    public ILoginAccount$IPresenter createPresenter() {
        // The presenter is looked up by name and cast, so an object of another type fails here
        // with ClassCastException.
        return (ILoginAccount$IPresenter) ComponentFactory.INSTANCE.create(
                "LoginAccountPresenter",
                pageControl,
                this
        );
    }

    @Override
    public boolean enableSlidClose() {
        return false;
    }
}
