/*
 * Copies a key table from a manager device to other devices. The manager exports all keys to a
 * JSON file and stores that file's MD5 and the export time in MMKV. Other devices broadcast a
 * version request over UDP every 10 seconds. When a reply has a different MD5 and a time no older
 * than the local one, the device opens a TCP server and asks the manager to push the file. It then
 * checks the MD5 and replaces its whole key table. setContext and setCallback must be called
 * before the handler registered by setSocket runs, since both are used without null checks.
 */
package com.valvano.matrix.util;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvano.imms.R;
import com.valvano.matrix.db.AppDb;
import com.valvano.matrix.db.DataCenter;
import com.valvano.matrix.db.KeyDao;
import com.valvano.matrix.db.KeyModel;
import com.valvano.video.LkConfig;
import com.valvano.video.model.Acount;
import com.valvano.video.model.DbVersion;
import com.valvano.video.model.PortMode;
import com.valvano.video.udp.UdpSocketClient;
import com.valvano.video.util.FileUtil;
import com.valvano.video.util.MD5Util;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

public class DbSyncUtil {
    /**
     * MMKV key for the time of the data this device holds, in milliseconds; a peer's version with
     * an older time is ignored.
     */
    public static final String updateTime = "dbUpdateTime";
    /**
     * MMKV key read by checkDbVersion; a nonzero value that differs from the last exported version
     * triggers a new export.
     */
    public static final String currentDbVersion = "currentDbVersion";
    private Context context;
    /**
     * MMKV key for the MD5 of the last export or the last imported file; comparing it with a
     * peer's MD5 decides whether to download.
     */
    public static final String dbMd5 = "dbMd5";

    private Thread thread;

    /**
     * The polling loop sends nothing while this is null.
     */
    private UdpSocketClient socketClient = null;

    public DbSyncUtil() {
    }

