/*
 * Builds one page fragment per tab entry and hands them to a ViewPager in tab order. The
 * constructor fills the fragment list eagerly through createFragments. That method picks a source
 * by the tab's type string: "0" goes through PageRouter, "1" and "2" through WplRouter, and
 * anything that yields null falls back to a status page. The tabs list and fragments list stay
 * index-aligned, so getItem and getPageTitle read the same position. updateTabs swaps in a new tab
 * list and rebuilds every page. release nulls the fields, so no other method can run after it.
 */
package com.quaralia.app.adapter;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.quaralia.app.R;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.pagerouter.core.PageRouter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.quaralia.app.view.MainStatusFragment;
import unnamed.ToastUtil;
import unnamed.WplRouter;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

public class MainPagerAdapter extends FragmentPagerAdapter
{

    public List<TabsBean>   tabs;
    public List<Fragment>   fragments;
    public FragmentManager               fragmentManager;

    public MainPagerAdapter(FragmentManager fm, List<TabsBean> tabs) {
        // The 1 is FragmentPagerAdapter's BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the page
        // on screen reaches the resumed state.
        super(fm, 1);
        this.tabs = tabs;
        this.fragments = new ArrayList<>();
        this.fragmentManager = fm;
        // Must run after the fragment list is allocated, because createFragments appends to it.
        createFragments();
    }

    public void createFragments() {
        for (TabsBean tabsBean : tabs) {
            Fragment fragment = null;
            if (TextUtils.equals(tabsBean.type, "0")) {
                try {
                    // A non-Serializable obj or a navigation result that is not a Fragment throws
                    // here; the catch leaves fragment null, and the status fallback below takes
                    // over.
                    fragment = (Fragment) PageRouter.getsInstance().build(tabsBean.android).withString("tabguid", tabsBean.tabguid).withSerializable("obj", (Serializable)tabsBean.obj).navigation();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(tabsBean.type, "1")) {
                // A null applicationguid is passed on as an empty string.
                fragment = WplRouter.getInstance().createApplicationFragment(tabsBean.h5, tabsBean.applicationguid == null ? "" : tabsBean.applicationguid);
            } else if (TextUtils.equals(tabsBean.type, "2")) {
                fragment = WplRouter.getInstance().getPageFragment(tabsBean.minih5, tabsBean.tabguid);
            }
            // Covers every failure path: an unknown or null type, an exception, or a router
            // returning null. Each tab therefore always gets exactly one fragment.
            if (fragment == null) {
                fragment = createStatusFragment(tabsBean.tabguid);
            }
            fragments.add(fragment);
        }
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    public List<TabsBean> getTabs() {
        return tabs;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the ViewPager drop every page on notifyDataSetChanged, so
        // pages rebuilt by updateTabs are shown instead of the old ones.
        return -2; // POSITION_NONE
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).name;
    }


    /**
     * 路由调用失败的时候返回一个空的Fragment
     */
    public Fragment createStatusFragment(String uuid) {
        Fragment fragment = (Fragment) PageRouter.getsInstance().build("/fragment/mainstatus").withString("tabguid", uuid).withInt("status", 3).navigation();
        if (fragment instanceof MainStatusFragment) {
            MainStatusFragment statusFragment = (MainStatusFragment) fragment;
            // Retry only shows the router error toast; getContext is read when the click happens,
            // not when the listener is set.
            statusFragment.setOnRetryClickListener(v -> ToastUtil.show(fragment.getContext().getString(R.string.main_router_error)));
        }
        return fragment;
    }


    public void release() {
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
        if (fragmentManager != null) {
            fragmentManager = null;
        }
        if (tabs != null) {
            tabs.clear();
            tabs = null;
        }
    }

    // 修改后直接覆盖
    public void updateTabs(List<TabsBean> tabs) {
        this.tabs = tabs;
        // FragmentPagerAdapter reattaches any fragment it still finds under its tag instead of
        // calling getItem, so the old fragments must leave the manager first.
        if (fragments.size() > 0) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : fragments) {
                transaction.remove(fragment);
            }
            transaction.commit();
            // Applies the removal now, before new fragments are created and the pager asks for
            // them.
            fragmentManager.executePendingTransactions();
        }
        // createFragments only appends, so the old entries must be cleared or positions would
        // shift.
        fragments.clear();
        createFragments();
        notifyDataSetChanged();
    }

}
