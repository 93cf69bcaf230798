/*
 * Java contract between the environment switch page and its presenter. clickReset only changes the
 * form, while clickSave carries the new address and key.
 */
package com.quaralia.app.impl;

/**
 * Presenter of the environment switch (ChangeEnvironmentActivity): shows the platform address
 * and app key in use, the built-in defaults, and saves a new pair once the platform answered.
 */
public interface IChangeEnv$IPresenter {

    void start();

    /** Fills the form with the built-in platform address and app key. */
    void clickReset();

    /** Switches to the platform at {@code platformUrl} with {@code appKey}. */
    void clickSave(String platformUrl, String appKey);

    void onDestroy();
}
