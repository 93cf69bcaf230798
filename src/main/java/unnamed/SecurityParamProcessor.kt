package unnamed

import com.quaralia.core.util.security.SecurityParam
import okhttp3.OkHttpClient

/**
 * 安全参数处理
 */
interface SecurityParamProcessor {
    /**
     * 准备请求安全参数
     * @param currentTimeMillis 毫秒时间戳形式传入
     */
    fun prepareSecurityParam(
        secueityParam: SecurityParam,
        syncTime: Boolean,
        currentTimeMillis: Long, // 毫秒时间戳
        timeInterval: Long
    ): OkHttpClient.Builder
}
