/*
 * Presenter contract for the startup screen: start, onDestroy, a jump action, a privacy prompt
 * that reports through PrivacyCallback, hot start, and a launch picture File.
 */
package com.quaralia.app.impl;

import java.io.File;

import unnamed.PrivacyCallback;

public interface IInit$IPresenter {

    void start();

    boolean getIsFull();

    void clickOnJump();

    void onDestroy();

    void showPrivacy(PrivacyCallback callback, String title, String content);

    void appHotStart();

    File getLanuchPicFile();
}
