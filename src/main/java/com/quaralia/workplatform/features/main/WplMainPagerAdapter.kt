/*
 * Builds one ViewPager page per tab configuration and serves them from a cached list. At
 * construction, and again in updateTabs, buildFragments walks mainTabList in order and appends
 * exactly one fragment per tab. It picks the source by the tab's type and falls back to a status
 * page when creation throws or yields null. getItem reads that list by position while getCount
 * reads the tab list, so the two must stay the same length.
 */
package com.quaralia.workplatform.features.main

import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import com.quaralia.app.R
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.pagerouter.core.Warehouse
import java.io.Serializable
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.FragmentTransaction
import unnamed.RouterErrorFragment
import unnamed.ToastUtil
import unnamed.WplRouter

/**
 * Passing 1 selects the library's resume-only-current-fragment behavior, so off-screen pages are
 * held at started and never resumed.
 */
open class WplMainPagerAdapter(
    private val fragmentManager: FragmentManager,
    mainTabList: List<WplTabBean>
) : FragmentPagerAdapter(fragmentManager, 1) {
    var mainTabList: List<WplTabBean> = mainTabList
        private set

    open val tabList: List<WplTabBean>
        get() = mainTabList

    val fragments = mutableListOf<Fragment>()

    init {
        buildFragments()
    }

    open fun buildFragments() {
        mainTabList.forEach {
            if (TextUtils.equals(it.type, "0")) {
                fragments.add((try {
                    // A route key already present in Warehouse.FUNCS yields null here, as does any
                    // exception, so such tabs get the status page instead.
                    when (Warehouse.FUNCS[it.android]) {
                        null -> PageRouter.getsInstance().build(it.android)
                            .withString("tabguid", it.tabguid)
                            .withSerializable("obj", it.obj as? Serializable).navigation() as Fragment
                        else -> null
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }) ?: createStatusFragment(it.tabguid))
            } else if (TextUtils.equals(it.type, "1")) {
                fragments.add(WplRouter.instance.createApplicationFragment(it.h5, it.applicationguid) ?: createStatusFragment(it.tabguid))
            } else if (TextUtils.equals(it.type, "2")) {
                fragments.add(WplRouter.instance.getPageFragment(it.minih5, it.tabguid) ?: createStatusFragment(it.tabguid))
            } else {
                fragments.add(createStatusFragment(it.tabguid))
            }
        }
    }

    /**
     * Opens the mainstatus route with status 3. If that resolves to RouterErrorFragment, tapping
     * reload only shows a toast and does not retry.
     */
    open fun createStatusFragment(tabId : String): Fragment {
        val fragment = PageRouter.getsInstance().build("/fragment/mainstatus")
            .withString("tabguid", tabId)
            .withInt("status", 3).navigation() as Fragment
        if (fragment is RouterErrorFragment) {
            fragment.setOnReloadListener(View.OnClickListener {
                ToastUtil.show(fragment.context?.getString(R.string.main_router_error))
            })
        }
        return fragment
    }

    /**
     * Empties only the local list; fragments already added to the FragmentManager stay attached.
     */
    open fun clearFragments() {
        fragments.clear()
    }

    override fun getCount(): Int {
        return mainTabList.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }


    /**
     * 替换tab列表，移除旧的fragment并重新创建
     */
    open fun updateTabs(mainTabList: List<WplTabBean>){
        this.mainTabList = mainTabList
        if(fragments.size > 0){
            val transaction: FragmentTransaction = fragmentManager.beginTransaction()
            for (fragment in fragments) {
                transaction.remove(fragment)
            }
            transaction.commit()
            // This makes the removal finish now; otherwise FragmentPagerAdapter would find the old
            // fragments by their position tags and reattach them rather than call getItem on the
            // rebuilt list.
            fragmentManager.executePendingTransactions()
        }
        fragments.clear()

        buildFragments()
        notifyDataSetChanged()
    }

    // -2：每次刷新都重新创建页面
    override fun getItemPosition(`object`: Any): Int {
        return -2
    }
}
