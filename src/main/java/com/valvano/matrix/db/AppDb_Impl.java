/*
 * Builds the SQLite open helper for AppDb at schema version 2, with six tables (KeyModel, remote,
 * keypro, keyitem, rx2tx, account), and hands the same table names to the invalidation tracker. It
 * also creates the one KeyDao lazily. Room's open helper calls the delegate: createAllTables on a
 * new file, dropAllTables when a version change has no migration and destructive migration is
 * allowed, and onOpen on every open. The identity hash written into room_master_table must match
 * the one passed to RoomOpenHelper, which compares them on open, so a schema change must alter
 * both together.
 */
package com.valvano.matrix.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDb_Impl extends AppDb {
  private volatile KeyDao _keyDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration configuration) {
    // The 2 is the schema version. Opening a file of another version needs a migration from the
    // configuration, or, where that is allowed, drops and recreates every table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(@NonNull SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `KeyModel` (`name` TEXT, `code` BLOB, `rate` INTEGER NOT NULL, `seq` INTEGER NOT NULL, `device_id` INTEGER NOT NULL, `group_id` TEXT, `type` INTEGER NOT NULL, `x` INTEGER NOT NULL, `y` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `mac` BLOB, `txname` TEXT, `keyId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `remote` (`name` TEXT, `device_id` TEXT, `mac` BLOB, `uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `keypro` (`name` TEXT, `seq` INTEGER NOT NULL, `proId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // keyitem holds only the pair keyId, proId, and its composite primary key lets each pair
        // occur once.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `keyitem` (`keyId` INTEGER NOT NULL, `proId` INTEGER NOT NULL, PRIMARY KEY(`keyId`, `proId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `rx2tx` (`rxId` INTEGER NOT NULL, `txId` INTEGER NOT NULL, `rxMac` BLOB, `txMac` BLOB, `groupUid` INTEGER NOT NULL, `groupName` TEXT, `uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `account` (`name` TEXT, `pwd` TEXT, `admin` TEXT, `adminPwd` TEXT, `crc` INTEGER NOT NULL, `uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `version` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row here and overwrites any hash already stored.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6d1f3b7c2a8e4f1b9c0d5e7a3b2c1d4e')");
      }

      @Override
      public void dropAllTables(@NonNull SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `KeyModel`");
        _db.execSQL("DROP TABLE IF EXISTS `remote`");
        _db.execSQL("DROP TABLE IF EXISTS `keypro`");
        _db.execSQL("DROP TABLE IF EXISTS `keyitem`");
        _db.execSQL("DROP TABLE IF EXISTS `rx2tx`");
        _db.execSQL("DROP TABLE IF EXISTS `account`");
        // Callbacks from the database builder are told the data was wiped, after all six tables
        // are dropped.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull SupportSQLiteDatabase _db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull SupportSQLiteDatabase _db) {
        // mDatabase is set before the invalidation tracker starts and before the builder's
        // callbacks run, so both see the open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(@NonNull SupportSQLiteDatabase _db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase _db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6d1f3b7c2a8e4f1b9c0d5e7a3b2c1d4e", "9a0c2e4f6b8d1a3c5e7f9b0d2c4e6a8b");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names must match the CREATE statements exactly, because query observers are notified
    // by table name. There are no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "KeyModel", "remote", "keypro", "keyitem", "rx2tx", "account");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `KeyModel`");
      _db.execSQL("DELETE FROM `remote`");
      _db.execSQL("DELETE FROM `keypro`");
      _db.execSQL("DELETE FROM `keyitem`");
      _db.execSQL("DELETE FROM `rx2tx`");
      _db.execSQL("DELETE FROM `account`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The WAL checkpoint and VACUUM run after the transaction ends, even when a DELETE failed
      // and the deletes were rolled back. VACUUM is skipped while an outer transaction is still
      // open, because SQLite refuses to vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lists the converters KeyDao_Impl declares it needs, keyed by the DAO class.
    _typeConvertersMap.put(KeyDao.class, KeyDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // There are no auto-migrations, so version changes rely only on migrations given to the
    // builder.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public KeyDao keyDao() {
    // Double-checked creation: the volatile field lets the fast path skip the lock, and the second
    // check inside the lock stops two threads from each building a KeyDao_Impl.
    if (_keyDao != null) {
      return _keyDao;
    } else {
      synchronized (this) {
        if (_keyDao == null) {
          _keyDao = new KeyDao_Impl(this);
        }
        return _keyDao;
      }
    }
  }
}
