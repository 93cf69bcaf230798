/*
 * Hosts group management either as two tabs in a ViewPager or as a single fragment, chosen by
 * whether the contact_showoutcontact string resource equals "1". Back presses from the system and
 * from the navigation bar both go through handleBack, which offers to save a changed order before
 * leaving. In the tab layout it checks the first tab; in the single layout it checks
 * commonFragment. Saving hands a ReplaySubject to OrderFragment.submitOrder, observes it on the
 * main thread, shows a toast and then leaves through exitPage. The subscription is kept in
 * disposable so onDestroy can dispose it.
 */
package com.quaralia.app.v820.main.contact.group.my_group_management;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.quaralia.app.R;
import com.quaralia.app.adapter.MainPagerAdapter;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.Constants;
import unnamed.ContactGroupManagementBinding;
import unnamed.ComponentFactory;
import io.reactivex.disposables.Disposable;
import unnamed.DialogUtil;
import androidx.fragment.app.FragmentTransaction;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import unnamed.OrderFragment;
import unnamed.OrderFunction;
import unnamed.ToastUtil;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.ReplaySubject;

/**
 * 群管理页
 */
@Route(path = "/activity/contactGroupManagementActivity")
public class ContactGroupManagementActivity extends FrmBaseActivity {

    public Boolean isOutContactShown;
    /**
     * Set only in the tab layout. handleBack takes a null value here to mean the single-fragment
     * layout is in use.
     */
    public MainPagerAdapter pagerAdapter;
    /**
     * Set only in the single-fragment layout, where it is placed in fl_no_external.
     */
    public Fragment commonFragment;
    public List<TabsBean> tabs = new ArrayList<>();

    public ContactGroupManagementBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ContactGroupManagementBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        binding.viewPager.setAdapter(null);
        if (pagerAdapter != null) {
            pagerAdapter = null;
        }
        if (commonFragment != null) {
            commonFragment = null;
        }
        if (tabs != null) {
            tabs.clear();
            tabs = null;
        }
        // Disposing stops a pending save result from calling hideLoading or exitPage after the
        // activity is destroyed.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public void initView() {
        pageControl.getNbBar().initNbBar();
        setTitle(getString(R.string.contact_group_admin));

        // A transparent ripple removes the press highlight on tabs.
        binding.tabLayout.setTabRippleColor(ColorStateList.valueOf(Color.TRANSPARENT));

        // The navigation-bar back arrow goes through the same save check as the system back key.
        pageControl.getNbBar().getViewHolder().nbBack.setOnClickListener(view -> handleBack());

