/*
 * Shows a close-only tip page whose title and rows depend on the integer extra "ways". onCreate
 * inflates the binding and then calls initData, initView and initListener in that order. initData
 * must run before initView, because "ways" and the stored admin name and phone decide which rows
 * are built. The navigation-bar exit icon and the close button both return result 101 to the
 * caller. onActivityResult passes results 100 or 101 from request 1001 back to the caller and
 * finishes.
 */
package com.quaralia.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.app.widget.view.OtherLoginWayTipItemView;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.PhoneLauncher;
import unnamed.ActivityLoginWaysTipBinding;
import unnamed.ImageLoader;
import unnamed.PrefsStore;

@Route(path = "/activity/loginwaystip")
public class LoginWaysTipActivity extends FrmBaseActivity {

    public ActivityLoginWaysTipBinding binding;
    /**
     * Stays 1 when the extra is missing. Values 2 to 5 pick their own branch in initView, and any
     * other value falls into the default three-row list.
     */
    public int ways = 1;
    /**
     * Both admin fields default to empty, so no contact row appears unless PrefsStore holds at
     * least one non-empty value.
     */
    public String adminName = "";
    public String adminPhone = "";

    public void initData() {
        if (pageControl.getActivity().getIntent() != null) {
            ways = pageControl.getActivity().getIntent().getIntExtra("ways", 1);
            pageControl.getActivity().getIntent().getStringExtra("loginid");

            // These are read only when an intent exists; otherwise both stay empty strings.
            adminName = PrefsStore.INSTANCE.getString("admin");
            adminPhone = PrefsStore.INSTANCE.getString("adminphone");
        }
    }

    public void initView() {
        pageControl.getNbBar().hideShadow();
        pageControl.getNbBar().getViewHolder().leftImage.setVisibility(View.VISIBLE);
        pageControl.getNbBar().getViewHolder().leftImage.setImageResource(R.mipmap.img_exit_nav_btn);
        pageControl.getNbBar().getViewHolder().leftImage.setOnClickListener((View view) -> {
            // Sends the same result code, 101, as the close button in initListener, so the caller
            // cannot tell the two ways of leaving apart.
            setResult(101);
            finish();
        });

        // Indexed by row position in the loop below, so the first row gets the first icon. The
        // default branch is the only one that builds three plain rows, which uses index 2 at most.
        int[] iconId = new int[]{R.mipmap.login_ways_tip_icon_one, R.mipmap.login_ways_tips_icon_two, R.mipmap.login_ways_tips_icon_three};

        List<String> texts = new ArrayList<>();

        // Example: ways=4 with only adminPhone stored gives two rows, the change-by-admin text and
        // then the contact row. ways=4 with nothing stored gives one row.
        if (ways == 3) {
            binding.tvTitle.setText(getString(R.string.phone_unbind));
            texts.add(getString(R.string.check_phone));
            texts.add(getString(R.string.change_other_login_way));
        } else if (ways == 4) {
            binding.tvTitle.setText(getString(R.string.choose_deal_ways));
            texts.add(getString(R.string.change_pwd_by_admin));
            if (!TextUtils.isEmpty(adminName) || !TextUtils.isEmpty(adminPhone)) {
                // This literal is a marker that the loop below recognises and draws as the admin
                // contact row instead of plain text.
                texts.add("phone");
            }
        } else if (ways == 5) {
            binding.tvTitle.setText(getString(R.string.choose_deal_ways_findpwd));
            texts.add(getString(R.string.change_pwd_by_admin));
            if (!TextUtils.isEmpty(adminName) || !TextUtils.isEmpty(adminPhone)) {
                texts.add("phone");
            }
        } else if (ways == 2) {
            binding.tvTitle.setText(R.string.login_no_face_tip);
            texts.add(getString(R.string.change_other_login_way));
            texts.add(getString(R.string.retry_after_edit_personal_info));
        } else {
            texts.add(getString(R.string.change_other_login_way));
            texts.add(getString(R.string.retry_after_edit_personal_info));
            texts.add(getString(R.string.change_pwd_by_admin));
        }

        for (int i = 0; i < texts.size(); i++) {
            OtherLoginWayTipItemView tipItemView = new OtherLoginWayTipItemView(this);
            if (TextUtils.equals(texts.get(i), "phone")) {
                // Renders the name followed by "+86 " and the phone in blue. When only the name is
                // stored, the blue part is just the prefix.
                tipItemView.setTipText(Html.fromHtml(adminName + " <font color='#2463E0'>+86 " + adminPhone + "</font>"));
                tipItemView.hideIconText();
                // The dial icon and its click handler are added only when a phone exists, so a
                // name-only row cannot be tapped to call.
                if (!TextUtils.isEmpty(adminPhone)) {
                    tipItemView.setRightIconRes(R.mipmap.search_btn_phone);
                    tipItemView.setRightIconClick((View view) -> {
                        new PhoneLauncher().dialNumber(pageControl.getContext(), adminPhone);
                    });
                }
            } else {
                tipItemView.setTipText(texts.get(i));
                // The contact row calls hideIconText and never reads iconId; plain rows take the
                // icon at their own position.
                tipItemView.setIconRes(iconId[i]);
            }
            binding.llContent.addView(tipItemView);
        }
    }

    public void initListener() {
        binding.btnClose.setOnClickListener((View view) -> {
            setResult(101);
            finish();
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before setLayout and before initView, which writes into
        // binding.tvTitle and binding.llContent.
        binding = ActivityLoginWaysTipBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        overridePendingTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left);

        initData();
        initView();
        initListener();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1001 is handled. Result 100 is forwarded with its data and 101 without it.
        // Any other result leaves this page open.
        if (requestCode == 1001) {
            if (resultCode == 100) {
                setResult(resultCode, data);
                finish();
            } else if (resultCode == 101) {
                setResult(resultCode);
                finish();
            }
        }
    }
}
