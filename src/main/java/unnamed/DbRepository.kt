/*
 * Stores string key/value pairs in a Room database file named after dbName, kept in the
 * environment's database directory. Each operation uses the database passed in, or else lazily
 * opens one that is cached in the db field, works through paramDao, and then calls close, which
 * shuts the cached instance and clears the field so the next call reopens it. Each top-level key
 * of a JSON document becomes one row. Every companion factory builds a new instance rather than
 * returning a shared one.
 */
package unnamed

import androidx.room.Room
import com.quaralia.ec.core.db.ECDatabase
import com.google.gson.JsonObject
import java.io.File
import java.util.concurrent.Executors

class DbRepository private constructor(private val dbName: String) {

    /**
     * Null means not open; volatile so that a write made by open or close on one thread is visible
     * to other threads.
     */
    @Volatile
    private var db: ECDatabase? = null

    suspend fun insert(key: String, value: String, database: ECDatabase? = null) {
        val db = database ?: openDatabase()
        val item = PlatformParam(key, value)
        db.paramDao().insert(item)
        // close acts only on the cached field, so a database passed in as an argument stays open
        // unless it is that same cached instance.
        close()
    }

    suspend fun concatJson(jsonDoc: JsonObject, database: ECDatabase?) {
        val db = database ?: openDatabase()

        val arr = mutableListOf<PlatformParam>()
        jsonDoc.keySet().forEach { k ->
            val element = jsonDoc[k]
            when {
                // Objects and arrays are stored as their JSON text, e.g. {"a":{"b":1}} stores key
                // a with value {"b":1}; other elements go through asString, so the number 5 is
                // stored as "5".
                element.isJsonObject -> arr.add(PlatformParam(k, element.asJsonObject.toString()))
                element.isJsonArray -> arr.add(PlatformParam(k, element.asJsonArray.toString()))
                else -> arr.add(PlatformParam(k, element.asString))
            }
        }
        db.paramDao().insertAll(arr)
        close()
    }

    suspend fun delete(key: String, database: ECDatabase? = null): Boolean {
        val db = database ?: openDatabase()
        val deleted = db.paramDao().deleteByKey(key).toInt()
        close()
        // True only if at least one row was removed.
        return deleted > 0
    }

    suspend fun deleteAll(database: ECDatabase? = null): Boolean {
        val db = database ?: openDatabase()
        val deleted = db.paramDao().deleteAll().toInt()
        close()
        return deleted > 0
    }

    suspend fun query(key: String, database: ECDatabase? = null): String {
        var v = ""
        val db = database ?: openDatabase()
        // When the file is absent, or the key has no row or a null value, the result stays "".
        if (databaseExists()) {
            val item = db.paramDao().queryByKey(key)
            item?.value?.let { v = it }
        }
        close()
        return v
    }

    suspend fun queryJson(database: ECDatabase? = null): JsonObject {
        val db = database ?: openDatabase()
        val obj = JsonObject()
        // Values are added back as string properties, so nested objects return as JSON text, not
        // as objects.
        db.paramDao().queryAll().forEach { PlatformParam ->
            obj.addProperty(PlatformParam.key, PlatformParam.value)
        }
        close()
        return obj
    }

    suspend fun replaceJson(jsonDoc: JsonObject) {
        val db = openDatabase()
        // deleteAll closes the cached database, and concatJson then opens a fresh one because it
        // is passed null.
        deleteAll(db)
        concatJson(jsonDoc, null)
    }

    /** A stored consent ("1" granted, "0" refused, "" not asked), see AuthorityCheckHelper. */
    suspend fun queryStatus(key: String): String = query(key)

    suspend fun updateStatus(key: String, status: String) = insert(key, status)

    fun databaseExists(): Boolean {
        val file = File("${EnvironmentConfig.databaseDir()}/${dbName}.db")
        return file.exists() && file.isFile()
    }

    fun openDatabase(): ECDatabase {
        val pathDir = File(EnvironmentConfig.databaseDir())
        if (!pathDir.exists()) pathDir.mkdirs()
        val path = "${EnvironmentConfig.databaseDir()}/$dbName.db"
        // Builds only when nothing is cached, so repeated calls between closes share one instance.
        if (db == null) {
            val builder = Room.databaseBuilder(
                AppContext.getContext(),
                ECDatabase::class.java,
                path
            )
            // Queries run on a single-thread executor, while transactions run on a cached pool.
            builder.setQueryExecutor(Executors.newSingleThreadExecutor())
            builder.setTransactionExecutor(Executors.newCachedThreadPool())
            this.db = builder.build()
        }
        return db!!
    }

    suspend fun close() {
        this.db?.close()
        this.db = null
    }

    companion object {
        fun create(dbName: String): DbRepository {
            return DbRepository(dbName)
        }

        // The same factory under the names the callers use.
        fun getInstance(dbName: String) = create(dbName)
        fun get(dbName: String) = create(dbName)
        fun of(dbName: String) = create(dbName)
        fun forName(dbName: String) = create(dbName)
    }
}
