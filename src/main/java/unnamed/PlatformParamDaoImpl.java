/*
 * Room DAO implementation that stores key and value strings in the platform_params table and
 * exposes them as suspend functions. Each operation wraps its work in a Callable and hands it,
 * with the caller's Continuation, to CoroutinesRoom.execute. Writes pass true so they run in a
 * transaction; reads pass false along with a CancellationSignal. Inserts come from an
 * EntityInsertionAdapter, the two deletes from SharedSQLiteStatements acquired and released around
 * each use. Queries use pooled RoomSQLiteQuery objects whose rows are mapped one by one into
 * PlatformParam.
 */
package unnamed;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.SharedSQLiteStatement;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class PlatformParamDaoImpl implements PlatformParamDao {
    /**
     * Database that every statement and transaction here runs against.
     */
    public final RoomDatabase __db;

    /**
     * Builds INSERT OR REPLACE statements from PlatformParam, binding key at index 1 and value at
     * index 2.
     */
    public final EntityInsertionAdapter<PlatformParam> __insertionAdapterOfPlatformParam;

    /**
     * Reusable compiled statements; every acquire must be paired with a release, which the delete
     * methods do in finally blocks.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeletePlatformParamByKey;

    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public PlatformParamDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPlatformParam = new EntityInsertionAdapter<PlatformParam>(__db) {
            @Override
            public String createQuery() {
                // With OR REPLACE, a row that clashes with an existing row on a unique or primary
                // key constraint replaces it instead of failing.
                return "INSERT OR REPLACE INTO `platform_params` (`key`,`value`) VALUES (?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                             final PlatformParam entity) {
                // Null fields are bound as SQL NULL rather than skipped, keeping parameter
                // positions aligned with the column list.
                if (entity.getKey() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getKey());
                }
                if (entity.getValue() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getValue());
                }
            }
        };
        new EntityDeletionOrUpdateAdapter<PlatformParam>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `platform_params` WHERE `key` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                             final PlatformParam entity) {
                if (entity.getKey() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getKey());
                }
            }
        };
        this.__preparedStmtOfDeletePlatformParamByKey = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM platform_params WHERE `key` = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM platform_params";
                return _query;
            }
        };
    }

    @Override
    public Object insertAll(final List<PlatformParam> params,
                            final Continuation<? super Unit> continuation) {
        // The whole list is written in one transaction. If any insert throws, endTransaction runs
        // without setTransactionSuccessful and every row is rolled back.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfPlatformParam.insert(params);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object insert(final PlatformParam param,
                         final Continuation<? super Unit> continuation) {
        // Same transaction pattern as insertAll for a single entity; the continuation resumes with
        // Unit.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfPlatformParam.insert(param);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deletePlatformParamByKey(final String key,
                                           final Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // The shared statement is acquired before the transaction and released in finally
                // after endTransaction, so it returns to the pool even when the delete throws.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePlatformParamByKey.acquire();
                int _argIndex = 1;
                // A null key binds NULL, and key = NULL is never true in SQL, so nothing is
                // deleted and the count is 0.
                if (key == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, key);
                }
                __db.beginTransaction();
                try {
                    // executeUpdateDelete gives the number of rows removed, which becomes the
                    // suspend function's result.
                    final Integer _result = _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfDeletePlatformParamByKey.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteAll(final Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
                __db.beginTransaction();
                try {
                    // Returns how many rows were removed, 0 for an empty table.
                    final Integer _result = _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfDeleteAll.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object getPlatformParamByKey(final String key,
                                        final Continuation<? super PlatformParam> continuation) {
        // LIMIT 1 caps the result at one row; when there is none, the method resolves to null.
        final String _sql = "SELECT * FROM platform_params WHERE `key` =? LIMIT 1";
        // Taken from Room's query pool with one argument slot and released in the finally block
        // after the cursor closes.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (key == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, key);
        }
        // The signal lets cancelling the calling coroutine cancel the running query.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<PlatformParam>() {
            @Override
            public PlatformParam call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column indexes are resolved by name once; getColumnIndexOrThrow throws if
                    // the result lacks key or value.
                    final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
                    final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
                    final PlatformParam _result;
                    if (_cursor.moveToFirst()) {
                        final String _tmpKey;
                        // Null columns stay null in the entity instead of becoming empty strings.
                        if (_cursor.isNull(_cursorIndexOfKey)) {
                            _tmpKey = null;
                        } else {
                            _tmpKey = _cursor.getString(_cursorIndexOfKey);
                        }
                        final String _tmpValue;
                        if (_cursor.isNull(_cursorIndexOfValue)) {
                            _tmpValue = null;
                        } else {
                            _tmpValue = _cursor.getString(_cursorIndexOfValue);
                        }
                        _result = new PlatformParam(_tmpKey, _tmpValue);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getAllPlatformParams(
            final Continuation<? super List<PlatformParam>> continuation) {
        // There is no ordering clause, so rows come back in whatever order SQLite returns them.
        final String _sql = "select * from platform_params";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<PlatformParam>>() {
            @Override
            public List<PlatformParam> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
                    final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
                    // Sized from the row count up front; an empty table yields an empty list,
                    // never null.
                    final List<PlatformParam> _result = new ArrayList<PlatformParam>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final PlatformParam _item;
                        final String _tmpKey;
                        if (_cursor.isNull(_cursorIndexOfKey)) {
                            _tmpKey = null;
                        } else {
                            _tmpKey = _cursor.getString(_cursorIndexOfKey);
                        }
                        final String _tmpValue;
                        if (_cursor.isNull(_cursorIndexOfValue)) {
                            _tmpValue = null;
                        } else {
                            _tmpValue = _cursor.getString(_cursorIndexOfValue);
                        }
                        _item = new PlatformParam(_tmpKey, _tmpValue);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * No type converters are needed because both columns are read and bound as plain strings.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
