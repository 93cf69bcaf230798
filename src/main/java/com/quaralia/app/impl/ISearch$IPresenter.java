/*
 * Presenter contract for the search screen: starting a search from text, item clicks with
 * position, value and click type, event messages, and a hint string resource id.
 */
package com.quaralia.app.impl;

import unnamed.EventMessage;

public interface ISearch$IPresenter {

    void start();

    void onItemClick(int position, String value, int clickType);

    void onDestroy();

    void onReceiveMsg(EventMessage eventMessage);

    void startSearch(String text);

    int getSearchHintResId();
}
