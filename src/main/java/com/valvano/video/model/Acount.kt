/*
 * Account record whose equality and hash use only name and pwd, so two objects with the same login
 * match whatever their uid, version or delete state. An account is a manager when its name is not
 * empty and name and pwd equal admin and adminPwd; isManager exposes that to Java as getIsManager.
 */
package com.valvano.video.model

class Acount(val code: Int? = 1000018, resetMsg: String? = null)  {
    var error: String? = resetMsg

    /**
     * 账号编号
     */
    var uid: Long = 0

    var name = ""

    var pwd = ""
    var admin = ""
    var adminPwd = ""

    /**
     * 账号是否删除, 0 : 没有删除, 1 : 已经删除
     */
    var delete: Int? = 0
    var version =0
    var crc = 0

    fun isManager(): Boolean {
        return if (name.isEmpty()) {
            false
        } else name == admin && pwd == adminPwd
    }

    val isManager: Boolean
        @JvmName("getIsManager") get() = isManager()

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is Acount) {
            return false
        }
        return other.name == name && other.pwd == pwd
    }

    override fun hashCode(): Int {
        var result = 18
        result = 31 * result + name.hashCode()
        result = 31 * result + pwd.hashCode()
        return result
    }

    override fun toString() = "{name :$name, password:$pwd}"
}
