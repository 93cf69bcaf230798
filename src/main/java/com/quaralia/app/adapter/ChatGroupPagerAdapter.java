/*
 * Pager adapter that serves a fixed list of fragments by position and gives every page an empty
 * title.
 */
package com.quaralia.app.adapter;

import androidx.fragment.app.Fragment;

import java.util.List;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class ChatGroupPagerAdapter extends FragmentPagerAdapter {

    public final List<Fragment> fragments;

    public ChatGroupPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The list is kept by reference, so the page count follows its current size.
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }
}
