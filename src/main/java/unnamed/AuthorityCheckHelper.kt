/*
 * Gates a JS bridge request behind a per-app permission prompt. checkAuthority looks for a
 * matching authority bean from the service provider. If none matches, the request goes ahead at
 * once. Otherwise it builds an ECAuthorityActiveBean whose granted callback runs the next step and
 * whose refused callback sends an error script back. provideUIActiveStrategy lets the provider
 * handle the bean first, then reads a stored decision keyed by app id, api and method, and shows a
 * dialog only when no decision is stored. The dialog saves the user's choice for later calls, and
 * all database work runs in the owner's lifecycleScope.
 */
package unnamed

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.quaralia.ec.R
import com.quaralia.ec.core.bridge.domain.ECAuthorityActiveBean
import com.quaralia.ec.core.bridge.domain.ECJsRequest
import com.quaralia.ec.serviceprovider.IECAuthorityServiceProvider
import com.quaralia.ec.view.ECWebFragment
import com.quaralia.ec.weex.ECWeexCardView
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

class AuthorityCheckHelper(val lifecycleOwner: LifecycleOwner) {
    /**
     * Looked up once per helper. When it is null, checkAuthority finds no bean and every request
     * goes straight to nextCallback.
     */
    val authorityProvider = ServiceLocator.get(IECAuthorityServiceProvider::class.java)
    fun checkAuthority(request: ECJsRequest?, nextCallback: () -> Unit, resultCallback: ((String) -> Unit)?) {
        // the last matching strategy wins
        val authorityBean = authorityProvider?.provideAuthorityBeans()?.lastOrNull {
            it.apiName == request?.apiName && it.methodName == request?.methodName
        }
        // Only requests with a configured bean reach the UI strategy; all others skip it.
        if (null != authorityBean) {
            provideUIActiveStrategy().invoke(ECAuthorityActiveBean(
                request?.apiName!!,
                request?.methodName!!,
                authorityBean.title,
                authorityBean.content,
                request?.params,
                { nextCallback.invoke() },
                { reason ->
                    if (null != resultCallback) {
                        // The owner type picks the script format: a Weex card gets the Weex-style
                        // callback script and any other owner gets the standard one, both carrying
                        // the same error response and iframe port.
                        val isWeex = lifecycleOwner is ECWeexCardView
                        val port = request?.port!!
                        // A null or empty refusal reason falls back to the generic not-granted
                        // string; the dialog and stored-refusal paths always pass null.
                        val errMsg = if (reason.isNullOrEmpty()) AppContext.getContext().getString(R.string.ec_error_permission_not_granted) else reason
                        resultCallback.invoke(if (isWeex) JsBridgeHelper.buildWeexCallbackScript(port, ResponseBuilder.errorResponse(errMsg), request?.iframePort)
                        else JsBridgeHelper.buildCallbackScript(port, ResponseBuilder.errorResponse(errMsg), request?.iframePort))
                    }
                }
            ))
        } else {
            nextCallback.invoke()
        }
    }

    fun provideUIActiveStrategy(): (ECAuthorityActiveBean) -> Unit {
        return { authUIActiveBean ->
            if (authorityProvider?.interceptCustomAuthorityActive(lifecycleOwner, authUIActiveBean) != true) {
                val appId = (lifecycleOwner as? AppIdProvider)?.provideAppId()
                // Without an app id there is no key to store a decision under, so the call is
                // granted directly.
                if (appId.isNullOrEmpty()) {
                    authUIActiveBean.onGrantedCallback.invoke()
                } else {
                    // For example, api "device" and method "scan" give the key
                    // "ec_authority_device.scan", so each app keeps one decision per api and
                    // method.
                    val dbAuthKey = "ec_authority_" + authUIActiveBean.apiName + "." + authUIActiveBean.methodName
                    lifecycleOwner.lifecycleScope.launch {
                        flow {
                            val status = DbRepository.getInstance(appId).queryStatus(dbAuthKey)
                            emit(status)
                        }.catch {
                            it.printStackTrace()
                            showPermissionDialog(appId, authUIActiveBean, dbAuthKey)
                        }.collect { status ->
                            // a stored "1" means granted, "0" refused, anything else asks the user
                            when (status) {
                                "1" -> {
                                    authUIActiveBean.onGrantedCallback.invoke()
                                }

                                "0" -> {
                                    authUIActiveBean.onRefusedCallback.invoke(null)
                                }

                                else -> {
                                    showPermissionDialog(appId, authUIActiveBean, dbAuthKey)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun showPermissionDialog(
        appId: String,
        bean: ECAuthorityActiveBean,
        dbAuthKey: String
    ) {
        // The context and icon depend on the owner type. Only an ECWebFragment supplies an icon,
        // taken from its applet details.
        var ctx: Context? = null
        var icon: String? = null
        when (lifecycleOwner) {
            is Fragment -> {
                val viewModel = (lifecycleOwner as? ECWebFragment)?.viewModel
                icon = viewModel?.appletDetail?.value?.icon
                ctx = lifecycleOwner.context
            }

            is Activity -> {
                ctx = lifecycleOwner
            }

            is ECWeexCardView -> {
                ctx = lifecycleOwner.context
            }
        }
        // With no context, such as a Fragment not attached to one, no dialog can be shown and the
        // request is refused.
        if (ctx == null) {
            bean.onRefusedCallback.invoke(null)
        } else {
            val builder = AuthorityDialog.Builder(ctx)
            builder.setTitle(bean.title)
            builder.setMessage(bean.content)
            builder.setIcon(icon)
            // The granted callback runs before the choice is written, so the request does not wait
            // on the database. A failed write is only printed, and the stored decision stays as it
            // was.
            builder.setPositiveButton() { _, _ ->
                bean.onGrantedCallback.invoke()
                lifecycleOwner.lifecycleScope.launch {
                    flow {
                        DbRepository.getInstance(appId).updateStatus(dbAuthKey, "1")
                        emit(Unit)
                    }.catch {
                        it.printStackTrace()
                    }.collect {

                    }
                }
            }
            // Saving "0" means later calls with the same key are refused without a dialog.
            builder.setNegativeButton() { _, _ ->
                bean.onRefusedCallback.invoke(null)
                lifecycleOwner.lifecycleScope.launch {
                    flow {
                        DbRepository.getInstance(appId).updateStatus(dbAuthKey, "0")
                        emit(Unit)
                    }.catch {
                        it.printStackTrace()
                    }.collect {

                    }
                }
            }
            builder.create().apply {
                // Cancelling the dialog refuses this call but stores nothing, so the next call
                // with the same key prompts again.
                setOnCancelListener {
                    bean.onRefusedCallback.invoke(null)
                }
            }.show()
        }
    }
}
