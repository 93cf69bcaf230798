/*
 * Java presenter contract of the security page. Results of screens it opens come back through
 * onActivityResult with the request code and data.
 */
package com.quaralia.app.impl;

import android.content.Intent;

/** Presenter of the account security page: device code, password, gesture and fingerprint unlock. */
public interface ISecuritySetting$IPresenter {

    void start();

    /** Fetches a one-time device code and counts down its validity. */
    void getDeviceCode();

    void changePwd();

    /** Checks the old gesture, then sets a new one. */
    void resetLockpattern();

    /** Switches gesture unlock off ({@code toTurnOff}) or on. */
    void setLockpattern(boolean toTurnOff);

    /** Switches fingerprint unlock on or off after a fingerprint check. */
    void setLockfinger();

    /**
     * Takes no result code, only the request code and the returned Intent.
     */
    void onActivityResult(int requestCode, Intent data);

    void onDestroy();
}
