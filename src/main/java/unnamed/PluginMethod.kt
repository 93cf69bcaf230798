/*
 * Base for plugin methods that offer three call styles: callback invoke, synchronous syncInvoke
 * and Observable-returning rxInvoke. Only the three-argument invoke must be implemented. The sync
 * and rx forms return null, and the four-argument invoke reports failure until a subclass
 * overrides it.
 */
package unnamed

import android.content.Context
import com.google.gson.JsonObject
import io.reactivex.Observable

abstract class PluginMethod {

    /**
     * Unlike the four-argument overload, this one takes a non-null callback and a map whose values
     * may be null.
     */
    abstract fun invoke(context: Context?,
                        params: Map<String, String?>?,
                        callback: ResponseCallback<JsonObject>)

    /**
     * 同步调用实现，默认返回 null。
     */
    open fun syncInvoke(context: Context?, params: Map<String, String>?): JsonObject? = null

    open fun syncInvoke(context: Context?, params: Map<String, String>?, in_params: Any?): JsonObject? = null

    /**
     * Rx 形式的调用实现，默认返回 null。
     */
    open fun rxInvoke(context: Context?, params: Map<String, String>?): Observable<JsonObject>? = null

    open fun rxInvoke(context: Context?, params: Map<String, String>?, in_params: Any?): Observable<JsonObject>? = null

    open fun ejsValid(): Boolean = true

    /**
     * When value is null, it reports code -1 and "illegal arguments" through dataError and returns
     * false so the caller can stop. A null callback just skips the report.
     */
    open fun checkNotNull(value: Any?, callback: ResponseCallback<*>?): Boolean {
        if (value == null) {
            dataError(callback)
            return false
        }
        return true
    }

    open fun dataError(callback: ResponseCallback<*>?) {
        callback?.onFailure(-1, "illegal arguments", null)
    }

    /**
     * 带传入参数的调用，插件未重写时回调失败。
     * [context] 上下文;
     * [params] 附加参数;
     * [in_params] 传入参数;
     * [callback] 完成回调
     */
    open fun invoke(context: Context?, params: Map<String, String>?, in_params: Any?, callback: ResponseCallback<JsonObject>?) {
        // Fails with code -1 so that callers using this overload get an answer even when the
        // plugin does not implement it.
        callback?.onFailure(-1, "this method has not been override by plugin", null)
    }

}
