/*
 * Offers two ways to trust the device: a face check tied to a login id, or an SMS code sent to the
 * account's phone.
 */
package com.quaralia.app.impl

/** Contract of the trusted-device check after a login from an unknown device (error 1001). */
interface ILoginDeviceCheck {
    interface IPresenter {
        fun start()

        /** Proves the user by face (arcface plugin) and keeps the token it earns. */
        fun addReliableByFace(loginId: String)

        /** The (masked) phone number the SMS code goes to. */
        fun setPhone(phone: String)

        /** Sends an SMS code to the account [userName]'s phone. */
        fun getSmsCode(userName: String)
    }
}
