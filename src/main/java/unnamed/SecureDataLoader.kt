package unnamed

import com.quaralia.core.util.security.SecurityParam

/**
 * 数据加载
 */
interface SecureDataLoader {
    /**
     * 带安全信息参数的加载
     *
     * @param url            url
     * @param targetClass    目标类
     * @param securityParam  安全信息参数
     * @param loadTimeout    加载超时时间
     * @param expireDuration 过期时限
     * @return [ResponseData] 响应数据
     */
    fun <ResponseData> loadSecured(
            url: String, targetClass: Class<*>, securityParam: SecurityParam?,
            loadTimeout: Long, expireDuration: Long): ResponseData?

    /**
     * 默认加载，不带安全信息
     *
     * @param url            url
     * @param targetClass    目标类
     * @param loadTimeout    加载超时时间
     * @param expireDuration 过期时限
     * @return [ResponseData]? 响应数据
     */
    fun <ResponseData> loadDefault(
            url: String, targetClass: Class<*>,
            loadTimeout: Long, expireDuration: Long): ResponseData?

    /**
     * 缓存优先的加载
     *
     * @param url            url
     * @param targetClass    目标类
     * @param loadTimeout    加载超时时间
     * @param expireDuration 过期时限
     * @return [ResponseData] 响应数据
     */
    fun <ResponseData> loadCached(
            url: String, targetClass: Class<*>, loadTimeout: Long, expireDuration: Long): ResponseData?
}
