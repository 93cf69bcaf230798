/*
 * Declares hooks that apply page styling to an ECWebFragment from a page style string, an
 * ECConfigBean.WindowBean or an ECUrlConfigBean, plus one that takes the page style string for the
 * search bar.
 */
package com.quaralia.ec.serviceprovider

import com.quaralia.ec.core.launcher.domain.ECConfigBean
import com.quaralia.ec.core.launcher.domain.ECUrlConfigBean
import com.quaralia.ec.view.ECWebFragment
import unnamed.IBaseServiceProvider

/**
 * @description 应用于“页面样式”相关的业务服务管理
 */
interface IECPageStyleServiceProvider : IBaseServiceProvider {

    fun updatePageStyle(webFragment: ECWebFragment, pageStyle: String)

    fun updateByConfigSettings(webFragment: ECWebFragment, windowBean: ECConfigBean.WindowBean)


    fun updatePageByUrlConfigBean(webFragment: ECWebFragment, configSettings: ECUrlConfigBean)

    fun updateSearchBarByPageStyle(webFragment: ECWebFragment, pageStyle: String)

}
