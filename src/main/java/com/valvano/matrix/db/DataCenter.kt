/*
 * Keeps account and control settings in the default MMKV store, and keeps sub-accounts in the Room
 * AcountDb table through KeyDao. Both setAcount overloads and getAcount() copy the account's CRC16
 * and version into the shared LkConfig fields, so those fields match what is stored. Adding or
 * looking up a sub-account runs checkNamePwd first. Failures come back as an Acount holding only
 * resetMsg rather than as exceptions.
 */
package com.valvano.matrix.db

import android.content.Context
import com.valvano.imms.R
import com.valvano.matrix.model.RemoteDevice
import com.valvano.matrix.util.LocaleHelper
import com.valvano.video.LkConfig
import com.valvano.video.command.DeviceInfo
import com.valvano.video.model.Acount
import com.valvano.video.util.Crc16Util
import com.tencent.mmkv.MMKV

class DataCenter {

    companion object {

        fun setControlName(name: String) {
            MMKV.defaultMMKV().putString("controlName", name)
        }

        /**
         * Returns "" when nothing was stored.
         */
        fun getControlPwd(): String? {
            return MMKV.defaultMMKV().getString("controlPwd", "")
        }

        fun setControlPwd(pwd: String) {
            MMKV.defaultMMKV().putString("controlPwd", pwd)
        }

        fun isIrMain(): Boolean {
            return MMKV.defaultMMKV().getBoolean("showIrMain", false)
        }

        fun setIrMain(flag: Boolean) {
            MMKV.defaultMMKV().putBoolean("showIrMain", flag)
        }

    }

    /**
     * Builds three RemoteDevice objects in memory on each call; nothing is read from KeyDao.
     */
    fun getRemoteDevices(): MutableList<RemoteDevice> {
        val device1 = RemoteDevice("空调", "aa:bb", byteArrayOf(1), 1)
        val device2 = RemoteDevice("电视", "aa:cc", byteArrayOf(1), 2)
        val device3 = RemoteDevice("窗帘", "aa:dd", byteArrayOf(1), 3)
        return mutableListOf(device1, device2, device3)

    }

    fun getKeys(): MutableList<KeyModel> {
        return mutableListOf<KeyModel>()
    }


    fun getIrDevices(): MutableList<DeviceInfo> {
        val info = DeviceInfo().apply {
            name = "source1"
            mac = byteArrayOf(1, 2, 3)
            groupId = 1
        }
        val info1 = DeviceInfo().apply {
            name = "source2"
            groupId = 2
            mac = byteArrayOf(2, 2, 3)
        }
        val deviceList = mutableListOf<DeviceInfo>()
        deviceList.add(info)
        deviceList.add(info1)
        return deviceList
    }

    /**
     * Resets both the stored version and the LkConfig version to 0, and leaves the admin keys
     * untouched.
     */
    fun setAcount(name: String, pwd: String) {
        val mmkv = MMKV.defaultMMKV()
        mmkv.putString("name", name)
        mmkv.putString("pwd", pwd)
        mmkv.putInt("version", 0)
        // The CRC16 covers the UTF-8 bytes of name followed directly by pwd, so "ab"+"cdef" and
        // "abc"+"def" give the same value.
        val crc = Crc16Util.getCrc16(("$name$pwd").encodeToByteArray())
        mmkv.putInt("crc", crc)

        LkConfig.crc = crc
        LkConfig.accountVersion = 0
    }


    fun setAcount(acount: Acount) {
        val mmkv = MMKV.defaultMMKV()
        mmkv.putString("name", acount.name)
        mmkv.putString("pwd", acount.pwd)
        mmkv.putString("adminPwd", acount.adminPwd)
        mmkv.putString("admin", acount.admin)
        mmkv.putInt("version", acount.version)
        // Here the CRC is taken over admin + adminPwd, and it is also written back into the
        // caller's acount object.
        acount.crc = Crc16Util.getCrc16((acount.admin + acount.adminPwd).encodeToByteArray())
        mmkv.putInt("crc", acount.crc)

        LkConfig.crc = acount.crc
        LkConfig.accountVersion = acount.version
    }

    /**
     * Missing keys give "" and 0. Loading also pushes version and crc into LkConfig, so calling it
     * refreshes that shared state.
     */
    fun getAcount(): Acount {
        val mmkv = MMKV.defaultMMKV()
        val acount = Acount()

        acount.name = mmkv.getString("name", "")!!
        acount.pwd = mmkv.getString("pwd", "")!!
        acount.adminPwd = mmkv.getString("adminPwd", "")!!
        acount.admin = mmkv.getString("admin", "")!!
        acount.version = mmkv.getInt("version", 0)
        acount.crc = mmkv.getInt("crc", 0)

        LkConfig.accountVersion = acount.version
        LkConfig.crc = acount.crc
        return acount
    }

