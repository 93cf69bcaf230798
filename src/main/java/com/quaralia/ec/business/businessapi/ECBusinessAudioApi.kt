/*
 * Extends ECAppletAudioApi for recording and playback. Each of its five overrides passes its
 * lifecycle owner, params and callback unchanged to the parent method, so results and callback
 * responses stay the same as the parent's. Because the class is open, a subclass can replace any
 * of these steps one at a time.
 */
package com.quaralia.ec.business.businessapi

import com.quaralia.ec.api.ECAppletAudioApi
import androidx.lifecycle.LifecycleOwner

open class ECBusinessAudioApi : ECAppletAudioApi() {

    /**
     * Cancelling a recording is wholly the parent's job. No argument is checked or changed here
     * before it is passed on.
     */
    override fun cancelRecord(
        lifecycleOwner: LifecycleOwner,
        params: com.google.gson.JsonObject?,
        callback: ((com.google.gson.JsonObject?) -> Unit)?
    ) {
        super.cancelRecord(lifecycleOwner, params, callback)
    }

    override fun startPlay(
        lifecycleOwner: LifecycleOwner,
        params: com.google.gson.JsonObject?,
        callback: ((com.google.gson.JsonObject?) -> Unit)?
    ) {
        super.startPlay(lifecycleOwner, params, callback)
    }

    override fun startRecord(
        lifecycleOwner: LifecycleOwner,
        params: com.google.gson.JsonObject?,
        callback: ((com.google.gson.JsonObject?) -> Unit)?
    ) {
        super.startRecord(lifecycleOwner, params, callback)
    }

    override fun stopPlay(
        lifecycleOwner: LifecycleOwner,
        params: com.google.gson.JsonObject?,
        callback: ((com.google.gson.JsonObject?) -> Unit)?
    ) {
        super.stopPlay(lifecycleOwner, params, callback)
    }

    override fun stopRecord(
        lifecycleOwner: LifecycleOwner,
        params: com.google.gson.JsonObject?,
        callback: ((com.google.gson.JsonObject?) -> Unit)?
    ) {
        super.stopRecord(lifecycleOwner, params, callback)
    }
}
