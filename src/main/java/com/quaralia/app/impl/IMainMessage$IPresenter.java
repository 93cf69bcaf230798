/*
 * Presenter contract for the message screen: IM login and validation, message and tip updates,
 * clicks on menus and items passed as Object maps, and message type lookups.
 */
package com.quaralia.app.impl;

import android.util.Pair;

import java.util.List;
import java.util.Map;

import unnamed.EventMessage;

public interface IMainMessage$IPresenter {

    void start();

    void getPCStatus();

    void validateIm();

    /**
     * Message types are pairs of an Integer and a String; getTypePair takes one int type and
     * returns a single pair.
     */
    List<Pair<Integer, String>> getMessageTypes();

    Pair<Integer, String> getTypePair(int type);

    void onImAuthChange();

    void dealReceivedMessage(EventMessage eventMessage);

    void loginIM();

    void updateIMMsg();

    void updateTipMsg();

    void onClickMenu(Map<String, Object> map, int groupPosition);

    void onClickMessageItem(Map<String, Object> map);

    void onLongClickMessageItem(Map<String, Object> map);

    void updateHeadPhoto(boolean isIMConnected);

    int getTips();

    void updateAppQuickStart();

    void onDestroy();
}
