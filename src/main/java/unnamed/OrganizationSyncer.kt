/*
 * A sync runs as one RxJava chain: the request and the database write run on io threads, and the
 * result reaches the callback on the main thread. store writes all received units and users in one
 * transaction. It then records the sync time, which the next incremental sync sends as its
 * starting point.
 */
package unnamed

import android.content.Context
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.tencent.mmkv.MMKV
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Copies the organisation (units and users) from the contact server into the local address book
 * (ContactDbHelper), for the offline contacts and the caller ID. A full sync replaces the tables;
 * otherwise only what changed since the last sync ("key_lastSynTime") is fetched and merged. The
 * callback gets {oucount, usercount, syntime}.
 */
class OrganizationSyncer {
    /**
     * Volatile, so isSyncing sees the latest value from any thread while the chain runs in the
     * background.
     */
    @Volatile private var syncing = false
    private var callback: ResponseCallback<JsonObject>? = null
    private var fullSync = false

    fun isSyncing(): Boolean = syncing
    fun setCallback(callback: ResponseCallback<JsonObject>?) { this.callback = callback }
    fun setFullSync(full: Boolean) { fullSync = full }

    fun start(context: Context?) {
        syncing = true
        val since = if (fullSync) "" else PrefsStore.getString(KEY_LAST_SYN_TIME)
        // When no time is stored, a full sync is forced: on first run the request asks for
        // everything and the tables are cleared first.
        val full = fullSync || since.isEmpty()
        // A failed reply passes through with nothing written. A successful one is stored before it
        // moves on, so onSuccess runs only after the database and the sync time are updated.
        ContactApi.getOrganization(since)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap { data ->
                if (!data.isSuccess) Observable.just(data)
                else Observable.fromCallable { store(data.custom ?: JsonObject(), full); data }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<JsonObject>() {
                override fun onSuccess(data: JsonObject?) {
                    syncing = false
                    val result = JsonObject()
                    // The counts cover this reply only; for an incremental sync they are the
                    // changed units and users, not the table totals.
                    result.addProperty("oucount", (data?.get("oulist") as? JsonArray)?.size() ?: 0)
                    result.addProperty("usercount", (data?.get("userlist") as? JsonArray)?.size() ?: 0)
                    result.addProperty("syntime", PrefsStore.getString(KEY_LAST_SYN_TIME))
                    callback?.onResponse(result)
                }

                override fun onFailure(code: Int, message: String?, data: JsonObject?) {
                    syncing = false
                    callback?.onFailure(code, message, data)
                }
            })
    }

    private fun store(data: JsonObject, full: Boolean) {
        val db = ContactDbHelper.getInstance().writableDatabase
        // If any statement throws before setTransactionSuccessful, endTransaction rolls everything
        // back, including the full-sync deletes, and the old tables stay intact.
        db.beginTransaction()
        try {
            if (full) {
                db.execSQL("DELETE FROM Frame_OU")
                db.execSQL("DELETE FROM Frame_User")
            }
            (data.get("oulist") as? JsonArray)?.forEach { e ->
                val o = e as? JsonObject ?: return@forEach
                // A row that conflicts on a unique key overwrites the stored one, so an
                // incremental sync updates changed units in place.
                db.execSQL(
                    "INSERT OR REPLACE INTO Frame_OU (OuGuid,FullOuName,OuName,ParentOuGuid,HasChildUser,HasChildOu,OrderNum,UserCount) VALUES (?,?,?,?,?,?,?,?)",
                    arrayOf(s(o, "ouguid"), s(o, "fullouname"), s(o, "ouname"), s(o, "parentouguid"), s(o, "haschilduser"),
                        s(o, "haschildou"), s(o, "ordernum"), s(o, "usercount"))
                )
            }
            (data.get("userlist") as? JsonArray)?.forEach { e ->
                val u = e as? JsonObject ?: return@forEach
                // OrderNumber alone is converted to an integer, e.g. "3.0" gives 3 and a missing
                // value gives 0; every other column is stored as text.
                db.execSQL(
                    "INSERT OR REPLACE INTO Frame_User (UserGuid,LoginId,DisplayName,OuGuid,BaseOuName,OuName,OrderNumber,Title,Telephoneoffice," +
                        "Telephonehome,Mobile,Email,Sex,Fax,PostalAddress,PostalCode,SequenceId,ShortMobile,PinYinInitials,PhotoUrl) " +
                        "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                    arrayOf(s(u, "userguid"), s(u, "loginid"), s(u, "displayname"), s(u, "ouguid"), s(u, "baseouname"), s(u, "ouname"),
                        NumberParser.parseInt(s(u, "ordernumber"), 0), s(u, "title"), s(u, "telephoneoffice"), s(u, "telephonehome"),
                        s(u, "mobile"), s(u, "email"), s(u, "sex"), s(u, "fax"), s(u, "postaladdress"), s(u, "postalcode"),
                        s(u, "sequenceid"), s(u, "shortmobile"), s(u, "pinyininitials"), s(u, "photourl"))
                )
            }
            (data.get("deleteduserguids") as? JsonArray)?.forEach { e ->
                db.execSQL("DELETE FROM Frame_User WHERE UserGuid = ?", arrayOf<Any>(e.asString))
            }
            // Deletions ran after the inserts, so a user listed in both userlist and
            // deleteduserguids ends up removed.
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        // The sync time ("yyyy-MM-dd HH:mm:ss") is kept in the settings and in the "config" store
        // that the caller-ID settings page reads.
        val synTime = s(data, "syntime").ifEmpty { DateUtil.format(java.util.Date(), DateUtil.DATE_PATTERN) }
        // The time is written only after the commit, so a failed write keeps the old time and the
        // next sync asks again from there; without a server syntime the device clock is used.
        PrefsStore.putString(KEY_LAST_SYN_TIME, synTime)
        MMKV.mmkvWithID("config", MMKV.MULTI_PROCESS_MODE, "config")?.encode(KEY_LAST_SYN_TIME, synTime)
    }

    /**
     * Missing keys and JSON null both become the empty string.
     */
    private fun s(o: JsonObject, key: String): String {
        val e: JsonElement? = o.get(key)
        return if (e == null || e.isJsonNull) "" else e.asString
    }

    companion object {
        const val KEY_LAST_SYN_TIME = "key_lastSynTime"
    }
}
