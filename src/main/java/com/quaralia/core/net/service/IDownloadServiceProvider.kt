package com.quaralia.core.net.service

import unnamed.BaseProvider

/**
 * @描述：下载依赖服务
 */
interface IDownloadServiceProvider : BaseProvider {
    /**
     * 是否可下载
     */
    fun canDownload(originKey: String, originValue: String): Boolean

    /**
     * 获取下载文件
     */
    fun getDownloadFiles(originKey: String, originValue: String): Array<String?>?

}
