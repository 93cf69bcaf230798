package com.quaralia.workarea.impl

/**
 * Contract for the login screen; the mobile check answers through a callback with an integer code
 * and an optional message.
 */
interface ICstLogin {
    /**
     * 登录页面Presenter接口
     */
    interface IPresenter {
        /**
         * 检测手机号用户是否存在
         * @param phoneNumber 手机号
         */
        fun checkMobileIsExist(phoneNumber: String, userType: String, callback: (Int, String?) -> Unit)

        /**
         * 获取短信验证码
         * @param phoneNumber 手机号
         */
        fun getSMSCode(phoneNumber: String)

        /**
         * 销毁控制器
         */
        fun onDestroy()

        /**
         * 启动
         */
        fun start()
    }
}
