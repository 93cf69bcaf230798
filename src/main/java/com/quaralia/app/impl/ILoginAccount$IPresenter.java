package com.quaralia.app.impl;

import java.util.Map;

public interface ILoginAccount$IPresenter {

    void start();

    /**
     * @param account  主帐号
     * @param password 密码
     * @param extras   附加参数
     */
    void startLogin(String account, String password, Map<String, String> extras);

    void authorizedLoginFinish();

    void onDestroy();

    /**
     * 是否为第一次登录
     */
    Boolean isFirstLogin();
}
