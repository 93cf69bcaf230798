/*
 * setLoginId sets the account, since the ByLoginId calls take none; the phone calls carry the
 * number themselves. Codes can be sent, used to log in or checked for a reset.
 */
package com.quaralia.app.impl;

/**
 * Presenter of the SMS code screens (LoginSmsInput / LoginSmsTip / LoginSmsValidate): sends the
 * code to the account's or a phone's number, logs in with it, or checks it for a password reset.
 */
public interface ILoginSmsValidate$IPresenter {

    void setLoginId(String loginId);

    void getSmsCodeByLoginId();

    void getSmsCodeByPhoneNumber(String phone);

    /**
     * Logs in with the code sent to the account's own number.
     */
    void smsLoginByLoginId(String code);

    void smsLoginByPhone(String phone, String code);

    /** Checks the code sent for a password reset. */
    void verifySms(String code);

    /** Seconds until a new code may be sent to {@code phone}, null when none is pending. */
    Integer smsTimeLag(String phone);

    /** Seconds a code stays valid on the platform (app param sms-expire-time, at least 30). */
    int smsTimeLagPlat();
}
