/*
 * Opens the database file through Room and describes its three tables. On first open the delegate
 * creates the tables and records the identity hash. On every open it checks the schema, keeps the
 * handle and starts the invalidation tracker that drives the LiveData queries. Each DAO getter
 * builds its DAO once and then returns the same object. clearAllTables empties all tables in one
 * transaction and then compacts the file.
 */
package com.cytaza.mixer.controller.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.cytaza.mixer.controller.database.dao.AuthorsDao;
import com.cytaza.mixer.controller.database.dao.AuthorsDao_Impl;
import com.cytaza.mixer.controller.database.dao.DownloadsDao;
import com.cytaza.mixer.controller.database.dao.DownloadsDao_Impl;
import com.cytaza.mixer.controller.database.dao.MediaDao;
import com.cytaza.mixer.controller.database.dao.MediaDao_Impl;
import com.cytaza.mixer.controller.database.dao.MeditationsDao;
import com.cytaza.mixer.controller.database.dao.MeditationsDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room implementation of AppDatabase, in the form Room's annotation processor generates.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * These fields are volatile so that a DAO stored under the lock is seen fully built by threads
     * that read it without the lock.
     */
    private volatile MediaDao _mediaDao;

    private volatile DownloadsDao _downloadsDao;

    private volatile MeditationsDao _meditationsDao;

    private volatile AuthorsDao _authorsDao;

    /**
     * Nested objects and lists are TEXT columns holding AppDataConverter's JSON; onValidateSchema
     * expects exactly these 21 columns, so the two must change together.
     */
    private static final String CREATE_MEDIA = "CREATE TABLE IF NOT EXISTS `Media` (`author` TEXT, `id` INTEGER NOT NULL, `favourite` INTEGER NOT NULL, `position` INTEGER NOT NULL, `totalDuration` REAL NOT NULL, `title` TEXT, `description` TEXT, `type` TEXT, `startedAt` TEXT, `endedAt` TEXT, `featured` INTEGER NOT NULL, `free` INTEGER NOT NULL, `publishedAt` TEXT NOT NULL, `mediaAsset` TEXT, `previewAsset` TEXT, `coverAsset` TEXT, `tags` TEXT, `mediaContents` TEXT, `lessons` TEXT, `tools` TEXT, `isDownloaded` INTEGER NOT NULL, PRIMARY KEY(`id`))";

    private static final String CREATE_AUTHOR = "CREATE TABLE IF NOT EXISTS `Author` (`id` INTEGER NOT NULL, `name` TEXT, `headline` TEXT, `coverAsset` TEXT, PRIMARY KEY(`id`))";

    private static final String CREATE_MEDITATION_RESPONSE = "CREATE TABLE IF NOT EXISTS `MeditationResponse` (`id` INTEGER NOT NULL, `data` TEXT NOT NULL, PRIMARY KEY(`id`))";

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 1 matches @Database; the two strings after the delegate are the identity hash,
        // which must equal the one written to room_master_table, and the legacy hash.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // IF NOT EXISTS keeps each statement harmless when its table is already there.
                _db.execSQL(CREATE_MEDIA);
                _db.execSQL(CREATE_MEDITATION_RESPONSE);
                _db.execSQL(CREATE_AUTHOR);
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed id means INSERT OR REPLACE keeps a single master row, and later opens
                // compare against the hash it holds.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a7d4c1e0b3f2a9d8c7b6e5f4a3b2c1d0')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only the three entity tables are dropped; room_master_table stays.
                _db.execSQL("DROP TABLE IF EXISTS `Media`");
                _db.execSQL("DROP TABLE IF EXISTS `MeditationResponse`");
                _db.execSQL("DROP TABLE IF EXISTS `Author`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Keeps the opened handle for RoomDatabase and lets the invalidation tracker set
                // up change tracking on it.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Only column counts are compared, not names or types, so a table with the right
                // number of different columns passes; a missing table reads as zero columns and
                // fails.
                final TableInfo _infoMedia = TableInfo.read(_db, "Media");
                if (_infoMedia.columns.size() != 21) {
                    // A false result stops the open with this message, which lists the columns
                    // found, for example when Media has 20.
                    return new RoomOpenHelper.ValidationResult(false, "Media(com.cytaza.mixer.library.data.model.LibraryEntity.Media).\n Found:\n" + _infoMedia);
                }
                final TableInfo _infoMeditation = TableInfo.read(_db, "MeditationResponse");
                if (_infoMeditation.columns.size() != 2) {
                    return new RoomOpenHelper.ValidationResult(false, "MeditationResponse(com.cytaza.mixer.profile.data.model.MeditationEntity.MeditationResponse).\n Found:\n" + _infoMeditation);
                }
                final TableInfo _infoAuthor = TableInfo.read(_db, "Author");
                if (_infoAuthor.columns.size() != 4) {
                    return new RoomOpenHelper.ValidationResult(false, "Author(com.cytaza.mixer.controller.data.Author).\n Found:\n" + _infoAuthor);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "a7d4c1e0b3f2a9d8c7b6e5f4a3b2c1d0", "5c0b8e6f2d1a4c3b9e8f7a6d5c4b3a21");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because there are no full-text shadow tables and no views to track.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, java.util.Set<String>> _viewTables = new HashMap<String, java.util.Set<String>>(0);
        // These names must match the tables above; a LiveData watching "Author" refreshes only
        // when a write touches a table listed here.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Media", "MeditationResponse", "Author");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The three deletes share one transaction, so either every table empties or, on
            // failure, none does.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `Media`");
            _db.execSQL("DELETE FROM `MeditationResponse`");
            _db.execSQL("DELETE FROM `Author`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // This runs in finally, after the transaction ends even on failure. The checkpoint
            // moves write-ahead log pages into the file, then VACUUM shrinks it; SQLite refuses
            // VACUUM inside an open transaction, hence the check.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public MediaDao mediaDao() {
        // Once the DAO exists, this path returns it with no lock; the second check inside the lock
        // stops two racing threads from each building one, and the other getters repeat this.
        if (_mediaDao != null) {
            return _mediaDao;
        }
        synchronized (this) {
            if (_mediaDao == null) {
                _mediaDao = new MediaDao_Impl(this);
            }
            return _mediaDao;
        }
    }

    @Override
    public DownloadsDao downloadsDao() {
        if (_downloadsDao != null) {
            return _downloadsDao;
        }
        synchronized (this) {
            if (_downloadsDao == null) {
                _downloadsDao = new DownloadsDao_Impl(this);
            }
            return _downloadsDao;
        }
    }

    @Override
    public MeditationsDao meditationsDao() {
        if (_meditationsDao != null) {
            return _meditationsDao;
        }
        synchronized (this) {
            if (_meditationsDao == null) {
                _meditationsDao = new MeditationsDao_Impl(this);
            }
            return _meditationsDao;
        }
    }

    @Override
    public AuthorsDao authorsDao() {
        if (_authorsDao != null) {
            return _authorsDao;
        }
        synchronized (this) {
            if (_authorsDao == null) {
                _authorsDao = new AuthorsDao_Impl(this);
            }
            return _authorsDao;
        }
    }
}
