/*
 * Contract for starting system phone features; both calls need a context.
 */
package unnamed

import android.content.Context

/** Phone features the framework hands to the system apps: dialling and SMS. */
interface PhoneActions {
    fun dialNumber(context: Context, phoneNumber: String)

    fun sendSms(context: Context, phoneNumber: String, body: String?)
}
