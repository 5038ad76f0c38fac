/*
 * Stores, lists, counts and un-flags downloaded media rows in the SQLite table Media, implementing
 * DownloadsDao on top of Room. Each write goes through a field built once in the constructor: an
 * insertion adapter that maps every LibraryEntity.Media property to a column, and a shared update
 * statement. Writes run inside a database transaction via CoroutinesRoom, so callers suspend until
 * they finish. Reads are wrapped as RxJava Singles that query only when subscribed. Both paths
 * convert nested objects to and from column strings through one AppDataConverter instance.
 */
package com.cytaza.mixer.controller.database.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cytaza.mixer.controller.database.AppDataConverter;
import com.cytaza.mixer.library.data.model.LibraryEntity;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room data-access class for downloaded media; every query and write goes through the RoomDatabase
 * passed to the constructor.
 */
public final class DownloadsDao_Impl implements DownloadsDao {
    /**
     * Shared by bind and by the read loop, so the string written for a nested value is the string
     * parsed back when it is read.
     */
    private final AppDataConverter __appDataConverter = new AppDataConverter();
    private final RoomDatabase __db;
    /**
     * Binds all 21 Media columns in the order listed in its INSERT text; it is reused for every
     * insert call.
     */
    private final EntityInsertionAdapter<LibraryEntity.Media> __insertionAdapterOfMedia;
    /**
     * Pooled statement handed out by acquire and returned by release, so concurrent calls do not
     * share bound arguments.
     */
    private final SharedSQLiteStatement __preparedStmtOfDelete;

