/*
 * Gates a JS bridge request by the current visit type before letting it run. handleVisit reads the
 * visit type once and validates the request. It then checks the bridge wrapper's per-method black,
 * white and check lists, in that order. Success is signalled by calling nextCallback, and every
 * refusal by passing a callback script to evaluateJs. Scripts are built in Weex form when the
 * lifecycle owner is an ECWeexCardView, otherwise in plain form, and always address the request's
 * port and iframe port. Check-listed requests go to visitCheckCallbackManager, which lets the
 * visit service provider intercept them.
 */
package unnamed

import androidx.lifecycle.LifecycleOwner
import com.quaralia.ec.core.bridge.domain.ECJsRequest
import com.quaralia.ec.core.bridge.domain.ECVisitCheckActiveBean
import com.quaralia.ec.serviceprovider.IECVisitServiceProvider
import com.quaralia.ec.weex.ECWeexCardView

/**
 * 职责：处理JS交互时候的访问入口
 */
class VisitGate(val lifecycleOwner: LifecycleOwner) {
    // 访问类型服务提供者
    val visitServiceProvider = ServiceLocator.get(
        IECVisitServiceProvider::class.java
    )

    /**
     * 校验请求在当前访问类型下是否可用，可用时调用 nextCallback，否则通过 evaluateJs 回调错误
     */
    fun handleVisit(
        jsBridge: ApiManager?,
        request: ECJsRequest?,
        nextCallback: () -> Unit,
        evaluateJs: ((String) -> Unit)?,
    ) {
        // 获取访问类型
        val visitType = visitServiceProvider?.provideCurrentVisitType(lifecycleOwner) ?: ""

        // A null request ends here silently, and neither callback fires.
        request ?: return
        // Without a port no callback script can be addressed, so the request is dropped rather
        // than answered with an error.
        if (request.port.isNullOrEmpty()) {
            return
        }
        // This is the first case that reports an error back to the caller instead of dropping the
        // request.
        if (request.apiName.isNullOrEmpty() || request.methodName.isNullOrEmpty()) {
            evaluateJs?.invoke(
                if (lifecycleOwner is ECWeexCardView) {
                    JsBridgeHelper.buildWeexCallbackScript(
                        request.port,
                        ResponseBuilder.errorResponse("empty api name or method name"),
                        iframeUuid = request.iframePort
                    )
                } else {
                    JsBridgeHelper.buildCallbackScript(
                        request.port,
                        ResponseBuilder.errorResponse("empty api name or method name"),
                        iframeUuid = request.iframePort
                    )
                }
            )
            return
        }
        //根据接口名获取JsBridge实例
        val bridge = jsBridge?.getWrapper(request.apiName)
        // 判断是否在黑名单，在黑名单的直接不允许访问
        if (bridge?.provideBlackListByMethodName(request.methodName)?.contains(visitType) == true) {
            // evaluate 回调
            evaluateJs?.invoke(
                if (lifecycleOwner is ECWeexCardView) {
                    JsBridgeHelper.buildWeexCallbackScript(
                        request.port,
                        ResponseBuilder.errorResponse("${request.apiName}.${request.methodName} visit not available, which is in black list"),
                        iframeUuid = request.iframePort
                    )
                } else {
                    JsBridgeHelper.buildCallbackScript(
                        request.port,
                        ResponseBuilder.errorResponse("${request.apiName}.${request.methodName} visit not available, which is in black list"),
                        iframeUuid = request.iframePort
                    )
                }
            )
            return
        }
        // Null lists count as empty because of the != false test. If jsBridge has no wrapper for
        // apiName, both calls yield null and the request passes by default. The black list was
        // checked first, so a type listed there is refused even if it also appears here.
        val checkList = if (bridge?.provideWhiteListByMethodName(request.methodName)?.isEmpty() != false
            && bridge?.provideCheckListByMethodName(request.methodName)?.isEmpty() != false) {
            // 如果白名单和审查名单都为空时，默认通过
            nextCallback.invoke()
            return
        } else {
            // 判断是否在白名单中，在白名单中直接放行
            if (bridge?.provideWhiteListByMethodName(request.methodName)?.contains(visitType) == true) {
                // A white-listed visit type is granted directly and skips any check.
                nextCallback.invoke()
                return
            }
            // 在审查名单中，则进行审查
            bridge?.provideCheckListByMethodName(request.methodName)
        }

        // This is reached only when the white or check list is non-empty and visitType is not
        // white-listed. For example, with a white list of [A], an empty check list and a visitType
        // of B, checkList is empty and the request falls to the not-available error below.
        if (checkList?.contains(visitType) == true) {
            // 属于审查目标，则通过Manager进行审查
            visitCheckCallbackManager.invoke(ECVisitCheckActiveBean(request.apiName, request.methodName, request.params, {
                nextCallback.invoke()
            }, { errorMessage ->
                evaluateJs?.invoke(
                    if (lifecycleOwner is ECWeexCardView) {
                        // A null errorMessage from the check falls back to a message naming the
                        // method and the current visit type.
                        JsBridgeHelper.buildWeexCallbackScript(
                            request.port,
                            ResponseBuilder.errorResponse(
                                errorMessage ?: "${request.apiName}.${request.methodName} visit not available, current visit type is: $visitType"
                            ),
                            iframeUuid = request.iframePort
                        )
                    } else {
                        JsBridgeHelper.buildCallbackScript(
                            request.port,
                            ResponseBuilder.errorResponse(
                                errorMessage ?: "${request.apiName}.${request.methodName} visit not available, current visit type is: $visitType"
                            ),
                            iframeUuid = request.iframePort
                        )
                    }
                )
            }))
        } else {
            // evaluate js callback 通知使用方不支持该方法
            evaluateJs?.invoke(
                if (lifecycleOwner is ECWeexCardView) {
                    // The visit type is neither white-listed nor check-listed, so the method is
                    // reported as unavailable in this environment.
                    JsBridgeHelper.buildWeexCallbackScript(
                        request.port,
                        ResponseBuilder.errorResponse("API 在 $visitType 当前环境下不可用"),
                        iframeUuid = request.iframePort
                    )
                } else {
                    JsBridgeHelper.buildCallbackScript(
                        request.port,
                        ResponseBuilder.errorResponse("API 在 $visitType 当前环境下不可用"),
                        iframeUuid = request.iframePort
                    )
                }
            )
        }
    }

    /**
     * The custom getter builds a new lambda on each read instead of storing one.
     */
    val visitCheckCallbackManager: (ECVisitCheckActiveBean) -> Unit
        get() = { visitCheckActiveBean ->
            if (visitServiceProvider?.interceptCustomVisitTypeActive(lifecycleOwner , visitCheckActiveBean) != true) {
                // This runs when there is no provider or its intercept call does not return true,
                // and grants at once. Only a true result leaves granting or denial to the
                // provider.
                visitCheckActiveBean.onGrantedCallback.invoke()
            }
        }
}
