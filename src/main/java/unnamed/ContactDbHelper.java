/*
 * Owns the encrypted WCDB contact database as a lazily created singleton. On first creation it
 * either copies an older database file into the new one and patches its schema by the old
 * user_version, or creates the Frame_User, Frame_OU, Frame_SecondOU and Frame_CurrentContact
 * tables from scratch. An upgrade reruns the same path.
 */
package unnamed;

import android.content.Context;

import com.tencent.wcdb.DatabaseUtils;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

import java.io.File;

public class ContactDbHelper extends SQLiteOpenHelper {
    public static ContactDbHelper instance;
    public static int dbVersion = 1;
    public static String legacyDbName = "epointV7contact";
    public static String dbName = "epointcontactv8";
    /**
     * Computed once at class load from the lowercased app id plus a fixed suffix; its bytes become
     * the password passed to the open helper.
     */
    public static String dbKey=CryptoUtil.encrypt(AppInfo.getAppId().toLowerCase() + "contactv8");
    public Context context;

    /**
     * Holds the legacy file's user_version as read by migrateFrom, and decides which columns get
     * added.
     */
    public int oldVersion;

    public static ContactDbHelper getInstance() {
        if (instance == null) {
            synchronized (ContactDbHelper.class) {
                if (instance == null) {
                    instance = new ContactDbHelper(AppContext.get());
                }
            }
        }
        return instance;
    }

    public ContactDbHelper(Context context) {
        super(context, dbName, dbKey.getBytes(), null, dbVersion, null);
        this.context = context;
    }

    public final void migrateFrom(File dbPath, SQLiteDatabase targetDB) {
        // The open helper calls onCreate inside a transaction, and SQLite refuses ATTACH inside
        // one, so that transaction is ended first.
        targetDB.endTransaction();

        String sourcePath = DatabaseUtils.sqlEscapeString(dbPath.getPath());
        targetDB.execSQL(String.format("ATTACH DATABASE %s AS old KEY '';", sourcePath));

        targetDB.beginTransaction();
        // sqlcipher_export copies the attached old database's schema and data into main, committed
        // in its own transaction.
        DatabaseUtils.stringForQuery(targetDB, "SELECT sqlcipher_export('main', 'old');", null);
        targetDB.setTransactionSuccessful();
        targetDB.endTransaction();

        // Read before DETACH, because the old alias no longer resolves afterwards; the file is
        // deleted only after it is detached.
        oldVersion = (int) DatabaseUtils.longForQuery(targetDB, "PRAGMA old.user_version;", null);
        targetDB.execSQL("DETACH DATABASE old;");

        if (dbPath.delete()) {
            Constants.log(() -> "旧数据库文件删除成功");
        } else {
            Constants.log(() -> "旧数据库文件删除失败");
        }

        // Reopened and left open so that the helper's own commit after onCreate has a transaction
        // to close; the ALTER statements below run inside it.
        targetDB.beginTransaction();

        // 处理版本差异
        if (oldVersion < 2) {
            // With dbVersion at 1, an old user_version of 1 passes both tests and gains both
            // columns, 0 gains only BaseOuName, and 2 gains neither.
            targetDB.execSQL("ALTER TABLE Frame_User ADD COLUMN BaseOuName Text");
        }
        if (oldVersion == dbVersion) {

            targetDB.execSQL("ALTER TABLE Frame_CurrentContact ADD COLUMN `SequenceId` Text");
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        File oldDbPath = context.getDatabasePath(legacyDbName);
        if (oldDbPath.exists()) {
            migrateFrom(oldDbPath, sqLiteDatabase);
        } else {
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS Frame_User (UserGuid TEXT NOT NULL PRIMARY KEY,LoginId TEXT,DisplayName TEXT,OuGuid TEXT,BaseOuName TEXT,OuName TEXT,OrderNumber INTEGER,Title TEXT,Telephoneoffice TEXT,Telephonehome TEXT,Mobile TEXT,Email TEXT,Sex TEXT,Fax TEXT," +
                    "PostalAddress TEXT,PostalCode TEXT,`SequenceId` TEXT,ShortMobile TEXT,PinYinInitials TEXT,PhotoUrl TEXT)");
            sqLiteDatabase.execSQL("CREATE TABLE " +
                    "IF NOT EXISTS Frame_OU (OuGuid TEXT NOT NULL PRIMARY KEY,FullOuName TEXT," +
                    "OuName TEXT," +
                    "ParentOuGuid TEXT," +
                    "HasChildUser TEXT," +
                    "HasChildOu TEXT," +
                    "OrderNum TEXT," +
                    "UserCount TEXT)");
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS Frame_SecondOU (RowId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,UserGuid TEXT,OuGuid TEXT,Title TEXT,OrderNumber INTEGER,Mark TEXT)");
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS Frame_CurrentContact (UserGuid TEXT NOT NULL PRIMARY KEY,PhotoUrl TEXT,DisplayName TEXT,Title TEXT,DateTime TEXT,OwnerId TEXT,`SequenceId` TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Reruns creation; because every CREATE uses IF NOT EXISTS, existing tables keep their
        // schema, and only a legacy file that is still present triggers another migration.
        onCreate(sqLiteDatabase);
    }
}
