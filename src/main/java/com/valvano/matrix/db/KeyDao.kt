/*
 * Declares the Room queries over the kstore keys, remote devices, key profiles, rx tables and
 * accounts; Room generates the implementation, which is reached through AppDb.getKeyDao. KeyModel
 * rows carry their device id in the remoteUid column, and KeyItemMode rows join keys to
 * KeyProModel profiles. The clause where 1=1 applies no filter.
 */
package com.valvano.matrix.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.valvano.matrix.model.RemoteDevice
import com.valvano.video.model.Acount

@Dao
interface KeyDao {

    /**
     * The default conflict strategy is abort, so inserting an existing primary key fails; the
     * returned Long is the new row id.
     */
    @Insert
    fun addKey(keyModel: KeyModel): Long

    @Insert
    fun addKeyPro(keyProModel: KeyProModel): Long

    @Insert
    fun addRemotDevice(remoteDevice: RemoteDevice): Long

    @Insert
    fun addKeyItem(keyItemMode: KeyItemMode): Long

    /**
     * Each passed key is matched by keyId; the result counts the rows changed, 0 if none matched.
     */
    @Update
    fun updateKey(vararg keyModel: KeyModel): Int

    @Update
    fun updateKeyPro(keyProModel: KeyProModel): Int

    @Update
    fun updateRemotDevice(remoteDevice: RemoteDevice): Int

    @Delete
    fun deleteKey(keyModel: KeyModel): Int

    /**
     * Removes every key of one remote device; deviceId is compared to the remoteUid column.
     */
    @Query("delete from kstore where remoteUid =:deviceId")
    fun deleteKeyWithRemote(deviceId: Int): Int

    @Delete
    fun deleteKeyItem(keyItemMode: KeyItemMode): Int

    @Delete
    fun deleteRemotDevice(remoteDevice: RemoteDevice): Int

    @Query("delete from RemoteDevice where 1=1")
    fun deleteAllRemote(): Int

    @Query("delete from kstore where 1=1")
    fun deleteAllKey(): Int

    @Delete
    fun deleteKeyPro(keyPro: KeyProModel): Int

    @Query("select * from kstore where 1=1")
    fun getAllKey(): MutableList<KeyModel>

    @Query("select * from RemoteDevice where 1=1")
    fun getAllRemote(): MutableList<RemoteDevice>

    /**
     * Filters devices on serMac, compared as a blob against the given bytes.
     */
    @Query("select * from RemoteDevice where serMac=:mac")
    fun getAllRemote(mac: ByteArray): MutableList<RemoteDevice>

    @Query("select * from kstore where remoteUid =:deviceId")
    fun getAllKeys(deviceId: Int): MutableList<KeyModel>


    @Query("select * from kstore where mac =:mac")
    fun getAllKeysForMac(mac: ByteArray): MutableList<KeyModel>

    /**
     * Counts rows instead of loading them, so it gives the number of keys for a mac without
     * building objects.
     */
    @Query("select count(*) from kstore where mac =:mac")
    fun getAllKeysCountForMac(mac: ByteArray): Int

    @Query("select * from KeyProModel where 1=1")
    fun getAllKeyPro(): MutableList<KeyProModel>

    @Insert
    fun insertKeys(keys: List<KeyModel>)

    @Insert
    fun addAccount(acount: AcountDb): Long

    /**
     * Matches the given name in either the admin column or the name column, returning the first
     * matching row or null.
     */
    @Query("select * from AcountDb where admin=:name or name=:name")
    fun getAccount(name: String): Acount?


    @Query("select * from AcountDb where name=:name and pwd=:pwd")
    fun getAccount(name: String, pwd: String): Acount?

    @Query("select * from AcountDb where admin=:admin and adminPwd=:adminPwd and name=:name")
    fun getAccountForAdmin(name: String?, admin: String?, adminPwd: String?): Acount?

    @Query("select * from AcountDb where 1=1")
    fun getAllAccount(): MutableList<Acount>

    @Query("delete from AcountDb where 1=1")
    fun removeAllAcount()

    @Query("delete from AcountDb where admin=:name or name = :name")
    fun removeAcount(name: String)

    @Query("delete from AcountDb where name = :name and pwd = :pwd and admin=:admin and adminPwd = :adminPwd")
    fun removeAcount(name: String, pwd: String, admin: String, adminPwd: String)

    /**
     * AND binds tighter than OR, so this returns rows matching admin and adminPwd together with
     * rows matching name and pwd.
     */
    @Query("select * from AcountDb where admin=:admin and adminPwd =:pwd or name=:admin and pwd=:pwd")
    fun getAccounts(admin: String, pwd: String): MutableList<Acount>



    @Delete
    fun delAccount(acount: AcountDb): Int

    @Transaction
    @Query("select * from KeyProModel where 1=1")
    fun getKeyProWithItems(): MutableList<KeyProWithItems>

    @Transaction
    @Query("select * from RemoteDevice where 1=1")
    fun getRemoteWithKeys(): List<RemoteWithKeys>

    @Query("select * from RxMode where 1=1")
    fun getRxMode(): MutableList<RxMode>

    /**
     * Runs the same query as getRxMode.
     */
    @Query("select * from RxMode where 1=1")
    fun getMultiviweMode(): MutableList<RxMode>

    @Query("select * from rx2tx where groupId=:groupUid")
    fun getRx2Tx(groupUid: Int): List<Rx2Tx>

    @Query("delete from rx2tx where groupId=:groupUid")
    fun deleteRxMode(groupUid: Int): Int

    @Insert
    fun setRx2Tx(rxArr: List<Rx2Tx>)

    /**
     * The limit 1 returns one row of the group, or null when the group has none.
     */
    @Query("select * from Rx2Tx where groupId=:groupUid limit 1")
    fun getRxpro(groupUid: Int): Rx2Tx?

    @Query("select * from AcountDb where admin=:name and adminPwd=:pwd and name=:admin and pwd =:adminPwd")
    fun getAccount(name : String,pwd : String,admin : String,adminPwd: String) : Acount?

    @Query("update acountdb set adminPwd=:adminPwd,admin=:admin,version=:version")
    fun updateVersion(admin : String,adminPwd: String,version: Int)

    @Query("update acountdb set pwd=:pwd,name=:name,adminPwd=:adminPwd,admin=:admin,version=:version")
    fun updateVersion(name : String,pwd : String,admin : String,adminPwd: String,version: Int)

}
