package com.quaralia.appboot

import com.quaralia.appboot.bean.AppBootCheckBean
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withTimeout

internal suspend fun FlowCollector<AppBootCheckBean>.produceCheckBoot() {
    // Throws TimeoutCancellationException if the fetch takes more than 1000 ms.
    withTimeout(1000) {
        fetchCheckBoot()
    }
}
