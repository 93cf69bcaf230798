/*
 * Turns the mobile-existence JSON reply into a callback: 200 with an empty message when
 * status.code is "0", otherwise 404 with a localized message. Messages come from the checker's
 * host fragment context, which must be non-null whenever a 404 path runs.
 */
package unnamed

import android.text.TextUtils
import com.quaralia.mobileframe.wssb.citypass.njnqt.R
import com.google.gson.JsonObject
import io.reactivex.disposables.Disposable
import io.reactivex.Observer

class PhoneCheckObserver(private val callback: (status: Int,errMsg : String) ->Unit, private val checker: PhoneExistChecker
) : Observer<JsonObject> {
    override fun onNext(obj: JsonObject) {
        if (obj.has("status")) {
            val asJsonObject = obj.get("status").asJsonObject
            if (asJsonObject.has("code")) {
                // Any code other than "0" means the number is not registered.
                if (TextUtils.equals(asJsonObject.get("code").asString, "0")) {
                    callback(200,"")
                } else {
                    callback(404,
                            checker.control?.context?.getString(R.string.cst_login_check_phone_not_exist)!!)
                }
            } else {
                callback(404,
                        checker.control?.context?.getString(R.string.cst_login_check_phone_not_legal)!!)
            }
        } else {
            callback(404,
                    checker.control?.context?.getString(R.string.cst_login_check_phone_not_legal)!!)
        }
    }

    /**
     * The disposable is not kept, so this observer cannot cancel the request.
     */
    override fun onSubscribe(d: Disposable) {

    }

    /**
     * Stream errors are reported like a malformed reply.
     */
    override fun onError(e: Throwable) {
        callback(404,
                checker.control?.context?.getString(R.string.cst_login_check_phone_not_legal)!!)
    }

    override fun onComplete() {

    }
}
