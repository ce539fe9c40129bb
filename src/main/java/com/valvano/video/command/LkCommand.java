/*
 * Provides a static entry point for finding and configuring networked video devices and NVRs over
 * UDP. Requests split by device kind. Devices where isRxPro or isNvr holds are usually handled
 * directly through the UdpSocketClient and often get an immediate reply. Other devices go through
 * the DeviceControl singleton, and their Callback waits in callbackMap under a DeviceMac built
 * from the MAC and a command code. Incoming replies reach the static on...Resonse/onResponse
 * methods, which remove the matching callback and fire it once. init must run before anything that
 * uses socketClient, dataReceiverUdp or players, and release tears the scanners and receiver down.
 */
package com.valvano.video.command;

import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;

import com.google.gson.Gson;
import com.valvano.video.DataReceiverUdp;
import com.valvano.video.LkConfig;
import com.valvano.video.model.Acount;
import com.valvano.video.model.BaseMsgMode;
import com.valvano.video.model.IpModel;
import com.valvano.video.model.PlayControll;
import com.valvano.video.model.PlayerInfo;
import com.valvano.video.model.VideoWallMode;
import com.valvano.video.udp.UdpSocketClient;
import com.valvano.video.udp.UdpSocketClient.RespCallback;
import com.valvano.video.util.IpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

/**
 * All state is static, so every caller shares one socket client, one receiver, one player map and
 * one set of pending callbacks.
 */
public class LkCommand {
    /**
     * Status codes handed to Callback.onResponse; the methods below pass the literals -1, 0 and 4
     * with these meanings.
     */
    public static final int ERROR_UNSUPPORTED_DEVICE = -1;
    public static final int SUCCESS = 0;
    public static final int ERROR_INVALID_DATA = 4;
    public static final int STATIC = 0;
    public static final int DHCP = 1;
    private static Gson gson = new Gson();
    /**
     * Created anew on every init call, listening on port 5005, and handed to each player built by
     * createPlayer.
     */
    private static DataReceiverUdp dataReceiverUdp;
    /**
     * Created in init only when null; release stops it and sets it to null, so a later init builds
     * a fresh one. Most methods dereference it without a check, so init or setSocketClient must
     * come first.
     */
    public static UdpSocketClient socketClient;
    /**
     * The only two values setKeyStatus accepts; anything else gets status 4.
     */
    public static final int KEY_UNLOCK = 0;
    public static final int KEY_LOCK = 1;
    /**
     * Pending replies keyed by MAC plus command code. Only one callback fits per key, so a second
     * request for the same device and code, made before the reply, replaces the first, and the
     * first never fires.
     */
    private static HashMap<DeviceMac, Callback> callbackMap = new HashMap();
    /**
     * Pending callbacks keyed by IP address alone; read and removed by the IP-based onResponse.
     */
    private static HashMap<String, Callback> callbackMapIp = new HashMap();
    private static boolean isStart;
    /**
     * The two values setPreviewStatus accepts for its on argument.
     */
    public static final int PREVIEW_CLOSE = 0;
    public static final int PREVIEW_OPEN = 1;
    /**
     * Player controls keyed by the dir value that addPlayView looks up; replaced by an empty map
     * on each init.
     */
    private static Map<Integer, PlayControll> players;

    public LkCommand() {
    }

    /**
     * Starts discovery on two channels, DeviceControl's scan and the UDP client's scan, then opens
     * the stream receiver. Calling it twice keeps an existing socketClient but replaces the
     * receiver and empties players.
     */
    public static void init() {
        isStart = true;
        // The listener discards each scan result.
        DeviceControl.Companion.get().scan((info) -> {
        });
        // Keeps one client and one registered message callback across repeated init calls.
        if (socketClient == null) {
            socketClient = new UdpSocketClient();
            socketClient.startScan();
            socketClient.setCallback((ip, type, msg, bytes) -> {
                // Only messages of type 100013 are handled; every other type is ignored. The
                // payload is parsed twice: first into BaseMsgMode, then its data field into
                // DeviceInfo. The address comes from the packet's source ip, and the result is
                // added to DeviceControl.
                if (type == 100013) {
                    if (msg == null) {
                        return;
                    }

                    BaseMsgMode modes = gson.fromJson(msg, BaseMsgMode.class);
                    DeviceInfo infox = gson.fromJson(modes.data, DeviceInfo.class);
                    infox.setIpAddr(ip);
                    DeviceControl.Companion.get().addDevice(infox);
                }

            });
        }

        dataReceiverUdp = new DataReceiverUdp();
        dataReceiverUdp.start(5005);
        // Any player controls registered before this call are dropped.
        players = new HashMap();
    }

    /**
     * If this runs before init, init sees a non-null client and skips startScan and the device
     * callback for it.
     */
    public static void setSocketClient(UdpSocketClient socketClient) {
        LkCommand.socketClient = socketClient;
    }

    /**
     * Shuts down in the order scan, client, receiver, then pending callbacks.
     */
    public static void release() {
        DeviceControl.Companion.get().stopScan();
        if (socketClient != null) {
            socketClient.stop();
            socketClient = null;
        }

        if (dataReceiverUdp != null) {
            dataReceiverUdp.release();
        }

        // Callbacks removed here are never invoked, so callers still waiting get no reply.
        callbackMap.clear();
    }

