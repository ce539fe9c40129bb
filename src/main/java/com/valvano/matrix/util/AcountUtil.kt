/*
 * Keeps an in-memory account list, loaded from the key store at construction, in step with the
 * stored accounts. addAcount stores an unlisted account when no stored row matches its name and
 * password, or refreshes the stored fields of one already listed. It then raises the global
 * account version when the crc matches, the version is newer and the account is the current one.
 * delAcount removes the current account's stored credentials only when every account in the set
 * has a version above the global one and the current account is not in the set.
 */
package com.valvano.matrix.util

import android.content.Context
import com.valvano.matrix.db.AcountDb
import com.valvano.matrix.db.AppDb
import com.valvano.matrix.db.DataCenter
import com.valvano.matrix.db.KeyDao
import com.valvano.video.LkConfig
import com.valvano.video.model.Acount
import com.valvano.video.util.AcountInterface

class AcountUtil(val context: Context) : AcountInterface {
    val keyDao : KeyDao
    val accounts: MutableList<Acount>
    val dataCenter = DataCenter()

    init {
        keyDao = AppDb.getKeyDao(context)
        accounts = keyDao.getAllAccount()
    }

    override fun addAcount(acount: Acount) {
        if (acount.name.isEmpty()) {
            return
        }
        if (!accounts.contains(acount)) {
            val mAcount = keyDao.getAccount(acount.name, acount.pwd)
            acount.uid = 0
            var accountDb: AcountDb?
            if (mAcount == null) {
                System.out.println("add acount 2:" + acount.name + "," + acount.admin)
                accountDb = AcountDb()
                accountDb.name = acount.name
                accountDb.pwd = acount.pwd
                accountDb.admin = acount.admin
                accountDb.adminPwd = acount.adminPwd
                keyDao.addAccount(accountDb)
            }
            accounts.add(acount)
        } else {
            keyDao.updateVersion(acount.name, acount.pwd, acount.admin, acount.adminPwd, acount.version)
        }

        if (LkConfig.crc == acount.crc) {
            if (LkConfig.accountVersion < acount.version) {
                val a2 = dataCenter.getAcount()
                if (a2.name == acount.name && a2.pwd == acount.pwd) {
                    LkConfig.accountVersion = acount.version
                    //通知版本号更新
                    DataCenter().setVersion()
                }
            }
        }

    }

    override fun delAcount(acounts: Set<Acount>) : Unit {
        for (a1 in acounts) {
            //版本号都更大，才有操作本账户的权限
            if (a1.version <= LkConfig.accountVersion) {
                // One account at or below the global version stops the whole removal, while an
                // empty set passes this check.
                return
            }
        }
        val a2 = dataCenter.getAcount()
        if (!acounts.contains(a2)) {
            //移除本地保存的用户名密码
            keyDao.removeAcount(a2.name)
        }
    }
}
