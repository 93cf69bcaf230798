/*
 * Declares a hook that receives a record's JsonObject and a WriteAction and answers with a
 * Boolean.
 */
package com.quaralia.dailyrecords.provider

import com.quaralia.dailyrecords.model.WriteAction
import com.google.gson.JsonObject
import unnamed.BaseProvider

interface IDailyRecordServiceProvider : BaseProvider {

    /**
     * 复写记录写入方式
     */
    fun overrideRecordWriting(param: JsonObject, recordAction: WriteAction): Boolean
}