    /**
     * Builds a player wired to the shared receiver; before init that receiver is null. The player
     * is not put into players.
     */
    public static PlayControll createPlayer(TextureView textureView) {
        PlayControll playControll = new PlayControll(textureView, "", "");
        playControll.setDataReceiverUdp(dataReceiverUdp);
        return playControll;
    }

    /**
     * Accepted only for non-RxPro devices with the matrix feature, and only for ids 0 to 255. For
     * example, 256 gets status 4. DeviceControl gets a null listener, and the caller's callback
     * waits under code 88 for the reply.
     */
    public static void setDeviceID(DeviceInfo info, int id, Callback<String> callback) {
        if (!info.isRxPro() && info.featMatrix()) {
            if (id >= 0 && id <= 255) {
                callbackMap.put(new DeviceMac(info.getMac(), 88), callback);
                DeviceControl.Companion.get().setDeviceID(id, info, null);
            } else {
                callback.onResponse(null, "Invalid data.", 4);
            }

        } else {
            callback.onResponse(null, "Invalid device type.", -1);
        }
    }

    /**
     * Waits under code 90 for an integer reply; RxPro devices get -1 at once.
     */
    public static void getDeviceID(DeviceInfo info, Callback<Integer> callback) {
        if (!info.isRxPro() && !info.isRxPro()) {
            callbackMap.put(new DeviceMac(info.getMac(), 90), callback);
            DeviceControl.Companion.get().getDeviceID(info, null);
        } else {
            callback.onResponse(null, "Invalid device type.", -1);
        }
    }

    /**
     * Same device rule as setDeviceID; the reply is awaited under code 82.
     */
    public static void getGruopId(DeviceInfo info, Callback<Integer> callback) {
        if (!info.isRxPro() && info.featMatrix()) {
            callbackMap.put(new DeviceMac(info.getMac(), 82), callback);
            DeviceControl.Companion.get().getGroupIp(info);
        } else {
            callback.onResponse(null, "Invalid device type.", -1);
        }
    }

    /**
     * Same 0 to 255 range and device rule as setDeviceID, but under code 80.
     */
    public static void setGroupId(DeviceInfo info, int id, Callback<String> callback) {
        if (!info.isRxPro() && info.featMatrix()) {
            if (id >= 0 && id <= 255) {
                callbackMap.put(new DeviceMac(info.getMac(), 80), callback);
                DeviceControl.Companion.get().setGroupIp(id, info, null);
            } else {
                callback.onResponse(null, "Invalid data.", 4);
            }

        } else {
            callback.onResponse(null, "Invalid device type.", -1);
        }
    }

    /**
     * Only TX devices with the video feature qualify; the request is addressed by MAC alone and
     * awaited under code 174.
     */
    public static void getPreviewStatus(DeviceInfo info, Callback<Integer> callback) {
        if (info.isTx() && info.featVideo()) {
            callbackMap.put(new DeviceMac(info.getMac(), 174), callback);
            DeviceControl.Companion.get().getPreviewStatus(info.getMac());
        } else {
            callback.onResponse(null, "Invalid device type.", -1);
        }
    }

    /**
     * The device type is checked before the value, so a non-TX device with on=2 gets -1, not 4.
     * Open and close share code 172, so a close issued before an open's reply replaces the open's
     * callback.
     */
    public static void setPreviewStatus(DeviceInfo info, int on, Callback<String> callback) {
        if (!info.isTx()) {
            callback.onResponse(null, "Invalid device type.", -1);
        } else if (on != 0 && on != 1) {
            callback.onResponse(null, "Invalid data.", 4);
        } else {
            callbackMap.put(new DeviceMac(info.getMac(), 172), callback);
            if (on == 1) {
                DeviceControl.Companion.get().openPreview(info.getMac());
            } else {
                DeviceControl.Companion.get().closePreview(info.getMac());
            }

        }
    }

    /**
     * Code 166 is the one onVideoWallResonse removes, which delivers the VideoWallMode with status
     * 0.
     */
    public static void getVideoWall(DeviceInfo info, Callback<VideoWallMode> callback) {
        if (!info.isRxPro() && info.featVideoWall()) {
            callbackMap.put(new DeviceMac(info.getMac(), 166), callback);
            DeviceControl.Companion.get().getVideoWall(info, null);
        } else {
            callback.onResponse(null, "Invalid device type.", -1);
        }
    }

    /**
     * Checks run in order: feature, type 0, grid size 1 to 5 on each axis, 1-based position inside
     * the grid, orientation 0 to 3, and previewStatus 0 or 1. For example, maxRow 3 with maxColumn
     * 4 accepts row 3, column 4, but row 4 gets status 4.
     */
    public static void setVideoWall(DeviceInfo info, VideoWallMode mode, Callback<String> callback) {
        if (!info.featVideoWall()) {
            callback.onResponse(null, "Invalid device type.", -1);
        } else if (info.getType() != 0) {
            callback.onResponse(null, "Invalid device type.", -1);
        } else if (mode.maxColumn >= 1 && mode.maxColumn <= 5 && mode.maxRow >= 1 && mode.maxRow <= 5) {
            if (mode.row >= 1 && mode.row <= mode.maxRow && mode.column >= 1 && mode.column <= mode.maxColumn) {
                if (mode.orientation >= 0 && mode.orientation <= 3 && mode.previewStatus >= 0 && mode.previewStatus <= 1) {
                    callbackMap.put(new DeviceMac(info.getMac(), 164), callback);
                    DeviceControl.Companion.get().setVideoWall(info, mode, null);
                } else {
                    callback.onResponse(null, "Invalid data", 4);
                }
            } else {
                callback.onResponse(null, "Invalid data", 4);
            }
        } else {
            callback.onResponse(null, "Invalid data", 4);
        }
    }

