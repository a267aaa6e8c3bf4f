/*
 * Stores download items, their asset rows and their file rows in three SQLite tables through Room,
 * and reads each item back with both child lists attached. The constructor builds one statement
 * adapter per table and write operation. Each single-table write method wraps one adapter call in
 * its own transaction, so a failure partway through a list rolls back the whole list. The two item
 * reads make one pass over the item rows to collect ids, then run one batched IN query per child
 * table to fill a list per id, then rewind and build the results from the same cursor. The three
 * combined operations hand their work to the interface's default bodies, with this object as the
 * receiver.
 */
package com.norrivan.data.core;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norrivan.data.databaseEntity.Converters;
import com.norrivan.data.databaseEntity.DownloadFileDbEntity;
import com.norrivan.data.databaseEntity.DownloadItemDbEntity;
import com.norrivan.data.databaseEntity.DownloadItemWithFilesAndOXVs;
import com.norrivan.data.databaseEntity.OVXAssetDbEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Every field is final and set once in the constructor, so an instance holds no state that changes
 * between calls; the only per-call objects are the cursors and pooled query statements each method
 * opens and closes itself.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadItemWithFilesAndOXVsDao_Impl implements DownloadItemWithFilesAndOXVsDao {
  // The single database that every adapter, query and transaction in this class runs against.
  private final RoomDatabase __db;

  // Inserts item rows with INSERT OR REPLACE, so inserting an item whose id already exists
  // overwrites that row instead of failing on the key.
  private final EntityInsertionAdapter<DownloadItemDbEntity> __insertionAdapterOfDownloadItemDbEntity;

  // Deletes an item row by its id alone; no other field of the passed entity takes part in the
  // match.
  private final EntityDeletionOrUpdateAdapter<DownloadItemDbEntity> __deletionAdapterOfDownloadItemDbEntity;

  // Inserts asset rows with INSERT OR REPLACE; each row carries the id of its parent item in
  // downloadItemId.
  private final EntityInsertionAdapter<OVXAssetDbEntity> __insertionAdapterOfOVXAssetDbEntity;

  // Deletes asset rows by ovxAssetId only.
  private final EntityDeletionOrUpdateAdapter<OVXAssetDbEntity> __deletionAdapterOfOVXAssetDbEntity;

  // Inserts file rows with INSERT OR REPLACE; each row points at its parent item through
  // downloadItemId.
  private final EntityInsertionAdapter<DownloadFileDbEntity> __insertionAdapterOfDownloadFileDbEntity;

  // Deletes file rows by downloadFileId only.
  private final EntityDeletionOrUpdateAdapter<DownloadFileDbEntity> __deletionAdapterOfDownloadFileDbEntity;

  // Rewrites every column of an existing file row, matched by downloadFileId.
  private final EntityDeletionOrUpdateAdapter<DownloadFileDbEntity> __updateAdapterOfDownloadFileDbEntity;

  // Rewrites every column of an existing item row, matched by id.
  private final EntityDeletionOrUpdateAdapter<DownloadItemDbEntity> __updateAdapterOfDownloadItemDbEntity;

  // Turns the item's expiresDate into the Long stored in the table and back again; both the item
  // adapters and the two item reads use it.
  private final Converters __converters = new Converters();

  // Only builds the adapters here; nothing touches the database until one of the methods below
  // runs.
  public DownloadItemWithFilesAndOXVsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Position N in bind must line up with the Nth column in the query text, so a new column has
    // to be added to both in the same place.
    this.__insertionAdapterOfDownloadItemDbEntity = new EntityInsertionAdapter<DownloadItemDbEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, which leaves the table to assign a fresh
        // key; an id of 42 is passed through unchanged and OR REPLACE then overwrites row 42 if it
        // exists.
        return "INSERT OR REPLACE INTO `DownloadItemDbEntity` (`id`,`title`,`releaseYear`,`synopsis`,`expiresDate`,`playbackDurationInSeconds`,`rating`,`durationInSeconds`,`genres`,`posterUrl`,`videoUrl`,`audioUrl`,`mpdUrl`,`closeCaptionUrl`,`canceled`,`progress`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadItemDbEntity value) {
        // The id is always bound, even when it is 0, because the nullif in the query text is what
        // decides whether a new key is made.
        stmt.bindLong(1, value.getId());
        // Each nullable text field is bound as SQL NULL rather than as a string, so the read side
        // gets null back from getString.
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getReleaseYear() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getReleaseYear());
        }
        if (value.getSynopsis() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSynopsis());
        }
        final Long _tmp;
        // A null expiresDate, or one the converter maps to null, is stored as NULL; any other
        // value is stored as the Long timestamp.
        _tmp = __converters.dateToTimestamp(value.getExpiresDate());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        // Primitive fields need no null check and are bound directly; the duration on the next
        // line goes in as a floating-point value.
        stmt.bindLong(6, value.getPlaybackDurationInSeconds());
        if (value.getRating() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRating());
        }
        stmt.bindDouble(8, value.getDurationInSeconds());
        if (value.getGenres() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getGenres());
        }
        if (value.getPosterUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPosterUrl());
        }
        if (value.getVideoUrl() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getVideoUrl());
        }
        if (value.getAudioUrl() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAudioUrl());
        }
        if (value.getMpdUrl() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getMpdUrl());
        }
        if (value.getCloseCaptionUrl() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCloseCaptionUrl());
        }
        final int _tmp_1;
        // SQLite has no boolean type, so canceled is stored as 1 for true and 0 for false; the
        // read code treats any nonzero value as true.
        _tmp_1 = value.getCanceled() ? 1 : 0;
        stmt.bindLong(15, _tmp_1);
        // Progress is bound as a long from the entity's int value.
        stmt.bindLong(16, value.getProgress());
      }
    };
    // Deletion matches on the key only, so an entity whose id has no row deletes nothing and
    // raises no error.
    this.__deletionAdapterOfDownloadItemDbEntity = new EntityDeletionOrUpdateAdapter<DownloadItemDbEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `DownloadItemDbEntity` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadItemDbEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Asset inserts follow the same key rule as items: an ovxAssetId of 0 asks the table for a new
    // key.
    this.__insertionAdapterOfOVXAssetDbEntity = new EntityInsertionAdapter<OVXAssetDbEntity>(__db) {
      @Override
      public String createQuery() {
        // downloadItemId is bound as a plain value with no nullif, so an asset row always keeps
        // the parent id it was given, including 0.
        return "INSERT OR REPLACE INTO `OVXAssetDbEntity` (`ovxAssetId`,`downloadItemId`,`type`,`path`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OVXAssetDbEntity value) {
        stmt.bindLong(1, value.getOvxAssetId());
        stmt.bindLong(2, value.getDownloadItemId());
        if (value.getType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getType());
        }
        if (value.getPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPath());
        }
      }
    };
    // The WHERE clause uses only ovxAssetId, so the parent id, type and path of the passed entity
    // do not affect which row is removed.
    this.__deletionAdapterOfOVXAssetDbEntity = new EntityDeletionOrUpdateAdapter<OVXAssetDbEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `OVXAssetDbEntity` WHERE `ovxAssetId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OVXAssetDbEntity value) {
        stmt.bindLong(1, value.getOvxAssetId());
      }
    };
    // File inserts use the same 0-means-new-key rule on downloadFileId.
    this.__insertionAdapterOfDownloadFileDbEntity = new EntityInsertionAdapter<DownloadFileDbEntity>(__db) {
      @Override
      public String createQuery() {
        // Five placeholders in column order: key, parent item id, origin, destination, complete
        // flag.
        return "INSERT OR REPLACE INTO `DownloadFileDbEntity` (`downloadFileId`,`downloadItemId`,`origin`,`destination`,`complete`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadFileDbEntity value) {
        stmt.bindLong(1, value.getDownloadFileId());
        stmt.bindLong(2, value.getDownloadItemId());
        if (value.getOrigin() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOrigin());
        }
        if (value.getDestination() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDestination());
        }
        final int _tmp;
        // complete is stored as 1 or 0, the same encoding the reads below decode with a nonzero
        // test.
        _tmp = value.getComplete() ? 1 : 0;
        stmt.bindLong(5, _tmp);
      }
    };
    this.__deletionAdapterOfDownloadFileDbEntity = new EntityDeletionOrUpdateAdapter<DownloadFileDbEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `DownloadFileDbEntity` WHERE `downloadFileId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadFileDbEntity value) {
        stmt.bindLong(1, value.getDownloadFileId());
      }
    };
    // Binds six values: the five columns to write, then the key again for the WHERE clause.
    this.__updateAdapterOfDownloadFileDbEntity = new EntityDeletionOrUpdateAdapter<DownloadFileDbEntity>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT ends the statement with an error on a constraint conflict; a key that
        // matches no row updates nothing and does not fail.
        return "UPDATE OR ABORT `DownloadFileDbEntity` SET `downloadFileId` = ?,`downloadItemId` = ?,`origin` = ?,`destination` = ?,`complete` = ? WHERE `downloadFileId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadFileDbEntity value) {
        stmt.bindLong(1, value.getDownloadFileId());
        stmt.bindLong(2, value.getDownloadItemId());
        if (value.getOrigin() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOrigin());
        }
        if (value.getDestination() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDestination());
        }
        final int _tmp;
        _tmp = value.getComplete() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        // Parameter 6 is the same downloadFileId as parameter 1, so the row is found by its
        // current key and that key is written back unchanged.
        stmt.bindLong(6, value.getDownloadFileId());
      }
    };
    // Binds seventeen values: the sixteen item columns, then id once more for the WHERE clause.
    this.__updateAdapterOfDownloadItemDbEntity = new EntityDeletionOrUpdateAdapter<DownloadItemDbEntity>(__db) {
      @Override
      public String createQuery() {
        // Every column is overwritten, so fields left null in the passed entity become NULL in the
        // row.
        return "UPDATE OR ABORT `DownloadItemDbEntity` SET `id` = ?,`title` = ?,`releaseYear` = ?,`synopsis` = ?,`expiresDate` = ?,`playbackDurationInSeconds` = ?,`rating` = ?,`durationInSeconds` = ?,`genres` = ?,`posterUrl` = ?,`videoUrl` = ?,`audioUrl` = ?,`mpdUrl` = ?,`closeCaptionUrl` = ?,`canceled` = ?,`progress` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadItemDbEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getReleaseYear() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getReleaseYear());
        }
        if (value.getSynopsis() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSynopsis());
        }
        final Long _tmp;
        _tmp = __converters.dateToTimestamp(value.getExpiresDate());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        stmt.bindLong(6, value.getPlaybackDurationInSeconds());
        if (value.getRating() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRating());
        }
        stmt.bindDouble(8, value.getDurationInSeconds());
        if (value.getGenres() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getGenres());
        }
        if (value.getPosterUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPosterUrl());
        }
        if (value.getVideoUrl() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getVideoUrl());
        }
        if (value.getAudioUrl() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAudioUrl());
        }
        if (value.getMpdUrl() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getMpdUrl());
        }
        if (value.getCloseCaptionUrl() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCloseCaptionUrl());
        }
        final int _tmp_1;
        _tmp_1 = value.getCanceled() ? 1 : 0;
        stmt.bindLong(15, _tmp_1);
        stmt.bindLong(16, value.getProgress());
        // The seventeenth parameter repeats the id from parameter 1, so an update never moves a
        // row to another key.
        stmt.bindLong(17, value.getId());
      }
    };
  }

  // Inserts a list of asset rows as one unit; the parameter name stands as declared even though it
  // holds asset rows.
  @Override
  public void insertOVXAssetDbEntity(final List<OVXAssetDbEntity> downloadItemDbEntity) {
    // Room rejects this blocking call when the current thread is inside a coroutine-based Room
    // transaction; the same check opens every query and write method in this class.
    __db.assertNotSuspendingTransaction();
    // Opening a transaction here means the whole list is written, or none of it is.
    __db.beginTransaction();
    try {
      // The adapter runs one INSERT per element in list order; if any element throws, control
      // skips the success mark and the earlier rows are rolled back.
      __insertionAdapterOfOVXAssetDbEntity.insert(downloadItemDbEntity);
      // Marking success must come after the last write and before endTransaction, or
      // endTransaction rolls back instead of committing.
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so the transaction is closed on both the normal and the
      // failing path.
      __db.endTransaction();
    }
  }

  // Inserts a list of file rows as one unit, with the same rollback-on-failure behaviour as the
  // asset insert.
  @Override
  public void insertDownloadFilesDbEntity(final List<DownloadFileDbEntity> open) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each file is written with INSERT OR REPLACE, so a file whose downloadFileId already exists
      // replaces the stored row.
      __insertionAdapterOfDownloadFileDbEntity.insert(open);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts one item and returns its row id, which callers need as the downloadItemId for that
  // item's asset and file rows.
  @Override
  public long insertDownloadItemDbEntity(final DownloadItemDbEntity downloadItemDbEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With an id of 0 the returned value is the key the table assigned, for example 7 when that
      // is the next free rowid; with an id of 42 the returned value is 42, whether the row was new
      // or replaced.
      final long _result = __insertionAdapterOfDownloadItemDbEntity.insertAndReturnId(downloadItemDbEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes one item row by id, in its own transaction.
  @Override
  public void deleteDownloadItem(final DownloadItemDbEntity downloadItemDbEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of deleted rows that the adapter returns is dropped, so the caller cannot tell
      // whether the id existed.
      __deletionAdapterOfDownloadItemDbEntity.handle(downloadItemDbEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes a list of asset rows by key in one transaction.
  @Override
  public void deleteOVXAssetDbEntity(final List<OVXAssetDbEntity> downloadItemDbEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the DELETE once per element; keys with no row are passed over without
      // error.
      __deletionAdapterOfOVXAssetDbEntity.handleMultiple(downloadItemDbEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes a list of file rows by key in one transaction.
  @Override
  public void deleteDownloadFilesDbEntity(final List<DownloadFileDbEntity> downloadItemDbEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A failure on any element rolls back the deletes already done for earlier elements in the
      // list.
      __deletionAdapterOfDownloadFileDbEntity.handleMultiple(downloadItemDbEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites a list of file rows in one transaction; the parameter name stands as declared.
  @Override
  public void updateDownloadFilesDbEntity(final List<DownloadFileDbEntity> open) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Elements whose downloadFileId matches no row change nothing; a constraint conflict on any
      // element aborts and rolls back the whole list.
      __updateAdapterOfDownloadFileDbEntity.handleMultiple(open);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites one item row, matched by its id.
  @Override
  public void updateDownloadItem(final DownloadItemDbEntity downloadItemDbEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Only the item row is written here; its asset and file rows are left as they are.
      __updateAdapterOfDownloadItemDbEntity.handle(downloadItemDbEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the item with the given id together with its assets and files, or null when no item
  // row has that id.
  @Override
  public DownloadItemWithFilesAndOXVs getDownloadItemById(final long id) {
    final String _sql = "SELECT * FROM DownloadItemDbEntity WHERE id = ?";
    // The query statement comes from a shared pool and must be released after use, which the inner
    // finally does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // The item query and the two child queries run inside one transaction so that all three read
    // the same state of the tables.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        // Each column position is looked up once by name; a column missing from the result makes
        // this throw before any row is read.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
        final int _cursorIndexOfReleaseYear = CursorUtil.getColumnIndexOrThrow(_cursor, "releaseYear");
        final int _cursorIndexOfSynopsis = CursorUtil.getColumnIndexOrThrow(_cursor, "synopsis");
        final int _cursorIndexOfExpiresDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresDate");
        final int _cursorIndexOfPlaybackDurationInSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "playbackDurationInSeconds");
        final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
        final int _cursorIndexOfDurationInSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "durationInSeconds");
        final int _cursorIndexOfGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "genres");
        final int _cursorIndexOfPosterUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "posterUrl");
        final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUrl");
        final int _cursorIndexOfAudioUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "audioUrl");
        final int _cursorIndexOfMpdUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "mpdUrl");
        final int _cursorIndexOfCloseCaptionUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "closeCaptionUrl");
        final int _cursorIndexOfCanceled = CursorUtil.getColumnIndexOrThrow(_cursor, "canceled");
        final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
        // Maps from item id to the list that will hold that item's assets (and, on the next line,
        // its files); the lists are created empty now and filled by the fetch methods.
        final LongSparseArray<ArrayList<OVXAssetDbEntity>> _collectionOxvs = new LongSparseArray<ArrayList<OVXAssetDbEntity>>();
        final LongSparseArray<ArrayList<DownloadFileDbEntity>> _collectionFiles = new LongSparseArray<ArrayList<DownloadFileDbEntity>>();
        // The first pass only collects ids, so every id is known before the child tables are
        // queried.
        while (_cursor.moveToNext()) {
          final long _tmpKey;
          _tmpKey = _cursor.getLong(_cursorIndexOfId);
          // An id seen again reuses its existing list instead of replacing it, so no list handed
          // out earlier is lost.
          ArrayList<OVXAssetDbEntity> _tmpOxvsCollection = _collectionOxvs.get(_tmpKey);
          if (_tmpOxvsCollection == null) {
            _tmpOxvsCollection = new ArrayList<OVXAssetDbEntity>();
            _collectionOxvs.put(_tmpKey, _tmpOxvsCollection);
          }
          final long _tmpKey_1;
          _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
          ArrayList<DownloadFileDbEntity> _tmpFilesCollection = _collectionFiles.get(_tmpKey_1);
          if (_tmpFilesCollection == null) {
            _tmpFilesCollection = new ArrayList<DownloadFileDbEntity>();
            _collectionFiles.put(_tmpKey_1, _tmpFilesCollection);
          }
        }
        // Moving to -1 rewinds the cursor to before the first row, so the pass that builds results
        // starts from row 0.
        _cursor.moveToPosition(-1);
        // The fetch methods add to the lists already stored in the maps, so they have to run
        // before the results below read those lists.
        __fetchRelationshipOVXAssetDbEntityAscomEpixDataDatabaseEntityOVXAssetDbEntity(_collectionOxvs);
        __fetchRelationshipDownloadFileDbEntityAscomEpixDataDatabaseEntityDownloadFileDbEntity(_collectionFiles);
        final DownloadItemWithFilesAndOXVs _result;
        // Only the first row is used; when the query matched nothing, moveToFirst is false and the
        // method returns null.
        if(_cursor.moveToFirst()) {
          final DownloadItemDbEntity _tmpItem;
          // The item entity is left null only when all sixteen columns are NULL; a row with even
          // one non-null column is built as an entity.
          if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfReleaseYear) && _cursor.isNull(_cursorIndexOfSynopsis) && _cursor.isNull(_cursorIndexOfExpiresDate) && _cursor.isNull(_cursorIndexOfPlaybackDurationInSeconds) && _cursor.isNull(_cursorIndexOfRating) && _cursor.isNull(_cursorIndexOfDurationInSeconds) && _cursor.isNull(_cursorIndexOfGenres) && _cursor.isNull(_cursorIndexOfPosterUrl) && _cursor.isNull(_cursorIndexOfVideoUrl) && _cursor.isNull(_cursorIndexOfAudioUrl) && _cursor.isNull(_cursorIndexOfMpdUrl) && _cursor.isNull(_cursorIndexOfCloseCaptionUrl) && _cursor.isNull(_cursorIndexOfCanceled) && _cursor.isNull(_cursorIndexOfProgress))) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpReleaseYear;
            _tmpReleaseYear = _cursor.getString(_cursorIndexOfReleaseYear);
            final String _tmpSynopsis;
            _tmpSynopsis = _cursor.getString(_cursorIndexOfSynopsis);
            final Long _tmpExpiresDate;
            // The isNull check keeps a missing timestamp as null instead of passing on whatever
            // getLong returns for a NULL column.
            if (_cursor.isNull(_cursorIndexOfExpiresDate)) {
              _tmpExpiresDate = null;
            } else {
              _tmpExpiresDate = _cursor.getLong(_cursorIndexOfExpiresDate);
            }
            final Date _tmpExpiresDate_1;
            _tmpExpiresDate_1 = __converters.fromTimestamp(_tmpExpiresDate);
            final long _tmpPlaybackDurationInSeconds;
            _tmpPlaybackDurationInSeconds = _cursor.getLong(_cursorIndexOfPlaybackDurationInSeconds);
            final String _tmpRating;
            _tmpRating = _cursor.getString(_cursorIndexOfRating);
            final double _tmpDurationInSeconds;
            _tmpDurationInSeconds = _cursor.getDouble(_cursorIndexOfDurationInSeconds);
            final String _tmpGenres;
            _tmpGenres = _cursor.getString(_cursorIndexOfGenres);
            final String _tmpPosterUrl;
            _tmpPosterUrl = _cursor.getString(_cursorIndexOfPosterUrl);
            final String _tmpVideoUrl;
            _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
            final String _tmpAudioUrl;
            _tmpAudioUrl = _cursor.getString(_cursorIndexOfAudioUrl);
            final String _tmpMpdUrl;
            _tmpMpdUrl = _cursor.getString(_cursorIndexOfMpdUrl);
            final String _tmpCloseCaptionUrl;
            _tmpCloseCaptionUrl = _cursor.getString(_cursorIndexOfCloseCaptionUrl);
            final boolean _tmpCanceled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCanceled);
            // Any nonzero stored value reads as canceled, for example 1 gives true and 0 gives
            // false.
            _tmpCanceled = _tmp != 0;
            final int _tmpProgress;
            _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
            _tmpItem = new DownloadItemDbEntity(_tmpId,_tmpTitle,_tmpReleaseYear,_tmpSynopsis,_tmpExpiresDate_1,_tmpPlaybackDurationInSeconds,_tmpRating,_tmpDurationInSeconds,_tmpGenres,_tmpPosterUrl,_tmpVideoUrl,_tmpAudioUrl,_tmpMpdUrl,_tmpCloseCaptionUrl,_tmpCanceled,_tmpProgress);
          } else {
            _tmpItem = null;
          }
          // The child lists are found by the row's id; an absent key falls back to a new empty
          // list, so the result never carries a null list.
          ArrayList<OVXAssetDbEntity> _tmpOxvsCollection_1 = _collectionOxvs.get(_cursor.getLong(_cursorIndexOfId));
          if (_tmpOxvsCollection_1 == null) {
            _tmpOxvsCollection_1 = new ArrayList<OVXAssetDbEntity>();
          }
          ArrayList<DownloadFileDbEntity> _tmpFilesCollection_1 = _collectionFiles.get(_cursor.getLong(_cursorIndexOfId));
          if (_tmpFilesCollection_1 == null) {
            _tmpFilesCollection_1 = new ArrayList<DownloadFileDbEntity>();
          }
          // The result holds the same list objects the fetch methods filled, not copies of them.
          _result = new DownloadItemWithFilesAndOXVs(_tmpItem,_tmpOxvsCollection_1,_tmpFilesCollection_1);
        } else {
          // A null result, rather than an empty object, tells the caller the id was not found.
          _result = null;
        }
        // Marking success lets endTransaction finish normally; nothing was written, so there is no
        // change to commit.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor is closed and the statement returned to the pool even when building the
        // result throws; the outer finally then ends the transaction.
        _cursor.close();
        _statement.release();
      }
    } finally {
      // Ending the transaction last means the child queries never run outside it.
      __db.endTransaction();
    }
  }

  // Returns every item with its assets and files, in the order the cursor yields them; an empty
  // table gives an empty list, never null.
  @Override
  public List<DownloadItemWithFilesAndOXVs> getDownloadItems() {
    // No WHERE and no ORDER BY, so all rows are read and their order is whatever SQLite returns.
    final String _sql = "SELECT * FROM DownloadItemDbEntity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As in the single-item read, the cursor is scanned twice, so it must support going back to
      // the start.
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
        final int _cursorIndexOfReleaseYear = CursorUtil.getColumnIndexOrThrow(_cursor, "releaseYear");
        final int _cursorIndexOfSynopsis = CursorUtil.getColumnIndexOrThrow(_cursor, "synopsis");
        final int _cursorIndexOfExpiresDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresDate");
        final int _cursorIndexOfPlaybackDurationInSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "playbackDurationInSeconds");
        final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
        final int _cursorIndexOfDurationInSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "durationInSeconds");
        final int _cursorIndexOfGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "genres");
        final int _cursorIndexOfPosterUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "posterUrl");
        final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUrl");
        final int _cursorIndexOfAudioUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "audioUrl");
        final int _cursorIndexOfMpdUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "mpdUrl");
        final int _cursorIndexOfCloseCaptionUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "closeCaptionUrl");
        final int _cursorIndexOfCanceled = CursorUtil.getColumnIndexOrThrow(_cursor, "canceled");
        final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
        final LongSparseArray<ArrayList<OVXAssetDbEntity>> _collectionOxvs = new LongSparseArray<ArrayList<OVXAssetDbEntity>>();
        final LongSparseArray<ArrayList<DownloadFileDbEntity>> _collectionFiles = new LongSparseArray<ArrayList<DownloadFileDbEntity>>();
        while (_cursor.moveToNext()) {
          final long _tmpKey;
          _tmpKey = _cursor.getLong(_cursorIndexOfId);
          ArrayList<OVXAssetDbEntity> _tmpOxvsCollection = _collectionOxvs.get(_tmpKey);
          if (_tmpOxvsCollection == null) {
            _tmpOxvsCollection = new ArrayList<OVXAssetDbEntity>();
            _collectionOxvs.put(_tmpKey, _tmpOxvsCollection);
          }
          final long _tmpKey_1;
          _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
          ArrayList<DownloadFileDbEntity> _tmpFilesCollection = _collectionFiles.get(_tmpKey_1);
          if (_tmpFilesCollection == null) {
            _tmpFilesCollection = new ArrayList<DownloadFileDbEntity>();
            _collectionFiles.put(_tmpKey_1, _tmpFilesCollection);
          }
        }
        _cursor.moveToPosition(-1);
        __fetchRelationshipOVXAssetDbEntityAscomEpixDataDatabaseEntityOVXAssetDbEntity(_collectionOxvs);
        __fetchRelationshipDownloadFileDbEntityAscomEpixDataDatabaseEntityDownloadFileDbEntity(_collectionFiles);
        // The cursor's row count is used as the initial capacity, since the result holds exactly
        // one entry per row.
        final List<DownloadItemWithFilesAndOXVs> _result = new ArrayList<DownloadItemWithFilesAndOXVs>(_cursor.getCount());
        // Second pass: after the rewind above, moveToNext first lands on row 0 and then visits
        // each row once.
        while(_cursor.moveToNext()) {
          final DownloadItemWithFilesAndOXVs _item;
          final DownloadItemDbEntity _tmpItem;
          // The same all-columns-NULL rule decides whether the item part of an entry is null.
          if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfReleaseYear) && _cursor.isNull(_cursorIndexOfSynopsis) && _cursor.isNull(_cursorIndexOfExpiresDate) && _cursor.isNull(_cursorIndexOfPlaybackDurationInSeconds) && _cursor.isNull(_cursorIndexOfRating) && _cursor.isNull(_cursorIndexOfDurationInSeconds) && _cursor.isNull(_cursorIndexOfGenres) && _cursor.isNull(_cursorIndexOfPosterUrl) && _cursor.isNull(_cursorIndexOfVideoUrl) && _cursor.isNull(_cursorIndexOfAudioUrl) && _cursor.isNull(_cursorIndexOfMpdUrl) && _cursor.isNull(_cursorIndexOfCloseCaptionUrl) && _cursor.isNull(_cursorIndexOfCanceled) && _cursor.isNull(_cursorIndexOfProgress))) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpReleaseYear;
            _tmpReleaseYear = _cursor.getString(_cursorIndexOfReleaseYear);
            final String _tmpSynopsis;
            _tmpSynopsis = _cursor.getString(_cursorIndexOfSynopsis);
            final Long _tmpExpiresDate;
            if (_cursor.isNull(_cursorIndexOfExpiresDate)) {
              _tmpExpiresDate = null;
            } else {
              _tmpExpiresDate = _cursor.getLong(_cursorIndexOfExpiresDate);
            }
            final Date _tmpExpiresDate_1;
            _tmpExpiresDate_1 = __converters.fromTimestamp(_tmpExpiresDate);
            final long _tmpPlaybackDurationInSeconds;
            _tmpPlaybackDurationInSeconds = _cursor.getLong(_cursorIndexOfPlaybackDurationInSeconds);
            final String _tmpRating;
            _tmpRating = _cursor.getString(_cursorIndexOfRating);
            final double _tmpDurationInSeconds;
            _tmpDurationInSeconds = _cursor.getDouble(_cursorIndexOfDurationInSeconds);
            final String _tmpGenres;
            _tmpGenres = _cursor.getString(_cursorIndexOfGenres);
            final String _tmpPosterUrl;
            _tmpPosterUrl = _cursor.getString(_cursorIndexOfPosterUrl);
            final String _tmpVideoUrl;
            _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
            final String _tmpAudioUrl;
            _tmpAudioUrl = _cursor.getString(_cursorIndexOfAudioUrl);
            final String _tmpMpdUrl;
            _tmpMpdUrl = _cursor.getString(_cursorIndexOfMpdUrl);
            final String _tmpCloseCaptionUrl;
            _tmpCloseCaptionUrl = _cursor.getString(_cursorIndexOfCloseCaptionUrl);
            final boolean _tmpCanceled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCanceled);
            _tmpCanceled = _tmp != 0;
            final int _tmpProgress;
            _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
            _tmpItem = new DownloadItemDbEntity(_tmpId,_tmpTitle,_tmpReleaseYear,_tmpSynopsis,_tmpExpiresDate_1,_tmpPlaybackDurationInSeconds,_tmpRating,_tmpDurationInSeconds,_tmpGenres,_tmpPosterUrl,_tmpVideoUrl,_tmpAudioUrl,_tmpMpdUrl,_tmpCloseCaptionUrl,_tmpCanceled,_tmpProgress);
          } else {
            _tmpItem = null;
          }
          // Entries for the same id would share one list object, because the lists come from the
          // id-keyed maps.
          ArrayList<OVXAssetDbEntity> _tmpOxvsCollection_1 = _collectionOxvs.get(_cursor.getLong(_cursorIndexOfId));
          if (_tmpOxvsCollection_1 == null) {
            _tmpOxvsCollection_1 = new ArrayList<OVXAssetDbEntity>();
          }
          ArrayList<DownloadFileDbEntity> _tmpFilesCollection_1 = _collectionFiles.get(_cursor.getLong(_cursorIndexOfId));
          if (_tmpFilesCollection_1 == null) {
            _tmpFilesCollection_1 = new ArrayList<DownloadFileDbEntity>();
          }
          _item = new DownloadItemWithFilesAndOXVs(_tmpItem,_tmpOxvsCollection_1,_tmpFilesCollection_1);
          // Entries are appended in cursor order, so the result order matches the order of rows
          // returned by the query.
          _result.add(_item);
        }
        // Reached only when every row was built without an exception; otherwise endTransaction
        // runs without the success mark.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the file rows of one item as plain entities, with no relation lookups; no matching
  // rows gives an empty list.
  @Override
  public List<DownloadFileDbEntity> getDownloadFiles(final long downloadItemId) {
    // Matches on the parent column only, so the rows of every file of that item are returned,
    // whatever their complete flag.
    final String _sql = "SELECT * FROM DownloadFileDbEntity WHERE downloadItemId= ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, downloadItemId);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A single pass over the cursor is enough here, because nothing needs the rows twice.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfDownloadFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadFileId");
        final int _cursorIndexOfDownloadItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadItemId");
        final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
        final int _cursorIndexOfDestination = CursorUtil.getColumnIndexOrThrow(_cursor, "destination");
        final int _cursorIndexOfComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "complete");
        // Capacity is taken from the row count, since each row becomes one entity.
        final List<DownloadFileDbEntity> _result = new ArrayList<DownloadFileDbEntity>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final DownloadFileDbEntity _item;
          final long _tmpDownloadFileId;
          _tmpDownloadFileId = _cursor.getLong(_cursorIndexOfDownloadFileId);
          final int _tmpDownloadItemId;
          _tmpDownloadItemId = _cursor.getInt(_cursorIndexOfDownloadItemId);
          final String _tmpOrigin;
          _tmpOrigin = _cursor.getString(_cursorIndexOfOrigin);
          final String _tmpDestination;
          _tmpDestination = _cursor.getString(_cursorIndexOfDestination);
          final boolean _tmpComplete;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfComplete);
          // A nonzero stored flag reads as true, the same decoding used for canceled on items.
          _tmpComplete = _tmp != 0;
          _item = new DownloadFileDbEntity(_tmpDownloadFileId,_tmpDownloadItemId,_tmpOrigin,_tmpDestination,_tmpComplete);
          _result.add(_item);
        }
        // Marked successful after the read so the enclosing transaction ends normally.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // The combined operations below delegate to the interface's default implementations.
  @Override
  public void insertDownloadItem(final DownloadItemDbEntity downloadItemDbEntity,
      final List<OVXAssetDbEntity> ovxAssetDbEntities, final List<DownloadFileDbEntity> downloadFileDbEntities) {
    // Passes this instance as the receiver, so the shared body reaches the database through the
    // methods of this class.
    DownloadItemWithFilesAndOXVsDao.DefaultImpls.insertDownloadItem(this, downloadItemDbEntity, ovxAssetDbEntities, downloadFileDbEntities);
  }

  @Override
  public void updateDownloadItem(final DownloadItemDbEntity downloadItemDbEntity,
      final List<DownloadFileDbEntity> downloadFileDbEntities) {
    // Same delegation for the combined update of an item and its file list.
    DownloadItemWithFilesAndOXVsDao.DefaultImpls.updateDownloadItem(this, downloadItemDbEntity, downloadFileDbEntities);
  }

  @Override
  public void deleteDownloadItem(final long id) {
    // Same delegation for deleting an item by its id.
    DownloadItemWithFilesAndOXVsDao.DefaultImpls.deleteDownloadItem(this, id);
  }

  // Fills the lists in _map with the asset rows whose downloadItemId is one of the map's keys; it
  // returns nothing and works only by adding to those lists.
  private void __fetchRelationshipOVXAssetDbEntityAscomEpixDataDatabaseEntityOVXAssetDbEntity(
      final LongSparseArray<ArrayList<OVXAssetDbEntity>> _map) {
    // With no keys there is nothing to look up, so no query is run.
    if (_map.isEmpty()) {
      return;
    }
    // Split large key sets into chunks that fit the bind parameter limit.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Holds one chunk of keys at a time; if the limit is 999, a map of 2500 keys is queried as
      // chunks of 999, 999 and 502.
      LongSparseArray<ArrayList<OVXAssetDbEntity>> _tmpInnerMap = new LongSparseArray<ArrayList<OVXAssetDbEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // The chunk shares its list objects with _map, so rows added during the chunk's query land
        // in the caller's lists.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full chunk is queried at once and replaced by a fresh map, so no chunk ever has more
        // keys than the limit.
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          // The recursive call gets at most the limit in keys, so it takes the direct query path
          // below rather than chunking again.
          __fetchRelationshipOVXAssetDbEntityAscomEpixDataDatabaseEntityOVXAssetDbEntity(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<OVXAssetDbEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Sends the last partial chunk, which is 502 keys in the 2500-key example and absent when
      // the size is an exact multiple of the limit.
      if (_tmpIndex > 0) {
        __fetchRelationshipOVXAssetDbEntityAscomEpixDataDatabaseEntityOVXAssetDbEntity(_tmpInnerMap);
      }
      // The oversized map has been fully covered by its chunks, so it is not queried itself.
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Each column is named explicitly, so the column lookups below find them by name.
    _stringBuilder.append("SELECT `ovxAssetId`,`downloadItemId`,`type`,`path` FROM `OVXAssetDbEntity` WHERE `downloadItemId` IN (");
    final int _inputSize = _map.size();
    // Adds one placeholder per key, so three keys give IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the number of keys, one bound value per placeholder.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in the map's index order, which for LongSparseArray is ascending key order.
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // No transaction is opened here; this query runs inside whatever transaction the caller holds.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // getColumnIndex returns -1 for a missing column instead of throwing; without the key column
      // no row can be matched, so the lists are left as they are.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "downloadItemId");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Columns other than the key are optional: a missing one gives 0 for numbers and null for
      // text in the built entity.
      final int _cursorIndexOfOvxAssetId = CursorUtil.getColumnIndex(_cursor, "ovxAssetId");
      final int _cursorIndexOfDownloadItemId = CursorUtil.getColumnIndex(_cursor, "downloadItemId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndex(_cursor, "type");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndex(_cursor, "path");
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Rows whose parent id is not a key in this map are skipped, which keeps each chunk's
        // query from adding to another chunk's lists.
        final ArrayList<OVXAssetDbEntity> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final OVXAssetDbEntity _item_1;
          final long _tmpOvxAssetId;
          // 0 stands in for the key when the ovxAssetId column is absent from the result.
          if (_cursorIndexOfOvxAssetId == -1) {
            _tmpOvxAssetId = 0;
          } else {
            _tmpOvxAssetId = _cursor.getLong(_cursorIndexOfOvxAssetId);
          }
          final int _tmpDownloadItemId;
          if (_cursorIndexOfDownloadItemId == -1) {
            _tmpDownloadItemId = 0;
          } else {
            _tmpDownloadItemId = _cursor.getInt(_cursorIndexOfDownloadItemId);
          }
          final String _tmpType;
          if (_cursorIndexOfType == -1) {
            _tmpType = null;
          } else {
            _tmpType = _cursor.getString(_cursorIndexOfType);
          }
          final String _tmpPath;
          if (_cursorIndexOfPath == -1) {
            _tmpPath = null;
          } else {
            _tmpPath = _cursor.getString(_cursorIndexOfPath);
          }
          _item_1 = new OVXAssetDbEntity(_tmpOvxAssetId,_tmpDownloadItemId,_tmpType,_tmpPath);
          // Assets are appended in the order the query returns them; with no ORDER BY that order
          // is chosen by SQLite.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      // The cursor is closed even when building an entity throws.
      _cursor.close();
    }
  }

  // Fills the file lists in _map the same way as the asset fetch: chunk by the bind limit, query
  // by parent id, and append each matching row to its parent's list.
  private void __fetchRelationshipDownloadFileDbEntityAscomEpixDataDatabaseEntityDownloadFileDbEntity(
      final LongSparseArray<ArrayList<DownloadFileDbEntity>> _map) {
    // An empty key set runs no query and leaves every list untouched.
    if (_map.isEmpty()) {
      return;
    }
    // Split large key sets into chunks that fit the bind parameter limit.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Chunking works as in the asset fetch: full chunks of the limit, then one remainder chunk,
      // each sharing list objects with _map.
      LongSparseArray<ArrayList<DownloadFileDbEntity>> _tmpInnerMap = new LongSparseArray<ArrayList<DownloadFileDbEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          // A full chunk is sent at once, and the chunk index is reset below so counting starts
          // again from 0.
          __fetchRelationshipDownloadFileDbEntityAscomEpixDataDatabaseEntityDownloadFileDbEntity(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<DownloadFileDbEntity>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipDownloadFileDbEntityAscomEpixDataDatabaseEntityDownloadFileDbEntity(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The result columns are listed in the same order as the file entity constructor takes its
    // values.
    _stringBuilder.append("SELECT `downloadFileId`,`downloadItemId`,`origin`,`destination`,`complete` FROM `DownloadFileDbEntity` WHERE `downloadItemId` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // Runs within the caller's transaction, so this query reads the same state as the item query
    // that produced the keys.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // Without the downloadItemId column, rows cannot be matched to parents, so the method
      // returns with nothing added.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "downloadItemId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfDownloadFileId = CursorUtil.getColumnIndex(_cursor, "downloadFileId");
      final int _cursorIndexOfDownloadItemId = CursorUtil.getColumnIndex(_cursor, "downloadItemId");
      final int _cursorIndexOfOrigin = CursorUtil.getColumnIndex(_cursor, "origin");
      final int _cursorIndexOfDestination = CursorUtil.getColumnIndex(_cursor, "destination");
      final int _cursorIndexOfComplete = CursorUtil.getColumnIndex(_cursor, "complete");
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        // A row whose parent id is not in this map is ignored, so a file is only ever added to the
        // list of its own item.
        final ArrayList<DownloadFileDbEntity> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final DownloadFileDbEntity _item_1;
          final long _tmpDownloadFileId;
          if (_cursorIndexOfDownloadFileId == -1) {
            _tmpDownloadFileId = 0;
          } else {
            _tmpDownloadFileId = _cursor.getLong(_cursorIndexOfDownloadFileId);
          }
          final int _tmpDownloadItemId;
          if (_cursorIndexOfDownloadItemId == -1) {
            _tmpDownloadItemId = 0;
          } else {
            _tmpDownloadItemId = _cursor.getInt(_cursorIndexOfDownloadItemId);
          }
          final String _tmpOrigin;
          if (_cursorIndexOfOrigin == -1) {
            _tmpOrigin = null;
          } else {
            _tmpOrigin = _cursor.getString(_cursorIndexOfOrigin);
          }
          final String _tmpDestination;
          if (_cursorIndexOfDestination == -1) {
            _tmpDestination = null;
          } else {
            _tmpDestination = _cursor.getString(_cursorIndexOfDestination);
          }
          final boolean _tmpComplete;
          // A missing complete column gives false; otherwise any nonzero stored value reads as
          // true.
          if (_cursorIndexOfComplete == -1) {
            _tmpComplete = false;
          } else {
            final int _tmp = _cursor.getInt(_cursorIndexOfComplete);
            _tmpComplete = _tmp != 0;
          }
          // The built file entity is appended to the list the caller already holds for that item.
          _item_1 = new DownloadFileDbEntity(_tmpDownloadFileId,_tmpDownloadItemId,_tmpOrigin,_tmpDestination,_tmpComplete);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      // Closing the cursor in finally frees it on both the normal path and the early return above.
      _cursor.close();
    }
  }
}
