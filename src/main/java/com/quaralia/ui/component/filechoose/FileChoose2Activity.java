/*
 * Hosts file picking in a pager of file-list fragments that cannot be swiped, and can be opened
 * through the router path with optional "multi" and "fromEjs" extras. onCreate registers this
 * activity as the selection listener of the shared FileChooseManager, stores the extras there, and
 * asks for storage access before building the page. initView builds either one page (app files) or
 * two pages (phone files and app files) with a title dropdown. Selection callbacks from the
 * manager drive the bottom bar, the confirm button and a title-area view. Switching pages or
 * resuming posts an EventBus event that names the now-visible fragment. The initialized and
 * needsReinit flags decide in onResume whether to refresh the page or build it after returning
 * from settings.
 */
package com.quaralia.ui.component.filechoose;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.DrawableText;
import com.quaralia.ui.widget.NbTextView;
import com.quaralia.ui.widget.viewpager.EpointViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppFileFragment;
import unnamed.PhoneFileFragment;
import org.greenrobot.eventbus.EventBus;
import unnamed.FileFragmentPagerAdapter;
import unnamed.EventMessage;
import unnamed.TitleSelector;
import unnamed.FileChooseBuilder;
import unnamed.FileChooseManager;
import unnamed.SelectionListener;
import unnamed.FileUtil;
import unnamed.PopupItemListener;
import unnamed.PermissionHelper;
import unnamed.PermissionRequestManager;
import unnamed.DialogUtil;

@Route(path = "/activity/fileChoose2Activity")
public class FileChoose2Activity extends FrmBaseActivity implements SelectionListener, View.OnClickListener, PopupItemListener {

    /**
     * Pager positions match the titles indices when there are two pages.
     */
    public EpointViewPager pager;

    /**
     * Filled by initView. Its order sets the pager positions used by onTitleSelected,
     * onBackPressed and onResume.
     */
    public List<Fragment> fragments = new ArrayList<>();

    public TitleSelector titleSelector;

    /**
     * Set only when manage-storage permission is held, otherwise left null.
     */
    public String[] titles;
    public Object[] icons;

    public TextView selectedCountText;

    public NbTextView rightTitleView;

    // 切换页面时发送的事件类型
    public static int selectedEventType = 16385;

    /**
     * Any multi value other than 1 becomes 0. The result comes back through requestCode.
     */
    public static void launch(Activity context, int multi, boolean fromEjs, int requestCode) {
        PageRouter.getsInstance().build("/activity/fileChoose2Activity").withInt("multi", multi == 1 ? 1 : 0).withBoolean("fromEjs", fromEjs).navigation(context, requestCode);
    }

    /**
     * Tries the system file chooser first. If no activity can handle that intent, it opens this
     * page instead, without extras, so onCreate falls back to multi 0 and fromEjs false.
     */
    public static void launchFromFragment(android.app.Fragment context, int requestCode) {

        try {
            Intent intent = FileUtil.getSystemFileChooserIntent(context.getActivity());
            context.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            PageRouter.getsInstance().build("/activity/fileChoose2Activity").navigation(context, requestCode);
        }

    }

    /**
     * Opens this page directly with the default extras.
     */
    public static void launchFromSupportFragment(Fragment context, int requestCode) {
        PageRouter.getsInstance().build("/activity/fileChoose2Activity").navigation(context, requestCode);
    }

    public static void launchFromSupportFragmentWithOptions(Fragment context, int multi, boolean fromEjs, int requestCode) {
        PageRouter.getsInstance().build("/activity/fileChoose2Activity").withInt("multi", multi == 1 ? 1 : 0).withBoolean("fromEjs", fromEjs).navigation(context, requestCode);
    }

