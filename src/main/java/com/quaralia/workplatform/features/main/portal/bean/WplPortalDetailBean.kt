package com.quaralia.workplatform.features.main.portal.bean

import android.util.SparseIntArray
import androidx.annotation.Keep

/**
 * @FileName:com.quaralia.workplatform.features.main.portal.bean.WplPortalDetailBean
 * @Description:工作台数据
 */
@Keep()
data class WplPortalDetailBean(
    //是否拥有可操作按钮排序等 0：没有，1：拥有
    var hasorderbtn: String = "0",
    //工作台背景图
    var backgroundimgurl: String = "",
    //工作台是否已被删除:0:正常 1:删除
    var portalDel: String = "",
    //是否为单个Portal:0不为单个Portal 1为单个Portal
    var singleportal: String = "",
    //是否开启多目录:0不开启 1开启
    var isusemulticatalog: String = "",
    //切换模板后默认工作台是否小屏显示:0不小屏显示 1小屏显示
    var issmallscreenpage: String = "0",
    //单个模式默认工作台单个模式下默认工作台地址
    var pageurl: String = "",
    //多工作台模式下默认工作台是否存在:0不存在 1存在 只有开启多目录才判断。
    var iscatalogexist: String = "",
    //默认工作台是否有修改 0未改变 1已改变
    var isportalchanged: String = "",
    //默认目录名称 开启多目录有效
    var catalogname: String = "",
    //默认目录唯一标志 开启多目录有效
    var catalogguid: String = "",
    //快捷入口集合
    var quicklist: List<WplQuickBean> = arrayListOf(),
    //portal
    var portal: List<WplPortalBean> = arrayListOf(),
    //卡片集合
    var cardlist: List<WplCardBean> = arrayListOf(),
    //当前portal
    var currentPortal: WplPortalChildrenBean? = null,
    //快捷入口顺序是否改变
    var quickChange: Boolean = false,
    //portal 索引差表
    var indexDiff: SparseIntArray? = null,
    //是不是要排序
    var isOrder: Boolean = false,
    //是不是缓存
    var isCache: Boolean = false,
) {

    //是否有操作按钮 排序，隐藏，显示
    val canOrder: Boolean
        get() {
            // Only the exact string "1" counts. The default "0", an empty string or any other
            // value hides the ordering buttons.
            return "1" == this.hasorderbtn
        }


    //工作台是否删除
    val isDelete: Boolean
        get() = "1" == portalDel

    //是单portal模式
    val isSinglePortal: Boolean
        get() = isusemulticatalog != "1" && singleportal == "1"

    /**
     * Only the exact string "1" enables multiple catalogs. When it does, isSinglePortal is always
     * false whatever singleportal says, and only an iscatalogexist of exactly "0" counts as a
     * deleted catalog, so the empty default reads as not deleted.
     */
    val isUseMultiCatalog: Boolean
        get() = isusemulticatalog == "1"

    //是否删除了目录
    val isCatalogDelete: Boolean
        get() = isusemulticatalog == "1" && iscatalogexist == "0"
}
