/*
 * Merges daily-record entries, given as JSON text, into a shared JsonObject grouped by category,
 * and adds up open counts for a repeated app and user pair. overrideRecordWriting picks the
 * category from the write action's flag ("9" gives mp1, "10" gives h51) and mergeRecord changes
 * the target in place. overrideRecordWriting returns false for every flag.
 */
package com.quaralia.workarea.pservice

import com.quaralia.dailyrecords.model.WriteAction
import com.quaralia.dailyrecords.provider.IDailyRecordServiceProvider
import com.google.gson.JsonObject
import com.google.gson.JsonParser

open class CSTDailyRecordsServiceImpl: IDailyRecordServiceProvider {
    /**
     * A null or empty user guid still leaves the trailing underscore, so "a1" with null gives
     * "a1_", and "a1" with "u2" gives "a1_u2".
     */
    fun buildRecordKey(appGuid: String, userGuid: String?): String {
        return if (userGuid.isNullOrEmpty()) "${appGuid}_" else "${appGuid}_${userGuid}"        }

    fun mergeRecord(category: String, target: JsonObject, json: String) {
        if (!target.has(category)) { target.add(category, JsonObject()) }
        try {
            val jsonElem = JsonParser.parseString(json)
            val obj = jsonElem.asJsonObject
            val appGuid = obj.get("applicationguid").asString
            val userGuid = obj.get("userguid")?.asString
            val key = buildRecordKey(appGuid, userGuid)
            if (!target.has(category)) { target.add(category, JsonObject()) }
            val list = target.get(category).asJsonObject
            // For a known key the opencount strings are parsed and added, and the sum is written
            // back as a string: a stored "2" plus an incoming "1" becomes "3". The rest of the
            // incoming entry is not stored. A new key stores the parsed object as it is.
            if (list.has(key)) {
                val current = list.get(key).asJsonObject
                val currentCount = current.get("opencount").asString.toInt()
                val newCount = obj.get("opencount").asString.toInt()
                val total = currentCount + newCount
                current.addProperty("opencount", total.toString())
            } else {
                list.add(key, obj)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    override fun overrideRecordWriting(source: JsonObject, writeAction: WriteAction): Boolean {
        if("${writeAction.flag}" == "9") {
            mergeRecord("mp1", source, writeAction.log)
        }
        if("${writeAction.flag}" == "10") {
            mergeRecord("h51", source, writeAction.log)
        }
        return false
    }
}
