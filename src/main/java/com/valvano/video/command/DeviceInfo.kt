/*
 * Holds the state of one networked AV device: addressing, type code, a feature bit mask, group and
 * ID numbers, grid position and version data. Identity is the mac array, which drives equality,
 * hashing and the change callback. Changing the name or replacing the ip array reports the mac
 * through the callback. Most predicates decode single bits of feature or compare type codes: 1 is
 * a transmitter and every other type counts as a receiver. A PlayControll is attached through
 * createPlayer or the player setter, and group changes go out through DeviceControl.
 */
package com.valvano.video.command

import android.util.Log
import android.view.TextureView
import android.view.View
import com.valvano.video.DataReceiverUdp
import com.valvano.video.LkConfig
import com.valvano.video.model.PlayControll
import java.util.Arrays

 open class DeviceInfo {

    /**
     * Sends the mac array to the callback, if one is set; the name and ip setters call this after
     * storing their value.
     */
    fun notifyChanged() {
        callback?.invoke(mac)
    }

    fun interface Callback {
        operator fun invoke(mac: ByteArray)
    }




    var deviceId: Int = 0;
    @Transient
    var setTime: Long = 0
    @Transient
    var scanTime: Long = 0
    var uid: Long = 0L
    var groupId: Int = 0;

    var type: Int = 0;
    var preview: Int = 0;
    /**
     * This getter and the three below turn a stored 0 into 1, so the grid math below never sees a
     * zero row, column or size.
     */
    var raw: Int = 1
        get() {
            return if (field == 0) 1 else field;
        };
    var column: Int = 1
        get() {
            return if (field == 0) 1 else field;
        };

    var maxRaw: Int = 1
        get() {
            return if (field == 0) 1 else field;
        };
    var maxColumn: Int = 1
        get() {
            return if (field == 0) 1 else field;
        };
    var versionData: Int = 0;
    var pcbaVer: Int = 0;
    var firmwareVer: Int = 0;
    var ioCount = 3
    var acountVersion: Int = 0;
    var updateTime: Long = 0;
    var visible: Int = 0;
    @Transient
    var audioIsPlay: Boolean = false;
    var rxList: MutableList<ByteArray>? = null;
    var dhcp_mode: Int = 0;
    var controllMode: Boolean = false;
    var code: Int = 100006;
    var mode: Int = -1;
    var orientation  = 0;

    open var name: String = ""
        set(value) {
            field = value;
            notifyChanged()
        };

    var managerName: String = "";
    var managerPwd: String = "";
    var sysName: String = "";
    var sysPwd: String = "";
    var platformType: ByteArray = byteArrayOf(0);
    /**
     * Replacing the array clears the cached ipAddr string so ipAddress is rebuilt. Writing bytes
     * into the existing array does not clear that cache.
     */
    var ip: ByteArray = ByteArray(4)
        set(value) {

            field = value;
            ipAddr = "";
            notifyChanged()
        };

    var gatWay: ByteArray = ByteArray(4);
    var netMask: ByteArray = ByteArray(4);
    var groupIp: String = "";
    var ipAddr: String = "";


    var mac: ByteArray = ByteArray(6);
    var random_mac: ByteArray = ByteArray(6);
    var groupPort: Int = 0;
    var port: Int = 9002;
    var feature: Int = 0;

    var volMax: Int = 20;
    var windowWidth: Int = 1920;
    var windowHeight: Int = 1080;

    var state: Int = 0;
    @Transient
    var unRxList: HashSet<Int>? = null;
    var callback: Callback? = null;
    var crc: Int = 0;


    var projectName = ""
    var version = "";
    var keyStatus: Int = 0;
    var kvmStatus: Int = 0;
    var hdmiStatus: Int = 0;
    var volNum: Int = 0;
    var audioEnable: Int = 0;
    var videoEnable: Int = 0;
    var seqNo = 0;
    var checkSum = 0
    var timeOut: Boolean = false;


    fun stop() {

    }


    /**
     * Built from mac on first read and then kept, so a later mac assignment is not reflected here.
     */
    var deviceMac: DeviceMac? = null
        get() {
            if (field == null) {
                field = DeviceMac(mac);
            }
            return field;
        };

    val macStr: String
        get() = Arrays.toString(mac);


    // bytes are stored in reverse order, so the address is built from the last byte
    val ipAddress: String get() {
        if (ipAddr.isNotEmpty()) {
            return ipAddr;
        }
        ip.forEachIndexed { index, _ ->
            ipAddr += ip[3 - index].toInt() and 0xff
            if (index < ip.size - 1)
                ipAddr += ".";
        }
        return ipAddr;
    }

    fun getNameAndIdStr(): String {
        if (name.isEmpty()) return "";
        return when {
            // Group IDs below 10 get a leading zero: name "A" with groupId 7 gives "A\nID:07".
            groupId < 10 -> "$name\nID:0$groupId";
            else -> "$name\nID:$groupId";
        }


    }

    fun getIdStr(): String {
        // Only types 0 and 1 get a label. Type 0 gives the combined RX and TX form, and type 1
        // gives the TX group alone.
        if (type != 0 && type != 1) return "";
        if (isRx()) {
            return getRxTxIdStr();
        } else if (isTx) {
            return when {
                groupId < 10 -> "TX ID:0$groupId"
                else -> "TX ID:$groupId"
            }
        }
        return "";
    }


    fun getRxTxIdStr(): String {
        // For example, deviceId 3 with groupId 12 gives "RX ID:03;TX ID:12".
        val strBuilder = when {
            deviceId < 10 -> StringBuilder("RX ID:0$deviceId")
            else -> StringBuilder("RX ID:$deviceId")
        };

        return when {
            groupId < 10 -> strBuilder.append(";TX ID:0$groupId").toString()
            else -> strBuilder.append(";TX ID:$groupId").toString()
        }
    }

    fun getDeviceIdStr(): String {

        return when {
            deviceId < 10 -> ("RX ID:0$deviceId")
            else -> ("RX ID:$deviceId")
        }
    }

    fun getDeviceId2(): String {
        // A transmitter shows its group number and any other type shows its device number,
        // zero-padded to two digits.
        if (isTx) {
            return when {
                groupId < 10 -> ("0$groupId")
                else -> groupId.toString()
            }
        } else {
            return when {
                deviceId < 10 -> ("0$deviceId")
                else -> deviceId.toString()
            }
        }
    }


    fun setNamePwd(name: String, pwd: String, crc: Int = 0) {
        sysName = name
        sysPwd = pwd
        this.crc = crc
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true;
        if (other !is DeviceInfo) return false;
        // Two devices are equal when their mac arrays hold the same bytes, whatever their other
        // fields hold.
        return Arrays.equals(other.mac, mac);
    }

    @Transient
    private var mPlayControll: PlayControll? = null;


    fun createPlayer(
        textureView: TextureView,
        dataReceiverUdp: DataReceiverUdp? = null
    ): PlayControll? {
        // Builds a player on the given TextureView, configures it and starts it, then returns the
        // instance that the private overload stored.
        createPlayer(PlayControll(textureView),dataReceiverUdp)
        return mPlayControll;
    }



    private fun createPlayer(mPlayControll: PlayControll, dataReceiverUdp: DataReceiverUdp? = null) {
        mPlayControll.apply {
            this.dataReceiverUdp = dataReceiverUdp
            // Enables playing once the stream is prepared, sets a receive buffer of 1,000,000 and
            // turns audio off. It then plays this device and only after that stores the player as
            // mPlayControll.
            setPlayOnPrepare(true)
            setRecvBuffSize(1000 * 1000)
            audioEnable(false);
            play(this@DeviceInfo)
            this@DeviceInfo.mPlayControll = this;
        }
    }

    val surfaceView: View?
        get() = mPlayControll?.getView();

    var player: PlayControll?
        get() = mPlayControll;
        set(value) {
            // The HDMI open request and hdmiStatus = 1 happen even when value is null. Only then
            // does a null player end the setter.
            mPlayControll = value;
            val instance = DeviceControl.get()
            instance.openHdmi(this);
            hdmiStatus = 1;
            val controll = mPlayControll ?: return;
            // Type 20 always takes the player's group ID. Other types take it only when it
            // differs, and then send the new group to the device through DeviceControl with an
            // empty callback.
            if (type == 20 || controll.getGroupId() != groupId) {
                groupId = controll.getGroupId();
                if (type != 20) {
                    instance.setGroupIp(groupId, this) {};
                }
            }
        };


    fun setGroupIp(groupId: Int) {


        // Stores the group locally, then sends it to this device and to every mac in rxList.
        this.groupId = groupId;
        val instance = DeviceControl.get()
        instance.setGroupIp(groupId, this) {};
        rxList?.forEach { macs ->
            instance.setGroupIp(groupId, macs) {};
        };


    }

    fun setGroup(groupId: Int) {
        // Changes only the local field, unlike setGroupIp, and logs only when the value actually
        // changes.
        if (this.groupId != groupId) {
            println("matrix: rx setGroup${groupId}")
            this.groupId = groupId;
        }

    }

    val hightGroupIp: String get() {
        // Looks up the group address by using groupId as the index; lowGroupIp does the same with
        // previewIpArr.
        return ipArr.get(groupId);
    }

    val lowGroupIp: String get() {
        return previewIpArr.get(groupId);
    }

    fun getHightPort():Int{
       return 5006;
    }

    fun getLowPort():Int{
        return 5005;
    }




    fun removeUnrx(rx: DeviceInfo): Boolean {
        // Finds the position of rx's mac in rxList and removes that position number from unRxList.
        // It returns true on the first match, even if that number was not in the set. It returns
        // false when either list is null, rx is not type 0, or no mac matches.
        if (unRxList != null) {
            rxList?.let { list ->
                if (rx.type != 0) return false
                list.forEachIndexed { index, mac ->
                    if (Arrays.equals(rx.mac, mac)) {
                        unRxList!!.remove(index);
                        return true;
                    }
                }
            };
        }
        return false;
    }

    fun isMatrix(): Boolean {
        return featMatrix() || type == 20;
    }

    fun highEnd(): Boolean {
        // Requires the video or audio bit. Type 10 is always high end, types above 1 never are,
        // and types 0 and 1 are high end unless the preview-short bit 19 is set.
        if (!featMatrix()) return false;
        if (isRxPro()) return true;
        if (type > 1) {
            return false;
        }
        return !previewIsShort();
    }


    val icInfo: String get() {
        var icStr = "";

        // IR is listed only when both the IR-in and IR-out bits are set. The trailing slash is cut
        // at the end, so feature bits 6 and 12 (value 4160) give "RS232/GPIO".
        if (featIrout() && featIrin()) {
            icStr += "IR/"
        }

        if (feat232()) {
            icStr += "RS232/";
        }

        if (feat485()) {
            icStr += "RS485/";
        }
        if (featIO()) {
            icStr += "GPIO/";
        }

        if (feat422()) {
            icStr += "RS422/";
        }

        if (icStr.isNotEmpty()) {
            icStr = icStr.substring(0, icStr.length - 1);
        }
        if (icStr.isEmpty()) return "";
        return icStr;
    }

    //0--支持 1-- 不支持视频墙
    fun featVideoWall(): Boolean {
        return (feature shr 16 and 1) == 0;
    }

    //0--支持 1-- 不支持多画面
    fun featMultiview(): Boolean {
        return (feature shr 17 and 1) == 0;
    }


    fun featAudioSample(): Boolean {
        // Unlike bits 16 and 17 above, a set bit 18 means the feature is present.
        return (feature shr 18 and 1) == 1;
    }


    var hash = 0;
    override fun hashCode(): Int {
        // The mac hash is cached after the first call and kept even if mac is later replaced. A
        // result of 0 is recomputed on every call.
        if (hash == 0) {
            hash = mac.contentHashCode();
        }
        return hash;
    }


    fun copy(): DeviceInfo {
        // Copies only the listed fields; ip, rxList, the callback and the player keep their
        // defaults. The mac array is shared with the original, not duplicated. Setting name calls
        // notifyChanged on the copy, which has no callback yet.
        val temp = DeviceInfo();
        temp.apply {
            groupId = this@DeviceInfo.groupId;
            name = this@DeviceInfo.name;
            feature = this@DeviceInfo.feature;
            type = this@DeviceInfo.type;
            raw = this@DeviceInfo.raw;
            column = this@DeviceInfo.column;
            deviceId = this@DeviceInfo.deviceId;
            mac = this@DeviceInfo.mac;
            orientation = this@DeviceInfo.orientation;
            maxRaw = this@DeviceInfo.maxRaw;
            maxColumn = this@DeviceInfo.maxColumn;
            uid = this@DeviceInfo.uid;
            crc = this@DeviceInfo.crc;
            mode = this@DeviceInfo.mode
        }

        return temp;
    }


    fun isVideoDevice(): Boolean {
        return type == 0 || type == 1 || type == 20;
    }

    fun isMatrixTx(): Boolean {
        return type == 1;
    }

    fun getDeviceMode(): String {
        // Index 0 is skipped by the mode > 0 test, so mode 0 reports "DEFAULT" like an
        // out-of-range mode.
        return if (mode > 0 && mode < getDeviceModes().size) getDeviceModes().get(mode) else "DEFAULT";
    }

    fun featKeyControl(): Boolean {
        // Key control needs a mode from 0 to 7, type 0 or 1, and the video bit.
        if (mode < 0 || mode >= 8) {
            return false;
        }
        return ((type == 0 || type == 1) && featVideo());
    }


    fun changeLandPort() {
        // Even orientations become 1 and odd ones become 0.
        orientation = if ((orientation % 2) == 0) 1 else 0;
    }

    fun changeOrientation() {
        // Adds the configured step and wraps at 4; with a step of 1, orientation 3 becomes 0.
        orientation = (orientation + LkConfig.orientationI) % 4;
    }


    /**
     * Converts a zero-based grid position to one-based column and row. For example, position 5
     * with 3 columns gives column 3, row 2, and positionForCloumRaw turns that back into 5.
     * maxCloum must not be 0.
     */
    fun setColumRaw(position: Int, maxRaw: Int, maxCloum: Int) {
        maxColumn = maxCloum;
        this.maxRaw = maxRaw;
        column = position % maxCloum + 1;
        raw = position / maxCloum + 1;
    }

    val positionForCloumRaw: Int get() {
        return (column - 1) + (raw - 1) * maxColumn;
    }

    fun featVideo(): Boolean {
        return (feature and 1) == 1;
    }

    fun featAudio(): Boolean {
        return (feature shr 1 and 1) == 1;
    }

    fun onlyAudio(): Boolean {
        return featAudio() && !featVideo();
    }

    fun onlyControl(): Boolean {
        return !featVideo() && !featAudio();
    }

    fun featMatrix(): Boolean {
        return featVideo() || featAudio();
    }

    fun featIrin(): Boolean {
        return (feature shr 4 and 1) == 1;
    }

    fun featIrout(): Boolean {
        return (feature shr 5 and 1) == 1;
    }

    fun feat232(): Boolean {
        return (feature shr 6 and 1) == 1;
    }

    fun feat485(): Boolean {
        return (feature shr 7 and 1) == 1;
    }

    fun featIO(): Boolean {
        return (feature shr 12 and 1) == 1;
    }

    fun onlyIO(): Boolean {
        // True only when bit 12 is the sole bit set in feature.
        return feature == 4096;
    }

    fun featKVM(): Boolean {
        return (feature shr 13 and 1) == 1;
    }

    fun feat422(): Boolean {
        return (feature shr 14 and 1) == 1;
    }


    fun featImKvm(): Boolean {
        return (feature shr 20 and 1) == 1;
    }

    val isNvr: Boolean get() {
        return type == 106
    }

    fun release() {
        Log.e("deviceinfo", "release")
        // Releases the player but keeps the reference in mPlayControll.
        mPlayControll?.release();
    }

    val isTx: Boolean
        get() = type == 1;

    fun compare0(): Int {

        // Sort rank: video transmitters and video type-0 receivers 0, other transmitters and type
        // 20 give 1, audio type-0 receivers 2, and type 10 gives 3. Every other device, including
        // type 0 with neither video nor audio bit, gives 4.
        if (isTx) {
            return when {
                featVideo() -> 0
                else -> 1
            }
        } else if (type == 0 && featVideo()) {
            return 0
        } else if (type == 20) {
            return 1;
        } else if (type == 0 && featAudio()) {
            return 2
        } else if (type == 10) {
            return 3;
        }
        return 4;
    }

    fun previewIsShort(): Boolean {
        return (feature shr 19 and 1) == 1;
    }

    fun compare1(): Int {
        // Secondary sort key: transmitters by group ID, type 0 at deviceId + 300, and type 10 at
        // 600. Other types get 700 plus the unsigned sum of the mac bytes, so six 0xFF bytes give
        // 2230.
        if (type == 1) {
            return groupId;
        } else if (type == 0) {
            return deviceId + 300;
        } else if (type == 10) {
            return 600;
        } else {
            var result = 700;
            mac.forEach { b ->
                result += b.toInt() and 0xff;
            }
            return result;
        }
    }

    fun isRx(): Boolean {
        return !isTx;
    }

    fun isRxPro(): Boolean {
        return type == 10;
    }

    fun setDeviceName(name: String) {
        this.name = name;
    }


    fun isVideoWallChild(): Boolean {
        return uid != 0L;
    }

    fun getVer(): String {

        // For type 10 the stored text is returned, with one trailing newline removed and written
        // back.
        if (isRxPro()) {
            if (version.isEmpty()) {
                return "";
            }
            if ((version.endsWith("\n"))) {
                version = version.substring(0, version.length - 1)
            }
            return version;
        }
        val tempVer = version;
        if (tempVer.isEmpty()) {
            // When version is empty and firmwareVer is positive, builds a dotted string from the
            // low byte upward, so the highest byte comes first. For example, 0x010203 gives
            // "1.2.3", versionData 5 makes it "1.2.3-5", and projectName "P" makes it "P-1.2.3-5".
            // The result is stored in version, so later firmware changes are not rebuilt.
            var tempFirmwareVer = firmwareVer;
            if (tempFirmwareVer > 0) {
                while (tempFirmwareVer > 0) {
                    version = ((tempFirmwareVer and 0xff).toString() + version);
                    tempFirmwareVer = tempFirmwareVer shr 8;
                    if (tempFirmwareVer > 0) {
                        version = ("." + version);
                    } else {
                        break
                    }
                }
                if (versionData != 0) {
                    version += ("-" + versionData)
                }
                if (projectName.length > 0) {
                    version = (projectName + "-" + version)
                }
            }
        }

        return version;
    }
}