    /**
     * Builds both statement holders once; no SQL runs here.
     */
    public DownloadsDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfMedia = new EntityInsertionAdapter<LibraryEntity.Media>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, LibraryEntity.Media value) {
                // The converter may return null for the author, and null is bound as SQL NULL
                // rather than as text.
                String _tmp = __appDataConverter.fromAuthor(value.getAuthor());
                if (_tmp == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, _tmp);
                }
                // Each bind index must match the position of its column in createQuery; index 2
                // here is the second listed column, id.
                statement.bindLong(2, value.getId());
                // Booleans are stored as 1 or 0, and the read path maps any nonzero value back to
                // true.
                statement.bindLong(3, value.getFavourite() ? 1L : 0L);
                statement.bindLong(4, value.getPosition());
                statement.bindDouble(5, value.getTotalDuration());
                if (value.getTitle() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getTitle());
                }
                if (value.getDescription() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getDescription());
                }
                if (value.getType() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getType());
                }
                if (value.getStartedAt() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getStartedAt());
                }
                if (value.getEndedAt() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getEndedAt());
                }
                statement.bindLong(11, value.getFeatured() ? 1L : 0L);
                statement.bindLong(12, value.getFree() ? 1L : 0L);
                if (value.getPublishedAt() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.getPublishedAt());
                }
                // Media and preview assets share one converter, so both columns hold the same
                // string form and are decoded by fromPrimaryAssetString.
                String _tmp2 = __appDataConverter.fromPrimaryAsset(value.getMediaAsset());
                if (_tmp2 == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, _tmp2);
                }
                String _tmp3 = __appDataConverter.fromPrimaryAsset(value.getPreviewAsset());
                if (_tmp3 == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, _tmp3);
                }
                String _tmp4 = __appDataConverter.fromCoverAsset(value.getCoverAsset());
                if (_tmp4 == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, _tmp4);
                }
                String _tmp5 = __appDataConverter.fromMediaTagList(value.getTags());
                if (_tmp5 == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, _tmp5);
                }
                // Contents, lessons and tools all use the same list converter, and all three are
                // read back with convertToMediaContentListString.
                String _tmp6 = __appDataConverter.fromMediaContentList(value.getMediaContents());
                if (_tmp6 == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, _tmp6);
                }
                String _tmp7 = __appDataConverter.fromMediaContentList(value.getLessons());
                if (_tmp7 == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, _tmp7);
                }
                String _tmp8 = __appDataConverter.fromMediaContentList(value.getTools());
                if (_tmp8 == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, _tmp8);
                }
                // Index 21 is the last placeholder; adding a column requires updating the column
                // list, the placeholder count and this bind sequence together.
                statement.bindLong(21, value.isDownloaded() ? 1L : 0L);
            }

            @Override
            public String createQuery() {
                // OR REPLACE means a row that conflicts on a unique or primary key is overwritten
                // instead of making the insert fail.
                return "INSERT OR REPLACE INTO `Media` (`author`,`id`,`favourite`,`position`,`totalDuration`,`title`,`description`,`type`,`startedAt`,`endedAt`,`featured`,`free`,`publishedAt`,`mediaAsset`,`previewAsset`,`coverAsset`,`tags`,`mediaContents`,`lessons`,`tools`,`isDownloaded`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Deletion only clears the download flag, so the row stays in Media but drops out
                // of getAllItems and getDownloadCount.
                return "update Media set isDownloaded = 0 where id = ?";
            }
        };
    }

    @Override
    public Object insert(LibraryEntity.Media media, Continuation<? super Long> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                // setTransactionSuccessful must come before endTransaction, or the insert is
                // rolled back when the transaction ends.
                __db.beginTransaction();
                try {
                    // Returns the SQLite row id of the inserted or replacing row.
                    long _result = __insertionAdapterOfMedia.insertAndReturnId(media);
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object delete(final long id, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The id is bound before the transaction opens. The statement is returned to the
                // pool in finally, so a failed update does not leak it.
                SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
                _stmt.bindLong(1, id);
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    // Released only after endTransaction, so the statement is not handed to
                    // another caller while this transaction may still be using it.
                    __preparedStmtOfDelete.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Single<List<LibraryEntity.Media>> getAllItems(boolean orderBy) {
        // The argument count of 1 matches the single placeholder, which is filled here with 1 or 0
        // from orderBy.
        final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("select * from Media where isDownloaded = 1 order by ?", 1);
        _sql.bindLong(1, orderBy ? 1L : 0L);
        return RxRoom.createSingle(new Callable<List<LibraryEntity.Media>>() {
            @Override
            public List<LibraryEntity.Media> call() throws Exception {
                // Opens a cursor over the shared query; the finally block closes it even when
                // column lookup or conversion throws.
                Cursor _cursor = DBUtil.query(__db, _sql, false, null);
                try {
                    // Column positions are resolved once by name before the loop. A missing column
                    // throws instead of reading the wrong column.
                    int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "favourite");
                    int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
                    int _cursorIndexOfTotalDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "totalDuration");
                    int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    int _cursorIndexOfStartedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "startedAt");
                    int _cursorIndexOfEndedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "endedAt");
                    int _cursorIndexOfFeatured = CursorUtil.getColumnIndexOrThrow(_cursor, "featured");
                    int _cursorIndexOfFree = CursorUtil.getColumnIndexOrThrow(_cursor, "free");
                    int _cursorIndexOfPublishedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "publishedAt");
                    int _cursorIndexOfMediaAsset = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaAsset");
                    int _cursorIndexOfPreviewAsset = CursorUtil.getColumnIndexOrThrow(_cursor, "previewAsset");
                    int _cursorIndexOfCoverAsset = CursorUtil.getColumnIndexOrThrow(_cursor, "coverAsset");
                    int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
                    int _cursorIndexOfMediaContents = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaContents");
                    int _cursorIndexOfLessons = CursorUtil.getColumnIndexOrThrow(_cursor, "lessons");
                    int _cursorIndexOfTools = CursorUtil.getColumnIndexOrThrow(_cursor, "tools");
                    int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
                    // Sized from the row count, so no rows yields an empty list rather than an
                    // error.
                    List<LibraryEntity.Media> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        // A new Media is filled through setters, one column at a time, mirroring
                        // the bind order used by insert.
                        LibraryEntity.Media _item = new LibraryEntity.Media();
                        String _tmp = _cursor.getString(_cursorIndexOfAuthor);
                        _item.setAuthor(__appDataConverter.fromAuthorString(_tmp));
                        _item.setId(_cursor.getLong(_cursorIndexOfId));
                        _item.setFavourite(_cursor.getInt(_cursorIndexOfFavourite) != 0);
                        _item.setPosition(_cursor.getInt(_cursorIndexOfPosition));
                        // Read as a float although bind writes a double.
                        _item.setTotalDuration(_cursor.getFloat(_cursorIndexOfTotalDuration));
                        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
                        _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
                        _item.setType(_cursor.getString(_cursorIndexOfType));
                        _item.setStartedAt(_cursor.getString(_cursorIndexOfStartedAt));
                        _item.setEndedAt(_cursor.getString(_cursorIndexOfEndedAt));
                        _item.setFeatured(_cursor.getInt(_cursorIndexOfFeatured) != 0);
                        _item.setFree(_cursor.getInt(_cursorIndexOfFree) != 0);
                        _item.setPublishedAt(_cursor.getString(_cursorIndexOfPublishedAt));
                        String _tmp2 = _cursor.getString(_cursorIndexOfMediaAsset);
                        _item.setMediaAsset(__appDataConverter.fromPrimaryAssetString(_tmp2));
                        String _tmp3 = _cursor.getString(_cursorIndexOfPreviewAsset);
                        _item.setPreviewAsset(__appDataConverter.fromPrimaryAssetString(_tmp3));
                        String _tmp4 = _cursor.getString(_cursorIndexOfCoverAsset);
                        _item.setCoverAsset(__appDataConverter.fromCoverAssetString(_tmp4));
                        String _tmp5 = _cursor.getString(_cursorIndexOfTags);
                        // Tag and content lists are parsed from their stored strings. A NULL
                        // column passes null into the converter.
                        _item.setTags(__appDataConverter.convertToMediaTagListString(_tmp5));
                        String _tmp6 = _cursor.getString(_cursorIndexOfMediaContents);
                        _item.setMediaContents(__appDataConverter.convertToMediaContentListString(_tmp6));
                        String _tmp7 = _cursor.getString(_cursorIndexOfLessons);
                        _item.setLessons(__appDataConverter.convertToMediaContentListString(_tmp7));
                        String _tmp8 = _cursor.getString(_cursorIndexOfTools);
                        _item.setTools(__appDataConverter.convertToMediaContentListString(_tmp8));
                        _item.setDownloaded(_cursor.getInt(_cursorIndexOfIsDownloaded) != 0);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The pooled query is released when this Callable is garbage-collected, not after
            // call, so resubscribing to the same Single reuses the same bound query.
            protected void finalize() {
                _sql.release();
            }
        });
    }

    @Override
    public Single<Integer> getDownloadCount() {
        // Zero arguments because the SQL has no placeholders.
        final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("select COUNT(*) from Media where isDownloaded = 1", 0);
        return RxRoom.createSingle(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                Cursor _cursor = DBUtil.query(__db, _sql, false, null);
                try {
                    Integer _result = null;
                    // A result is taken only when a first row exists and its value is not NULL;
                    // otherwise _result stays null.
                    if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
                        _result = _cursor.getInt(0);
                    }
                    if (_result != null) {
                        return _result;
                    }
                    // The Single fails with this exception, and the message includes the SQL text
                    // that produced no usable value.
                    throw new EmptyResultSetException("Query returned empty result set: " + _sql.getSql());
                } finally {
                    _cursor.close();
                }
            }

            // Same deferred release as in getAllItems, so the query stays valid for later
            // subscriptions.
            protected void finalize() {
                _sql.release();
            }
        });
    }
}
