/*
 * Carries out AuthorsDao against the Author table. Writes bind each Author through an insert
 * adapter. Every read goes through readAuthors, which maps cursor rows back to Author objects,
 * with coverAsset passing through AppDataConverter's JSON both ways. Suspending calls run through
 * CoroutinesRoom.execute. LiveData calls go through the invalidation tracker, which reruns the
 * query whenever the Author table changes.
 */
package com.cytaza.mixer.controller.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cytaza.mixer.controller.data.Author;
import com.cytaza.mixer.controller.database.AppDataConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room data-access implementation for the cached authors, in the form Room's processor generates.
 */
public final class AuthorsDao_Impl implements AuthorsDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<Author> __insertionAdapterOfAuthor;

    private final AppDataConverter __appDataConverter = new AppDataConverter();

    public AuthorsDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfAuthor = new EntityInsertionAdapter<Author>(__db) {
            @Override
            public String createQuery() {
                // With REPLACE, inserting id 7 twice leaves only the second row, with all four
                // columns taken from it.
                return "INSERT OR REPLACE INTO `Author` (`id`,`name`,`headline`,`coverAsset`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Author value) {
                // Placeholders 1 to 4 follow the column order in createQuery; a null name,
                // headline or cover binds as NULL.
                stmt.bindLong(1, value.getId());
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getHeadline() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getHeadline());
                }
                final String _tmp = __appDataConverter.fromCoverAsset(value.getCoverAsset());
                if (_tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _tmp);
                }
            }
        };
    }

    @Override
    public Object insert(final List<Author> authors, final Continuation<? super Unit> continuation) {
        // The true flag tells CoroutinesRoom to run this work as a transaction.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // One transaction covers the whole list, so if any row fails, no row from it is
                // kept.
                __db.beginTransaction();
                try {
                    __insertionAdapterOfAuthor.insert(authors);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public LiveData<Author> getAuthor(final long authorId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from Author where id = ?", 1);
        _statement.bindLong(1, authorId);
        // The callable reruns on each change to "Author"; false means each read is not wrapped in
        // a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"Author"}, false, new Callable<Author>() {
            @Override
            public Author call() throws Exception {
                final List<Author> _result = readAuthors(_statement);
                // When no row matches, this returns null, so the LiveData emits null for an id not
                // stored yet.
                return _result.isEmpty() ? null : _result.get(0);
            }

            // The same statement is reused on every rerun, so it goes back to Room's pool only
            // when the callable is finalized.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Object findAuthor(final long authorId, final Continuation<? super Author> continuation) {
        // Each call takes its own statement and releases it in finally after one read.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from Author where id = ?", 1);
        _statement.bindLong(1, authorId);
        return CoroutinesRoom.execute(__db, false, new Callable<Author>() {
            @Override
            public Author call() throws Exception {
                try {
                    final List<Author> _result = readAuthors(_statement);
                    return _result.isEmpty() ? null : _result.get(0);
                } finally {
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public LiveData<List<Author>> getAuthors() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from Author", 0);
        return __db.getInvalidationTracker().createLiveData(new String[]{"Author"}, false, new Callable<List<Author>>() {
            @Override
            public List<Author> call() throws Exception {
                return readAuthors(_statement);
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * The statement stays owned by the caller; readAuthors closes only the cursor, in finally,
     * even when mapping throws. Column indexes are looked up once and throw if a column is
     * missing.
     */
    private List<Author> readAuthors(RoomSQLiteQuery _statement) {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfHeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "headline");
            final int _cursorIndexOfCoverAsset = CursorUtil.getColumnIndexOrThrow(_cursor, "coverAsset");
            final List<Author> _result = new ArrayList<Author>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Each row starts from Author() defaults and every column overwrites them; a NULL
                // coverAsset stays null here, not CoverAsset(), because fromCoverAssetString keeps
                // null.
                final Author _item = new Author();
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _item.setName(_cursor.getString(_cursorIndexOfName));
                _item.setHeadline(_cursor.getString(_cursorIndexOfHeadline));
                _item.setCoverAsset(__appDataConverter.fromCoverAssetString(_cursor.getString(_cursorIndexOfCoverAsset)));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }
}