    fun setVersion() {
        val mmkv = MMKV.defaultMMKV()
        mmkv.putInt("version", LkConfig.accountVersion)
    }

    /**
     * On a validation error, or when no row has exactly this name and pwd, the result carries only
     * resetMsg; otherwise the stored row is returned.
     */
    fun getAcount(name: String, pwd: String, context: Context): Acount {
        val checkMsg = checkNamePwd(name, pwd)
        if (checkMsg != null) {
            return Acount(resetMsg = checkMsg)
        }
        val keyDao = AppDb.getKeyDao(context)
        val dbacount = keyDao.getAccount(name, pwd)
        return if (dbacount == null) {
            Acount(resetMsg = context.getString(R.string.password_error))
        } else {
            dbacount
        }
    }


    fun setAdminAccount(name: String, pwd: String) {
        val mmkv = MMKV.defaultMMKV()
        mmkv.putString("admin", name)
        mmkv.putString("adminPwd", pwd)
    }

    fun addAccount(acount: Acount, context: Context): Acount {
        return addAccount(acount.name, acount.pwd, acount.admin, acount.adminPwd, context)
    }

    fun addAccount(name: String, pwd: String, admin: String, adminPwd: String, context: Context): Acount {
        val checkMsg = checkNamePwd(name, pwd)
        if (checkMsg != null) {
            return Acount(resetMsg = checkMsg)
        }

        val keyDao = AppDb.getKeyDao(context)
        // This lookup matches the admin column or the name column, so a name already used as an
        // admin also counts as taken.
        keyDao.getAccount(name)?.also {
            return Acount(resetMsg = "The account already exists")
        }
        val acount = Acount().also {
            it.name = name
            it.pwd = pwd
            it.admin = admin
            it.adminPwd = adminPwd
        }


        keyDao.updateVersion(acount.admin,acount.adminPwd,LkConfig.accountVersion)
        println("add acount 1:${acount.name},${acount.pwd},${acount.admin},${acount.adminPwd}")

        val dbAcount = AcountDb().also {
            it.name = name
            it.pwd = pwd
            it.admin = admin
            it.adminPwd = adminPwd
        }
        // Room returns the new row id, which becomes the uid of the returned account.
        acount.uid = keyDao.addAccount(dbAcount)
        acount.version = LkConfig.accountVersion
        return acount
    }

    /**
     * Returns a localized message for the first rule that fails, or null if all pass; an empty
     * name is reported even when the password is also bad.
     */
    fun checkNamePwd(name: String, pwd: String): String? {

        if (name.isEmpty()) {
            return LocaleHelper.getString(R.string.AccountIsEmpty)
        } else if (name.toByteArray().size > 32) {
            return LocaleHelper.getString(R.string.NameLong)
        } else if (pwd.isEmpty()) {
            return LocaleHelper.getString(R.string.PasswordIsEmpty)
        } else if (pwd.toByteArray().size > 32) {
            return LocaleHelper.getString(R.string.PasswordLong)
        } else if (pwd.length < 6 || pwd.length > 12) {
            return LocaleHelper.getString(R.string.PasswordShort)
        } else {
            return null
        }
    }

    fun delAccount(account: Acount, context: Context) {
        val keyDao = AppDb.getKeyDao(context)
        val db = AcountDb().also {
            it.admin = account.admin
            it.name = account.name
            it.adminPwd = account.adminPwd
            it.pwd = account.pwd
            it.version = account.version
            it.uid = account.uid
            it.crc = account.crc
        }
        keyDao.delAccount(db)

        keyDao.updateVersion(account.admin,account.adminPwd,LkConfig.accountVersion)

    }

    fun getAccounts(admin: String, pwd: String, context: Context): MutableList<Acount> {
        return AppDb.getKeyDao(context).getAccounts(admin,pwd)
    }

    /**
     * The mac string itself is the MMKV key; the result is 1 after setKeyEnable(mac) and 0
     * otherwise.
     */
    fun isSetKeyEnable(mac: String): Int {
        return MMKV.defaultMMKV().getInt(mac, 0)
    }

    fun setKeyEnable(mac: String) {
        MMKV.defaultMMKV().putInt(mac,1)
    }
}