    /**
     * Each of ip, gate and mask must make IpUtil.isInvaliIp return false. The RxPro path sends
     * only ip, dhcp and deviceName and reports success without waiting for the device. Other
     * devices get ip, mask and gate under code 92.
     */
    public static void setIp(DeviceInfo info, String deviceName, IpModel ipInfo, Callback<String> callback) {
        if (!IpUtil.isInvaliIp(ipInfo.ip) && !IpUtil.isInvaliIp(ipInfo.gate) && !IpUtil.isInvaliIp(ipInfo.mask)) {
            if (info.isRxPro()) {
                socketClient.setIp(ipInfo.ip, ipInfo.dhcp, deviceName);
                callback.onResponse("succes", null, 0);
            } else {
                callbackMap.put(new DeviceMac(info.getMac(), 92), callback);
                DeviceControl.Companion.get().setDeviceIp(ipInfo.ip, ipInfo.mask, ipInfo.gate, info);
            }

        } else {
            callback.onResponse(null, "Invalid data", 4);
        }
    }

    /**
     * RxPro devices are answered at once from the cached DeviceInfo, with only the ip field set.
     * Others wait under code 94.
     */
    public static void getIp(DeviceInfo info, Callback<IpModel> callback) {
        if (info.isRxPro()) {
            IpModel ipModel = new IpModel();
            ipModel.ip = info.getIpAddress();
            ipModel.ip = info.getIpAddress();
            callback.onResponse(ipModel, null, 0);
        } else {
            callbackMap.put(new DeviceMac(info.getMac(), 94), callback);
            DeviceControl.Companion.get().getDeviceIp(info);
        }

    }

    /**
     * RxPro devices are answered at once from the cached dhcp mode; others wait under code 96.
     */
    public static void getDhcp(DeviceInfo info, Callback<Integer> callback) {
        if (info.isRxPro()) {
            callback.onResponse(info.getDhcp_mode(), null, 0);
        } else {
            callbackMap.put(new DeviceMac(info.getMac(), 96), callback);
            DeviceControl.Companion.get().getDhcp(info);
        }

    }

    /**
     * On the RxPro path only the device address is sent, and success is immediate. The dhcp
     * argument is used only on the DeviceControl path, under code 98.
     */
    public static void setDhcp(DeviceInfo info, int dhcp, Callback<String> callback) {
        if (info.isRxPro()) {
            socketClient.setDhcp(info.getIpAddress());
            callback.onResponse("succes", null, 0);
        } else {
            callbackMap.put(new DeviceMac(info.getMac(), 98), callback);
            DeviceControl.Companion.get().setDhcpMode(info.getMac(), dhcp, null);
        }

    }

    /**
     * The name must hold 1 to 32 UTF-16 units; a null, empty or 33-unit name gets status 4. RxPro
     * and NVR devices get the name directly with immediate success; others wait under code 84.
     */
    public static void setDeviceName(DeviceInfo info, String name, Callback<String> callback) {
        if (name != null && !name.isEmpty() && name.length() <= 32) {
            if (info.isRxPro() || info.isNvr()) {
                socketClient.setDeviceName(name, info);
                callback.onResponse("succes", null, 0);
            } else {
                callbackMap.put(new DeviceMac(info.getMac(), 84), callback);
                DeviceControl.Companion.get().setDeviceName(name, info, null);
            }

        } else {
            callback.onResponse(null, "Invalid data", 4);
        }
    }

    /**
     * RxPro devices are answered at once from the cached name; others wait under code 86.
     */
    public static void getDeviceName(DeviceInfo info, Callback<String> callback) {
        if (info.isRxPro()) {
            callback.onResponse(info.getName(), null, 0);
        } else {
            callbackMap.put(new DeviceMac(info.getMac(), 86), callback);
            DeviceControl.Companion.get().getDeviceName(info, null);
        }

    }

    /**
     * The feature check comes before the data check. size goes through as given and is not
     * compared with data.length.
     */
    public static void sendUart232(DeviceInfo info, byte[] data, int size, Callback<String> callback) {
        if (!info.feat232()) {
            callback.onResponse(null, "Unsupporte.", -1);
        } else if (data != null && data.length != 0) {
            if (info.isRxPro()) {
                socketClient.send232(data, size, info);
                callback.onResponse("success", null, 0);
            } else {
                callbackMap.put(new DeviceMac(info.getMac(), 158), callback);
                // All three serial senders call send485 and differ only in the fourth argument: 2
                // here, 0 for 485 and 1 for 422. They share code 158, so sends on one device
                // overwrite each other's pending callback.
                DeviceControl.Companion.get().send485(info.getMac(), data, size, 2, null);
            }

        } else {
            callback.onResponse(null, "Invalid data", 4);
        }
    }

