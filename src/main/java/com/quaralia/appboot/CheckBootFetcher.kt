package com.quaralia.appboot

import com.quaralia.appboot.bean.AppBootCheckBean
import com.quaralia.appboot.utils.NetUtil
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<AppBootCheckBean>.fetchCheckBoot() {
    val json = NetUtil.getInstance().appBootCheckJson
    // Null or empty JSON is treated as an error, so checkBoot reports "java.lang.Exception: empty
    // response".
    if (json == null || json.isEmpty()) {
        throw Exception("empty response")
    }

    val bean = NetUtil.getInstance().parseCheckBean(json)

    emit(bean)
}
