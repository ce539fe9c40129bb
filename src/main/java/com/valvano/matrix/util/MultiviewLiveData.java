package com.valvano.matrix.util;

import android.os.SystemClock;
import android.util.Log;

import androidx.lifecycle.LiveData;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.valvano.matrix.livedata.IrLiveData;
import com.valvano.matrix.livedata.PlayinfoLiveData;
import com.valvano.matrix.socket.JWebSocketClient;
import com.valvano.matrix.socket.WebSocketCallback;
import com.valvano.video.MsgInterface;
import com.valvano.video.command.DeviceControl;
import com.valvano.video.command.DeviceInfo;
import com.valvano.video.model.Acount;
import com.valvano.video.model.BaseMsgMode;
import com.valvano.video.model.CaptureIrRsp;
import com.valvano.video.model.IpModel;
import com.valvano.video.model.MsgCode;
import com.valvano.video.model.PlayerInfo;
import com.valvano.video.udp.UdpSocketClient;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MultiviewLiveData extends LiveData<BaseMsgMode> {

    /**
     * Created lazily by get(), and each static helper returns early while it is null.
     */
    private static MultiviewLiveData sInstance;
    private HashMap<String, JWebSocketClient> clients = new HashMap<>();
    /**
     * Holds the same clients keyed by bare IP, which getClient and getClientForIp use as a
     * fallback lookup.
     */
    private final HashMap<String,JWebSocketClient> clientsIp = new HashMap<>();

    private HashMap<String, DeviceInfo> deviceInfos = new HashMap<>();
    Gson gson = new Gson();
    public UdpSocketClient udpUtil = new UdpSocketClient();
    /**
     * Holds the last code-100015 payload per source string, which getPlayInfo reads back.
     */
    public HashMap<String, String> playinfos = new HashMap<>();
    /**
     * Stops startScan from launching a second scan thread. release() clears it, which ends the
     * thread's loop after its current pass.
     */
    boolean isStart = false;

    private MultiviewLiveData() {}

    public static MultiviewLiveData get(){
        if(sInstance==null){
            sInstance = new MultiviewLiveData();
        }

        return sInstance;
    }

    public void connectServer(String ip, int port){
        String uri = "ws://"+ip+":"+port;
        if(clients.containsKey(uri)){
            JWebSocketClient jWebSocketClient = clients.get(uri);
            if(jWebSocketClient != null && jWebSocketClient.isOpen())return;
        }
        URI socketUri = URI.create(uri);
        Log.e("LiveData", "JWebSocketClient start connect");
        JWebSocketClient jWebSocketClient = new JWebSocketClient(socketUri);
        jWebSocketClient.setCallback(new WebSocketCallback() {
            @Override
            public void onOpen() {
                clients.put(socketUri.toString(), jWebSocketClient);
                clientsIp.put(ip, jWebSocketClient);
                // Right after opening, sends a code-100015 request; handMsg stores the reply in
                // playinfos.
                jWebSocketClient.send(MsgCode.addCode2("",100015));
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                Log.e("LiveData", "JWebSocketClient onClose:"+code);
                // close() clears every registered client, not just the one that closed.
                close(socketUri.toString(), uri, code);
            }

            @Override
            public void onMessage(String ip, int code, String message) {
                handMsg(ip, code, message);
            }
        });
        jWebSocketClient.connect();
    }

    public String getPlayInfo(String ip){
        return playinfos.get(ip);
    }
    /**
     * Records the last UDP arrival time per source IP, which isTimeOut compares against. reboot
     * stores 0 here so the device counts as timed out.
     */
    ConcurrentHashMap<String,Long> ipMap = new ConcurrentHashMap<>();

    /**
     * Holds one UDP MsgSender per device IP; getClient prefers these over WebSocket clients.
     */
    ConcurrentHashMap<String, MsgSender> senders = new ConcurrentHashMap<>();

    /**
     * Maps MAC to IP, written only when a sender is first created for that IP. The static send
     * helpers resolve their targets through it.
     */
    ConcurrentHashMap<String,String> macIpMap = new ConcurrentHashMap<>();

    private void handMsg(String ip, int code, String message) {
        switch (code) {
            case 100015:
                playinfos.put(ip, message);
                PlayinfoLiveData.get().setNewMsg(ip);
                break;
            // Posts a close event only when the key belongs to a registered client, and then
            // forgets that client.
            case -100:
                // Socket关闭时
                if (clients.containsKey(ip)) {
                    Log.e("LiveData", "JWebSocketClient SokcetClose");
                    BaseMsgMode baseMsg = new BaseMsgMode();
                    baseMsg.code = code;
                    baseMsg.data = message;
                    postValue(baseMsg);
                    clients.remove(ip);
                }
                break;
            case 100013:
            case 100006:
                // Drops the message unless it parses and carries a MAC. The source is reduced to a
                // bare address by uriToIp and stored as the device's IP address.
                DeviceInfo deviceInfo = parseJson(message, DeviceInfo.class);
                if (deviceInfo == null || deviceInfo.getMacStr() == null) {
                    break;
                }
                String tip = uriToIp(ip);
                if(tip != null){
                    deviceInfo.setIpAddr(tip);
                }
                // Only the first message from an IP creates its UDP sender and MAC mapping. Later
                // messages from that IP never update the mapping.
                if(!senders.containsKey(tip)) {
                    senders.put(tip, new MsgSender(tip));
                    macIpMap.put(deviceInfo.getMacStr(), tip);
                }
                if(deviceInfo.getManagerName() != null && !deviceInfo.getManagerName().isEmpty()) {
                    // Devices that report a manager name get a follow-up code-100017 request sent
                    // to their MAC.
                    sendMsgForMac(MsgCode.addCode2(new Object(), 100017), deviceInfo.getMacStr(), 100017);
                }
                synchronized (deviceInfos) {
                    // Stored under the raw source key, which is the same key the scan thread and
                    // getDeviceInfo look up.
                    deviceInfos.put(ip, deviceInfo);
                }
                DeviceControl.Companion.get().addDevice(deviceInfo);
                BaseMsgMode baseMsg2 = new BaseMsgMode();
                baseMsg2.code = code;
                baseMsg2.data = message;
                postValue(baseMsg2);
                break;
            case 100012:
                // Malformed IR responses are dropped. Valid ones are forwarded to IrLiveData
                // rather than posted on this LiveData.
                CaptureIrRsp rsp = parseJson(message, CaptureIrRsp.class);
                if (rsp == null) {
                    return;
                }
                IrLiveData.get().setNewMsg(rsp);
                return;
            case 100026:
                // Code 100026 carries no payload to parse, so an empty response with only its type
                // set is forwarded.
                rsp = new CaptureIrRsp();
                rsp.type = 100026;
                IrLiveData.get().setNewMsg(rsp);

                return;

        }


    }

    /**
     * Returns null for null input or malformed JSON so callers can simply drop the message.
     */
    private <T> T parseJson(String json, Class<T> type) {
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            Log.e("LiveData", "invalid message: " + e.getMessage());
            return null;
        }
    }

    private String uriToIp(String uri) {
        String s = uri;
        if (s.startsWith("ws://")) {
            s = s.substring(5);
            String[] split = s.split(":");
            if (split.length > 0) {
                s = split[0];
            }
        }
        return s;
    }

    /**
     * Returns the live internal map rather than a copy, or null before get() has created the
     * instance.
     */
    public static Map<String, DeviceInfo> getDevices() {
        if (sInstance == null) {
            return null;
        } else {
            return   sInstance.deviceInfos;
        }
    }

    /**
     * Sends over UDP when the MAC has a known IP. In every case it also hands the text to sendMsg
     * with an empty ip, which goes through getClient("").
     */
    public static void sendMsgForMac(String text, String mac, int code) {
        if(sInstance==null)return;
        String ip = sInstance.macIpMap.get(mac);
        Log.e("MsgLive","send msg :"+text+",mac:"+mac+";"+ip);
        if(ip != null) {
            sInstance.udpUtil.sendText(code, text, ip);
        }
        sendMsg(text, "");

    }

    /**
     * IR bytes travel only over UDP, and MACs with no known IP are dropped silently.
     */
    public static void sendIr(byte[] ir, String mac) {
        if(sInstance==null)return;
        String ip = sInstance.macIpMap.get(mac);
        if(ip != null) {
            sInstance.udpUtil.sendIr(ip,ir);
        }
    }
    /**
     * Writes the account into whatever getDeviceInfo("") returns, which is the first entry in
     * HashMap iteration order. It then sends code 1000018 to mac.
     */
    public static void setDeviceCount(Acount acount,String mac) {
        if(sInstance==null)return;

        DeviceInfo deviceInfo = sInstance.getDeviceInfo("");
        if(deviceInfo == null)return;
        deviceInfo.setSysName(acount.getName());
        deviceInfo.setSysPwd(acount.getPwd());
        deviceInfo.setManagerName(acount.getAdmin());
        deviceInfo.setManagerPwd(acount.getAdminPwd());
        deviceInfo.setCrc(acount.getCrc());

        sendMsgForMac(MsgCode.addCode2(acount, 1000018),mac,1000018);
    }
    /**
     * Sends code 1000020 to every stored device whose manager name and password equal the
     * account's admin credentials. The map key serves as the UDP address.
     */
    public static void addDeviceCount(Acount acount) {
        if(sInstance==null) return;

        HashMap<String, DeviceInfo> deviceInfos = sInstance.deviceInfos;
        UdpSocketClient udpUtil = sInstance.udpUtil;
        Iterator<Map.Entry<String, DeviceInfo>> iterator = deviceInfos.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, DeviceInfo> next = iterator.next();
            DeviceInfo value = next.getValue();

            if (value.getManagerName() != null && value.getManagerName().equals(acount.getAdmin()) && value.getManagerPwd().equals(acount.getAdminPwd())) {
                udpUtil.sendText(1000020, MsgCode.addCode2(acount, 1000020), next.getKey());
            }
        }
    }
    /**
     * Uses the same credential match as addDeviceCount(Acount) but sends code 1000022.
     */
    public static void delDeviceCount(Acount acount) {
        if(sInstance==null) return;

        HashMap<String, DeviceInfo> deviceInfos = sInstance.deviceInfos;
        UdpSocketClient udpUtil = sInstance.udpUtil;
        Iterator<Map.Entry<String, DeviceInfo>> iterator = deviceInfos.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, DeviceInfo> next = iterator.next();
            DeviceInfo value = next.getValue();
            if (value.getManagerName() != null && value.getManagerName().equals(acount.getAdmin()) && value.getManagerPwd().equals(acount.getAdminPwd())) {
                udpUtil.sendText(1000022, MsgCode.addCode2(acount, 1000022), next.getKey());
            }
        }
    }
    /**
     * When the MAC maps to a non-empty IP, it sends directly and stops. Otherwise it checks the
     * admin credentials against the first stored device and goes through sendMsgForMac, whose UDP
     * branch finds no IP for this MAC.
     */
    public static void addDeviceCount(Acount acount, String mac) {
        if(sInstance==null) return;
        String ip = sInstance.macIpMap.get(mac);
        if(ip != null&&!ip.isEmpty()) {
            sInstance.udpUtil.sendText(1000020, MsgCode.addCode2(acount, 1000020), ip);

            return;
        }
        DeviceInfo deviceInfo = sInstance.getDeviceInfo("");
        if(deviceInfo == null)return;
        if (deviceInfo.getManagerName() != null && deviceInfo.getManagerName().equals(acount.getAdmin()) && deviceInfo.getManagerPwd().equals(acount.getAdminPwd())) {
            sendMsgForMac(MsgCode.addCode2(acount, 1000020),mac,1000020);
        }
    }
    /**
     * Mirrors addDeviceCount(Acount, String) with code 1000022.
     */
    public static void delDeviceCount(Acount acount, String mac) {
        if(sInstance==null) return;
        String ip = sInstance.macIpMap.get(mac);
        if(ip != null&&!ip.isEmpty()) {
            sInstance.udpUtil.sendText(1000022, MsgCode.addCode2(acount, 1000022), ip);
            return;
        }
        DeviceInfo deviceInfo = sInstance.getDeviceInfo("");
        if(deviceInfo == null)return;
        if (deviceInfo.getManagerName() != null && deviceInfo.getManagerName().equals(acount.getAdmin()) && deviceInfo.getManagerPwd().equals(acount.getAdminPwd())) {
            sendMsgForMac(MsgCode.addCode2(acount, 1000022),mac,1000022);
        }
    }

    /**
     * Only changes the local DeviceInfo objects and sends nothing. It reads sInstance without a
     * null check.
     */
    public static void setVol(int vol) {
        Set<Map.Entry<String, DeviceInfo>> entries = sInstance.deviceInfos.entrySet();
        Iterator<Map.Entry<String, DeviceInfo>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, DeviceInfo> next = iterator.next();
            DeviceInfo value = next.getValue();
            value.setVolNum(vol);
        }
    }

    /**
     * Applies the new account only when the old name and password match the first stored device's
     * system credentials.
     */
    public static void setDeviceCount(Acount old, Acount acount, String mac) {
        if(sInstance==null) return;
        DeviceInfo deviceInfo = sInstance.getDeviceInfo("");
        if(deviceInfo == null)return;
        if (old.getName().equals(deviceInfo.getSysName()) && old.getPwd().equals(deviceInfo.getSysPwd())) {
            deviceInfo.setSysName(acount.getName());
            deviceInfo.setSysPwd(acount.getPwd());
            deviceInfo.setManagerName(acount.getAdmin());
            deviceInfo.setManagerPwd(acount.getAdminPwd());
            deviceInfo.setCrc(acount.getCrc());
            sendMsgForMac(MsgCode.addCode2(acount, 1000018),mac,1000018);
        }

    }

    /**
     * Sends three requests to the same MAC in this order: 100015, 100013, 100017. The replies come
     * back through handMsg.
     */
    public static void getDeviceInfoFromRxPro(String mac) {
        if(sInstance==null) return;
        sendMsgForMac(MsgCode.addCode2(new Object(),100015),mac,100015);
        sendMsgForMac(MsgCode.addCode2(new Object(),100013),mac,100013);
        sendMsgForMac(MsgCode.addCode2(new Object(),100017),mac,100017);
    }
    /**
     * Resolves the target through getClient, and the message is dropped when no client is found.
     */
    public static void sendMsg(String msg, String ip) {
        if(sInstance==null) return;
        MsgInterface interfac = sInstance.getClient(ip);

        if(interfac!=null) {
            Log.e("MsgLive","send msg :"+msg);
            interfac.sendText(msg);
        }
    }
    public static void sendMsg(String msg, DeviceInfo info) {
        if(sInstance==null) return;

        sendMsg(msg,info.getIpAddress());
    }
    /**
     * Clearing isStart lets the scan thread leave its loop after its current pass. Nulling
     * sInstance makes the next get() build a fresh hub.
     */
    public void release(){
        isStart = false;
        clients.clear();
        deviceInfos.clear();
        sInstance = null;
        udpUtil.stop();
    }
    public void clear(){
        Set<Map.Entry<String, JWebSocketClient>> entrySet = clients.entrySet();
        Iterator<Map.Entry<String, JWebSocketClient>> iterator = entrySet.iterator();
        ArrayList<String> l = new ArrayList<>();
        while (iterator.hasNext()) {
            Map.Entry<String, JWebSocketClient> next = iterator.next();
            JWebSocketClient value = next.getValue();
            if(!value.isOpen()){
                l.add(next.getKey());
            }
        }
        for (String key:l){
            clients.remove(key);
            deviceInfos.remove(key);
        }
    }

    /**
     * Returns true whenever any WebSocket client is registered; mac is not consulted.
     */
    public static boolean isConnectWithMac(String mac) {
        if(sInstance==null) return false;
        return sInstance.clients.size()>0;
    }


    /**
     * Sends to a single device IP over the outer udpUtil, using the outer gson to read codes.
     */
    class MsgSender implements MsgInterface{

        private String mIp;

        public MsgSender(String ip){
            mIp = ip;
        }

        @Override
        public void sendText(String text) {
            // Reads the code field out of the JSON text itself so callers need not pass it. Text
            // that is not valid JSON throws from Gson.
            sendText(text, gson.fromJson(text, BaseMsgMode.class).code);
        }

        @Override
        public void sendText(String text, int code) {
            System.out.println("sendText:"+text);
            udpUtil.sendText(code, text, mIp);
        }

        /**
         * The ip-first overload and stop() do nothing for UDP senders.
         */
        @Override
        public void sendText(String ip, String text) {}

        @Override
        public void stop() {

        }
    }

    /**
     * Looks up in this order: the UDP sender for ip, then the first WebSocket client when ip is
     * empty, then a client by full URI, then a client by bare IP. It returns null if none match.
     */
    public MsgInterface getClient(String ip){
        MsgSender interfac = senders.get(ip);
        if(interfac != null){
            if(isTimeOut(ip))return interfac;
            return interfac;
        }
        Set<Map.Entry<String, JWebSocketClient>> entrySet = clients.entrySet();
        Iterator<Map.Entry<String, JWebSocketClient>> iterator = entrySet.iterator();
        if(ip.isEmpty() && iterator.hasNext()){
            return iterator.next().getValue();
        }else{
            return clients.containsKey(ip) ? clients.get(ip) : clientsIp.get(ip);
        }
    }
    /**
     * A device counts as timed out when it has never been seen or its last packet is more than
     * 5000 ms old. For example, last seen at t gives true at t+5001 and false at t+5000.
     */
    private boolean isTimeOut(String ip) {
        Long lastTime = ipMap.get(ip);
        if (lastTime == null) {
            return true;
        }
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastTime > 5 * 1000) {
            return true;
        }
        return false;
    }
    public MsgInterface getClientForIp(String uri){
        return clientsIp.get(uri);
    }
    /**
     * A null or empty uri returns the first entry in HashMap order, and any other value is an
     * exact key lookup.
     */
    public DeviceInfo getDeviceInfo(String uri){
        Set<Map.Entry<String, DeviceInfo>> entrySet = deviceInfos.entrySet();
        Iterator<Map.Entry<String, DeviceInfo>> iterator = entrySet.iterator();
        if((uri == null || uri.isEmpty()) && iterator.hasNext()){
            return iterator.next().getValue();
        }else{
            return deviceInfos.get(uri);
        }
    }
    /**
     * For static addressing, the gateway keeps the IP's prefix up to the last dot and appends "1",
     * so "a.b.c.17" becomes "a.b.c.1". DNS and mask are fixed. With dhcp true, only the flag is
     * sent, addressed to the device's current IP.
     */
    public void setIp(String newIp,String currentIp,boolean dhcp){
        IpModel model = new IpModel();
        model.dhcp = dhcp;
        if(!dhcp) {
            model.ip = newIp;
            model.gate = newIp.substring(0, newIp.lastIndexOf(".") + 1) + "1";
            model.dns = "8.8.8.8";
            model.mask = "255.255.0.0";
        }
        udpUtil.sendText(100026,MsgCode.addCode2(model,100026),currentIp);
    }
    public void reboot(String ip) {
    }
    /**
     * Sends code 100056 with an empty JSON object and sets the last-seen time to 0. The scan
     * thread then evicts the device on its next pass unless a new packet arrives first.
     */
    public void reboot(DeviceInfo deviceInfo) {
        if(sInstance!=null) {
            sInstance.udpUtil.sendText(100056, "{}", deviceInfo.getIpAddress());
            ipMap.put(deviceInfo.getIpAddress(),0L);
        }
    }
    /**
     * Returns a fresh list sorted by MAC string, or an empty list when there is no instance or no
     * device.
     */
    public static List<DeviceInfo> getDeviceList() {
        if(sInstance == null|| sInstance.deviceInfos.size() == 0){
            System.out.println("empty");
            return new ArrayList<>();
        }
        List<DeviceInfo> list = new ArrayList<>();
        Set<Map.Entry<String, DeviceInfo>> entrySet = MultiviewLiveData.sInstance.deviceInfos.entrySet();
        Iterator<Map.Entry<String, DeviceInfo>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, DeviceInfo> next = iterator.next();
            list.add( next.getValue());
        }
        list.sort((o1, o2) -> o1.getMacStr().compareTo(o2.getMacStr()));
        return list;
    }

    /**
     * Closes only the first registered client. Its onClose then calls close(), which clears all
     * clients.
     */
    public void closeConnect() {
        Set<Map.Entry<String, JWebSocketClient>> entrySet = clients.entrySet();
        Iterator<Map.Entry<String, JWebSocketClient>> iterator = entrySet.iterator();
        if (iterator.hasNext()) {
            iterator.next().getValue().close();
        }
    }

    /**
     * Clears every client and removes the device info under splitUri, then posts code -100 with no
     * data.
     */
    private void close(String paramUri, String splitUri, int code) {
        Log.e("LiveData", "JWebSocketClient onClose:" + code);
        clients.clear();
        deviceInfos.remove(splitUri);
        BaseMsgMode baseMsg = new BaseMsgMode();
        baseMsg.code = -100;
        postValue(baseMsg);
    }

    /**
     * Only the first call takes effect until release(). Each UDP packet first refreshes its
     * sender's last-seen time. Code 100011 is treated as raw IR capture data, and every other code
     * is unwrapped from BaseMsgMode and passed to handMsg.
     */
    public void startScan(){
        if(isStart) return;
        isStart = true;

        udpUtil.setCallback(new UdpSocketClient.Callback() {
            @Override
            public void invoke(String ip, int code, String msg, byte[] data) {
                ipMap.put(ip, System.currentTimeMillis());
                if(code != 100011) {
                    BaseMsgMode baseMsgMode = parseJson(msg, BaseMsgMode.class);
                    if (baseMsgMode == null) {
                        return;
                    }
                    handMsg(ip, code, baseMsgMode.data);
                }else{
                    System.out.println("CaptrueIr ip:"+ip+";"+msg);
                    CaptureIrRsp rsp = new CaptureIrRsp();
                    rsp.irdata = data;
                    // Only captures longer than 60 bytes are marked successful. Shorter or null
                    // data is still forwarded.
                    if(data != null && data.length>60){
                        rsp.success = 1;
                    }
                    IrLiveData.get().setNewMsg(rsp);
                }
            }
        });
        // Every 2000 ms, the thread triggers both scans and then evicts timed-out devices while
        // holding the deviceInfos lock. For each evicted device it posts -100 with the ip and
        // removes the entry from ipMap, macIpMap, senders, the UDP socket, deviceInfos and
        // DeviceControl.
        new Thread(){
            @Override
            public void run() {
                super.run();
                while (isStart) {
                    udpUtil.scan();
                    udpUtil.scanNvr();
                    synchronized (deviceInfos) {
                        Set<String> keySet = deviceInfos.keySet();
                        Iterator<String> iterator = keySet.iterator();
                        while (iterator.hasNext()) {
                            String ip = iterator.next();
                            // Keys with no ipMap entry count as timed out on the first pass that
                            // sees them.
                            if (isTimeOut(ip)) {
                                BaseMsgMode baseMsg = new BaseMsgMode();
                                baseMsg.code = -100;
                                baseMsg.data = ip;
                                postValue(baseMsg);
                                ipMap.remove(ip);
                                // Removes only one MAC mapping whose value equals this ip.
                                macIpMap.values().remove(ip);
                                senders.remove(ip);
                                udpUtil.closeIp(ip);
                                DeviceInfo deviceInfo = deviceInfos.get(ip);
                                // Removing through the iterator lets the entry go while the key
                                // set is being walked.
                                iterator.remove();
                                if(deviceInfo != null) {
                                    DeviceControl.Companion.get().removeDevice(deviceInfo);
                                }
                            }
                        }
                    }
                    SystemClock.sleep(2000);
                }
            }
        }.start();

    }

    /**
     * Sends the whole list as JSON with code 101008 when the MAC has a known IP.
     */
    public static void setInfos(List<PlayerInfo> infos, String mac) {
        if(sInstance==null) return;
        String ip = sInstance.macIpMap.get(mac);
        if(ip != null) {
            sInstance.udpUtil.sendText(101008, sInstance.gson.toJson(infos), ip);
        }
    }

    public static void setInfo(PlayerInfo info, String mac) {
        if(sInstance==null) return;
        String ip = sInstance.macIpMap.get(mac);
        if(ip != null) {
            // The code depends on the player index as (index+1)*100+100008, so index 0 gives
            // 100108 and index 2 gives 100308. The payload is wrapped with code 100008.
            sInstance.udpUtil.sendText((info.getIndex() + 1) * 100 + 100008, MsgCode.addCode2(info, 100008), ip);

        }
    }
}
