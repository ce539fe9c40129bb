/*
 * Stores and reads the rows of the KeyModel, remote, keypro, keyitem, rx2tx and account tables
 * through Room, implementing KeyDao. The constructor builds one reusable adapter or shared
 * statement for each write, all bound to the same database. Each write method runs its single
 * statement inside a database transaction that commits only if the statement returns without
 * throwing. Read methods bind their arguments into a pooled query, turn each cursor row into a
 * model object, and always close the cursor and release the query in finally blocks. The two
 * relation reads first collect parent ids, then load the child keys with one IN query per batch of
 * ids, and attach each key to its parent.
 */
package com.valvano.matrix.db;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valvano.matrix.model.RemoteDevice;
import com.valvano.video.model.Acount;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every public method calls assertNotSuspendingTransaction before touching the database. None of
 * them take an executor or a callback, so each one blocks the calling thread until its statement
 * or query has finished.
 */
public final class KeyDao_Impl implements KeyDao {
  /**
   * This is the single database that every adapter and shared statement below is bound to. The
   * transactions begun on it therefore cover the statements those adapters run.
   */
  private final RoomDatabase __db;

  /**
   * Inserts KeyModel rows and fails the statement on a constraint conflict. Only addKey uses it,
   * and addKey needs the row id that comes back from the insert.
   */
  private final EntityInsertionAdapter<KeyModel> __insertionAdapterOfKeyModel;

  /**
   * Has the same columns and binding as the adapter above, except that a conflict replaces the
   * existing row instead of failing. Only insertKeys uses it.
   */
  private final EntityInsertionAdapter<KeyModel> __insertionAdapterOfKeyModel_1;

  /**
   * Inserts into the remote table. A conflict aborts the statement and the resulting exception
   * propagates out of addRemotDevice.
   */
  private final EntityInsertionAdapter<RemoteDevice> __insertionAdapterOfRemoteDevice;

  /**
   * Inserts into the keypro table. The proId is passed through nullif, like the ids of the other
   * tables.
   */
  private final EntityInsertionAdapter<KeyProModel> __insertionAdapterOfKeyProModel;

  /**
   * Inserts a keyId and proId pair into the keyitem table, with no nullif on either id.
   */
  private final EntityInsertionAdapter<KeyItemMode> __insertionAdapterOfKeyItemMode;

  /**
   * Inserts rx2tx links. Only setRx2Tx uses it, and it inserts a whole list at once.
   */
  private final EntityInsertionAdapter<Rx2Tx> __insertionAdapterOfRx2Tx;

  /**
   * Inserts account rows. uid goes through nullif, while version is stored exactly as given.
   */
  private final EntityInsertionAdapter<AcountDb> __insertionAdapterOfAcountDb;

  /**
   * Deletes KeyModel rows by keyId alone. Every other field of the object passed in is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<KeyModel> __deletionAdapterOfKeyModel;

  /**
   * Deletes remote rows by uid alone, so the name, device id and mac of the object passed in do
   * not matter.
   */
  private final EntityDeletionOrUpdateAdapter<RemoteDevice> __deletionAdapterOfRemoteDevice;

  /**
   * Deletes keypro rows by proId. keyitem rows that carry the same proId are not touched by this
   * statement.
   */
  private final EntityDeletionOrUpdateAdapter<KeyProModel> __deletionAdapterOfKeyProModel;

  /**
   * Deletes a keyitem link, identified by the pair of keyId and proId together.
   */
  private final EntityDeletionOrUpdateAdapter<KeyItemMode> __deletionAdapterOfKeyItemMode;

  /**
   * Deletes account rows by uid, whatever the name or passwords of the object passed in.
   */
  private final EntityDeletionOrUpdateAdapter<AcountDb> __deletionAdapterOfAcountDb;

  /**
   * Rewrites every column of the KeyModel row whose keyId equals the keyId of the object passed
   * in.
   */
  private final EntityDeletionOrUpdateAdapter<KeyModel> __updateAdapterOfKeyModel;

  /**
   * Rewrites every column of the remote row whose uid equals the uid of the object passed in.
   */
  private final EntityDeletionOrUpdateAdapter<RemoteDevice> __updateAdapterOfRemoteDevice;

  /**
   * Rewrites the name and seq of the keypro row whose proId matches the object passed in.
   */
  private final EntityDeletionOrUpdateAdapter<KeyProModel> __updateAdapterOfKeyProModel;

  /**
   * Each shared statement is compiled once and then reused. acquire hands out the cached statement
   * when it is free, and release gives it back. That is why every acquire below is paired with a
   * release in a finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllKey;

  /**
   * Deletes the keys of one device_id value. The value is bound on each acquire, so an old value
   * never leaks into the next call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteKeyWithRemote;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllRemote;

  /**
   * Deletes all rx2tx rows of one groupUid.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteRxMode;

  /**
   * Raises the version of the accounts that match an admin name and admin password.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateVersion;

  /**
   * Raises the version of one account, matched by all four of its credential columns.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateVersionByName;

  /**
   * Removes every account row with a given name.
   */
  private final SharedSQLiteStatement __preparedStmtOfRemoveAcount;

  /**
   * Removes the accounts that match all four credential columns.
   */
  private final SharedSQLiteStatement __preparedStmtOfRemoveAcountByCredentials;

  /**
   * Empties the account table.
   */
  private final SharedSQLiteStatement __preparedStmtOfRemoveAllAcount;

