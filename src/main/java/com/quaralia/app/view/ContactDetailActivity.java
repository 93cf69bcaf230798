/*
 * Shows one contact's details and leaves the content to a presenter built by ComponentFactory.
 * Each go overload fills in a default and calls the next one: sequenceId defaults to null and
 * isOffline to 0, and all of them become router extras. onCreate inflates the binding, registers
 * on the EventBus and builds the view, and only then creates and starts the presenter. The view
 * callbacks refreshUserInfo and refreshShortcutMenu hand the binding's views to the presenter to
 * fill. Both the system back press and onNbBack end in presenter.finishPage.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.app.impl.IContactDetail;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.NbImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ActivityContactDetailBinding;
import unnamed.ComponentFactory;
import unnamed.ContactDetailView;
import org.greenrobot.eventbus.EventBus;
import unnamed.EventMessage;
import unnamed.HeadBackgroundDrawable;
import unnamed.ImagePreviewBuilder;
import unnamed.ImageLoader;
import org.greenrobot.eventbus.Subscribe;

@Route(path = "/activity/ContactDetailActivity")
public class ContactDetailActivity extends FrmBaseActivity implements ContactDetailView {

    public IContactDetail.IPresenter presenter;
    public ActivityContactDetailBinding binding;

    public static void go(Context from_activity, String userguid) {
        go(from_activity, userguid, null);
    }

    public static void go(Context from_activity, String userguid, String sequenceId) {
        go(from_activity, userguid, sequenceId, 0);
    }

    public static void go(Context from_activity, String userguid, String sequenceId, int isOffline) {
        // The extra keys are userguid, sequenceid (all lowercase) and isOffline; the receiving
        // side must use the same spelling.
        PageRouter.getsInstance().build("/activity/ContactDetailActivity").withString("userguid", userguid).withString("sequenceid", sequenceId).withInt("isOffline", isOffline).navigation(from_activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityContactDetailBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        // Guards against EventBus throwing when the same subscriber registers twice. The matching
        // unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        // The presenter is created after initView, so the head-image listener only works once this
        // line has run. start() is called straight away.
        presenter = createPresenter();
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is torn down after super.onDestroy and before the bus registration is
        // removed.
        presenter.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage eventMessage) {
        // Only type 24577 is acted on. It rebuilds the shortcut menu through the same path as the
        // view callback.
        if (24577 == eventMessage.type) {
            refreshShortcutMenu();
        }
    }

    public void initView() {
        //上部首页按钮
        NbImageView navbtn = pageControl.getNavBar().getViewHolder().navButtons[0];
        // The first nav button is reused as a home button, with its tint cleared so the loaded
        // icon keeps its own colours.
        ImageLoader.ImageLoaderHolder.getInstance().loadImage(this, navbtn, R.mipmap.contacts_nav_btn_backhome, "centerCrop", null, null);
        navbtn.clearColorFilter();
        navbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageRouter.getsInstance().build("/activity/mainActivity").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).navigation(getActivity());
            }
        });
        navbtn.setVisibility(View.VISIBLE);
        pageControl.getNavBar().hideShadow();

        HeadBackgroundDrawable headBackgroundDrawable = new HeadBackgroundDrawable(getContext(), "");
        binding.headerLayout.setBackground(headBackgroundDrawable);

        // The click handler is attached here, but it reads the presenter only when a tap happens.
        initHeadClick();
    }

    public void initHeadClick() {
        binding.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String headUrl = presenter.getHeadUrl();
                // No preview opens when the presenter has no head URL, whether it is null or
                // empty.
                if (TextUtils.isEmpty(headUrl)) {
                    return;
                }
                ArrayList<String> urls = new ArrayList<>();
                urls.add(headUrl);
                // A one-image preview starting at index 0. The same fade animations go to the
                // builder and to overridePendingTransition.
                Intent intent = ImagePreviewBuilder.builder().setUrls(urls)
                        .setAnimation(R.anim.wpl_fade_in, R.anim.wpl_fade_out)
                        .setStartIndex(0).build(pageControl.getActivity());
                pageControl.getContext().startActivity(intent);
                pageControl.getActivity().overridePendingTransition(R.anim.wpl_fade_in, R.anim.wpl_fade_out);
            }
        });
    }

    public IContactDetail.IPresenter createPresenter() {
        // Looked up by name and cast, so the registered ContactDetailPresenter must implement
        // IContactDetail.IPresenter.
        return (IContactDetail.IPresenter) ComponentFactory.presenterFactory.create("ContactDetailPresenter", pageControl, this);
    }

    @Override
    public void refreshUserInfo() {
        // Passes the name, subtitle, head image and both info containers for the presenter to
        // fill.
        presenter.addUserInfo(binding.userNameView, binding.userSubtitleView, binding.headImage, binding.userInfoLayout, binding.userDetailLayout);
    }

    @Override
    public void refreshShortcutMenu() {
        presenter.addShortcutMenu(binding.shortcutMenuLayout);
    }

    @Override
    public void onNbBack() {
        // The nav back action leaves closing the page to the presenter.
        presenter.finishPage();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the system back press also goes only through
        // presenter.finishPage.
        onNbBack();
    }

}
