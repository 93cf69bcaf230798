/*
 * Presenter contract for the main module screen: fetching and caching portals, loading cards,
 * refreshing quick start, setting the title and background, and switching portals through a
 * PortalDrawerFragment. getCurrentPortal returns a PortalChildrenBean.
 */
package com.quaralia.app.impl;

import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.PortalBean;
import com.quaralia.app.bean.PortalChildrenBean;

import java.util.List;

import unnamed.PortalDrawerFragment;
import unnamed.ResponseCallback;

public interface IMainModule$IPresenter {

    void start();

    List<PortalBean> getCachedPortalBeans();

    void obtainPortal(boolean isShowLoading);

    void onDestroy();

    void getPortal(String from, boolean isShowCard, PortalDrawerFragment portalDrawerFragment, boolean isShowLoading);

    /**
     * The four getCards overloads add parameters in turn: an error-tip flag with a callback, then
     * cache and loading flags with a callback, then all three flags with a callback. Each callback
     * is a ResponseCallback of Integer.
     */
    void getCards(String portalguid);

    void getCards(String portalguid, boolean isShowErrorTip, ResponseCallback<Integer> callback);

    void getCards(String portalguid, boolean cache, boolean isShowLoading, ResponseCallback<Integer> callback);

    void getCards(String portalguid, boolean cache, boolean isShowLoading, boolean isShowErrorTip, ResponseCallback<Integer> callback);

    void updateAppQuickStart();

    void refreshAppQuickStart();

    void refreshCardIfChange();

    void refreshApplicationCards(List<CardDetailBean> cardDetailBeans);

    void setTitle(String name);

    void clickPortalChange(PortalDrawerFragment portalDrawerFragment);

    PortalChildrenBean getCurrentPortal();

    void setBackground(String backgroundurl);

    String getCurrentProtalGuid();
}