  /**
   * Builds every adapter and shared statement up front. Their SQL is returned by createQuery and
   * compiled on first use, so this constructor runs no SQL.
   */
  public KeyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfKeyModel = new EntityInsertionAdapter<KeyModel>(__db) {
      @Override
      public String createQuery() {
        // keyId is bound last and passed through nullif(?, 0). A KeyModel whose keyId is 0 is
        // stored with a NULL keyId, which makes SQLite pick a new row id when keyId is an integer
        // primary key. A nonzero id such as 7 is inserted as given, and a conflict on it aborts
        // the statement.
        return "INSERT OR ABORT INTO `KeyModel` (`name`,`code`,`rate`,`seq`,`device_id`,`group_id`,`type`,`x`,`y`,`width`,`height`,`mac`,`txname`,`keyId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KeyModel value) {
        // Placeholders are numbered from 1 and follow the order of the column list. Each nullable
        // reference field is checked first and bound with bindNull, because the typed bind methods
        // expect non-null values.
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        if (value.getKeyCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindBlob(2, value.getKeyCode());
        }
        // Primitive int fields are bound as longs with no null case. A 0 here is stored as 0,
        // unlike the keyId slot.
        stmt.bindLong(3, value.getRate());
        stmt.bindLong(4, value.getSeq());
        stmt.bindLong(5, value.getDeviceId());
        if (value.getGroupId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getGroupId());
        }
        stmt.bindLong(7, value.getCmdType());
        stmt.bindLong(8, value.getXPoint());
        stmt.bindLong(9, value.getYPoint());
        // The width column is filled from getDataType. Every reader below puts that column back
        // into the dataType position of the KeyModel constructor, so the binding and the readers
        // must change together.
        stmt.bindLong(10, value.getDataType());
        stmt.bindLong(11, value.getHeight());
        if (value.getMac() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindBlob(12, value.getMac());
        }
        if (value.getTxname() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getTxname());
        }
        // A keyId of 0 bound here reaches nullif and is stored as NULL.
        stmt.bindLong(14, value.getKeyId());
      }
    };
    this.__insertionAdapterOfKeyModel_1 = new EntityInsertionAdapter<KeyModel>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that collides on a unique key is deleted and this row is inserted
        // in its place. Re-inserting a key with an existing keyId therefore overwrites that row
        // instead of throwing.
        return "INSERT OR REPLACE INTO `KeyModel` (`name`,`code`,`rate`,`seq`,`device_id`,`group_id`,`type`,`x`,`y`,`width`,`height`,`mac`,`txname`,`keyId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KeyModel value) {
        // The binding matches the ABORT adapter slot for slot. Any change to a column has to be
        // made here, in that adapter, in the update adapter and in every KeyModel reader.
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        if (value.getKeyCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindBlob(2, value.getKeyCode());
        }
        stmt.bindLong(3, value.getRate());
        stmt.bindLong(4, value.getSeq());
        stmt.bindLong(5, value.getDeviceId());
        if (value.getGroupId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getGroupId());
        }
        stmt.bindLong(7, value.getCmdType());
        stmt.bindLong(8, value.getXPoint());
        stmt.bindLong(9, value.getYPoint());
        stmt.bindLong(10, value.getDataType());
        stmt.bindLong(11, value.getHeight());
        if (value.getMac() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindBlob(12, value.getMac());
        }
        if (value.getTxname() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getTxname());
        }
        stmt.bindLong(14, value.getKeyId());
      }
    };
    this.__insertionAdapterOfRemoteDevice = new EntityInsertionAdapter<RemoteDevice>(__db) {
      @Override
      public String createQuery() {
        // uid is the last placeholder and goes through nullif. A RemoteDevice with uid 0 is stored
        // with a NULL uid and left for SQLite to fill in when uid is an integer primary key.
        return "INSERT OR ABORT INTO `remote` (`name`,`device_id`,`mac`,`uid`) VALUES (?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RemoteDevice value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        // device_id in the remote table is bound as a string. KeyModel.device_id is bound as an
        // int, and getRemoteWithKeys links keys to a remote through its uid, not through this
        // field.
        if (value.getDeviceId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDeviceId());
        }
        if (value.getMac() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindBlob(3, value.getMac());
        }
        // A uid of 0 becomes NULL through nullif. Any other value is inserted as it is.
        stmt.bindLong(4, value.getUid());
      }
    };
    this.__insertionAdapterOfKeyProModel = new EntityInsertionAdapter<KeyProModel>(__db) {
      @Override
      public String createQuery() {
        // The proId of 0 turns into NULL in the same way. name and seq are stored as given.
        return "INSERT OR ABORT INTO `keypro` (`name`,`seq`,`proId`) VALUES (?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KeyProModel value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        stmt.bindLong(2, value.getSeq());
        stmt.bindLong(3, value.getProId());
      }
    };
    this.__insertionAdapterOfKeyItemMode = new EntityInsertionAdapter<KeyItemMode>(__db) {
      @Override
      public String createQuery() {
        // There is no nullif here, so both ids are stored exactly as given, including 0. A keyitem
        // row only links to data when both ids exist in keypro and KeyModel; the inner join in
        // fetchKeyModelsForKeyPros drops a link whose keyId has no KeyModel row.
        return "INSERT OR ABORT INTO `keyitem` (`keyId`,`proId`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KeyItemMode value) {
        stmt.bindLong(1, value.getKeyId());
        stmt.bindLong(2, value.getProId());
      }
    };
    this.__insertionAdapterOfRx2Tx = new EntityInsertionAdapter<Rx2Tx>(__db) {
      @Override
      public String createQuery() {
        // Only uid, the seventh placeholder, goes through nullif. rxId, txId and groupUid are
        // stored even when they are 0.
        return "INSERT OR ABORT INTO `rx2tx` (`rxId`,`txId`,`rxMac`,`txMac`,`groupUid`,`groupName`,`uid`) VALUES (?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Rx2Tx value) {
        stmt.bindLong(1, value.getRxId());
        stmt.bindLong(2, value.getTxId());
        if (value.getRxMac() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindBlob(3, value.getRxMac());
        }
        if (value.getTxMac() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindBlob(4, value.getTxMac());
        }
        // groupUid is stored as given. getRxMode and getMultiviweMode later split the groups by
        // whether this value is below 10000000.
        stmt.bindLong(5, value.getGroupUid());
        if (value.getGroupName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getGroupName());
        }
        stmt.bindLong(7, value.getUid());
      }
    };
    this.__insertionAdapterOfAcountDb = new EntityInsertionAdapter<AcountDb>(__db) {
      @Override
      public String createQuery() {
        // uid is the sixth of seven placeholders and goes through nullif. version, the seventh, is
        // bound directly.
        return "INSERT OR ABORT INTO `account` (`name`,`pwd`,`admin`,`adminPwd`,`crc`,`uid`,`version`) VALUES (?,?,?,?,?,nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AcountDb value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        if (value.getPwd() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPwd());
        }
        if (value.getAdmin() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAdmin());
        }
        if (value.getAdminPwd() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAdminPwd());
        }
        // crc and version are stored as given. After that, updateVersion can only raise version,
        // never lower it.
        stmt.bindLong(5, value.getCrc());
        stmt.bindLong(6, value.getUid());
        stmt.bindLong(7, value.getVersion());
      }
    };
    this.__deletionAdapterOfKeyModel = new EntityDeletionOrUpdateAdapter<KeyModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `KeyModel` WHERE `keyId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KeyModel value) {
        // Only keyId is bound, matching the single placeholder in the DELETE.
        stmt.bindLong(1, value.getKeyId());
      }
    };
    this.__deletionAdapterOfRemoteDevice = new EntityDeletionOrUpdateAdapter<RemoteDevice>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `remote` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RemoteDevice value) {
        stmt.bindLong(1, value.getUid());
      }
    };
    this.__deletionAdapterOfKeyProModel = new EntityDeletionOrUpdateAdapter<KeyProModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `keypro` WHERE `proId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KeyProModel value) {
        stmt.bindLong(1, value.getProId());
      }
    };
    this.__deletionAdapterOfKeyItemMode = new EntityDeletionOrUpdateAdapter<KeyItemMode>(__db) {
      @Override
      public String createQuery() {
        // Both ids are bound in the same order as the WHERE clause. A link with the same keyId but
        // a different proId survives.
        return "DELETE FROM `keyitem` WHERE `keyId` = ? AND `proId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KeyItemMode value) {
        stmt.bindLong(1, value.getKeyId());
        stmt.bindLong(2, value.getProId());
      }
    };
    this.__deletionAdapterOfAcountDb = new EntityDeletionOrUpdateAdapter<AcountDb>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `account` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AcountDb value) {
        stmt.bindLong(1, value.getUid());
      }
    };
    this.__updateAdapterOfKeyModel = new EntityDeletionOrUpdateAdapter<KeyModel>(__db) {
      @Override
      public String createQuery() {
        // The SET list writes keyId back as well, with the same value the WHERE clause matches on,
        // so the row keeps its id. OR ABORT makes a constraint conflict fail the statement.
        return "UPDATE OR ABORT `KeyModel` SET `name` = ?,`code` = ?,`rate` = ?,`seq` = ?,`device_id` = ?,`group_id` = ?,`type` = ?,`x` = ?,`y` = ?,`width` = ?,`height` = ?,`mac` = ?,`txname` = ?,`keyId` = ? WHERE `keyId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KeyModel value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        if (value.getKeyCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindBlob(2, value.getKeyCode());
        }
        stmt.bindLong(3, value.getRate());
        stmt.bindLong(4, value.getSeq());
        stmt.bindLong(5, value.getDeviceId());
        if (value.getGroupId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getGroupId());
        }
        stmt.bindLong(7, value.getCmdType());
        stmt.bindLong(8, value.getXPoint());
        stmt.bindLong(9, value.getYPoint());
        stmt.bindLong(10, value.getDataType());
        stmt.bindLong(11, value.getHeight());
        if (value.getMac() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindBlob(12, value.getMac());
        }
        if (value.getTxname() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getTxname());
        }
        // Slot 14 sets keyId and slot 15 selects the row, and both take the same value. An object
        // whose keyId matches no row changes nothing, and handle counts 0 for it.
        stmt.bindLong(14, value.getKeyId());
        stmt.bindLong(15, value.getKeyId());
      }
    };
    this.__updateAdapterOfRemoteDevice = new EntityDeletionOrUpdateAdapter<RemoteDevice>(__db) {
      @Override
      public String createQuery() {
        // uid is both assigned and used to select the row, so it never changes through this
        // update.
        return "UPDATE OR ABORT `remote` SET `name` = ?,`device_id` = ?,`mac` = ?,`uid` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RemoteDevice value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        if (value.getDeviceId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDeviceId());
        }
        if (value.getMac() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindBlob(3, value.getMac());
        }
        // Slots 4 and 5 both carry the uid: the first is written back and the second picks the
        // row.
        stmt.bindLong(4, value.getUid());
        stmt.bindLong(5, value.getUid());
      }
    };
    this.__updateAdapterOfKeyProModel = new EntityDeletionOrUpdateAdapter<KeyProModel>(__db) {
      @Override
      public String createQuery() {
        // proId appears in both SET and WHERE. Only name and seq actually change.
        return "UPDATE OR ABORT `keypro` SET `name` = ?,`seq` = ?,`proId` = ? WHERE `proId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KeyProModel value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        stmt.bindLong(2, value.getSeq());
        // Slots 3 and 4 both take getProId, so the row is found by the id it keeps.
        stmt.bindLong(3, value.getProId());
        stmt.bindLong(4, value.getProId());
      }
    };
    this.__preparedStmtOfDeleteAllKey = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so this removes every KeyModel row. The table name is written
        // in lower case, which still reaches the KeyModel table because SQLite table names are
        // case-insensitive.
        final String _query = "delete  from keymodel ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteKeyWithRemote = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches device_id exactly. deleteKeyWithRemote binds an int, and a device with no keys
        // deletes 0 rows.
        final String _query = "delete  from keymodel where device_id= ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllRemote = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every remote row in one statement.
        final String _query = "delete  from remote ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteRxMode = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every link in one group. getRx2Tx and getRxpro read by the same groupUid column.
        final String _query = "delete  from rx2tx where groupUid=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateVersion = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets version only where the stored version is lower than the new one, and the same value
        // is bound to the first and last placeholders. Example: with rows at version 3 and 5 for
        // the admin pair, passing 4 changes only the 3 to 4, and passing 5 changes only the 3 as
        // well.
        final String _query = "update  account  set version=? where  admin=? and adminPwd=? and version<?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateVersionByName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Follows the same rule of only raising the version, but also requires the account name
        // and password to match. Rows that share the admin pair but have another name stay as they
        // are.
        final String _query = "update  account  set version=? where name=? and pwd=? and admin=? and adminPwd=? and version<?";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveAcount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes all account rows with this name, whatever their passwords.
        final String _query = "delete  from account where name=?";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveAcountByCredentials = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // All four columns have to match. A NULL argument matches no row, because = NULL is never
        // true in SQL.
        final String _query = "delete  from account where name=? and pwd=? and admin=? and adminPwd=?";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveAllAcount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every account row in one statement.
        final String _query = "delete  from account ";
        return _query;
      }
    };
  }

  /**
   * Inserts one key inside a transaction and returns the row id SQLite reports for the new row. A
   * conflict throws, the transaction is never marked successful, and endTransaction rolls it back.
   */
  @Override
  public long addKey(final KeyModel keyModel) {
    // Throws if the calling thread already holds a suspending Room transaction, which this
    // blocking call must not run inside.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfKeyModel.insertAndReturnId(keyModel);
      // Marks success only after the insert has returned. If the insert throws, this line is
      // skipped and the finally block rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts or replaces the whole list in one transaction, so either every row is written or, if
   * one insert throws, none are. An empty list just commits an empty transaction.
   */
  @Override
  public void insertKeys(final List<KeyModel> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfKeyModel_1.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the row id of the new remote row. A conflict throws and rolls back, just as in addKey.
   */
  @Override
  public long addRemotDevice(final RemoteDevice remoteDevice) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfRemoteDevice.insertAndReturnId(remoteDevice);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the row id of the new keypro row. When proId was 0, this is the id SQLite assigned
   * through nullif.
   */
  @Override
  public long addKeyPro(final KeyProModel keyProModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfKeyProModel.insertAndReturnId(keyProModel);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the row id of the new keyitem row. This is the table row id, not the keyId or proId
   * that was passed in.
   */
  @Override
  public long addKeyItem(final KeyItemMode keyItemMode) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfKeyItemMode.insertAndReturnId(keyItemMode);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts every link in one transaction and deletes nothing first, so links already in the group
   * stay. A conflict on any one row aborts the statement and rolls back the whole list.
   */
  @Override
  public void setRx2Tx(final List<Rx2Tx> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRx2Tx.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the row id of the new account. Its uid slot went through nullif, so a uid of 0 lets
   * SQLite choose the id.
   */
  @Override
  public long addAccount(final AcountDb acount) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfAcountDb.insertAndReturnId(acount);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns how many rows were removed, which is 0 when no row has this keyId. _total starts at 0
   * and then takes the count the adapter reports.
   */
  @Override
  public int deleteKey(final KeyModel keyModel) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfKeyModel.handle(keyModel);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes by uid and returns the number of rows removed. Keys that refer to this remote through
   * device_id are not removed by this call.
   */
  @Override
  public int deleteRemotDevice(final RemoteDevice remoteDevice) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfRemoteDevice.handle(remoteDevice);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the keypro row by proId and returns the number of rows removed. Its keyitem links are
   * not removed by this statement.
   */
  @Override
  public int deleteKeyPro(final KeyProModel keyProModel) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfKeyProModel.handle(keyProModel);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns 1 when the exact keyId and proId pair existed, and 0 when it did not.
   */
  @Override
  public int deleteKeyItem(final KeyItemMode keyItemMode) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfKeyItemMode.handle(keyItemMode);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes by uid and returns the number of account rows removed.
   */
  @Override
  public int delAccount(final AcountDb acount) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfAcountDb.handle(acount);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates each given key by keyId in one transaction and returns the total number of rows
   * changed. With no arguments it returns 0. If one update aborts, the updates that came before it
   * in the same call are rolled back too.
   */
  @Override
  public int updateKey(final KeyModel... listkey) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfKeyModel.handleMultiple(listkey);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns 1 if a remote row with this uid existed and was rewritten, and 0 otherwise.
   */
  @Override
  public int updateRemotDevice(final RemoteDevice remoteDevice) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfRemoteDevice.handle(remoteDevice);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the number of keypro rows rewritten, which is 0 when the proId is unknown.
   */
  @Override
  public int updateKeyPro(final KeyProModel keyProModel) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfKeyProModel.handle(keyProModel);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Acquires the shared statement before the transaction starts and releases it after
   * endTransaction, in the finally block, so the statement goes back to the pool even when
   * execution throws. Returns the number of rows deleted.
   */
  @Override
  public int deleteAllKey() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllKey.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllKey.release(_stmt);
    }
  }

  /**
   * The argument is bound on the acquired statement before the transaction starts. The statement
   * is released only after the transaction has ended.
   */
  @Override
  public int deleteKeyWithRemote(final int deviceid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteKeyWithRemote.acquire();
    int _argIndex = 1;
    // device_id is compared as an integer here, matching the int stored by the KeyModel adapters.
    _stmt.bindLong(_argIndex, deviceid);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteKeyWithRemote.release(_stmt);
    }
  }

  /**
   * Returns the number of remote rows deleted. KeyModel rows are not touched.
   */
  @Override
  public int deleteAllRemote() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllRemote.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllRemote.release(_stmt);
    }
  }

  /**
   * Returns how many links the group had. A groupUid that no row uses gives 0.
   */
  @Override
  public int deleteRxMode(final int uid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRxMode.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, uid);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteRxMode.release(_stmt);
    }
  }

  /**
   * version is bound twice: as the new value in slot 1 and as the bound in version<? in slot 4. A
   * null admin or password is bound as NULL, and since NULL = NULL is not true in SQL, no row
   * changes. The row count is discarded, so the caller cannot tell whether anything changed.
   */
  @Override
  public void updateVersion(final String admin, final String adminPwd, final int version) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateVersion.acquire();
    int _argIndex = 1;
    // Slot 1 is the value the matched rows are set to.
    _stmt.bindLong(_argIndex, version);
    _argIndex = 2;
    if (admin == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, admin);
    }
    _argIndex = 3;
    if (adminPwd == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, adminPwd);
    }
    _argIndex = 4;
    // Slot 4 is the comparison bound, so only rows whose version is strictly lower than the new
    // value are raised.
    _stmt.bindLong(_argIndex, version);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateVersion.release(_stmt);
    }
  }

  /**
   * Works like the two-credential overload, but all four credential columns must match. version
   * again fills the first and last slots.
   */
  @Override
  public void updateVersion(final String name, final String pwd, final String admin,
      final String adminPwd, final int version) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateVersionByName.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, version);
    _argIndex = 2;
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    _argIndex = 3;
    if (pwd == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pwd);
    }
    _argIndex = 4;
    if (admin == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, admin);
    }
    _argIndex = 5;
    if (adminPwd == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, adminPwd);
    }
    _argIndex = 6;
    _stmt.bindLong(_argIndex, version);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateVersionByName.release(_stmt);
    }
  }

  /**
   * A null name is bound as NULL and deletes nothing. Several rows with the same name are all
   * removed.
   */
  @Override
  public void removeAcount(final String name) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAcount.acquire();
    int _argIndex = 1;
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAcount.release(_stmt);
    }
  }

  /**
   * Binds the four strings in the order of the WHERE clause, and removes only the rows where every
   * one of them matches.
   */
  @Override
  public void removeAcount(final String name, final String pwd, final String admin,
      final String adminPwd) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAcountByCredentials.acquire();
    int _argIndex = 1;
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    _argIndex = 2;
    if (pwd == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pwd);
    }
    _argIndex = 3;
    if (admin == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, admin);
    }
    _argIndex = 4;
    if (adminPwd == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, adminPwd);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAcountByCredentials.release(_stmt);
    }
  }

  /**
   * Returns nothing, so the caller cannot learn how many accounts were removed.
   */
  @Override
  public void removeAllAcount() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAllAcount.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAllAcount.release(_stmt);
    }
  }

  /**
   * Reads every KeyModel row in table order, since there is no ORDER BY, and uses no transaction.
   * Column positions are looked up by name once, before the loop, and a missing column throws
   * instead of yielding nulls.
   */
  @Override
  public List<KeyModel> getAllKey() {
    final String _sql = "select * from keymodel";
    // Takes a pooled query with 0 arguments. It is returned to the pool by release in the finally
    // block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfKeyCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfRate = CursorUtil.getColumnIndexOrThrow(_cursor, "rate");
      final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfCmdType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfXPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "x");
      final int _cursorIndexOfYPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "y");
      final int _cursorIndexOfDataType = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
      final int _cursorIndexOfTxname = CursorUtil.getColumnIndexOrThrow(_cursor, "txname");
      final int _cursorIndexOfKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "keyId");
      // getCount sizes the list to the number of rows, so adding the rows never makes it grow.
      final List<KeyModel> _result = new ArrayList<KeyModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final KeyModel _item;
        final String _tmpName;
        // Nullable columns are checked with isNull first, so a stored NULL becomes a null field
        // and not an empty value.
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final byte[] _tmpKeyCode;
        if (_cursor.isNull(_cursorIndexOfKeyCode)) {
          _tmpKeyCode = null;
        } else {
          _tmpKeyCode = _cursor.getBlob(_cursorIndexOfKeyCode);
        }
        final int _tmpRate;
        // Int columns are read with getInt and have no null check.
        _tmpRate = _cursor.getInt(_cursorIndexOfRate);
        final int _tmpSeq;
        _tmpSeq = _cursor.getInt(_cursorIndexOfSeq);
        final int _tmpDeviceId;
        _tmpDeviceId = _cursor.getInt(_cursorIndexOfDeviceId);
        final String _tmpGroupId;
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _tmpGroupId = null;
        } else {
          _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
        }
        final int _tmpCmdType;
        _tmpCmdType = _cursor.getInt(_cursorIndexOfCmdType);
        final int _tmpXPoint;
        _tmpXPoint = _cursor.getInt(_cursorIndexOfXPoint);
        final int _tmpYPoint;
        _tmpYPoint = _cursor.getInt(_cursorIndexOfYPoint);
        final int _tmpDataType;
        _tmpDataType = _cursor.getInt(_cursorIndexOfDataType);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final byte[] _tmpMac;
        if (_cursor.isNull(_cursorIndexOfMac)) {
          _tmpMac = null;
        } else {
          _tmpMac = _cursor.getBlob(_cursorIndexOfMac);
        }
        final String _tmpTxname;
        if (_cursor.isNull(_cursorIndexOfTxname)) {
          _tmpTxname = null;
        } else {
          _tmpTxname = _cursor.getString(_cursorIndexOfTxname);
        }
        final int _tmpKeyId;
        _tmpKeyId = _cursor.getInt(_cursorIndexOfKeyId);
        // The constructor arguments must follow KeyModel's parameter order. The width column value
        // goes into the dataType position.
        _item = new KeyModel(_tmpName,_tmpKeyCode,_tmpRate,_tmpSeq,_tmpDeviceId,_tmpGroupId,_tmpCmdType,_tmpXPoint,_tmpYPoint,_tmpDataType,_tmpHeight,_tmpMac,_tmpTxname,_tmpKeyId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and then releasing the query returns the pooled statement for reuse.
      // Both steps run even if a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the keys of one device sorted by seq, lowest first. Keys with equal seq come in no
   * fixed order, and a device with no keys gives an empty list.
   */
  @Override
  public List<KeyModel> getAllKeys(final int deviceid) {
    final String _sql = "Select * from keymodel where device_id = ? order by seq asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // device_id is compared as an integer, the same way the insert adapters bind it.
    _statement.bindLong(_argIndex, deviceid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfKeyCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfRate = CursorUtil.getColumnIndexOrThrow(_cursor, "rate");
      final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfCmdType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfXPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "x");
      final int _cursorIndexOfYPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "y");
      final int _cursorIndexOfDataType = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
      final int _cursorIndexOfTxname = CursorUtil.getColumnIndexOrThrow(_cursor, "txname");
      final int _cursorIndexOfKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "keyId");
      final List<KeyModel> _result = new ArrayList<KeyModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final KeyModel _item;
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final byte[] _tmpKeyCode;
        if (_cursor.isNull(_cursorIndexOfKeyCode)) {
          _tmpKeyCode = null;
        } else {
          _tmpKeyCode = _cursor.getBlob(_cursorIndexOfKeyCode);
        }
        final int _tmpRate;
        _tmpRate = _cursor.getInt(_cursorIndexOfRate);
        final int _tmpSeq;
        _tmpSeq = _cursor.getInt(_cursorIndexOfSeq);
        final int _tmpDeviceId;
        _tmpDeviceId = _cursor.getInt(_cursorIndexOfDeviceId);
        final String _tmpGroupId;
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _tmpGroupId = null;
        } else {
          _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
        }
        final int _tmpCmdType;
        _tmpCmdType = _cursor.getInt(_cursorIndexOfCmdType);
        final int _tmpXPoint;
        _tmpXPoint = _cursor.getInt(_cursorIndexOfXPoint);
        final int _tmpYPoint;
        _tmpYPoint = _cursor.getInt(_cursorIndexOfYPoint);
        final int _tmpDataType;
        _tmpDataType = _cursor.getInt(_cursorIndexOfDataType);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final byte[] _tmpMac;
        if (_cursor.isNull(_cursorIndexOfMac)) {
          _tmpMac = null;
        } else {
          _tmpMac = _cursor.getBlob(_cursorIndexOfMac);
        }
        final String _tmpTxname;
        if (_cursor.isNull(_cursorIndexOfTxname)) {
          _tmpTxname = null;
        } else {
          _tmpTxname = _cursor.getString(_cursorIndexOfTxname);
        }
        final int _tmpKeyId;
        _tmpKeyId = _cursor.getInt(_cursorIndexOfKeyId);
        _item = new KeyModel(_tmpName,_tmpKeyCode,_tmpRate,_tmpSeq,_tmpDeviceId,_tmpGroupId,_tmpCmdType,_tmpXPoint,_tmpYPoint,_tmpDataType,_tmpHeight,_tmpMac,_tmpTxname,_tmpKeyId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Matches the mac blob byte for byte and sorts by seq. A null mac is bound as NULL, and because
   * mac = NULL is never true, the result is an empty list.
   */
  @Override
  public List<KeyModel> getAllKeysForMac(final byte[] mac) {
    final String _sql = "Select * from keymodel where mac = ? order by seq asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (mac == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindBlob(_argIndex, mac);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfKeyCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfRate = CursorUtil.getColumnIndexOrThrow(_cursor, "rate");
      final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfCmdType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfXPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "x");
      final int _cursorIndexOfYPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "y");
      final int _cursorIndexOfDataType = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
      final int _cursorIndexOfTxname = CursorUtil.getColumnIndexOrThrow(_cursor, "txname");
      final int _cursorIndexOfKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "keyId");
      final List<KeyModel> _result = new ArrayList<KeyModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final KeyModel _item;
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final byte[] _tmpKeyCode;
        if (_cursor.isNull(_cursorIndexOfKeyCode)) {
          _tmpKeyCode = null;
        } else {
          _tmpKeyCode = _cursor.getBlob(_cursorIndexOfKeyCode);
        }
        final int _tmpRate;
        _tmpRate = _cursor.getInt(_cursorIndexOfRate);
        final int _tmpSeq;
        _tmpSeq = _cursor.getInt(_cursorIndexOfSeq);
        final int _tmpDeviceId;
        _tmpDeviceId = _cursor.getInt(_cursorIndexOfDeviceId);
        final String _tmpGroupId;
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _tmpGroupId = null;
        } else {
          _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
        }
        final int _tmpCmdType;
        _tmpCmdType = _cursor.getInt(_cursorIndexOfCmdType);
        final int _tmpXPoint;
        _tmpXPoint = _cursor.getInt(_cursorIndexOfXPoint);
        final int _tmpYPoint;
        _tmpYPoint = _cursor.getInt(_cursorIndexOfYPoint);
        final int _tmpDataType;
        _tmpDataType = _cursor.getInt(_cursorIndexOfDataType);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final byte[] _tmpMac;
        if (_cursor.isNull(_cursorIndexOfMac)) {
          _tmpMac = null;
        } else {
          _tmpMac = _cursor.getBlob(_cursorIndexOfMac);
        }
        final String _tmpTxname;
        if (_cursor.isNull(_cursorIndexOfTxname)) {
          _tmpTxname = null;
        } else {
          _tmpTxname = _cursor.getString(_cursorIndexOfTxname);
        }
        final int _tmpKeyId;
        _tmpKeyId = _cursor.getInt(_cursorIndexOfKeyId);
        _item = new KeyModel(_tmpName,_tmpKeyCode,_tmpRate,_tmpSeq,_tmpDeviceId,_tmpGroupId,_tmpCmdType,_tmpXPoint,_tmpYPoint,_tmpDataType,_tmpHeight,_tmpMac,_tmpTxname,_tmpKeyId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts the keys whose mac equals the given bytes. A null mac gives 0, for the same NULL
   * comparison reason as getAllKeysForMac.
   */
  @Override
  public int getAllKeysCountForMac(final byte[] mac) {
    final String _sql = "Select count(*) from keymodel where mac = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (mac == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindBlob(_argIndex, mac);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) always returns one row. The 0 fallback only covers a cursor with no rows.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists every remote row in table order. The uid is read as an int.
   */
  @Override
  public List<RemoteDevice> getAllRemote() {
    final String _sql = "select * from remote";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final List<RemoteDevice> _result = new ArrayList<RemoteDevice>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RemoteDevice _item;
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpDeviceId;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmpDeviceId = null;
        } else {
          _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        }
        final byte[] _tmpMac;
        if (_cursor.isNull(_cursorIndexOfMac)) {
          _tmpMac = null;
        } else {
          _tmpMac = _cursor.getBlob(_cursorIndexOfMac);
        }
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item = new RemoteDevice(_tmpName,_tmpDeviceId,_tmpMac,_tmpUid);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the remotes whose mac equals the given bytes. A null mac matches none of them.
   */
  @Override
  public List<RemoteDevice> getAllRemote(final byte[] mac) {
    final String _sql = "select * from remote where mac=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (mac == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindBlob(_argIndex, mac);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final List<RemoteDevice> _result = new ArrayList<RemoteDevice>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RemoteDevice _item;
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpDeviceId;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmpDeviceId = null;
        } else {
          _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        }
        final byte[] _tmpMac;
        if (_cursor.isNull(_cursorIndexOfMac)) {
          _tmpMac = null;
        } else {
          _tmpMac = _cursor.getBlob(_cursorIndexOfMac);
        }
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item = new RemoteDevice(_tmpName,_tmpDeviceId,_tmpMac,_tmpUid);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns each remote together with the keys whose KeyModel.device_id equals that remote's uid.
   * It reads the remotes, collects their uids, loads all the matching keys in batched queries, and
   * then reads the remotes a second time to pair each one with its list.
   */
  @Override
  public List<RemoteWithKeys> getRemoteWithKeys() {
    final String _sql = "SELECT * FROM remote";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs both the parent query and the key queries in one transaction, so they read the same
    // state of the database.
    __db.beginTransaction();
    try {
      // Passing true lets the library copy the result when it needs to, since this cursor is
      // walked twice.
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
        final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
        final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
        // Maps each remote uid to the list that will hold its keys. A uid seen twice keeps the
        // first list.
        final LongSparseArray<ArrayList<KeyModel>> _collectionKeys = new LongSparseArray<ArrayList<KeyModel>>();
        while (_cursor.moveToNext()) {
          final long _tmpKey;
          _tmpKey = _cursor.getLong(_cursorIndexOfUid);
          // Adds a list only for a uid not yet in the map, so duplicate uids share one list.
          if (_collectionKeys.get(_tmpKey) == null) {
            _collectionKeys.put(_tmpKey, new ArrayList<KeyModel>());
          }
        }
        // Moves back to before the first row, so the second loop starts again at row 0. Without
        // it, the loop would start past the end and return an empty list.
        _cursor.moveToPosition(-1);
        // Fills each list in place. Afterwards a remote whose uid has no keys still has its empty
        // list.
        fetchKeyModelsForDevices(_collectionKeys);
        final List<RemoteWithKeys> _result = new ArrayList<RemoteWithKeys>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final RemoteWithKeys _item;
          final RemoteDevice _tmpDevice;
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          final String _tmpDeviceId;
          if (_cursor.isNull(_cursorIndexOfDeviceId)) {
            _tmpDeviceId = null;
          } else {
            _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
          }
          final byte[] _tmpMac;
          if (_cursor.isNull(_cursorIndexOfMac)) {
            _tmpMac = null;
          } else {
            _tmpMac = _cursor.getBlob(_cursorIndexOfMac);
          }
          final int _tmpUid;
          _tmpUid = _cursor.getInt(_cursorIndexOfUid);
          _tmpDevice = new RemoteDevice(_tmpName,_tmpDeviceId,_tmpMac,_tmpUid);
          // Looks the list up again by uid. The empty-list fallback ensures every RemoteWithKeys
          // gets a non-null list. Two remotes with the same uid receive the same list object.
          ArrayList<KeyModel> _tmpKeyPartsCollection = _collectionKeys.get(_cursor.getLong(_cursorIndexOfUid));
          if (_tmpKeyPartsCollection == null) {
            _tmpKeyPartsCollection = new ArrayList<KeyModel>();
          }
          _item = new RemoteWithKeys(_tmpDevice,_tmpKeyPartsCollection);
          _result.add(_item);
        }
        // Commits the read-only transaction before returning. The finally blocks then close the
        // cursor and end the transaction.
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

  /**
   * Lists every keypro row sorted by seq, lowest first. Rows with equal seq come in no fixed
   * order.
   */
  @Override
  public List<KeyProModel> getAllKeyPro() {
    final String _sql = "Select * from keypro order by seq asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
      final int _cursorIndexOfProId = CursorUtil.getColumnIndexOrThrow(_cursor, "proId");
      final List<KeyProModel> _result = new ArrayList<KeyProModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final KeyProModel _item;
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final int _tmpSeq;
        _tmpSeq = _cursor.getInt(_cursorIndexOfSeq);
        final int _tmpProId;
        _tmpProId = _cursor.getInt(_cursorIndexOfProId);
        _item = new KeyProModel(_tmpName,_tmpSeq,_tmpProId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns each keypro with the keys linked to it through keyitem. It follows the same two-pass
   * pattern as getRemoteWithKeys, keyed by proId.
   */
  @Override
  public List<KeyProWithItems> getKeyProWithItems() {
    final String _sql = "SELECT * FROM keypro";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
        final int _cursorIndexOfProId = CursorUtil.getColumnIndexOrThrow(_cursor, "proId");
        // Maps each proId to the list that fetchKeyModelsForKeyPros will fill.
        final LongSparseArray<ArrayList<KeyModel>> _collectionKeyItems = new LongSparseArray<ArrayList<KeyModel>>();
        while (_cursor.moveToNext()) {
          final long _tmpKey;
          _tmpKey = _cursor.getLong(_cursorIndexOfProId);
          if (_collectionKeyItems.get(_tmpKey) == null) {
            _collectionKeyItems.put(_tmpKey, new ArrayList<KeyModel>());
          }
        }
        // Rewinds so the second loop reads every keypro row again.
        _cursor.moveToPosition(-1);
        // Adds to each list every key joined through a keyitem link. A key linked to several pros
        // is added to each of their lists.
        fetchKeyModelsForKeyPros(_collectionKeyItems);
        final List<KeyProWithItems> _result = new ArrayList<KeyProWithItems>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final KeyProWithItems _item;
          final KeyProModel _tmpKeyPro;
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          final int _tmpSeq;
          _tmpSeq = _cursor.getInt(_cursorIndexOfSeq);
          final int _tmpProId;
          _tmpProId = _cursor.getInt(_cursorIndexOfProId);
          _tmpKeyPro = new KeyProModel(_tmpName,_tmpSeq,_tmpProId);
          // A proId missing from the map falls back to a new empty list, so the list is never
          // null.
          ArrayList<KeyModel> _tmpKeyItemsCollection = _collectionKeyItems.get(_cursor.getLong(_cursorIndexOfProId));
          if (_tmpKeyItemsCollection == null) {
            _tmpKeyItemsCollection = new ArrayList<KeyModel>();
          }
          _item = new KeyProWithItems(_tmpKeyPro,_tmpKeyItemsCollection);
          _result.add(_item);
        }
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

  /**
   * Returns every link in one group, in table order. Each item is built with the no-argument
   * constructor and filled through setters.
   */
  @Override
  public List<Rx2Tx> getRx2Tx(final int uid) {
    final String _sql = "SELECT * FROM rx2tx where groupUid=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A group with no links gives an empty list, never null.
    _statement.bindLong(_argIndex, uid);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfRxId = CursorUtil.getColumnIndexOrThrow(_cursor, "rxId");
        final int _cursorIndexOfTxId = CursorUtil.getColumnIndexOrThrow(_cursor, "txId");
        final int _cursorIndexOfRxMac = CursorUtil.getColumnIndexOrThrow(_cursor, "rxMac");
        final int _cursorIndexOfTxMac = CursorUtil.getColumnIndexOrThrow(_cursor, "txMac");
        final int _cursorIndexOfGroupUid = CursorUtil.getColumnIndexOrThrow(_cursor, "groupUid");
        final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
        final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
        final List<Rx2Tx> _result = new ArrayList<Rx2Tx>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final Rx2Tx _item;
          _item = new Rx2Tx();
          final int _tmpRxId;
          _tmpRxId = _cursor.getInt(_cursorIndexOfRxId);
          _item.setRxId(_tmpRxId);
          final int _tmpTxId;
          _tmpTxId = _cursor.getInt(_cursorIndexOfTxId);
          _item.setTxId(_tmpTxId);
          final byte[] _tmpRxMac;
          if (_cursor.isNull(_cursorIndexOfRxMac)) {
            _tmpRxMac = null;
          } else {
            _tmpRxMac = _cursor.getBlob(_cursorIndexOfRxMac);
          }
          _item.setRxMac(_tmpRxMac);
          final byte[] _tmpTxMac;
          if (_cursor.isNull(_cursorIndexOfTxMac)) {
            _tmpTxMac = null;
          } else {
            _tmpTxMac = _cursor.getBlob(_cursorIndexOfTxMac);
          }
          _item.setTxMac(_tmpTxMac);
          final int _tmpGroupUid;
          _tmpGroupUid = _cursor.getInt(_cursorIndexOfGroupUid);
          _item.setGroupUid(_tmpGroupUid);
          final String _tmpGroupName;
          if (_cursor.isNull(_cursorIndexOfGroupName)) {
            _tmpGroupName = null;
          } else {
            _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
          }
          _item.setGroupName(_tmpGroupName);
          final int _tmpUid;
          _tmpUid = _cursor.getInt(_cursorIndexOfUid);
          _item.setUid(_tmpUid);
          _result.add(_item);
        }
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

  /**
   * Returns only the first link found for the group, or null when there is none. With no ORDER BY,
   * which of several rows comes first is not fixed.
   */
  @Override
  public Rx2Tx getRxpro(final int group_id) {
    final String _sql = "SELECT * FROM rx2tx where groupUid=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, group_id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRxId = CursorUtil.getColumnIndexOrThrow(_cursor, "rxId");
      final int _cursorIndexOfTxId = CursorUtil.getColumnIndexOrThrow(_cursor, "txId");
      final int _cursorIndexOfRxMac = CursorUtil.getColumnIndexOrThrow(_cursor, "rxMac");
      final int _cursorIndexOfTxMac = CursorUtil.getColumnIndexOrThrow(_cursor, "txMac");
      final int _cursorIndexOfGroupUid = CursorUtil.getColumnIndexOrThrow(_cursor, "groupUid");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final Rx2Tx _result;
      // moveToFirst is false for an empty result, and that case returns null.
      if (_cursor.moveToFirst()) {
        _result = new Rx2Tx();
        final int _tmpRxId;
        _tmpRxId = _cursor.getInt(_cursorIndexOfRxId);
        _result.setRxId(_tmpRxId);
        final int _tmpTxId;
        _tmpTxId = _cursor.getInt(_cursorIndexOfTxId);
        _result.setTxId(_tmpTxId);
        final byte[] _tmpRxMac;
        if (_cursor.isNull(_cursorIndexOfRxMac)) {
          _tmpRxMac = null;
        } else {
          _tmpRxMac = _cursor.getBlob(_cursorIndexOfRxMac);
        }
        _result.setRxMac(_tmpRxMac);
        final byte[] _tmpTxMac;
        if (_cursor.isNull(_cursorIndexOfTxMac)) {
          _tmpTxMac = null;
        } else {
          _tmpTxMac = _cursor.getBlob(_cursorIndexOfTxMac);
        }
        _result.setTxMac(_tmpTxMac);
        final int _tmpGroupUid;
        _tmpGroupUid = _cursor.getInt(_cursorIndexOfGroupUid);
        _result.setGroupUid(_tmpGroupUid);
        final String _tmpGroupName;
        if (_cursor.isNull(_cursorIndexOfGroupName)) {
          _tmpGroupName = null;
        } else {
          _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        }
        _result.setGroupName(_tmpGroupName);
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _result.setUid(_tmpUid);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists one entry per groupUid below 10000000. getMultiviweMode covers the rest, so each group
   * appears in exactly one of the two lists. groupName is a bare column under GROUP BY, so SQLite
   * takes it from one of the group's rows.
   */
  @Override
  public List<RxMode> getRxMode() {
    final String _sql = "SELECT groupName,groupUid FROM rx2tx where groupUid< 10000000 group by groupUid";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // The indexes are fixed at 0 and 1 because the SELECT names exactly groupName and then
        // groupUid. Reordering the SELECT means changing these two values.
        final int _cursorIndexOfGroupName = 0;
        final int _cursorIndexOfGroupUid = 1;
        final List<RxMode> _result = new ArrayList<RxMode>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final RxMode _item;
          _item = new RxMode();
          final String _tmpGroupName;
          if (_cursor.isNull(_cursorIndexOfGroupName)) {
            _tmpGroupName = null;
          } else {
            _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
          }
          _item.setGroupName(_tmpGroupName);
          final int _tmpGroupUid;
          _tmpGroupUid = _cursor.getInt(_cursorIndexOfGroupUid);
          _item.setGroupUid(_tmpGroupUid);
          _result.add(_item);
        }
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

  /**
   * Lists one entry per groupUid of 10000000 or more, the complement of getRxMode. Example: groups
   * 5 and 10000001 put 5 in getRxMode and 10000001 here.
   */
  @Override
  public List<RxMode> getMultiviweMode() {
    final String _sql = "SELECT groupName,groupUid FROM rx2tx where groupUid>= 10000000 group by groupUid";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfGroupName = 0;
        final int _cursorIndexOfGroupUid = 1;
        final List<RxMode> _result = new ArrayList<RxMode>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final RxMode _item;
          _item = new RxMode();
          final String _tmpGroupName;
          if (_cursor.isNull(_cursorIndexOfGroupName)) {
            _tmpGroupName = null;
          } else {
            _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
          }
          _item.setGroupName(_tmpGroupName);
          final int _tmpGroupUid;
          _tmpGroupUid = _cursor.getInt(_cursorIndexOfGroupUid);
          _item.setGroupUid(_tmpGroupUid);
          _result.add(_item);
        }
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

  /**
   * Lists the accounts under one admin name and admin password. A null argument returns nothing,
   * because = NULL never matches.
   */
  @Override
  public List<Acount> getAccounts(final String admin, final String pwd) {
    // Keeps only rows whose name has at least one character. A NULL name gives a NULL length, so
    // those rows are dropped too.
    final String _sql = "Select * from account where admin=? and adminPwd=? and LENGTH(name) >= 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (admin == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, admin);
    }
    _argIndex = 2;
    if (pwd == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pwd);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "pwd");
      final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
      final int _cursorIndexOfAdminPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "adminPwd");
      final int _cursorIndexOfCrc = CursorUtil.getColumnIndexOrThrow(_cursor, "crc");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final List<Acount> _result = new ArrayList<Acount>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Acount _item;
        // Acount is created with two nulls and then filled through setters, so every field comes
        // from the row.
        _item = new Acount(null,null);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpPwd;
        if (_cursor.isNull(_cursorIndexOfPwd)) {
          _tmpPwd = null;
        } else {
          _tmpPwd = _cursor.getString(_cursorIndexOfPwd);
        }
        _item.setPwd(_tmpPwd);
        final String _tmpAdmin;
        if (_cursor.isNull(_cursorIndexOfAdmin)) {
          _tmpAdmin = null;
        } else {
          _tmpAdmin = _cursor.getString(_cursorIndexOfAdmin);
        }
        _item.setAdmin(_tmpAdmin);
        final String _tmpAdminPwd;
        if (_cursor.isNull(_cursorIndexOfAdminPwd)) {
          _tmpAdminPwd = null;
        } else {
          _tmpAdminPwd = _cursor.getString(_cursorIndexOfAdminPwd);
        }
        _item.setAdminPwd(_tmpAdminPwd);
        final int _tmpCrc;
        _tmpCrc = _cursor.getInt(_cursorIndexOfCrc);
        _item.setCrc(_tmpCrc);
        // uid is read as a long here, while RemoteDevice and Rx2Tx read their uid as an int.
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        _item.setVersion(_tmpVersion);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Matches the name and password exactly as stored. Returns the first matching row, or null when
   * none matches.
   */
  @Override
  public Acount getAccount(final String usr, final String pwd) {
    final String _sql = "Select * from account where name=? and pwd=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (usr == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, usr);
    }
    _argIndex = 2;
    if (pwd == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pwd);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "pwd");
      final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
      final int _cursorIndexOfAdminPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "adminPwd");
      final int _cursorIndexOfCrc = CursorUtil.getColumnIndexOrThrow(_cursor, "crc");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final Acount _result;
      // Only the first row is read. Further rows with the same name and password are ignored.
      if (_cursor.moveToFirst()) {
        _result = new Acount(null,null);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final String _tmpPwd;
        if (_cursor.isNull(_cursorIndexOfPwd)) {
          _tmpPwd = null;
        } else {
          _tmpPwd = _cursor.getString(_cursorIndexOfPwd);
        }
        _result.setPwd(_tmpPwd);
        final String _tmpAdmin;
        if (_cursor.isNull(_cursorIndexOfAdmin)) {
          _tmpAdmin = null;
        } else {
          _tmpAdmin = _cursor.getString(_cursorIndexOfAdmin);
        }
        _result.setAdmin(_tmpAdmin);
        final String _tmpAdminPwd;
        if (_cursor.isNull(_cursorIndexOfAdminPwd)) {
          _tmpAdminPwd = null;
        } else {
          _tmpAdminPwd = _cursor.getString(_cursorIndexOfAdminPwd);
        }
        _result.setAdminPwd(_tmpAdminPwd);
        final int _tmpCrc;
        _tmpCrc = _cursor.getInt(_cursorIndexOfCrc);
        _result.setCrc(_tmpCrc);
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        _result.setUid(_tmpUid);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        _result.setVersion(_tmpVersion);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up an account by name alone and returns the first match, or null. A null name finds
   * nothing.
   */
  @Override
  public Acount getAccount(final String usr) {
    final String _sql = "Select * from account where name=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (usr == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, usr);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "pwd");
      final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
      final int _cursorIndexOfAdminPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "adminPwd");
      final int _cursorIndexOfCrc = CursorUtil.getColumnIndexOrThrow(_cursor, "crc");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final Acount _result;
      if (_cursor.moveToFirst()) {
        _result = new Acount(null,null);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final String _tmpPwd;
        if (_cursor.isNull(_cursorIndexOfPwd)) {
          _tmpPwd = null;
        } else {
          _tmpPwd = _cursor.getString(_cursorIndexOfPwd);
        }
        _result.setPwd(_tmpPwd);
        final String _tmpAdmin;
        if (_cursor.isNull(_cursorIndexOfAdmin)) {
          _tmpAdmin = null;
        } else {
          _tmpAdmin = _cursor.getString(_cursorIndexOfAdmin);
        }
        _result.setAdmin(_tmpAdmin);
        final String _tmpAdminPwd;
        if (_cursor.isNull(_cursorIndexOfAdminPwd)) {
          _tmpAdminPwd = null;
        } else {
          _tmpAdminPwd = _cursor.getString(_cursorIndexOfAdminPwd);
        }
        _result.setAdminPwd(_tmpAdminPwd);
        final int _tmpCrc;
        _tmpCrc = _cursor.getInt(_cursorIndexOfCrc);
        _result.setCrc(_tmpCrc);
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        _result.setUid(_tmpUid);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        _result.setVersion(_tmpVersion);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the first account where all four credential columns match, or null.
   */
  @Override
  public Acount getAccount(final String name, final String pwd, final String admin,
      final String adminPwd) {
    final String _sql = "Select * from account where name=? and pwd=? and admin=? and adminPwd=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 2;
    if (pwd == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pwd);
    }
    _argIndex = 3;
    if (admin == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, admin);
    }
    _argIndex = 4;
    if (adminPwd == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, adminPwd);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "pwd");
      final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
      final int _cursorIndexOfAdminPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "adminPwd");
      final int _cursorIndexOfCrc = CursorUtil.getColumnIndexOrThrow(_cursor, "crc");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final Acount _result;
      if (_cursor.moveToFirst()) {
        _result = new Acount(null,null);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final String _tmpPwd;
        if (_cursor.isNull(_cursorIndexOfPwd)) {
          _tmpPwd = null;
        } else {
          _tmpPwd = _cursor.getString(_cursorIndexOfPwd);
        }
        _result.setPwd(_tmpPwd);
        final String _tmpAdmin;
        if (_cursor.isNull(_cursorIndexOfAdmin)) {
          _tmpAdmin = null;
        } else {
          _tmpAdmin = _cursor.getString(_cursorIndexOfAdmin);
        }
        _result.setAdmin(_tmpAdmin);
        final String _tmpAdminPwd;
        if (_cursor.isNull(_cursorIndexOfAdminPwd)) {
          _tmpAdminPwd = null;
        } else {
          _tmpAdminPwd = _cursor.getString(_cursorIndexOfAdminPwd);
        }
        _result.setAdminPwd(_tmpAdminPwd);
        final int _tmpCrc;
        _tmpCrc = _cursor.getInt(_cursorIndexOfCrc);
        _result.setCrc(_tmpCrc);
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        _result.setUid(_tmpUid);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        _result.setVersion(_tmpVersion);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every account row, including rows whose name is empty, in table order.
   */
  @Override
  public List<Acount> getAllAccount() {
    final String _sql = "Select * from account";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "pwd");
      final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
      final int _cursorIndexOfAdminPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "adminPwd");
      final int _cursorIndexOfCrc = CursorUtil.getColumnIndexOrThrow(_cursor, "crc");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final List<Acount> _result = new ArrayList<Acount>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Acount _item;
        _item = new Acount(null,null);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpPwd;
        if (_cursor.isNull(_cursorIndexOfPwd)) {
          _tmpPwd = null;
        } else {
          _tmpPwd = _cursor.getString(_cursorIndexOfPwd);
        }
        _item.setPwd(_tmpPwd);
        final String _tmpAdmin;
        if (_cursor.isNull(_cursorIndexOfAdmin)) {
          _tmpAdmin = null;
        } else {
          _tmpAdmin = _cursor.getString(_cursorIndexOfAdmin);
        }
        _item.setAdmin(_tmpAdmin);
        final String _tmpAdminPwd;
        if (_cursor.isNull(_cursorIndexOfAdminPwd)) {
          _tmpAdminPwd = null;
        } else {
          _tmpAdminPwd = _cursor.getString(_cursorIndexOfAdminPwd);
        }
        _item.setAdminPwd(_tmpAdminPwd);
        final int _tmpCrc;
        _tmpCrc = _cursor.getInt(_cursorIndexOfCrc);
        _item.setCrc(_tmpCrc);
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        _item.setVersion(_tmpVersion);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the first account with this name under the given admin name and password, or null. The
   * account's own password is not checked.
   */
  @Override
  public Acount getAccountForAdmin(final String name, final String admin, final String adminPwd) {
    final String _sql = "Select * from account where name=? and admin=? and adminPwd=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 2;
    if (admin == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, admin);
    }
    _argIndex = 3;
    if (adminPwd == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, adminPwd);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "pwd");
      final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
      final int _cursorIndexOfAdminPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "adminPwd");
      final int _cursorIndexOfCrc = CursorUtil.getColumnIndexOrThrow(_cursor, "crc");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final Acount _result;
      if (_cursor.moveToFirst()) {
        _result = new Acount(null,null);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final String _tmpPwd;
        if (_cursor.isNull(_cursorIndexOfPwd)) {
          _tmpPwd = null;
        } else {
          _tmpPwd = _cursor.getString(_cursorIndexOfPwd);
        }
        _result.setPwd(_tmpPwd);
        final String _tmpAdmin;
        if (_cursor.isNull(_cursorIndexOfAdmin)) {
          _tmpAdmin = null;
        } else {
          _tmpAdmin = _cursor.getString(_cursorIndexOfAdmin);
        }
        _result.setAdmin(_tmpAdmin);
        final String _tmpAdminPwd;
        if (_cursor.isNull(_cursorIndexOfAdminPwd)) {
          _tmpAdminPwd = null;
        } else {
          _tmpAdminPwd = _cursor.getString(_cursorIndexOfAdminPwd);
        }
        _result.setAdminPwd(_tmpAdminPwd);
        final int _tmpCrc;
        _tmpCrc = _cursor.getInt(_cursorIndexOfCrc);
        _result.setCrc(_tmpCrc);
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        _result.setUid(_tmpUid);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        _result.setVersion(_tmpVersion);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reports that none of these queries needs a type converter. Strings, byte arrays and ints are
   * bound and read directly.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Fills each list in the map with the KeyModel rows whose device_id equals the list's key. It
   * changes the lists in place and returns nothing.
   */
  private void fetchKeyModelsForDevices(
      final LongSparseArray<ArrayList<KeyModel>> _map) {
    // With no ids there is nothing to look up, so it returns before building a query.
    if (_map.isEmpty()) {
      return;
    }
    // SQLite limits the number of bound parameters in one statement, so larger maps are split into
    // batches of MAX_BIND_PARAMETER_CNT ids, each handled by a recursive call. With a limit of
    // 999, 2000 ids go as 999, 999 and 2.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      LongSparseArray<ArrayList<KeyModel>> _tmpInnerMap = new LongSparseArray<ArrayList<KeyModel>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // Copies the key and its list reference, not the list itself. Rows the recursive call adds
        // therefore land in the outer map's lists.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full batch is sent at once, and a fresh map is started for the next ids.
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          fetchKeyModelsForDevices(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<KeyModel>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Sends the last, partial batch. It is skipped when the size was an exact multiple and
      // nothing is left over.
      if (_tmpIndex > 0) {
        fetchKeyModelsForDevices(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Selects the columns in the same order as the fixed indexes below. Changing the order means
    // renumbering those indexes.
    _stringBuilder.append("SELECT `name`,`code`,`rate`,`seq`,`device_id`,`group_id`,`type`,`x`,`y`,`width`,`height`,`mac`,`txname`,`keyId` FROM `KeyModel` WHERE `device_id` IN (");
    final int _inputSize = _map.size();
    // Appends one placeholder per id, separated by commas; for example, three ids give ?,?,?.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds the keys in the map's ascending key order. Order has no effect on an IN list.
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // Looks up device_id by name and returns, leaving every list empty, if that column is
      // absent.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "device_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfName = 0;
      final int _cursorIndexOfKeyCode = 1;
      final int _cursorIndexOfRate = 2;
      final int _cursorIndexOfSeq = 3;
      final int _cursorIndexOfDeviceId = 4;
      final int _cursorIndexOfGroupId = 5;
      final int _cursorIndexOfCmdType = 6;
      final int _cursorIndexOfXPoint = 7;
      final int _cursorIndexOfYPoint = 8;
      final int _cursorIndexOfDataType = 9;
      final int _cursorIndexOfHeight = 10;
      final int _cursorIndexOfMac = 11;
      final int _cursorIndexOfTxname = 12;
      final int _cursorIndexOfKeyId = 13;
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        // A row whose device_id has no list in this map is skipped.
        final ArrayList<KeyModel> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final KeyModel _item_1;
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          final byte[] _tmpKeyCode;
          if (_cursor.isNull(_cursorIndexOfKeyCode)) {
            _tmpKeyCode = null;
          } else {
            _tmpKeyCode = _cursor.getBlob(_cursorIndexOfKeyCode);
          }
          final int _tmpRate;
          _tmpRate = _cursor.getInt(_cursorIndexOfRate);
          final int _tmpSeq;
          _tmpSeq = _cursor.getInt(_cursorIndexOfSeq);
          final int _tmpDeviceId;
          _tmpDeviceId = _cursor.getInt(_cursorIndexOfDeviceId);
          final String _tmpGroupId;
          if (_cursor.isNull(_cursorIndexOfGroupId)) {
            _tmpGroupId = null;
          } else {
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
          }
          final int _tmpCmdType;
          _tmpCmdType = _cursor.getInt(_cursorIndexOfCmdType);
          final int _tmpXPoint;
          _tmpXPoint = _cursor.getInt(_cursorIndexOfXPoint);
          final int _tmpYPoint;
          _tmpYPoint = _cursor.getInt(_cursorIndexOfYPoint);
          final int _tmpDataType;
          _tmpDataType = _cursor.getInt(_cursorIndexOfDataType);
          final int _tmpHeight;
          _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
          final byte[] _tmpMac;
          if (_cursor.isNull(_cursorIndexOfMac)) {
            _tmpMac = null;
          } else {
            _tmpMac = _cursor.getBlob(_cursorIndexOfMac);
          }
          final String _tmpTxname;
          if (_cursor.isNull(_cursorIndexOfTxname)) {
            _tmpTxname = null;
          } else {
            _tmpTxname = _cursor.getString(_cursorIndexOfTxname);
          }
          final int _tmpKeyId;
          _tmpKeyId = _cursor.getInt(_cursorIndexOfKeyId);
          _item_1 = new KeyModel(_tmpName,_tmpKeyCode,_tmpRate,_tmpSeq,_tmpDeviceId,_tmpGroupId,_tmpCmdType,_tmpXPoint,_tmpYPoint,_tmpDataType,_tmpHeight,_tmpMac,_tmpTxname,_tmpKeyId);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Fills each proId's list with the keys linked to it through keyitem, batching ids the same way
   * as fetchKeyModelsForDevices.
   */
  private void fetchKeyModelsForKeyPros(
      final LongSparseArray<ArrayList<KeyModel>> _map) {
    // An empty map means nothing to look up, so the query is skipped.
    if (_map.isEmpty()) {
      return;
    }
    // Splits maps larger than the bound-parameter limit into batches. Each batch copies list
    // references, so the outer lists receive the rows.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      LongSparseArray<ArrayList<KeyModel>> _tmpInnerMap = new LongSparseArray<ArrayList<KeyModel>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          fetchKeyModelsForKeyPros(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<KeyModel>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Sends whatever is left after the last full batch.
      if (_tmpIndex > 0) {
        fetchKeyModelsForKeyPros(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Joins keyitem to KeyModel on keyId and returns the pro id as a fifteenth column. A key
    // linked to several pros comes back once per link. A keyitem whose keyId has no KeyModel row
    // drops out of the inner join.
    _stringBuilder.append("SELECT `KeyModel`.`name` AS `name`,`KeyModel`.`code` AS `code`,`KeyModel`.`rate` AS `rate`,`KeyModel`.`seq` AS `seq`,`KeyModel`.`device_id` AS `device_id`,`KeyModel`.`group_id` AS `group_id`,`KeyModel`.`type` AS `type`,`KeyModel`.`x` AS `x`,`KeyModel`.`y` AS `y`,`KeyModel`.`width` AS `width`,`KeyModel`.`height` AS `height`,`KeyModel`.`mac` AS `mac`,`KeyModel`.`txname` AS `txname`,`KeyModel`.`keyId` AS `keyId`,_junction.`proId` FROM `keyitem` AS _junction INNER JOIN `KeyModel` ON (_junction.`keyId` = `KeyModel`.`keyId`) WHERE _junction.`proId` IN (");
    final int _inputSize = _map.size();
    // Appends one placeholder per proId, matching _inputSize bound arguments.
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
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // _junction.proId
      final int _itemKeyIndex = 14;
      // Positions 0 to 13 follow the selected KeyModel columns in order. Position 14 holds the
      // proId that picks the list each row goes into.
      final int _cursorIndexOfName = 0;
      final int _cursorIndexOfKeyCode = 1;
      final int _cursorIndexOfRate = 2;
      final int _cursorIndexOfSeq = 3;
      final int _cursorIndexOfDeviceId = 4;
      final int _cursorIndexOfGroupId = 5;
      final int _cursorIndexOfCmdType = 6;
      final int _cursorIndexOfXPoint = 7;
      final int _cursorIndexOfYPoint = 8;
      final int _cursorIndexOfDataType = 9;
      final int _cursorIndexOfHeight = 10;
      final int _cursorIndexOfMac = 11;
      final int _cursorIndexOfTxname = 12;
      final int _cursorIndexOfKeyId = 13;
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Looks up the list for this row's proId. Every proId in the IN list has an entry, so rows
        // are skipped only if the map has none.
        final ArrayList<KeyModel> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final KeyModel _item_1;
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          final byte[] _tmpKeyCode;
          if (_cursor.isNull(_cursorIndexOfKeyCode)) {
            _tmpKeyCode = null;
          } else {
            _tmpKeyCode = _cursor.getBlob(_cursorIndexOfKeyCode);
          }
          final int _tmpRate;
          _tmpRate = _cursor.getInt(_cursorIndexOfRate);
          final int _tmpSeq;
          _tmpSeq = _cursor.getInt(_cursorIndexOfSeq);
          final int _tmpDeviceId;
          _tmpDeviceId = _cursor.getInt(_cursorIndexOfDeviceId);
          final String _tmpGroupId;
          if (_cursor.isNull(_cursorIndexOfGroupId)) {
            _tmpGroupId = null;
          } else {
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
          }
          final int _tmpCmdType;
          _tmpCmdType = _cursor.getInt(_cursorIndexOfCmdType);
          final int _tmpXPoint;
          _tmpXPoint = _cursor.getInt(_cursorIndexOfXPoint);
          final int _tmpYPoint;
          _tmpYPoint = _cursor.getInt(_cursorIndexOfYPoint);
          final int _tmpDataType;
          _tmpDataType = _cursor.getInt(_cursorIndexOfDataType);
          final int _tmpHeight;
          _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
          final byte[] _tmpMac;
          if (_cursor.isNull(_cursorIndexOfMac)) {
            _tmpMac = null;
          } else {
            _tmpMac = _cursor.getBlob(_cursorIndexOfMac);
          }
          final String _tmpTxname;
          if (_cursor.isNull(_cursorIndexOfTxname)) {
            _tmpTxname = null;
          } else {
            _tmpTxname = _cursor.getString(_cursorIndexOfTxname);
          }
          final int _tmpKeyId;
          _tmpKeyId = _cursor.getInt(_cursorIndexOfKeyId);
          _item_1 = new KeyModel(_tmpName,_tmpKeyCode,_tmpRate,_tmpSeq,_tmpDeviceId,_tmpGroupId,_tmpCmdType,_tmpXPoint,_tmpYPoint,_tmpDataType,_tmpHeight,_tmpMac,_tmpTxname,_tmpKeyId);
          // Each junction row adds one KeyModel object, so the same key linked twice to one pro
          // would appear twice in that list.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
