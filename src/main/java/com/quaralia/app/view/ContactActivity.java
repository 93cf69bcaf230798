/*
 * Hosts a ContactFragment under a search bar, with a nav button that goes to the main page. Both
 * go helpers open this route with a type extra, and the ouguid/ouname version always sends type 3.
 * onCreate picks the title from that type. initView passes the same extras on to the fragment.
 * Back presses are offered to the fragment before the default handling.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.quaralia.app.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.search.CommonSearchActivity;
import com.quaralia.ui.widget.NbImageView;

import unnamed.AppContext;
import androidx.core.content.ContextCompat;
import unnamed.ContactFragment;
import androidx.fragment.app.FragmentTransaction;
import unnamed.ImageLoader;
import unnamed.SearchBar;
import unnamed.SearchBarStyles;
import unnamed.ViewUtil;

@Route(path = "/activity/contact")
public class ContactActivity extends FrmBaseActivity {

    public ContactFragment contactFragment;
    public SearchBar searchBar;

    public static void go(Context context, String ouguid, String ouname) {
        // Type is fixed at 3 here, so onCreate falls through to the contact tab title.
        PageRouter.getsInstance().build("/activity/contact").withString("ouguid", ouguid).withString("ouname", ouname).withInt("type", 3).navigation(context);
    }

    public static void go(Context context, int type) {
        PageRouter.getsInstance().build("/activity/contact").withInt("type", type).navigation(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra("type", 0);
        // Title mapping: type 0 gives org_topou, 1 gives choose_person_mydept, and any other
        // value, including 3 or a missing extra read as 0... no, a missing extra reads as 0 and
        // gets org_topou, while every other value keeps tab_contact.
        int title_id = R.string.tab_contact;

        if (type == 0) {
            title_id = R.string.org_topou;
        } else if (type == 1) {
            title_id = R.string.choose_person_mydept;
        }
        setTitle(title_id);
        initView();
    }

    public void initView() {
        //上部首页按钮
        NbImageView navbtn = pageControl.getNavBar().getViewHolder().navButtons[0];
        ImageLoader.ImageLoaderHolder.getInstance().loadImage(this, navbtn, R.mipmap.contacts_nav_btn_backhome, "centerCrop", null, null);
        navbtn.clearColorFilter();
        navbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the main activity route with slide transitions. This handler does not
                // finish the current activity.
                PageRouter.getsInstance().build("/activity/mainActivity").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).navigation(getActivity());
            }
        });
        navbtn.setVisibility(View.VISIBLE);
        pageControl.getNavBar().hideShadow();

        //搜索布局
        searchBar = new SearchBar(pageControl);
        LinearLayout llSearch = searchBar.rootView.findViewById(R.id.llSearch);
        //左
        ViewUtil.applyLayoutParams(llSearch, 20, Gravity.START);
        //右
        ViewUtil.applyLayoutParams(llSearch, 20, Gravity.END);
        SearchBarStyles.resetSearchBar(searchBar);
        SearchBarStyles.applyBackground(searchBar, ContextCompat.getColor(AppContext.getContext(), R.color.main_fragment_grey_background),
                Color.WHITE);
        searchBar.searchEdit.setHint(getString(R.string.search_contact_dept_hint));
        searchBar.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fromSearchPage is true only when the context is a CommonSearchActivity. An empty
                // keyword and TAG 0 are passed with it.
                PageRouter.getsInstance().build("/activity/search").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).withString("search_keyword", "").withBoolean("fromSearchPage", getContext() instanceof CommonSearchActivity).withInt("TAG", 0).navigation(getActivity());
            }
        });

        findViewById(R.id.baseContent).setBackgroundResource(R.color.base_bg);

        // The extras are read again from the intent. Missing ouguid or ouname arrive as null, and
        // type defaults to 0, as in onCreate.
        contactFragment = ContactFragment.newInstance(getIntent().getIntExtra("type", 0), getIntent().getStringExtra("ouguid"), getIntent().getStringExtra("ouname"), true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment is added to baseContent, the same container whose background was just set.
        transaction.add(R.id.baseContent, contactFragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        if (contactFragment != null) {
            // When handleBackPressed returns true the activity stays. Otherwise the default back
            // behaviour runs.
            if (contactFragment.handleBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both references are dropped only after the base class has finished its own teardown.
        if (null != searchBar) {
            searchBar = null;
        }
        if (null != pageControl) {
            pageControl = null;
        }
    }
}