    /**
     * Registers one handler for the three database actions; it answers through the same client it
     * was given.
     */
    public void setSocket(UdpSocketClient client) {
        this.socketClient = client;
        socketClient.setDbCallback(new UdpSocketClient.Callback() {
            @Override
            public void invoke(String ip, int action, String msg, byte[] data) {
                switch (action) {
                    // a peer asks for the local db version (answered by the manager only)
                    case 200040: {
                        Acount acount = new DataCenter().getAcount();
                        if (!acount.isManager()) {
                            return;
                        }

                        try {
                            // The message carries the requester's account CRC, and only a matching
                            // CRC gets an answer; a non-numeric value is ignored.
                            int crc = Integer.valueOf(msg);
                            if (crc != acount.getCrc()) {
                                return;
                            }
                        } catch (Exception e) {
                            return;
                        }

                        String md5 = MMKV.defaultMMKV().getString(dbMd5, null);
                        // File.length gives 0 when no export exists, and md5 is then null.
                        long length = new File(context.getExternalFilesDir("db"), "JsonExports").length();
                        long time = MMKV.defaultMMKV().getLong(updateTime, 0);

                        client.sendDbVersion(ip, md5, length, time);

                    }
                    break;
                    // version info received from the manager
                    case 200044: {
                        // Only one download may run at a time: syncIng is set before the transfer
                        // starts and cleared when MyTcpServer finishes.
                        if (syncIng) {
                            return;
                        }
                        try {
                            DbVersion version = gson.fromJson(msg, DbVersion.class);
                            String localMd5 = MMKV.defaultMMKV().getString(dbMd5, null);
                            long localUpdateTime = MMKV.defaultMMKV().getLong(updateTime, 0);
                            System.out.println("localMd5:" + localMd5);
                            // A version older than the local data is dropped. An equal time still
                            // goes on to the MD5 check, so a changed file that carries the same
                            // time is still downloaded.
                            if (version.time < localUpdateTime){
                                return;
                            }
                            File file = new File(context.getExternalFilesDir("db"), "JsonExports");

                            // A null MD5 means the manager has nothing exported, so nothing is
                            // fetched; the local file is emptied only when a download follows.
                            if (version.md5 != null && !version.md5.equals(localMd5)) {
                                if (file.exists()) {
                                    file.delete();
                                }
                                file.createNewFile();


                                syncIng = true;

                                // The server starts before getDbData tells the manager which port
                                // to use. It expects version.size bytes matching version.md5.
                                MyTcpServer server = new MyTcpServer(file, version.size, version.md5);
                                server.time = version.time;
                                server.execute();

                                callback.onStart();

                                client.getDbData(ip, server.PORT);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                    // a peer requests the exported db file on the given port
                    case 200042: {
                        File file = new File(context.getExternalFilesDir("db"), "JsonExports");


                        // With no export, or an empty one, the request gets no reply.
                        if (!file.exists() || file.length() == 0) {
                            return;
                        }

                        // 12345 is used when msg does not parse as a PortMode.
                        int port = 12345;
                        try {
                            PortMode mode = gson.fromJson(msg, PortMode.class);
                            port = mode.port;
                        } catch (Exception e) {

                        }


                        // Pushes the export file to the requester's TCP server on that port.
                        TCPClient client = new TCPClient(file, ip, port);
                        client.execute();

                    }
                    break;
                }
            }
        });
    }


    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * syncIng blocks overlapping downloads, isStart marks that the polling thread exists, and
     * isStop only pauses its broadcasts.
     */
    private boolean syncIng = false;
    private boolean isStart = false;
    private boolean isStop = false;

    /**
     * Clears any pause set by stop and starts the polling thread if one is not already running.
     */
    public void start() {
        isStop = false;
        if (isStart) {
            return;
        }
        isStart = true;
        thread = new Thread() {
            @Override
            public void run() {
                super.run();
                while (isStart) {
                    Acount acount = new DataCenter().getAcount();
                    // A manager is the source of the data, so it ends the loop instead of polling.
                    if (acount.isManager()) {
                        break;
                    }
                    if (!isStop && socketClient != null)
                        socketClient.getDbVersion(acount.getCrc(), LkConfig.broadcastHost);

                    // SystemClock.sleep ignores interrupts, so after release the loop can take up
                    // to 10 seconds to see that isStart is false.
                    SystemClock.sleep(10000);
                }

                System.out.println("dbsync stoped");
            }
        };

        thread.start();
    }

    /**
     * Pauses the broadcasts but keeps the thread alive; start resumes them.
     */
    public void stop() {
        isStop = true;
    }

    /**
     * Ends the polling loop at its next check, after which start can create a new thread.
     */
    public void release() {
        isStart = false;
        if (thread != null) {
            thread.interrupt();
        }
    }

    /**
     * Resetting the stored time to 0 lets the next manager version pass the age check in the
     * 200044 handler.
     */
    public void logout() {
        MMKV.defaultMMKV().putLong(updateTime, 0);
    }

    private Gson gson = new Gson();

    /**
     * Only a manager exports, and only when currentDbVersion is set and differs from
     * exportDbVersion. For example, exportDbVersion 3 and currentDbVersion 4 causes an export and
     * stores 4, so repeated calls after that write nothing.
     */
    public void checkDbVersion() {

        if (!new DataCenter().getAcount().isManager()) {
            return;
        }
        MMKV defaultMMKV = MMKV.defaultMMKV();
        int i = defaultMMKV.getInt("exportDbVersion", 0);
        int j = defaultMMKV.getInt(currentDbVersion, 0);
        if (j == 0) {
            return;
        }
        if (j != i) {
            exportToJson(j);
        }

    }

    private void exportToJson(int dbVersion) {
        List<KeyModel> keys = AppDb.Companion.getKeyDao(context).getAllKey();

        String jsonStr = gson.toJson(keys);

        File file = new File(context.getExternalFilesDir("db"), "JsonExports");
        // The old export is removed and recreated so the file holds only the new JSON.
        if (file.exists()) {
            file.delete();
        }

        try {
            file.createNewFile();
            ExportJson exportJson = new ExportJson();
            exportJson.exportJson(context, Uri.fromFile(file), jsonStr);

            // An IOException before this line skips all three MMKV stores, so the next
            // checkDbVersion call exports again.
            MMKV.defaultMMKV().putInt("exportDbVersion", dbVersion);

            String md5 = MD5Util.getFileMD5(file.getAbsolutePath());

            MMKV.defaultMMKV().putString(dbMd5, md5);
            // This export time becomes the version time that peers use in their age check.
            MMKV.defaultMMKV().putLong(updateTime, System.currentTimeMillis());

            System.out.println("updateTime:" + System.currentTimeMillis() + ",md5:" + md5);

        } catch (IOException e) {
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    private Callback callback = null;

    /**
     * Receives the download; time holds the manager's version time so that it is stored only after
     * a successful import.
     */
    class MyTcpServer extends TCPServer {
        long time;

        public MyTcpServer(File file, long length, String md5) {
            super(file, length, md5);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Forwards the first progress value to the callback.
            callback.onProgress(values[0]);
            System.out.println("onProgressUpdate:" + Arrays.toString(values));
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // A false result from the transfer is reported as a timeout, and the old keys stay in
            // place.
            if (!aBoolean) {
                syncIng = false;
                callback.onError(LocaleHelper.getString(R.string.TimeOut));
                return;
            }
            // The received file must match the MD5 the manager announced; on a mismatch the error
            // is reported and the table is left unchanged.
            String md5 = MD5Util.getFileMD5(file.getAbsolutePath());
            if (!md5.equals(this.md5)) {
                syncIng = false;
                callback.onError("md5 error");
                return;
            }

            String json = FileUtil.readFileAsString(file.getAbsolutePath());
            Type type = new TypeToken<List<KeyModel>>() {
            }.getType();

            System.out.println("json:" + json);

            List<KeyModel> models = gson.fromJson(json, type);

            if (models != null) {
                // The delete and insert run on a separate thread rather than on the thread that
                // delivers onPostExecute. The MD5 and time are saved only after the new keys are
                // inserted, and then syncIng is cleared and onSuccess fires.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        KeyDao keyDao = AppDb.Companion.getKeyDao(context);
                        // All existing keys are removed first, so the table ends up as an exact
                        // copy of the received list.
                        keyDao.deleteAllKey();
                        keyDao.insertKeys(models);
                        System.out.println("importForJson size :" + models.size());
                        MMKV.defaultMMKV().putString(dbMd5, md5);
                        MMKV.defaultMMKV().putLong(updateTime, time);
                        syncIng = false;
                        callback.onSuccess();
                    }
                }.start();
            }


        }
    }

    /**
     * Events for a single download: onStart fires when the transfer begins, onProgress passes the
     * first progress value, onError passes a message, and onSuccess fires after the keys are
     * replaced.
     */
    public interface Callback {
        void onProgress(int progress);

        void onError(String msg);

        void onSuccess();

        void onStart();
    }
}
