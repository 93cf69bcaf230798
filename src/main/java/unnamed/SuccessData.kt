/*
 * Wraps any value as a BaseData whose status code is CODE_SUCCESS and whose custom field is the
 * value, so callers handle it like a successful reply.
 */
package unnamed

import com.quaralia.core.rxjava.bean.BaseData

/** A successful reply envelope around data that did not come from a service (a kept copy). */
object SuccessData {
    @JvmStatic
    fun <T> of(custom: T): BaseData<T> = BaseData<T>().also {
        it.status = BaseData.Status().apply { code = BaseData.CODE_SUCCESS }
        it.custom = custom
    }
}
