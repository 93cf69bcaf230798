/*
 * Shows a status screen in which MainStatusFragment, built with status 3, offers a refresh action
 * backed by a presenter from ComponentFactory. onCreate creates the presenter before initView, so
 * it exists by the time the refresh click handler calls refreshData. A click shows a loading
 * indicator; the presenter then calls onRefreshSuccess or onRefreshFailed, and both hide it again.
 * On success the user is marked logged in and the main page is opened.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.app.impl.IMainStatus;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import unnamed.IMainStatusView;

import androidx.fragment.app.FragmentTransaction;
import unnamed.ServiceLocator;
import unnamed.ComponentFactory;

@Route(path = "/activity/mainstatus")
public class MainStatusActivity extends FrmBaseActivity implements IMainStatusView {
    public MainStatusFragment statusFragment;

    public IMainStatus.IPresenter presenter;

    public void initView() {
        pageControl.getNbBar().hide();
        statusFragment = (MainStatusFragment) PageRouter.getsInstance().build("/fragment/mainstatus").withInt("status", 3).navigation();
        statusFragment.setOnRefreshClickListener((View view) -> {
            showLoading();
            presenter.refreshData();
        });

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fl_container, statusFragment);
        ft.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_status_main_activity);
        presenter = createPresenter();
        initView();
    }

    public IMainStatus.IPresenter createPresenter() {
        return (IMainStatus.IPresenter) ComponentFactory.PRESENTER.create("MainStatusPresenter", this);
    }

    @Override
    public void onRefreshSuccess() {
        hideLoading();
        ServiceLocator.get(ICommonInfoProvider.class).setLoginState(true);
        // Passing fromlogin=0 makes MainActivity's onCreate enable push.
        PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 0).navigation();
    }

    @Override
    public void onRefreshFailed() {
        hideLoading();
        pageControl.toast("刷新失败");
    }
}