    /**
     * Same flow as sendUart232, with the 485 feature check and channel argument 0.
     */
    public static void sendUart485(DeviceInfo info, byte[] data, int size, Callback<String> callback) {
        if (!info.feat485()) {
            callback.onResponse(null, "Unsupporte.", -1);
        } else if (data != null && data.length != 0) {
            if (info.isRxPro()) {
                socketClient.send485(data, size, info);
                callback.onResponse("success", null, 0);
            } else {
                callbackMap.put(new DeviceMac(info.getMac(), 158), callback);
                DeviceControl.Companion.get().send485(info.getMac(), data, size, 0, null);
            }

        } else {
            callback.onResponse(null, "Invalid data", 4);
        }
    }

    /**
     * Has no RxPro branch; every accepted request goes through DeviceControl with channel argument
     * 1.
     */
    public static void sendUart422(DeviceInfo info, byte[] data, int size, Callback<String> callback) {
        if (!info.feat422()) {
            callback.onResponse(null, "Unsupporte.", -1);
        } else if (data != null && data.length != 0) {
            callbackMap.put(new DeviceMac(info.getMac(), 158), callback);
            DeviceControl.Companion.get().send485(info.getMac(), data, size, 1, null);
        } else {
            callback.onResponse(null, "Invalid data", 4);
        }
    }

    /**
     * RxPro devices are addressed by IP with immediate success; others wait under code 114.
     */
    public static void sendIr(DeviceInfo info, byte[] data, Callback<String> callback) {
        if (!info.featIrout()) {
            callback.onResponse(null, "Unsupporte.", -1);
        } else if (data != null && data.length != 0) {
            if (info.isRxPro()) {
                socketClient.sendIr(info.getIpAddress(), data);
                callback.onResponse("success", null, 0);
            } else {
                callbackMap.put(new DeviceMac(info.getMac(), 114), callback);
                DeviceControl.Companion.get().sendIr(info.getMac(), data, null);
            }

        } else {
            callback.onResponse(null, "Invalid data", 4);
        }
    }

    /**
     * delay must lie between 5 and 60 inclusive, so 4 or 61 gets status 4. Both branches wait
     * under code 112, which onIrResonse removes, passing the captured bytes, the text as msg and
     * the device status.
     */
    public static void captrueIr(DeviceInfo info, int delay, Callback<byte[]> callback) {
        if (!info.featIrin()) {
            callback.onResponse(null, "Unsupporte.", -1);
        } else if (delay >= 5 && delay <= 60) {
            if (info.isRxPro()) {
                socketClient.captureIr(delay, info);
                callbackMap.put(new DeviceMac(info.getMac(), 112), callback);
            } else {
                callbackMap.put(new DeviceMac(info.getMac(), 112), callback);
                DeviceControl.Companion.get().captureIr(info, info.getMac(), delay, null);
            }

        } else {
            callback.onResponse(null, "Invalid data", 4);
        }
    }

    /**
     * pin must be 1 to 3 and status 0 or 1. Unlike most RxPro calls, both paths wait under code
     * 120 instead of answering at once.
     */
    public static void setGpio(DeviceInfo info, int pin, int status, Callback<String> callback) {
        if (!info.featIO()) {
            callback.onResponse(null, "Unsupporte.", -1);
        } else if (pin >= 1 && pin <= 3) {
            if (status != 0 && status != 1) {
                callback.onResponse(null, "Invalid data", 4);
            } else {
                callbackMap.put(new DeviceMac(info.getMac(), 120), callback);
                if (info.isRxPro()) {
                    socketClient.sendGpio(pin, status, info.getIpAddress());
                } else {
                    DeviceControl.Companion.get().setGpio(info.getMac(), pin, status);
                }

            }
        } else {
            callback.onResponse(null, "Invalid data", 4);
        }
    }

    /**
     * Makes no feature or device-type check, only the 1 to 3 pin range; the reply is awaited under
     * code 122.
     */
    public static void getGpio(DeviceInfo info, int pin, Callback<Integer> callback) {
        if (pin >= 1 && pin <= 3) {
            callbackMap.put(new DeviceMac(info.getMac(), 122), callback);
            DeviceControl.Companion.get().getGpio(info.getMac(), pin);
        } else {
            callback.onResponse(null, "Invalid data", 4);
        }
    }

    /**
     * Both paths report success right after sending and do not wait for the device.
     */
    public static void reboot(DeviceInfo device, Callback<String> callback) {
        if (device.isRxPro()) {
            socketClient.reboot(device.getIpAddress());
            callback.onResponse("success", null, 0);
        } else {
            DeviceControl.Companion.get().reboot(device, null);
            callback.onResponse("success", null, 0);
        }

    }

    /**
     * RxPro devices are refused; others report success as soon as the request is sent.
     */
    public static void reset(DeviceInfo device, Callback<String> callback) {
        if (device.isRxPro()) {
            callback.onResponse(null, "Unsupported device type.", -1);
        } else {
            DeviceControl.Companion.get().reset(device, null);
            callback.onResponse("success", null, 0);
        }

    }

