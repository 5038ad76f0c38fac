/*
 * Maps LibraryEntity.Media objects to and from rows of the Media table through the given
 * RoomDatabase. All writes go through one insertion adapter that binds 21 columns in a fixed
 * order. Author, the assets, the tags and the three content lists are turned into strings by a
 * shared AppDataConverter, and the two readers reverse that mapping column by column with the
 * matching converter methods. The two deletes reuse shared prepared statements that are acquired
 * and released around each call. Every write runs in its own transaction, and every method first
 * asserts that it is not called from inside a suspending transaction.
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
import com.cytaza.mixer.library.data.model.LibraryEntity;

import java.util.ArrayList;
import java.util.List;

public final class MediaDao_Impl implements MediaDao {
    /**
     * The database that every statement, query and transaction in this class runs against; it is
     * set once in the constructor and never replaced.
     */
    private final RoomDatabase __db;

    /**
     * Supplies the INSERT OR REPLACE statement and its binding logic, shared by addItem and
     * addListItems.
     */
    private final EntityInsertionAdapter<LibraryEntity.Media> __insertionAdapterOfMedia;

    /**
     * One converter instance serves both the bind code and the readers, so each column is parsed
     * back by the partner of the method that wrote it (fromAuthor with fromAuthorString,
     * fromPrimaryAsset with fromPrimaryAssetString, and so on).
     */
    private final AppDataConverter __appDataConverter = new AppDataConverter();

    /**
     * Room caches shared statements and hands them out through acquire; each one must go back
     * through release after use so the next caller can reuse it.
     */
    private final SharedSQLiteStatement __preparedStmtOfClear;

    private final SharedSQLiteStatement __preparedStmtOfDeleteItem;

    public MediaDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMedia = new EntityInsertionAdapter<LibraryEntity.Media>(__db) {
            @Override
            public String createQuery() {
                // The column order here fixes the parameter indexes used in bind: author is 1, id
                // is 2, favourite is 3, and so on up to isDownloaded at 21. Adding or moving a
                // column means changing both this list and every index below. With OR REPLACE, a
                // row that clashes on a unique or primary key is deleted and written again in full
                // rather than merged.
                return "INSERT OR REPLACE INTO `Media` (`author`,`id`,`favourite`,`position`,`totalDuration`,`title`,`description`,`type`,`startedAt`,`endedAt`,`featured`,`free`,`publishedAt`,`mediaAsset`,`previewAsset`,`coverAsset`,`tags`,`mediaContents`,`lessons`,`tools`,`isDownloaded`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LibraryEntity.Media value) {
                // Author is stored as converter-produced text. A null result is written with
                // bindNull because bindString rejects null.
                String _tmp = __appDataConverter.fromAuthor(value.getAuthor());
                if (_tmp == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, _tmp);
                }
                // Id and position are primitives, so they are bound directly with no null branch.
                stmt.bindLong(2, value.getId());
                final int _tmp_1;
                // Booleans are stored as 1 or 0, and both readers treat any nonzero value as true.
                // For example, favourite true is written as 1 and read back as true.
                _tmp_1 = value.getFavourite() ? 1 : 0;
                stmt.bindLong(3, _tmp_1);
                stmt.bindLong(4, value.getPosition());
                stmt.bindDouble(5, value.getTotalDuration());
                // Each nullable text column follows the same pattern: SQL NULL when the getter
                // returns null, otherwise the string itself.
                if (value.getTitle() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getTitle());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getDescription());
                }
                if (value.getType() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getType());
                }
                if (value.getStartedAt() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getStartedAt());
                }
                if (value.getEndedAt() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getEndedAt());
                }
                final int _tmp_2;
                _tmp_2 = value.getFeatured() ? 1 : 0;
                stmt.bindLong(11, _tmp_2);
                final int _tmp_3;
                _tmp_3 = value.getFree() ? 1 : 0;
                stmt.bindLong(12, _tmp_3);
                if (value.getPublishedAt() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getPublishedAt());
                }
                // Media and preview assets share fromPrimaryAsset, so both columns hold the same
                // string format and both are read back through fromPrimaryAssetString.
                final String _tmp_4 = __appDataConverter.fromPrimaryAsset(value.getMediaAsset());
                if (_tmp_4 == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, _tmp_4);
                }
                final String _tmp_5 = __appDataConverter.fromPrimaryAsset(value.getPreviewAsset());
                if (_tmp_5 == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, _tmp_5);
                }
                final String _tmp_6 = __appDataConverter.fromCoverAsset(value.getCoverAsset());
                if (_tmp_6 == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, _tmp_6);
                }
                // Tags use their own list converter. When it returns null, the column is stored as
                // SQL NULL.
                final String _tmp_7 = __appDataConverter.fromMediaTagList(value.getTags());
                if (_tmp_7 == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, _tmp_7);
                }
                // Media contents, lessons and tools share one converter pair. The three columns
                // therefore hold the same format, and all three are read back through
                // convertToMediaContentListString.
                final String _tmp_8 = __appDataConverter.fromMediaContentList(value.getMediaContents());
                if (_tmp_8 == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, _tmp_8);
                }
                final String _tmp_9 = __appDataConverter.fromMediaContentList(value.getLessons());
                if (_tmp_9 == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, _tmp_9);
                }
                final String _tmp_10 = __appDataConverter.fromMediaContentList(value.getTools());
                if (_tmp_10 == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, _tmp_10);
                }
                final int _tmp_11;
                // The last index, 21, must stay equal to the number of placeholders in the INSERT
                // query above.
                _tmp_11 = value.isDownloaded() ? 1 : 0;
                stmt.bindLong(21, _tmp_11);
            }
        };
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // There is no WHERE clause, so every row in the table is removed.
                final String _query = "delete from Media";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteItem = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The single placeholder is bound to the item id in deleteItem.
                final String _query = "delete from Media where id = ?";
                return _query;
            }
        };
    }

    /**
     * Inserts one item and returns the row id from insertAndReturnId. If binding or the insert
     * throws, setTransactionSuccessful is skipped and endTransaction rolls the write back.
     */
    @Override
    public long addItem(final LibraryEntity.Media items) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfMedia.insertAndReturnId(items);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Writes all items inside one transaction, so an exception on any item leaves none of them
     * stored. An empty list writes nothing and commits an empty transaction.
     */
    @Override
    public void addListItems(final List<LibraryEntity.Media> items) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfMedia.insert(items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void clear() {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction begins and released in finally after
        // endTransaction, so it goes back to Room even when the delete throws.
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

    @Override
    public void deleteItem(final long itemId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteItem.acquire();
        int _argIndex = 1;
        // The id is bound before the transaction opens. An id with no matching row deletes nothing
        // and raises no error, because the affected-row count is ignored.
        _stmt.bindLong(_argIndex, itemId);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteItem.release(_stmt);
        }
    }

    /**
     * Reads every row of Media into a new list without opening a transaction, since the method
     * only reads.
     */
    @Override
    public List<LibraryEntity.Media> getAllItems(boolean isFree) {
        final String _sql = "select * from Media order by ?";
        // The query object comes from a pool sized by its argument count. It must be released once
        // the cursor is done, which happens in the finally block below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        final int _tmpArg;
        _tmpArg = isFree ? 1 : 0;
        _statement.bindLong(_argIndex, _tmpArg);
        __db.assertNotSuspendingTransaction();
        // The false argument keeps the cursor as returned rather than copying it, and null means
        // the query has no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are looked up once by name before the loop, so the column order of
            // select * does not matter. A missing column throws instead of giving -1.
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "favourite");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfTotalDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "totalDuration");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfStartedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "startedAt");
            final int _cursorIndexOfEndedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "endedAt");
            final int _cursorIndexOfFeatured = CursorUtil.getColumnIndexOrThrow(_cursor, "featured");
            final int _cursorIndexOfFree = CursorUtil.getColumnIndexOrThrow(_cursor, "free");
            final int _cursorIndexOfPublishedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "publishedAt");
            final int _cursorIndexOfMediaAsset = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaAsset");
            final int _cursorIndexOfPreviewAsset = CursorUtil.getColumnIndexOrThrow(_cursor, "previewAsset");
            final int _cursorIndexOfCoverAsset = CursorUtil.getColumnIndexOrThrow(_cursor, "coverAsset");
            final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfMediaContents = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaContents");
            final int _cursorIndexOfLessons = CursorUtil.getColumnIndexOrThrow(_cursor, "lessons");
            final int _cursorIndexOfTools = CursorUtil.getColumnIndexOrThrow(_cursor, "tools");
            final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
            // The list is presized from the row count. An empty table yields an empty list, never
            // null.
            final List<LibraryEntity.Media> _result = new ArrayList<LibraryEntity.Media>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final LibraryEntity.Media _item;
                _item = new LibraryEntity.Media();
                final String _tmp;
                // Stored text, possibly null, goes to the converter as is. What a null column
                // turns into depends on fromAuthorString.
                _tmp = _cursor.getString(_cursorIndexOfAuthor);
                _item.setAuthor(__appDataConverter.fromAuthorString(_tmp));
                // Columns read without a converter map straight to setters. For text columns, SQL
                // NULL comes back from getString as null.
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfFavourite);
                _item.setFavourite(_tmp_1 != 0);
                _item.setPosition(_cursor.getInt(_cursorIndexOfPosition));
                _item.setTotalDuration(_cursor.getFloat(_cursorIndexOfTotalDuration));
                _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
                _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
                _item.setType(_cursor.getString(_cursorIndexOfType));
                _item.setStartedAt(_cursor.getString(_cursorIndexOfStartedAt));
                _item.setEndedAt(_cursor.getString(_cursorIndexOfEndedAt));
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfFeatured);
                _item.setFeatured(_tmp_2 != 0);
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfFree);
                _item.setFree(_tmp_3 != 0);
                _item.setPublishedAt(_cursor.getString(_cursorIndexOfPublishedAt));
                final String _tmp_4;
                _tmp_4 = _cursor.getString(_cursorIndexOfMediaAsset);
                _item.setMediaAsset(__appDataConverter.fromPrimaryAssetString(_tmp_4));
                final String _tmp_5;
                _tmp_5 = _cursor.getString(_cursorIndexOfPreviewAsset);
                _item.setPreviewAsset(__appDataConverter.fromPrimaryAssetString(_tmp_5));
                final String _tmp_6;
                _tmp_6 = _cursor.getString(_cursorIndexOfCoverAsset);
                _item.setCoverAsset(__appDataConverter.fromCoverAssetString(_tmp_6));
                final String _tmp_7;
                _tmp_7 = _cursor.getString(_cursorIndexOfTags);
                _item.setTags(__appDataConverter.convertToMediaTagListString(_tmp_7));
                final String _tmp_8;
                _tmp_8 = _cursor.getString(_cursorIndexOfMediaContents);
                _item.setMediaContents(__appDataConverter.convertToMediaContentListString(_tmp_8));
                final String _tmp_9;
                _tmp_9 = _cursor.getString(_cursorIndexOfLessons);
                _item.setLessons(__appDataConverter.convertToMediaContentListString(_tmp_9));
                final String _tmp_10;
                _tmp_10 = _cursor.getString(_cursorIndexOfTools);
                _item.setTools(__appDataConverter.convertToMediaContentListString(_tmp_10));
                final int _tmp_11;
                _tmp_11 = _cursor.getInt(_cursorIndexOfIsDownloaded);
                _item.setDownloaded(_tmp_11 != 0);
                // Each row becomes a fresh Media object, and the list keeps the order in which the
                // cursor returns rows.
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor before releasing the statement returns both resources even when
            // mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the row with the given id, or null when none exists. Limit 1 caps the result at one
     * row.
     */
    @Override
    public LibraryEntity.Media getItemById(final long itemId) {
        final String _sql = "select * from Media where id=? Limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, itemId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "favourite");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfTotalDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "totalDuration");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfStartedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "startedAt");
            final int _cursorIndexOfEndedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "endedAt");
            final int _cursorIndexOfFeatured = CursorUtil.getColumnIndexOrThrow(_cursor, "featured");
            final int _cursorIndexOfFree = CursorUtil.getColumnIndexOrThrow(_cursor, "free");
            final int _cursorIndexOfPublishedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "publishedAt");
            final int _cursorIndexOfMediaAsset = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaAsset");
            final int _cursorIndexOfPreviewAsset = CursorUtil.getColumnIndexOrThrow(_cursor, "previewAsset");
            final int _cursorIndexOfCoverAsset = CursorUtil.getColumnIndexOrThrow(_cursor, "coverAsset");
            final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfMediaContents = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaContents");
            final int _cursorIndexOfLessons = CursorUtil.getColumnIndexOrThrow(_cursor, "lessons");
            final int _cursorIndexOfTools = CursorUtil.getColumnIndexOrThrow(_cursor, "tools");
            final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
            final LibraryEntity.Media _result;
            // When moveToFirst finds no row, the method returns null instead of an empty object,
            // so callers must check for null.
            if(_cursor.moveToFirst()) {
                _result = new LibraryEntity.Media();
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfAuthor);
                // Mapping matches getAllItems field for field, so a change to one reader needs the
                // same change in the other.
                _result.setAuthor(__appDataConverter.fromAuthorString(_tmp));
                _result.setId(_cursor.getLong(_cursorIndexOfId));
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfFavourite);
                _result.setFavourite(_tmp_1 != 0);
                _result.setPosition(_cursor.getInt(_cursorIndexOfPosition));
                _result.setTotalDuration(_cursor.getFloat(_cursorIndexOfTotalDuration));
                _result.setTitle(_cursor.getString(_cursorIndexOfTitle));
                _result.setDescription(_cursor.getString(_cursorIndexOfDescription));
                _result.setType(_cursor.getString(_cursorIndexOfType));
                _result.setStartedAt(_cursor.getString(_cursorIndexOfStartedAt));
                _result.setEndedAt(_cursor.getString(_cursorIndexOfEndedAt));
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfFeatured);
                _result.setFeatured(_tmp_2 != 0);
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfFree);
                _result.setFree(_tmp_3 != 0);
                _result.setPublishedAt(_cursor.getString(_cursorIndexOfPublishedAt));
                final String _tmp_4;
                _tmp_4 = _cursor.getString(_cursorIndexOfMediaAsset);
                _result.setMediaAsset(__appDataConverter.fromPrimaryAssetString(_tmp_4));
                final String _tmp_5;
                _tmp_5 = _cursor.getString(_cursorIndexOfPreviewAsset);
                _result.setPreviewAsset(__appDataConverter.fromPrimaryAssetString(_tmp_5));
                final String _tmp_6;
                _tmp_6 = _cursor.getString(_cursorIndexOfCoverAsset);
                _result.setCoverAsset(__appDataConverter.fromCoverAssetString(_tmp_6));
                final String _tmp_7;
                _tmp_7 = _cursor.getString(_cursorIndexOfTags);
                _result.setTags(__appDataConverter.convertToMediaTagListString(_tmp_7));
                final String _tmp_8;
                _tmp_8 = _cursor.getString(_cursorIndexOfMediaContents);
                _result.setMediaContents(__appDataConverter.convertToMediaContentListString(_tmp_8));
                final String _tmp_9;
                _tmp_9 = _cursor.getString(_cursorIndexOfLessons);
                _result.setLessons(__appDataConverter.convertToMediaContentListString(_tmp_9));
                final String _tmp_10;
                _tmp_10 = _cursor.getString(_cursorIndexOfTools);
                _result.setTools(__appDataConverter.convertToMediaContentListString(_tmp_10));
                final int _tmp_11;
                _tmp_11 = _cursor.getInt(_cursorIndexOfIsDownloaded);
                _result.setDownloaded(_tmp_11 != 0);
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
