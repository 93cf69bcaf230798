/*
 * Adapts the platform's info, network and security providers to the container's internal
 * interfaces, converting between the Pair form and SecurityParam. Each adapter looks up its
 * provider through ServiceLocator on every access and falls back to a neutral value when none is
 * registered.
 */
package com.quaralia.ec.ecservice.impl

import androidx.annotation.Keep
import com.quaralia.core.util.security.SecurityParam
import com.quaralia.ec.ecservice.IECInternalCommonInfoProvider
import com.quaralia.ec.ecservice.IECInternalNetworkServiceProvider
import com.quaralia.ec.ecservice.IECInternalSecurityProvider
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.platform.service.providers.INetworkProvider
import com.quaralia.platform.service.providers.ISecurityProvider
import okhttp3.Interceptor
import org.json.JSONObject
import unnamed.ServiceLocator

/** The EC container's host information, read from the platform's [ICommonInfoProvider]. */
@Keep
class ECCommonInfoProviderImpl : IECInternalCommonInfoProvider {
    /**
     * A getter rather than a stored value, so a provider registered after this object was made is
     * still found.
     */
    private val info get() = ServiceLocator.getService(ICommonInfoProvider::class.java)
    override val platformRestUrl: String? get() = info?.platformRestUrl
    override val userInfo: JSONObject? get() = info?.getUserInfo()
    override fun getSecurityParam(): Pair<Int, Array<String>> =
        info?.getSecurityParam().let { Pair(it?.securityType ?: 0, it?.securityParams ?: arrayOf()) }
    /**
     * False both when the platform says no and when there is no provider.
     */
    override fun isMainActivityAlive(): Boolean = info?.isMainActivityAlive() == true
    /**
     * No provider gives -1.
     */
    override fun getTaskId(): Int = info?.getTaskId() ?: -1
}

/** The platform's interceptors and TLS settings ([INetworkProvider]) for the EC requests. */
@Keep
class ECNetworkProviderImpl : IECInternalNetworkServiceProvider {
    private val net get() = ServiceLocator.getService(INetworkProvider::class.java)
    override fun provideExtraInterceptors(securityParam: Pair<Int, Array<String>>, needConfigRetry: Boolean): List<Interceptor> =
        net?.createInterceptors(SecurityParam(securityParam.first, securityParam.second), needConfigRetry) ?: emptyList()
    override fun provideTrustManager() = net?.provideTrustManager()
    override fun provideHostnameVerifier() = net?.provideHostnameVerifier()
}

/** util.encrypt/decrypt through the platform's [ISecurityProvider]; a flag other than 0 picks its keys. */
@Keep
class ECSecurityProviderImpl : IECInternalSecurityProvider {
    private val sec get() = ServiceLocator.getService(ISecurityProvider::class.java)
    private fun param(p: Pair<Int, Array<String>>?) = p?.let { SecurityParam(it.first, it.second) }
    /**
     * Flag 0 takes the plain encrypt and any other value the flagged variant. A null pair passes a
     * null SecurityParam, and no provider returns null.
     */
    override fun encrypt(text: String, securityParam: Pair<Int, Array<String>>?, flag: Int): String? =
        sec?.let { if (flag == 0) it.encrypt(text, param(securityParam)) else it.encryptWithFlag(text, param(securityParam), flag) }
    override fun decrypt(text: String, securityParam: Pair<Int, Array<String>>?, flag: Int): String? =
        sec?.let { if (flag == 0) it.decrypt(text, param(securityParam)) else it.decryptWithFlag(text, param(securityParam), flag) }
}