        initData();
    }

    public void initData() {
        /*内外群组分离开关*/
        isOutContactShown = "1".equals(getString(R.string.contact_showoutcontact));
        if (isOutContactShown) {
            binding.externalLayout.setVisibility(View.VISIBLE);
            binding.noExternalLayout.setVisibility(View.GONE);

            TabsBean tabROrderbean = new TabsBean();
            tabROrderbean.type = "0";
            tabROrderbean.android = "/fragment/contactMineGroupCommonFragment";
            tabROrderbean.name = getString(R.string.contact_usual);
            tabs.add(tabROrderbean);

            TabsBean tabNoOrderbean = new TabsBean();
            tabNoOrderbean.type = "0";
            tabNoOrderbean.android = getExternalFragmentPath();
            tabNoOrderbean.name = getString(R.string.contact_group_external_people);
            tabs.add(tabNoOrderbean);

            setupTabs();

        } else {
            binding.noExternalLayout.setVisibility(View.VISIBLE);
            binding.externalLayout.setVisibility(View.GONE);

            // The router returns the fragment instance, which is added and committed straight into
            // the container. handleBack later checks it for an unsaved order.
            commonFragment =
                    (Fragment) PageRouter.getsInstance().build("/fragment/contactMineGroupCommonFragment").navigation();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_no_external, commonFragment);
            transaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    public void exitPage() {
        // Calls the superclass directly, because this class's onBackPressed routes to handleBack,
        // which would call exitPage again and loop.
        super.onBackPressed();
    }


    public void setupTabs() {
        // With two tabs this limit is 1, so the other page stays alive while the user is on either
        // one.
        binding.viewPager.setOffscreenPageLimit(tabs.size() - 1);
        setupPagerAdapter(tabs);
        binding.tabLayout.setupWithViewPager(binding.viewPager);
    }

    public void setupPagerAdapter(List<TabsBean> tabsBeanList) {
        pagerAdapter = (MainPagerAdapter) ComponentFactory.adapterFactory.create("MainPagerAdapter", getSupportFragmentManager(),
                tabsBeanList);
        binding.viewPager.setAdapter(pagerAdapter);
        // Opens on the first tab without a scroll animation.
        binding.viewPager.setCurrentItem(0, false);
    }

    public void handleBack() {
        if (pagerAdapter != null) {
            // Only page 0 is checked for a changed order. Because needsOrder returns false,
            // submitFragments is reached only when page 0 is an OrderFragment with changes.
            Fragment mineGroupOrderFragment = pagerAdapter.getItem(0);
            List<Fragment> fragments = pagerAdapter.getFragments();
            if (mineGroupOrderFragment instanceof OrderFragment && ((OrderFragment) mineGroupOrderFragment).isOrderChanged()
                    || needsOrder(fragments)) {
                // 提交数据
                submitFragments(fragments);
            } else {
                exitPage();
            }
        } else {
            // An empty tab list with commonFragment set means the single-fragment layout is
            // showing.
            if (tabs.size() == 0 && commonFragment != null) {
                if (commonFragment instanceof OrderFragment
                        && ((OrderFragment) commonFragment).isOrderChanged()) {
                    // 提交数据
                    OrderFragment orderFragment = (OrderFragment) commonFragment;
                    showOrderDialog(orderFragment);
                } else {
                    exitPage();
                }
            } else {
                exitPage();
            }
        }
    }

    @Deprecated
    public void collectOrderResults(List<Fragment> fragments, ReplaySubject<Pair<Boolean, String>> combinedSubject) {
        // do nothing
    }

    /**
     * Always returns false, so handleBack and submitFragments never take their needsOrder branches
     * and collectOrderResults is not called.
     */
    @Deprecated
    public boolean needsOrder(List<Fragment> fragments) {
        return false;
    }

    public Disposable disposable;

    /**
     * Size 1 replays the most recent result, so a submitOrder that emits before the subscription
     * below is made is still delivered.
     */
    public final ReplaySubject<Pair<Boolean, String>> resultSubject = ReplaySubject.createWithSize(1);

    /**
     * Second input to combineLatest in submitFragments. Like resultSubject, it replays its last
     * value to a subscriber that arrives later.
     */
    public final ReplaySubject<Pair<Boolean, String>> combinedSubject = ReplaySubject.createWithSize(1);

    /**
     * Confirming shows loading and submits the order; result.first picks the success or failure
     * toast, and the page exits either way. An error only hides loading and logs, so the user
     * stays on the page. Cancelling leaves without saving.
     */
    public void showOrderDialog(OrderFragment orderFragment) {
        DialogUtil.showConfirm(ContactGroupManagementActivity.this,
                getString(R.string.contact_group_order_hint),
                (dialog, which) -> {
                    showLoading();
                    orderFragment.submitOrder(resultSubject);
                    disposable = resultSubject.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(result -> {
                                        if (result.first) {
                                            ToastUtil.show(getString(R.string.contact_order_success));
                                        } else {
                                            ToastUtil.show(getString(R.string.contact_my_order_fail));
                                        }
                                        hideLoading();
                                        exitPage();
                                    },
                                    throwable -> {
                                        hideLoading();
                                        Constants.log(throwable::getMessage);
                                    });
                }, (dialog, which) -> exitPage());
    }

    /**
     * Supplies the second tab's route; as written it is the same route the first tab uses.
     */
    public String getExternalFragmentPath() {
        return "/fragment/contactMineGroupCommonFragment";
    }

    public void submitFragments(List<Fragment> fragments) {
        DialogUtil.showConfirm(ContactGroupManagementActivity.this,
                getString(R.string.contact_group_order_hint),
                (dialog, which) -> {
                    showLoading();
                    Fragment mineGroupOrderFragment = fragments.get(0);
                    if (mineGroupOrderFragment instanceof OrderFragment) {
                        ((OrderFragment) mineGroupOrderFragment).submitOrder(resultSubject);
                    }
                    if (needsOrder(fragments)) {
                        collectOrderResults(fragments, combinedSubject);
                    } else {
                        // needsOrder is false, so the combined side is given (true, "") at once
                        // and combineLatest waits only for resultSubject.
                        combinedSubject.onNext(new Pair<>(true, ""));
                    }

                    // combineLatest emits once both subjects hold a value, and OrderFunction
                    // merges the two into the value passed to ToastUtil.show. take(1) ends the
                    // stream after that first result, so exitPage runs only once.
                    disposable = Observable.combineLatest(resultSubject, combinedSubject, new OrderFunction(this))
                            .take(1L)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(result -> {
                                        hideLoading();
                                        ToastUtil.show(result);
                                        exitPage();
                                    },
                                    throwable -> {
                                        hideLoading();
                                        Constants.log(throwable::getMessage);
                                    });
                }, (dialog, which) -> exitPage());
    }

}
