/*
 * invoke picks a query by the lower-cased method parameter and wraps it in a lambda, so nothing
 * touches the database until the Observable runs it on the IO scheduler. Every reader goes through
 * query, which turns each cursor row into a JSON object of strings. Exceptions thrown inside, such
 * as an unknown user or a missing userguid, reach the callback as onFailure with code -1 and the
 * exception's message.
 */
package unnamed

import android.content.Context
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.quaralia.platform.service.providers.ICommonInfoProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * "contact.provider.localOperation": the offline address book kept by OrganizationSyncer in
 * ContactDbHelper's tables, and the user's recent contacts. Queries run on the IO scheduler and
 * answer on the main thread.
 */
class LocalContactInvoker : PluginMethod() {

    override fun invoke(context: Context?, params: Map<String, String?>?, callback: ResponseCallback<JsonObject>) {
        if (!checkNotNull(params, callback)) return
        val p = params!!
        // Only the method name is lower-cased, so it matches in any casing; the parameter keys
        // must arrive exactly as written here.
        val work: (() -> JsonObject)? = when (p["method"]?.lowercase()) {
            "searchcontactswithkeyword" -> {
                { searchContacts(p["keyword"].orEmpty(), NumberParser.parseInt(p["currentpageindex"], 1), NumberParser.parseInt(p["pagesize"], 20)) }
            }
            "getouanduserlist" -> { { ouAndUsers(p["ouguid"].orEmpty()) } }
            "getcontactdetailinfo" -> { { detail(p["userguid"].orEmpty(), p["sequenceid"].orEmpty()) } }
            "addrecentcontact" -> { { addRecent(p) } }
            "getrecentcontactlist" -> { { recentContacts() } }
            "getlastsyntime" -> { { JsonObject().apply { addProperty("syntime", PrefsStore.getString(OrganizationSyncer.KEY_LAST_SYN_TIME)) } } }
            else -> null
        }
        if (work == null) {
            // An unknown method never reaches the database.
            dataError(callback)
            return
        }
        Observable.fromCallable(work)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback.onResponse(it) }, { callback.onFailure(-1, it.message, null) })
    }

    private fun db() = ContactDbHelper.getInstance().writableDatabase

    /** Users whose name, initials or any phone number contains [keyword]: {infolist:[...]}. */
    private fun searchContacts(keyword: String, pageIndex: Int, pageSize: Int): JsonObject {
        // An empty keyword gives %%, which matches every user with at least one of the six columns
        // non-null.
        val like = "%$keyword%"
        // A pageIndex below 1 counts as 1; page 3 of size 20 gives offset 40, which is rows 41 to
        // 60.
        val offset = (pageIndex.coerceAtLeast(1) - 1) * pageSize
        val list = query(
            "SELECT * FROM Frame_User WHERE DisplayName LIKE ? OR PinYinInitials LIKE ? OR Mobile LIKE ? OR Telephoneoffice LIKE ? " +
                "OR Telephonehome LIKE ? OR ShortMobile LIKE ? ORDER BY OrderNumber LIMIT ? OFFSET ?",
            arrayOf(like, like, like, like, like, like, pageSize, offset)
        )
        return JsonObject().apply { add("infolist", list) }
    }

    /** Child units and users of a unit ("" = the top units): {oulist, userlist}. */
    private fun ouAndUsers(ouguid: String): JsonObject {
        val ous = if (ouguid.isEmpty())
            // Top units are those with no parent, an empty parent or a parent that is not in the
            // table, so orphaned units still appear at the top.
            query("SELECT * FROM Frame_OU WHERE ParentOuGuid IS NULL OR ParentOuGuid = '' OR ParentOuGuid NOT IN (SELECT OuGuid FROM Frame_OU) ORDER BY OrderNum", arrayOf())
        else query("SELECT * FROM Frame_OU WHERE ParentOuGuid = ? ORDER BY OrderNum", arrayOf(ouguid))
        // With an empty ouguid this lists users whose OuGuid is the empty string.
        val users = query("SELECT * FROM Frame_User WHERE OuGuid = ? ORDER BY OrderNumber", arrayOf(ouguid))
        return JsonObject().apply {
            add("oulist", ous)
            add("userlist", users)
        }
    }

    /** The stored user with this userguid or sequenceid. */
    private fun detail(userguid: String, sequenceid: String): JsonObject {
        // The SequenceId <> '' test keeps an empty sequenceid argument from matching every user
        // who has no sequence id.
        val rows = query("SELECT * FROM Frame_User WHERE UserGuid = ? OR (SequenceId <> '' AND SequenceId = ?) LIMIT 1", arrayOf(userguid, sequenceid))
        if (rows.size() == 0) throw IllegalArgumentException("user not found")
        return rows[0].asJsonObject
    }

    /**
     * Empty when no provider or user info is available, and recents are then filed under an empty
     * owner.
     */
    private fun owner(): String = ServiceLocator.getOrNull(ICommonInfoProvider::class.java)?.getUserInfo()?.optString("userguid").orEmpty()

    private fun addRecent(p: Map<String, String?>): JsonObject {
        val guid = p["userguid"]
        if (guid.isNullOrEmpty()) throw IllegalArgumentException("illegal arguments")
        // INSERT OR REPLACE replaces any row that clashes with a unique constraint of the table;
        // DateTime is stored as the millisecond count in text.
        db().execSQL(
            "INSERT OR REPLACE INTO Frame_CurrentContact (UserGuid,PhotoUrl,DisplayName,Title,DateTime,OwnerId,SequenceId) VALUES (?,?,?,?,?,?,?)",
            arrayOf(guid, p["photourl"].orEmpty(), p["displayname"].orEmpty(), p["title"].orEmpty(),
                System.currentTimeMillis().toString(), owner(), p["sequenceid"].orEmpty())
        )
        return JsonObject()
    }

    private fun recentContacts(): JsonObject = JsonObject().apply {
        // DateTime is text, so it is cast for sorting; compared as text, "999" would sort above
        // "1000".
        add("infolist", query("SELECT * FROM Frame_CurrentContact WHERE OwnerId = ? ORDER BY CAST(DateTime AS INTEGER) DESC", arrayOf(owner())))
    }

    /** Rows as JSON objects keyed by the lower-cased column names. */
    private fun query(sql: String, args: Array<Any>): JsonArray {
        val out = JsonArray()
        db().rawQuery(sql, args).use { c ->
            while (c.moveToNext()) {
                val o = JsonObject()
                // Every value is read as a string, NULL becomes "", and a column such as
                // DisplayName becomes the key displayname.
                for (i in 0 until c.columnCount) o.addProperty(c.getColumnName(i).lowercase(), c.getString(i) ?: "")
                out.add(o)
            }
        }
        return out
    }
}
