/*
 * Last step of the password reset: the code from the SMS check travels together with the new
 * password.
 */
package com.quaralia.app.impl;

/** Presenter of the new-password screen of a password reset. */
public interface ILoginSetNewPwd$IPresenter {

    void start();

    /** Sets {@code newPwd} for {@code loginId}, proven by the SMS check's {@code code}. */
    void changePassword(String loginId, String code, String newPwd);
}
