/*
 * Base fragment that sets up a page's navigation-bar header. onCreateView wraps the host's nav bar
 * in rootBinding, and the other methods reach its title views through getTitleBinding to set up
 * the title text, pull-down icon, avatar with name, and as many quick-entry icons as the bar's
 * icon array holds. More than three quick entries collapse into a "more" icon that opens a popup
 * built by showQuickEnterPopup. Tapping the avatar or name toggles a drawer owned by the activity,
 * and this and login-flagged entries act only when the page-jump provider's canJump returns false.
 * Most methods dereference rootBinding or getTitleBinding without a null check, so they must run
 * after onCreateView.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quaralia.app.R;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.NbImageView;
import com.quaralia.workplatform.features.main.WplMainActivity;
import com.quaralia.workplatform.service.provider.IWplPageJumpServiceProvider;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public abstract class BaseTitleFragment extends FrmBaseFragment {
    /** The header of this page: its navigation bar, set when the view is created. */
    public NavigationBar.Binding rootBinding;

    /**
     * Both providers are looked up once, when the fragment object is constructed, and every method
     * below shares them.
     */
    public final ICommonInfoProvider commonInfoProvider = ServiceLocator.get(ICommonInfoProvider.class);
    public final IWplPageJumpServiceProvider pageJumpProvider = ServiceLocator.get(IWplPageJumpServiceProvider.class);

    @Override
    public android.view.View onCreateView(@androidx.annotation.NonNull LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        android.view.View root = super.onCreateView(inflater, container, savedInstanceState);
        // Until this runs, rootBinding is null and getTitleBinding returns null.
        rootBinding = new NavigationBar.Binding(hostFragment.getNavBar());
        return root;
    }

    /** The title views of the page's navigation bar (null before the view exists). */
    public NavigationBar.Views getTitleBinding() {
        return rootBinding == null ? null : rootBinding.getViews();
    }

    /**
     * The click listener in showQuickEnterPopup uses this static accessor because its own this is
     * the listener, not the fragment.
     */
    public static IWplPageJumpServiceProvider getPageJumpProvider(BaseTitleFragment fragment) {
        return fragment.pageJumpProvider;
    }

    /**
     * Shows the pull-down arrow to the right of the anchor view. The icon's layout is changed only
     * when it sits in a RelativeLayout, and the anchor is stretched to full height only when it is
     * a TextView found inside titleBar.
     */
    public void setupPulldownIcon(int anchorViewId) {
        NavigationBar.Views views = getTitleBinding();
        NbImageView pullIcon = views.pulldownIcon;
        pullIcon.setImageResource(R.mipmap.img_nav_pulldown);
        pullIcon.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams lp = pullIcon.getLayoutParams();
        if (lp instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lp;
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            pullIcon.setPadding(DensityUtil.dp(6.0f), 0, DensityUtil.dp(6.0f), 0);
            params.leftMargin = 0;
            params.setMarginStart(0);
            params.addRule(RelativeLayout.RIGHT_OF, anchorViewId);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            pullIcon.clearColorFilter();
            pullIcon.setLayoutParams(params);
        }
        View dropdownTarget = views.titleBar;
        if (dropdownTarget != null) {
            View target = dropdownTarget.findViewById(anchorViewId);
            if (target instanceof TextView) {
                TextView titleTv = (TextView) target;
                ViewGroup.LayoutParams clp = titleTv.getLayoutParams();
                clp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                titleTv.setLayoutParams(clp);
            }
        }
    }

    /**
     * Returns null both when the fragment is detached and when the activity does not implement
     * ActionHandler.
     */
    public ActionHandler getHostCallback() {
        FragmentActivity act = getActivity();
        if (act instanceof ActionHandler) {
            return (ActionHandler) act;
        }
        return null;
    }

    /**
     * Builds the popup but does not show it; callers position and show the result. Returns null
     * when the fragment has no activity.
     */
    public ListPopup showQuickEnterPopup(List<QuickBean> menus) {
        FragmentActivity act = getActivity();
        if (act != null) {
            final ListPopup popup = new ListPopup(rootBinding.getContext(), 1);
            LinearLayout popupLayout = new LinearLayout(getContext());
            popupLayout.setOrientation(LinearLayout.VERTICAL);
            for (QuickBean m : menus) {
                View item = LayoutInflater.from(act).inflate(R.layout.wpl_quick_enter_item, null);
                ImageView iv = item.findViewById(R.id.iv_icon);
                TextView tv = item.findViewById(R.id.tv_text);
                ImageLoaderHolder.getImageLoader().load(act, iv, m.getImgurl(), null, m.getIconRes());
                tv.setText(m.getName());
                // Each row carries its entry as a tag, so the shared listener can get it back on
                // click.
                item.setTag(m);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object obj = v.getTag();
                        if (obj instanceof QuickBean) {
                            QuickBean menu = (QuickBean) obj;
                            // Entries with isclickneedlogin equal to 1 open only when canJump
                            // returns false; all others open at once. The popup closes after any
                            // tagged row is tapped.
                            if (menu.getIsclickneedlogin() == 1) {
                                if (!getPageJumpProvider(BaseTitleFragment.this).canJump(act)) {
                                    HelpOpener.get().open(this, act, menu);
                                }
                            } else {
                                HelpOpener.get().open(this, act, menu);
                            }
                            popup.dismiss();
                        }
                    }
                });
                popupLayout.addView(item);
            }
            // The -10dp offset is converted to pixels for the current display before it is
            // applied.
            popup.setVerticalOffset(DensityUtil.dp2px(AppContext.getContext(), -10));
            popup.setContentView(popupLayout);
            return popup;
        }
        return null;
    }

    /**
     * Styles the title. When its layout params are RelativeLayout ones, it caps the width using
     * the visible quick icon with the highest index.
     */
    public void setTitleText(TextView titleText, String title) {
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(title);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.base_title_font_size));
        titleText.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.text_black));
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        NbImageView[] quicks = getTitleBinding().quickIcons;
        ViewGroup.LayoutParams titleParams = titleText.getLayoutParams();
        if (titleParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleParams;
            // Fit the title into the space left of the right-most visible quick icon.
            for (int i = quicks.length - 1; i >= 0; i--) {
                ImageView quick = quicks[i];
                if (quick.getVisibility() == View.VISIBLE) {
                    // Example at density 3: an icon whose left edge is at 600px leaves 600 - 270 =
                    // 330px. A title measuring 200px needs 200 + 60 = 260px, so the width becomes
                    // min(260, 330) = 260, while a 400px title is capped at 330.
                    int availableWidth = quick.getLeft() - DensityUtil.dp(90.0f);
                    Paint textPaint = new Paint();
                    textPaint.setTextSize(DensityUtil.sp(getResources().getInteger(R.integer.base_title_font_size)));
                    textPaint.setColor(ContextCompat.getColor(AppContext.getContext(), R.color.white));
                    Rect bounds = new Rect();
                    textPaint.getTextBounds(title, 0, title.length(), bounds);
                    int contentWidth = bounds.width() + DensityUtil.dp(20.0f);
                    layoutParams.width = Math.min(contentWidth, availableWidth);
                    titleText.setLayoutParams(layoutParams);
                    // Only the first visible icon found from the end is used; if none is visible,
                    // the width stays as it was.
                    break;
                }
            }
        }
    }

    /**
     * Clears the avatar's and name's click listeners, which bindToggleListeners sets again. It
     * then loads the user's avatar when logged in, or the launcher icon otherwise.
     */
    public void setupHeadImage() {
        NbImageView headView = getTitleBinding().headImage;
        DrawableText nameText = getTitleBinding().nameText;
        headView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ViewLayoutUtil.setSize(headView, getResources().getInteger(R.integer.base_head_icon_width), getResources().getInteger(R.integer.base_head_icon_height));
        headView.setVisibility(View.VISIBLE);
        headView.setRound(true);
        headView.clearColorFilter();
        headView.setOnClickListener(null);
        nameText.setOnClickListener(null);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.base_head_font_size));
        // Draws the name text above the avatar within their shared parent.
        nameText.bringToFront();
        ViewLayoutUtil.setSize(nameText, getResources().getInteger(R.integer.base_head_icon_width), getResources().getInteger(R.integer.base_head_icon_height));
        if (commonInfoProvider.isLogin()) {
            String headUrl = commonInfoProvider.getMyHeadUrl();
            JSONObject user = commonInfoProvider.getUserInfo();
            // optString returns an empty string for a missing key, so absent user fields reach
            // AvatarLoader as empty strings, not null.
            String displayName = user.optString("displayname");
            String src = user.optString("src");
            String bg = user.optString("backgroundcolor");
            boolean exists = JsonBoolUtil.toBoolean(user.optString("photoexist"));
            AvatarLoader.load(headView, nameText, displayName, src, bg, headUrl, exists);
        } else {
            headView.setImageResource(R.mipmap.ic_launcher);
        }
        // Runs on both branches, so both header views always end with a start margin of 22.
        setHeadViewsMargin(22);
    }

    /**
     * Giving both views the same start margin keeps them aligned.
     */
    public void setHeadViewsMargin(int leftMargin) {
        NavigationBar.Views views = getTitleBinding();
        View[] headers = {views.headImage, views.nameText};
        for (int i = 0; i < headers.length; i++) {
            ViewLayoutUtil.setMargin(headers[i], leftMargin, Gravity.START);
        }
    }

    /**
     * Resets the bar and shows the header, then wires avatar and name taps to a drawer toggle. An
     * ActionHandler activity takes precedence over WplMainActivity, and if the activity is
     * neither, no listeners are set.
     */
    public void bindToggleListeners() {
        rootBinding.getNavigationBar().reset();
        rootBinding.getHeaderView().setVisibility(View.VISIBLE);
        ActionHandler hostActions = getHostCallback();
        if (hostActions != null) {
            NavigationBar.Views views = getTitleBinding();
            View.OnClickListener listener = view -> {
                // A tap toggles only when canJump returns false: an open drawer closes, and a
                // closed one opens the left drawer.
                if (!pageJumpProvider.canJump(BaseTitleFragment.this)) {
                    if (hostActions.isOpen()) {
                        hostActions.closeDrawer();
                    } else {
                        hostActions.openLeftDrawer();
                    }
                }
            };
            views.headImage.setOnClickListener(listener);
            views.nameText.setOnClickListener(listener);
        } else if (getActivity() instanceof WplMainActivity) {
            WplMainActivity mainAct = (WplMainActivity) getActivity();
            NavigationBar.Views views = getTitleBinding();
            View.OnClickListener listener = view -> {
                if (!pageJumpProvider.canJump(BaseTitleFragment.this)) {
                    if (mainAct.isOpen()) {
                        mainAct.closeDrawer();
                    } else {
                        mainAct.openLeftDrawer();
                    }
                }
            };
            views.headImage.setOnClickListener(listener);
            views.nameText.setOnClickListener(listener);
        }
    }

    /**
     * Changes the caller's list in place: it may remove the create-group entry, insert the more
     * entry and reverse the leading entries, so menus must be modifiable.
     */
    public void bindQuickIcons(List<QuickBean> menus) {
        QuickBean createGroup = null;
        // Only the first create-group entry is looked for, and it is dropped only when the user is
        // not logged in.
        for (QuickBean m : menus) {
            if (m.isCreateGroup()) {
                createGroup = m;
                break;
            }
        }
        if (createGroup != null && !UserSession.getInstance().isLogin()) {
            menus.remove(createGroup);
        }
        NbImageView[] quickIcons = getTitleBinding().quickIcons;
        final List<QuickBean> moreList = new ArrayList<>();
        int quickCount = menus.size();
        // More than three entries: two icons stay, a "more" entry opens the rest in a popup.
        if (quickCount > 3) {
            quickCount = 3;
            // Example with entries A to E: the list becomes A, B, more, C, D, E; moreList gets C,
            // D and E from index 3 on, and A, B and more stay as icons.
            menus.add(2, QuickBean.getSHOW_MORE_BEAN());
            for (int i = quickCount; i < menus.size(); i++) {
                moreList.add(menus.get(i));
            }
        }
        List<QuickBean> quickList = menus.subList(0, quickCount);
        // subList is a view, so reversing it also reorders menus. In the example, icon 0 gets
        // more, icon 1 gets B and icon 2 gets A.
        Collections.reverse(quickList);
        int index = 0;
        // Stops when either the entries or the icon views run out; icons past the entry count are
        // left untouched.
        while (index < quickList.size() && index < quickIcons.length) {
            final QuickBean current = quickList.get(index);
            NbImageView target = quickIcons[index];
            target.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) target.getLayoutParams();
            lp.height = DensityUtil.dp(getResources().getInteger(R.integer.base_quick_icon_height));
            lp.width = DensityUtil.dp(getResources().getInteger(R.integer.base_quick_icon_height));
            // End margins change only when a more entry exists: 17dp for icon 0 and 10dp for the
            // others.
            if (!moreList.isEmpty()) {
                if (index == 0) {
                    lp.setMarginEnd(DensityUtil.dp(17.0f));
                } else {
                    lp.setMarginEnd(DensityUtil.dp(10.0f));
                }
            }
            ImageLoaderHolder.getImageLoader().load(getContext(), target, current.getImgurl(), null, current.getIconRes());
            target.clearColorFilter();
            target.setOnClickListener(view -> {
                // The more entry is recognised by its rowguid and shows the overflow popup as a
                // drop-down of this icon, only when moreList has entries.
                if (TextUtils.equals(current.getRowguid(), "show_more")) {
                    if (!moreList.isEmpty()) {
                        ListPopup pop = showQuickEnterPopup(moreList);
                        if (pop != null) {
                            pop.setPosition(3);
                            pop.setSizeMode(1);
                            pop.showAsDropDown(target);
                            pop.setDimAmount(0.3f);
                        }
                    }
                } else {
                    // Other entries need a live context. Login-flagged ones open only when canJump
                    // returns false.
                    Context ctx = getContext();
                    if (ctx != null) {
                        if (current.getIsclickneedlogin() == 1) {
                            if (!pageJumpProvider.canJump(BaseTitleFragment.this)) {
                                HelpOpener.get().open(BaseTitleFragment.this, ctx, current);
                            }
                        } else {
                            HelpOpener.get().open(BaseTitleFragment.this, ctx, current);
                        }
                    }
                }
            });
            index++;
        }
    }

    /**
     * When the navigation bar is absent, nothing is styled or set up.
     */
    public void initView() {
        NavigationBar bar = rootBinding.getNavigationBar();
        if (bar != null) {
            bar.setBackgroundColor(ContextCompat.getColor(AppContext.getContext(), R.color.main_fragment_grey_background));
            bar.setupBar();
            bar.attachViews();
        }
    }

    /**
     * For the listed codes, refreshes the avatar, and when logged out shows the launcher icon and
     * hides the name. Unlike setupHeadImage it checks for missing views, so before the view exists
     * it does nothing.
     */
    public void onReceiveMsg(EventMessage msg) {
        int what = msg.code;
        if (4098 == what || what == 28673 || what == 36880 || what == 36881 || what == 36866) {
            NavigationBar.Views views = getTitleBinding();
            if (views != null) {
                ImageView hv = views.headImage;
                TextView nameText = views.nameText;
                if (hv != null && nameText != null) {
                    if (commonInfoProvider.isLogin()) {
                        JSONObject user = commonInfoProvider.getUserInfo();
                        String displayName = user.optString("displayname");
                        String src = user.optString("src");
                        String bg = user.optString("backgroundcolor");
                        String url = commonInfoProvider.getMyHeadUrl();
                        boolean exists = JsonBoolUtil.toBoolean(user.optString("photoexist"));
                        AvatarLoader.load(hv, nameText, displayName, src, bg, url, exists);
                    } else {
                        hv.setImageResource(R.mipmap.ic_launcher);
                        nameText.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

}
