package com.quaralia.push.honor.service

import com.hihonor.push.sdk.HonorMessageService
import unnamed.HonorMessage
import androidx.annotation.Keep

@Keep
open class EpointHonorService : HonorMessageService() {

    override fun c(token: String?) {
    }

    override fun b(message: HonorMessage?) {
    }
}
