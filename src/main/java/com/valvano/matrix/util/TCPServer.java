/*
 * Receives one file over TCP on a background thread and reports success as the task's result. Each
 * instance picks a listening port between 12345 and 13344, which the sender has to learn from
 * PORT. The sender must connect within 2 seconds, and if no data arrives for 2 seconds the
 * transfer fails with a false result.
 */
package com.valvano.matrix.util;

import android.os.AsyncTask;

import com.valvano.matrix.ui.DbSyncDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Random;

public class TCPServer extends AsyncTask<Void, Integer, Boolean> {
    public int PORT = 12345;
    protected File file;
    /**
     * Expected size used only to scale progress; it stays 1000 when 0 is passed in.
     */
    protected long fileSize=1000;
    protected String md5="";
    DbSyncDialog dialog;

    public TCPServer(File f, long size,String m) {
        super();
        file = f;
        if (size != 0) {
            fileSize = size;
        }
        md5 = m;
        // nextInt(1000) returns 0 to 999, so the port lies in 12345..13344.
        PORT = new Random().nextInt(1000) + 12345;
    }

    /**
     * Resets the dialog's progress bar to zero as soon as the dialog is attached.
     */
    public void setDialog(DbSyncDialog davaDialog) {
        dialog = davaDialog;
        davaDialog.setProgress(0);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try (ServerSocket serverSocket = new ServerSocket(PORT)) {
            System.out.println("服务器已启动，等待客户端连接...");

            // A timeout on accept is a SocketTimeoutException, which is an IOException, so the
            // outer catch handles it and returns false.
            serverSocket.setSoTimeout(2000);
            try (Socket clientSocket = serverSocket.accept()) {
                clientSocket.setSoTimeout(2000);
                try {
                    System.out.println("客户端已连接");

                    try (InputStream is = clientSocket.getInputStream();
                         FileOutputStream fos = new FileOutputStream(file)) {
                        byte[] buffer = new byte[1024];
                        long all = 0;
                        int bytesRead;
                        // The loop ends only when the sender closes the connection; a 2-second gap
                        // between reads goes to the inner catch instead.
                        while ((bytesRead = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, bytesRead);
                            all += bytesRead;
                            // The percentage is taken against the expected size and not against a
                            // received length, so 500 of 1000 bytes gives 50.
                            int p = (int) (100 * all / fileSize);
                            publishProgress(p);
                        }
                        System.out.println("文件接收完毕;size" + all + ":" + fileSize);
                    }
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
