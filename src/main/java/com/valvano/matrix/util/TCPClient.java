/*
 * Sends a file's bytes over one TCP connection on a background thread, to port 12345 unless
 * another port is given, and publishes percent progress to the UI thread. The connect times out
 * after 5 seconds, and any IOException is printed and ends the task with a null result.
 */
package com.valvano.matrix.util;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

public class TCPClient extends AsyncTask<Void, Integer, Void> {

    private int PORT = 12345;
	private File file;
    private String SERVER_IP;

    public TCPClient(File f, String server) {
		super();
		file = f;
        SERVER_IP=server;
	}
    public TCPClient(File f, String server, int port) {
        super();
        file = f;
        SERVER_IP=server;
        PORT = port;
    }

    @Override
	protected Void doInBackground(Void... params) {

        try (Socket socket = new Socket()) {
            try (FileInputStream fis = new FileInputStream(file)) {
                System.out.println("connect to server:" + SERVER_IP);
                socket.connect(new InetSocketAddress(SERVER_IP, PORT), 5000);
                long total = file.length();
                OutputStream os = socket.getOutputStream();
                byte[] buffer = new byte[1024];
                long all = 0;
                int bytesRead;
                while ((bytesRead = fis.read(buffer)) != -1) {
                    os.write(buffer, 0, bytesRead);
                    all += bytesRead;
                    // The percentage is computed in long arithmetic before the cast, so large
                    // files don't overflow; 1024 of 2048 bytes gives 50.
                    int p = (int) (100 * all / total);
                    publishProgress(p);
                }
                // Flushing before the try block closes the stream and socket pushes any buffered
                // bytes out.
                os.flush();
                System.out.println("文件发送完毕");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Only logs the values; no caller is told about progress.
        System.out.println("onProgressUpdate:" + Arrays.toString(values));
    }
}