    /**
     * The XOR rejects the case where exactly one of name and pwd is empty. For example, "admin"
     * with an empty pwd gets 4, while both empty passes. For NVRs the same name and pwd fill both
     * the admin and account fields, plus crc, and success is immediate. Others wait under code
     * 152, and crc is not sent.
     */
    public static void setManager(DeviceInfo info, String name, String pwd, int crc, Callback<String> callback) {
        if (TextUtils.isEmpty(name) ^ TextUtils.isEmpty(pwd)) {
            callback.onResponse(null, "Invalid data", 4);
        } else {
            if (info.isNvr()) {
                Acount acount = new Acount();
                acount.setAdmin(name);
                acount.setAdminPwd(pwd);
                acount.setName(name);
                acount.setPwd(pwd);
                acount.setCrc(crc);
                socketClient.setAdminAccount(acount, info.getIpAddress());
                callback.onResponse("success", null, 0);
            } else {
                callbackMap.put(new DeviceMac(info.getMac(), 152), callback);
                DeviceControl.Companion.get().setManagerPwd(info.getMac(), name, pwd);
            }

        }
    }

    /**
     * RxPro devices are answered from cached manager name, password and crc. Others wait under
     * code 154 for the single-Acount onAccountResonse.
     */
    public static void getManager(DeviceInfo info, Callback<Acount> callback) {
        if (info.isRxPro()) {
            Acount acount = new Acount();
            acount.setAdmin(info.getManagerName());
            acount.setPwd(info.getManagerPwd());
            acount.setCrc(info.getCrc());
            callback.onResponse(acount, null, 0);
        } else {
            callbackMap.put(new DeviceMac(info.getMac(), 154), callback);
            DeviceControl.Companion.get().getManagerPwd(info, null);
        }

    }

    /**
     * Walks the NVRs first, then the other client-known devices. It calls the per-device addUser
     * on each whose cached manager name and password equal the given admin credentials. Each
     * result goes to an empty callback, so the caller learns nothing.
     */
    public static void addUser(String name, String pwd, String adminName, String adminPwd) {
        Iterator iterator = socketClient.getDeviceNvrs().values().iterator();

        while(iterator.hasNext()) {
            DeviceInfo info = (DeviceInfo)iterator.next();
            if (info.getManagerName().equals(adminName) && info.getManagerPwd().equals(adminPwd)) {
                addUser(info, name, pwd, adminName, adminPwd, (D, msg, code) -> {
                });
            }
        }

        iterator = socketClient.getDeviceInfos().values().iterator();

        while(iterator.hasNext()) {
            DeviceInfo info = (DeviceInfo)iterator.next();
            if (info.getManagerName().equals(adminName) && info.getManagerPwd().equals(adminPwd)) {
                addUser(info, name, pwd, adminName, adminPwd, (D, msg, code) -> {
                });
            }
        }

    }

