/*
 * Room entity for the device_info table, keyed by uid. It holds a device's ids, its network
 * addresses stored as blobs, login names and passwords, its layout and its media settings.
 */
package com.valvano.matrix.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "device_info")
open class DeviceInfoDb {
    @PrimaryKey
    var uid: Long = 0
    /**
     * Defaults to -1 rather than 0.
     */
    var mode = -1
    var deviceId: Int = 0
    var groupId: Int = 0
    var groupPort: Int = 0
    var type: Int = 0
    var feature: Int = 0
    var state: Int = 0
    var checkSum: Int = 0
    var crc: Int = 0
    var keyStatus: Int = 0
    /**
     * 平台硬件类型
     */
    @ColumnInfo(typeAffinity = ColumnInfo.BLOB)
    var platformType: ByteArray = byteArrayOf(0)
    /**
     * This is open, so subclasses can override it.
     */
    open var name: String = ""

    var managerName: String = ""

    var managerPwd: String = ""

    var sysName : String = ""
    var sysPwd : String = ""
    @ColumnInfo(typeAffinity = ColumnInfo.BLOB)
    var ip:ByteArray = ByteArray(4)

    var dhcp_mode: Int = 0

    @ColumnInfo(typeAffinity = ColumnInfo.BLOB)
    var gatWay: ByteArray = ByteArray(4)

    @ColumnInfo(typeAffinity = ColumnInfo.BLOB)
    var netMask: ByteArray = ByteArray(4)

    /**
     * A String, yet it is declared with BLOB affinity.
     */
    @ColumnInfo(typeAffinity = ColumnInfo.BLOB)
    var groupIp:String = ""

    @ColumnInfo(typeAffinity = ColumnInfo.BLOB)
    var mac: ByteArray = ByteArray(6)

    @ColumnInfo(typeAffinity = ColumnInfo.BLOB)
    var random_mac:ByteArray = ByteArray(6)

    /**
     * Defaults to port 9002.
     */
    var port = 9002

    @ColumnInfo(name = "scan_time")
    var scanTime: Long = 0

    /**
     * Defaults to -1, while visible defaults to 0.
     */
    @ColumnInfo(name = "position")
    var position = -1
    var visible = 0

    @ColumnInfo(name = "visible_flag")
    var playVideo = true

   /**
    * Room needs a type converter, such as DeviceConverters, to store List<ByteArray>.
    */
   var rxList : List<ByteArray>?=null

    var controllMode:Boolean = false
    var volMax = 20
    var volNum = 0
    var audioEnable = 0
    var videoEnable = 0

    // A stored 0 is reported as 1
    @ColumnInfo(name = "show_length")
    var column = 1
        get() = if (field == 0) 1 else field

    /**
     * Like column, a stored 0 is reported as 1.
     */
    @ColumnInfo(name = "show_width")
    var raw = 1
        get() = if (field == 0) 1 else field


    /**
     * The window size defaults to 1920 by 1080.
     */
    @ColumnInfo(name = "window_width")
    var windowWidth = 1920

    @ColumnInfo(name = "window_height")
    var windowHeight = 1080
}
