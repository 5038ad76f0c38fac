/*
 * Stores and reads MeditationEntity.MeditationResponse rows, each made of an id plus its data
 * serialized into one text column by AppDataConverter. addItem inserts or replaces a row in its
 * own transaction. clear empties the table through a shared prepared statement that is acquired
 * and released around the call. getAllItems rebuilds a single response from the first row the
 * query returns, or null when the table is empty.
 */
package com.cytaza.mixer.controller.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cytaza.mixer.controller.database.AppDataConverter;
import com.cytaza.mixer.profile.data.model.MeditationEntity;

public final class MeditationsDao_Impl implements MeditationsDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<MeditationEntity.MeditationResponse> __insertionAdapterOfMeditationResponse;

    private final AppDataConverter __appDataConverter = new AppDataConverter();

    private final SharedSQLiteStatement __preparedStmtOfClear;

    public MeditationsDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMeditationResponse = new EntityInsertionAdapter<MeditationEntity.MeditationResponse>(__db) {
            @Override
            public String createQuery() {
                // Id binds to index 1 and data to index 2. A row clashing on a key is replaced,
                // not merged.
                return "INSERT OR REPLACE INTO `MeditationResponse` (`id`,`data`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MeditationEntity.MeditationResponse value) {
                stmt.bindLong(1, value.getId());
                // The whole data object becomes one string. It is read back with
                // fromMeditationDataString, and a null result is stored as SQL NULL.
                final String _tmp = __appDataConverter.toMeditationDataString(value.getData());
                if (_tmp == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, _tmp);
                }
            }
        };
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "delete from MeditationResponse";
                return _query;
            }
        };
    }

    @Override
    public long addItem(MeditationEntity.MeditationResponse items) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the new row id. If the insert throws, the transaction is not marked
            // successful and is rolled back.
            long _result = __insertionAdapterOfMeditationResponse.insertAndReturnId(items);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void clear() {
        __db.assertNotSuspendingTransaction();
        // Acquired before the transaction and released in finally, so the statement returns to
        // Room even when the delete fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfClear.release(_stmt);
        }
    }

    /**
     * Only the first row the cursor returns is mapped, and the rest are ignored. An empty table
     * gives null.
     */
    @Override
    public MeditationEntity.MeditationResponse getAllItems() {
        final String _sql = "select * from MeditationResponse";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
            final MeditationEntity.MeditationResponse _result;
            if(_cursor.moveToFirst()) {
                final int _tmpId;
                // Unlike the Media readers, this builds the object through its two-argument
                // constructor from the id and the converted data.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final MeditationEntity.MeditationData _tmpData;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfData);
                _tmpData = __appDataConverter.fromMeditationDataString(_tmp);
                _result = new MeditationEntity.MeditationResponse(_tmpId,_tmpData);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
