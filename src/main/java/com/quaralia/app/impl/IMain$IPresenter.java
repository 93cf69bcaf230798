/*
 * Presenter contract for the main screen: startup checks, tab selection over a list of TabsBean,
 * page display, quick-start loading, event messages through onReceiveMsg, and access to the
 * MainModel.
 */
package com.quaralia.app.impl;

import com.quaralia.app.bean.TabsBean;

import java.util.List;

import unnamed.EventMessage;
import unnamed.MainModel;

public interface IMain$IPresenter {

    void start();

    void checkLoginId();     // 检查是否存在loginid

    void checkModifyInitPwd();   // 检查是否需要修改密码

    void checkUpdateApp();   // 检查应用更新

    void setSelectTabGuid(String tabGuid);

    void showPageFragment();

    List<TabsBean> getTabsBean();

    TabsBean getMainPage(int index);

    void setPageList(List<TabsBean> pageList);

    void getAppQuickStart();

    void onReceiveMsg(EventMessage eventMessage);

    void checkUser();

    void appHotStart();

    void showTipDialog();

    void onDestroy();

    MainModel getMainModel();
}