    /**
     * Both name and pwd must be non-empty. RxPro and NVR devices get an Acount carrying the admin
     * credentials, with immediate success. Others wait under code 136, and the admin credentials
     * are not sent.
     */
    public static void addUser(DeviceInfo info, String name, String pwd, String adminName, String adminPwd, Callback<String> callback) {
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pwd)) {
            if (!info.isRxPro() && !info.isNvr()) {
                info.isNvr();

                callbackMap.put(new DeviceMac(info.getMac(), 136), callback);
                DeviceControl.Companion.get().addDevicePwd(info.getMac(), name, pwd, null);
            } else {
                Acount acount = new Acount();
                acount.setName(name);
                acount.setPwd(pwd);
                acount.setAdmin(adminName);
                acount.setAdminPwd(adminPwd);
                socketClient.addAccount(acount, info);
                callback.onResponse("success", null, 0);
            }

        } else {
            callback.onResponse(null, "Invalid data", 4);
        }
    }

    /**
     * Makes no device-type check; the list reply under code 138 goes through the List overload of
     * onAccountResonse.
     */
    public static void getUser(DeviceInfo info, Callback<List<Acount>> callback) {
        callbackMap.put(new DeviceMac(info.getMac(), 138), callback);
        DeviceControl.Companion.get().getDevicePwd(info, 1, null);
    }

    /**
     * Targets only NVRs whose cached crc equals LkConfig.crc; each result goes to an empty
     * callback.
     */
    public static void deleteUser(String adminName, String adminPwd) {
        if (!TextUtils.isEmpty(adminName) && !TextUtils.isEmpty(adminPwd)) {
            Iterator iterator = socketClient.getDeviceNvrs().values().iterator();

            while(iterator.hasNext()) {
                DeviceInfo info = (DeviceInfo)iterator.next();
                if (info.getCrc() == LkConfig.crc) {
                    Acount acount = new Acount();
                    acount.setName(adminName);
                    acount.setPwd(adminPwd);
                    deleteUser(info, adminName, adminPwd, (D, msg, code) -> {
                    });
                }
            }

        }
    }

    /**
     * On the NVR path the request goes out by IP and the callback is not called. Other devices
     * wait under code 136, the same key addUser uses, so an add and a delete pending on one device
     * replace each other.
     */
    public static void deleteUser(DeviceInfo info, String adminName, String adminPwd, Callback<String> callback) {
        if (!TextUtils.isEmpty(adminName) && !TextUtils.isEmpty(adminPwd)) {
            if (info.isNvr()) {
                Acount acount = new Acount();
                acount.setName(adminName);
                acount.setPwd(adminPwd);
                socketClient.deleteAccount(acount, info.getIpAddress());
            } else {
                callbackMap.put(new DeviceMac(info.getMac(), 136), callback);
                DeviceControl.Companion.get().deleteDevicePwd(info.getMac(), adminName, adminPwd, null);
            }

        } else {
            callback.onResponse(null, "Invalid data", 4);
        }
    }

    /**
     * Only non-RxPro matrix devices qualify, and status must be KEY_LOCK or KEY_UNLOCK; the reply
     * is awaited under code 140.
     */
    public static void setKeyStatus(DeviceInfo info, int status, Callback<String> callback) {
        if (!info.isRxPro() && info.featMatrix()) {
            if (status == 1 || status == 0) {
                callbackMap.put(new DeviceMac(info.getMac(), 140), callback);
                DeviceControl.Companion.get().setDeviceKey(info, status, null);
            } else {
                callback.onResponse(null, "Invalid data", 4);
            }

        } else {
            callback.onResponse(null, "unsupported device type.", -1);
        }
    }

    /**
     * Same device rule as setKeyStatus; the reply is awaited under code 142.
     */
    public static void getKeyStatus(DeviceInfo info, Callback<Integer> callback) {
        if (!info.isRxPro() && info.featMatrix()) {
            callbackMap.put(new DeviceMac(info.getMac(), 142), callback);
            DeviceControl.Companion.get().getDeviceKey(info);
        } else {
            callback.onResponse(null, "unsupported device type.", -1);
        }
    }

    /**
     * Only RxPro devices are sent the command; for others the call does nothing, and there is no
     * callback either way.
     */
    public static void excuteShell(DeviceInfo info, String shell) {
        if (info.isRxPro()) {
            System.out.println("excuteShell ip:" + info.getIpAddress());
            socketClient.sendShell(info.getIpAddress(), shell);
        }

    }

    /**
     * Removing the entry before firing makes each callback run at most once. Replies with no
     * pending entry are dropped. The result is a fixed "succes" string, and status is whatever the
     * device sent.
     */
    public static void onResponse(byte[] mac, int cmd, int status) {
        Callback callback = (Callback)callbackMap.remove(new DeviceMac(mac, cmd));
        if (callback != null) {
            callback.onResponse("succes", null, status);
        }

    }

    /**
     * The lookup uses only the IP, so cmd and msg do not affect which callback fires.
     */
    public static void onResponse(String ip, int cmd, int status, String msg) {
        Callback callback = (Callback)callbackMapIp.remove(ip);
        if (callback != null) {
            callback.onResponse("succes", null, status);
        }

    }

    /**
     * Always looks up code 166, the key getVideoWall uses, and reports status 0.
     */
    public static void onVideoWallResonse(byte[] mac, VideoWallMode mode) {
        Callback callback = (Callback)callbackMap.remove(new DeviceMac(mac, 166));
        if (callback != null) {
            callback.onResponse(mode, null, 0);
        }

    }

    /**
     * Delivers the reply text as the result with status 0.
     */
    public static void onStringResonse(byte[] mac, int cmd, String value) {
        Callback callback = (Callback)callbackMap.remove(new DeviceMac(mac, cmd));
        if (callback != null) {
            callback.onResponse(value, null, 0);
        }

    }

    /**
     * A negative value is masked to its low 8 bits, so a sign-extended byte becomes 0 to 255. For
     * example, -1 becomes 255 and -128 becomes 128.
     */
    public static void onIntResonse(byte[] mac, int cmd, int state) {
        Callback callback = (Callback)callbackMap.remove(new DeviceMac(mac, cmd));
        if (callback != null) {
            if (state < 0) {
                state = 255 & state;
            }

            callback.onResponse(state, null, 0);
        }

    }

    /**
     * Delivers the IpModel with status 0.
     */
    public static void onIpResonse(byte[] mac, int cmd, IpModel state) {
        Callback callback = (Callback)callbackMap.remove(new DeviceMac(mac, cmd));
        if (callback != null) {
            callback.onResponse(state, null, 0);
        }

    }

    /**
     * The type argument serves as the command code of the key, for example 154 from getManager.
     */
    public static void onAccountResonse(byte[] mac, int type, Acount state) {
        Callback callback = (Callback)callbackMap.remove(new DeviceMac(mac, type));
        if (callback != null) {
            callback.onResponse(state, null, 0);
        }

    }

    /**
     * List form for replies such as getUser's under code 138.
     */
    public static void onAccountResonse(byte[] mac, int type, List<Acount> state) {
        Callback callback = (Callback)callbackMap.remove(new DeviceMac(mac, type));
        if (callback != null) {
            callback.onResponse(state, null, 0);
        }

    }

    /**
     * Always looks up code 112, so it answers whichever captrueIr is pending for that MAC.
     */
    public static void onIrResonse(byte[] mac, byte[] value, String ml, int status) {
        Callback callback = (Callback)callbackMap.remove(new DeviceMac(mac, 112));
        if (callback != null) {
            callback.onResponse(value, ml, status);
        }

    }

    /**
     * Returns a new list from DeviceControl's map, leaving out type 20 entries and those last
     * scanned 5000 ms or more ago. For example, a device scanned at time t is included at t+4999
     * but not at t+5000.
     */
    public static List<DeviceInfo> getAllDevice() {
        ConcurrentHashMap<DeviceMac, DeviceInfo> deviceInfos = DeviceControl.Companion.get().getDeviceMap();
        List<DeviceInfo> infoList = new ArrayList();
        Iterator iterator = deviceInfos.entrySet().iterator();

        while(iterator.hasNext()) {
            Entry<DeviceMac, DeviceInfo> entry = (Entry)iterator.next();
            if (((DeviceInfo)entry.getValue()).getType() != 20 && System.currentTimeMillis() - ((DeviceInfo)entry.getValue()).getScanTime() < 5000L) {
                infoList.add(entry.getValue());
            }
        }

        return infoList;
    }

    /**
     * Only an RxPro master is accepted. sourceIp is used as the lookup key into getIpArr to get
     * the source address, and it is also passed into PlayerInfo. The callback fires only on
     * rejection.
     */
    public static void setMultiview(DeviceInfo master, int dir, int movex, int movey, int width, int height, int sourceIp, boolean open, boolean audio, Callback<String> callback) {
        if (!master.isRxPro()) {
            callback.onResponse(null, "Unsupported device type.", -1);
        } else {
            String ip = (String)TxIpAddressKt.getIpArr().get(sourceIp);
            PlayerInfo playerInfo = new PlayerInfo("", ip, 5006, dir, 0, 2, "", movex, movey, width, height, open, 0, 0, 1, "", audio, 0, sourceIp, 0, 0);
            socketClient.setPlayerInfo(playerInfo, master.getIpAddress());
        }

    }

    /**
     * Sends the caller's PlayerInfo unchanged; the callback fires only on rejection.
     */
    public static void setMultiview(DeviceInfo device, PlayerInfo info, Callback<String> callback) {
        if (!device.isRxPro()) {
            callback.onResponse(null, "Unsupported device type.", -1);
        } else {
            socketClient.setPlayerInfo(info, device.getIpAddress());
        }

    }

    /**
     * For non-RxPro masters nothing is sent and resp is never called.
     */
    public static void getPlayinfos(DeviceInfo master, RespCallback resp) {
        if (master.isRxPro()) {
            socketClient.getPlayerInfos(master.getIpAddress(), resp);
        }

    }

    /**
     * Returns false when no player is registered for dir, and true once the view is handed to that
     * player's cache.
     */
    public static boolean addPlayView(int dir, View view) {
        PlayControll controll = (PlayControll)players.get(dir);
        if (controll != null) {
            controll.addCacheView(view);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Removes the view from every player, since only the view, not its dir, is given.
     */
    public static void stopPlayView(View view) {
        Iterator iterator = players.values().iterator();

        while(iterator.hasNext()) {
            PlayControll controll = (PlayControll)iterator.next();
            controll.removeCacheView(view);
        }

    }

    /**
     * Broadcasts to LkConfig.broadcastHost; all NVR requests below use port 9008 with a numeric
     * code and a JSON body, "{}" when there are no parameters.
     */
    public static void scanNvr(RespCallback resp) {
        socketClient.sendToNvr(200000, "{}", LkConfig.broadcastHost, 9008, resp);
    }

    public static void getAllVideos(String ip, RespCallback resp) {
        socketClient.sendToNvr(231000, "{}", ip, 9008, resp);
    }

    /**
     * Gson writes the mac bytes as a JSON array of numbers and the two times as plain numbers.
     */
    public static void getAllVideos(String ip, byte[] mac, long starttime, long endtime, RespCallback resp) {
        Map<String, Object> jsonObject = new HashMap();
        jsonObject.put("mac", mac);
        jsonObject.put("startTime", starttime);
        jsonObject.put("endTime", endtime);
        socketClient.sendToNvr(230000, gson.toJson(jsonObject), ip, 9008, resp);
    }

    /**
     * Same body shape as the time-ranged getAllVideos, sent with code 280000.
     */
    public static void getRecordDay(String ip, byte[] mac, long starttime, long endtime, RespCallback resp) {
        Map<String, Object> jsonObject = new HashMap();
        jsonObject.put("mac", mac);
        jsonObject.put("startTime", starttime);
        jsonObject.put("endTime", endtime);
        socketClient.sendToNvr(280000, gson.toJson(jsonObject), ip, 9008, resp);
    }

    public static void getRecordSystemTime(String ip, RespCallback resp) {
        socketClient.sendToNvr(251000, "{}", ip, 9008, resp);
    }

    /**
     * The body is a JSON array of path strings.
     */
    public static void deleteRecord(String ip, List<String> pathList, RespCallback resp) {
        socketClient.sendToNvr(234000, gson.toJson(pathList), ip, 9008, resp);
    }

    /**
     * Unlike the other requests, the MAC goes as a string under macStr.
     */
    public static void deleteRecord(String ip, String mac, long startTime, long endTime, RespCallback resp) {
        Map<String, Object> objectHashMap = new HashMap();
        objectHashMap.put("startTime", startTime);
        objectHashMap.put("endTime", endTime);
        objectHashMap.put("macStr", mac);
        socketClient.sendToNvr(235000, gson.toJson(objectHashMap), ip, 9008, resp);
    }

    public static void getAllTx(String ip, RespCallback resp) {
        socketClient.sendToNvr(232000, "{}", ip, 9008, resp);
    }

    /**
     * The timestamp is sent under "time" in whatever unit the caller supplies.
     */
    public static void setRecordSystemTime(String ip, long timestamp, RespCallback resp) {
        Map<String, Object> jsonObject = new HashMap();
        jsonObject.put("time", timestamp);
        socketClient.sendToNvr(250000, gson.toJson(jsonObject), ip, 9008, resp);
    }

    public static void getDisks(String ip, RespCallback resp) {
        socketClient.sendToNvr(240000, "{}", ip, 9008, resp);
    }

    public static void getRecordStatus(String ip, RespCallback resp) {
        socketClient.sendToNvr(211000, "{}", ip, 9008, resp);
    }

    /**
     * The mode argument is sent under the key groupId.
     */
    public static void startRecordeVideo(String ip, byte[] mac, String savePath, int mode, long startTime, long dayZeroTime, RespCallback resp) {
        Map<String, Object> jsonObject = new HashMap();
        jsonObject.put("mac", mac);
        jsonObject.put("filePath", savePath);
        jsonObject.put("groupId", mode);
        jsonObject.put("startTime", startTime);
        jsonObject.put("dayZeroTime", dayZeroTime);
        socketClient.sendToNvr(210000, gson.toJson(jsonObject), ip, 9008, resp);
    }

    /**
     * Pairs with startRecordeVideo by the same mac, adding only the end time.
     */
    public static void stopRecordeVideo(String ip, byte[] mac, long endTime, RespCallback resp) {
        Map<String, Object> jsonObject = new HashMap();
        jsonObject.put("mac", mac);
        jsonObject.put("endTime", endTime);
        socketClient.sendToNvr(220000, gson.toJson(jsonObject), ip, 9008, resp);
    }


    /**
     * Keeps NVRs whose crc matches the argument and whose last scan is under 5000 ms old.
     */
    public static List<DeviceInfo> getNvrs(int crc) {
        HashMap<String, DeviceInfo> deviceInfos = socketClient.getDeviceNvrs();
        List<DeviceInfo> infoList = new ArrayList();
        Iterator iterator = deviceInfos.entrySet().iterator();

        while(iterator.hasNext()) {
            Entry<String, DeviceInfo> entry = (Entry)iterator.next();
            if (((DeviceInfo)entry.getValue()).getCrc() == crc && System.currentTimeMillis() - ((DeviceInfo)entry.getValue()).getScanTime() < 5000L) {
                infoList.add(entry.getValue());
            }
        }

        return infoList;
    }

    /**
     * Applies the same 5000 ms freshness rule with no crc filter.
     */
    public static List<DeviceInfo> getNvrs() {
        HashMap<String, DeviceInfo> deviceInfos = socketClient.getDeviceNvrs();
        List<DeviceInfo> infoList = new ArrayList();
        Iterator iterator = deviceInfos.entrySet().iterator();

        while(iterator.hasNext()) {
            Entry<String, DeviceInfo> entry = (Entry)iterator.next();
            if (System.currentTimeMillis() - ((DeviceInfo)entry.getValue()).getScanTime() < 5000L) {
                infoList.add(entry.getValue());
            }
        }

        return infoList;
    }


    /**
     * Reads the client's non-NVR devices, keeping those with crc equal to LkConfig.crc that are
     * under 5000 ms old.
     */
    public static List<DeviceInfo> getMultiviews() {
        HashMap<String, DeviceInfo> deviceInfos = socketClient.getDeviceInfos();
        List<DeviceInfo> infoList = new ArrayList();
        Iterator iterator = deviceInfos.entrySet().iterator();

        while(iterator.hasNext()) {
            Entry<String, DeviceInfo> entry = (Entry)iterator.next();
            if (((DeviceInfo)entry.getValue()).getCrc() == LkConfig.crc && System.currentTimeMillis() - ((DeviceInfo)entry.getValue()).getScanTime() < 5000L) {
                infoList.add(entry.getValue());
            }
        }

        return infoList;
    }

    /**
     * Reports a timeout when the IP is unknown, the last scan is more than 5000 ms old, or the crc
     * differs. At exactly 5000 ms this returns false, while getNvrs already leaves the entry out.
     */
    public static boolean nvrTimeOut(DeviceInfo nvr) {
        DeviceInfo deviceInfo = socketClient.getDeviceNvrs().get(nvr.getIpAddress());
        if (deviceInfo == null) {
            return true;
        } else if (System.currentTimeMillis() - deviceInfo.getScanTime() > 5000L) {
            return true;
        } else {
            return deviceInfo.getCrc() != LkConfig.crc;
        }
    }

    /**
     * date carries the result, msg the error text (the extra text for IR replies), and status the
     * code. Being a single-method interface, it lets callers pass lambdas.
     */
    @FunctionalInterface
    public interface Callback<T> {
        void onResponse(T date, String msg, int status);
    }
}