    /**
     * Picks the launcher by fragment type. Any other object launches nothing.
     */
    public static void launchFromObject(Object context, int requestCode) {
        if (context instanceof android.app.Fragment) {
            launchFromFragment((android.app.Fragment) context, requestCode);
        } else if (context instanceof Fragment) {
            launchFromSupportFragment((Fragment) context, requestCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.frm_localfilechoose_activity);
        // Registering before anything else lets selection callbacks reach this instance.
        FileChooseManager.getInstance().setSelectionListener(this);

        // Defaults to 0 when the extra is absent.
        int multi = getIntent().getIntExtra("multi", 0);
        FileChooseManager.getInstance().setMulti(multi);
        boolean fromEjs = getIntent().getBooleanExtra("fromEjs", false);
        FileChooseManager.getInstance().setFromEjs(fromEjs);

        // If access is granted, the page is built at once. Otherwise a dialog offers the settings
        // page or continuing with limited access. The callback must return a value, so null is
        // returned in both branches.
        PermissionRequestManager.INSTANCE.requestStorageAccess(getSupportFragmentManager(), isGranted -> {
            if (isGranted) {
                initView();
            } else {
                DialogUtil.showConfirmDialog(getContext(),
                        getString(R.string.permission_storage),
                        (di, i) -> {
                            // 用户允许跳转设置页
                            needsReinit = true;
                            // The flag is set before settings open, so the next onResume builds
                            // the page, because initialized is still false at that point.
                            PermissionHelper.openManageStorageSettings(getActivity());
                        },
                        (di, i) -> {
                            // 用户拒绝，仍然初始化页面
                            initView();
                        });
            }
            return null;
        });
    }

    /**
     * Set at the start of initView. Once true, onResume refreshes the page instead of building it.
     */
    public boolean initialized = false;
    public boolean needsReinit = false;

    public void initView() {
        pageControl.getNbBar().hideNbBack();
        initialized = true;

        int initPage = 0;

        // Without manage-storage permission there is only an app-files page at position 0. No
        // titles or selector are created, so title taps do nothing.
        if (!PermissionHelper.hasManageStoragePermission(getContext())) {
            setTitle(getString(R.string.file_app));
            //如果没有文件管理的权限，只有应用文件夹
            fragments.add(AppFileFragment.newInstance());
        } else {
            titles = new String[]{getString(R.string.file_phone), getString(R.string.file_app)};
            icons = new Object[]{R.mipmap.img_file_local_icon, R.mipmap.img_file_app_icon};
            // The title starts on the app-files entry, index 1, with trailing spaces before the
            // dropdown arrow.
            setTitle(titles[1] + "  ");
            pageControl.getNbBar().setTitleArrow(true, R.mipmap.img_arrow_black_down);

            //手机文件
            fragments.add(PhoneFileFragment.newInstance());
            //应用文件
            fragments.add(AppFileFragment.newInstance());

            // The selector starts at index 1, matching initPage, so the selector, pager and title
            // agree at the start.
            titleSelector = new TitleSelector(getContext(), pageControl.getNbBar().getTitleView(), titles, icons, 1, this);
            initPage = 1;
        }

        pageControl.getNbBar().showNbRight();
        // The first right-side item is cancel, which onNbRight handles as index 0.
        pageControl.getNbBar().getViewHolder().nbRight[0].setVisibility(View.VISIBLE);
        pageControl.getNbBar().getViewHolder().nbRight[0].setText(R.string.cancel);

        rightTitleView = findViewById(R.id.ntv_view);

        selectionBar = findViewById(R.id.ll_choosefile);
        selectedCountText = findViewById(R.id.tv_choosefile);
        confirmButton = (DrawableText) findViewById(R.id.choose_file_confirm_dt);

        pager = findViewById(R.id.file_vp);
        //禁用滑动
        pager.setCanSlide(false);
        // The offscreen limit is the page count minus one, which keeps every page alive: 1 for two
        // pages, 0 for one page.
        pager.setOffscreenPageLimit(fragments.size() - 1);
        pagerAdapter = new FileFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(pagerAdapter);
        // Passing false jumps to the page without animation.
        pager.setCurrentItem(initPage, false);

        rightTitleView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        selectionBar.setOnClickListener(this);
    }

    public FileFragmentPagerAdapter pagerAdapter;

    @Override
    public void onNbRight(View nbViewHolderView, int menuIndex) {
        super.onNbRight(nbViewHolderView, menuIndex);
        // Index 0 is the cancel item shown by initView.
        if (menuIndex == 0) {
            finish();
        }
    }

    @Override
    public void onNbTitle(View nbViewHolderView) {
        super.onNbTitle(nbViewHolderView);
        // The selector is null on the single-page layout, so a title tap is ignored there.
        if (titleSelector != null) {
            titleSelector.show();
        }
    }

    public DrawableText confirmButton;

    public LinearLayout selectionBar;

    @Override
    public void onSelectionChanged(int selectedCount, String selectedSize, Boolean selectedAll) {
        // A positive count enables the confirm button with a blue background and shows the bar
        // with the count and size. For example, 3 files insert a colored "3" and the size string
        // into the file_selected format. Zero disables the button, turns it grey and hides the
        // bar.
        if (selectedCount > 0) {
            confirmButton.setEnabled(true);
            confirmButton.setBackgroundResource(R.drawable.frm_btn_blue_bg);
            selectionBar.setVisibility(View.VISIBLE);
            selectedCountText.setText(Html.fromHtml(String.format(getString(R.string.file_selected), "<font color='#3c80e6' size='30'>" + selectedCount + "</font>", selectedSize)));
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setBackgroundResource(R.drawable.frm_btn_grey_bg);
            selectionBar.setVisibility(View.GONE);
        }

        // The title-area view shows only when the manager reports that everything is selected.
        if (selectedAll) {
            rightTitleView.setVisibility(View.VISIBLE);
        } else {
            rightTitleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTitleSelected(int position) {
        // The position is checked against titles. Titles exist whenever the selector that calls
        // this exists. The title, the selector highlight and the pager are updated together before
        // the notify step.
        if (position < titles.length) {
            setTitle(titles[position] + "  ");
            titleSelector.setSelectedIndex(position);
            pager.setCurrentItem(position, false);

            //切换后通知当前页面
            EventMessage messageEvent = new EventMessage(selectedEventType);
            Map<String, Object> data = new HashMap<>();
            data.put("fragment", fragments.get(position));
            messageEvent.data = data;
            EventBus.getDefault().post(messageEvent);
        }
    }

    @Override
    public void onBackPressed() {
        // If the current page is the phone-files page and the bar's back button is visible, as
        // after a search, the click is forwarded to that fragment to return to its main list.
        // Otherwise the activity handles back as usual.
        Fragment positionCurrentFragment = fragments.get(pager.getCurrentItem());

        //文件管理 搜索后返回搜主页
        if (positionCurrentFragment instanceof PhoneFileFragment && getNbViewHolder().nbBack.getVisibility() == View.VISIBLE) {
            ((PhoneFileFragment) positionCurrentFragment).onClick(getNbViewHolder().nbBack);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Confirm hands off to the manager to finish the choice. The bottom bar opens the list of
        // chosen files. The title-area view starts a builder seeded with the current selection.
        if (v == confirmButton) {
            //已完成，跳转
            FileChooseManager.getInstance().finishChoose(getActivity());
        } else if (v == selectionBar) {
            FileChoosedActivity.launch(this);
        } else if (v == rightTitleView) {
            FileChooseBuilder.Builder builder = FileChooseBuilder.newBuilder();
            builder.setSelectedFiles(FileChooseManager.getInstance().getSelectedFiles());
            builder.start(this);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // After the page is built, each resume refreshes the manager and re-announces the visible
        // fragment, so it can update after returning from other screens. Before that, the page is
        // built only if the user was sent to settings.
        if (initialized) {
            FileChooseManager.getInstance().refresh();

            EventMessage messageEvent = new EventMessage(selectedEventType);
            Map<String, Object> data = new HashMap<>();
            data.put("fragment", fragments.get(pager.getCurrentItem()));
            messageEvent.data = data;
            EventBus.getDefault().post(messageEvent);
        } else if (needsReinit) {
            // initView sets initialized, so later resumes take the refresh branch.
            initView();
        }
    }


}
