/*
 * Sends a feedback message saved in MMKV as a form POST to the feedback URL, at most once every 60
 * seconds within a process. feedback reads the message, data, email and unique ID from MMKV and
 * passes them to feeback. feeback adds a token made by AES-encrypting the version and ID, encoded
 * as Base64. When the server replies with code 1, the saved message is cleared so later calls send
 * nothing.
 */
package com.valvano.matrix.util;

import com.google.gson.Gson;
import com.valvano.matrix.model.FeedbackResp;
import com.valvano.video.LkConfig;
import com.valvano.video.util.AesUtil;
import com.tencent.mmkv.MMKV;

import java.io.IOException;
import java.util.Base64;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FeedBackHttp {

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final String key = "YOUR_16_BYTE_KEY";
    /**
     * Shared by all calls. It is set before the request goes out, so a failed send also blocks
     * further sends for 60 seconds.
     */
    public static long lastSendTime = 0;

    public static void feeback(String content, String version, String data, String unique_id, String email) {

        if (System.currentTimeMillis() - lastSendTime < 60000) {
            return;
        }
        lastSendTime = System.currentTimeMillis();

        final OkHttpClient okHttpClient = new OkHttpClient.Builder().build();

        FormBody.Builder builder = new FormBody.Builder();
        // For example, a 20-byte version plus ID is copied into a 32-byte array whose last 12
        // bytes stay zero, while 32 bytes are encrypted unchanged.
        byte[] bytes = (version + unique_id).getBytes();
        // pad to the AES block size with zero bytes
        if (bytes.length % 16 != 0){
            byte[] temp = new byte[bytes.length + 16 - bytes.length % 16];
            System.arraycopy(bytes,0,temp,0,bytes.length);
           bytes = AesUtil.encrypt(temp,key);
        }else {
            bytes = AesUtil.encrypt(bytes,key);
        }

        RequestBody body = builder.add("content", content)
                .add("version", version)
                .add("data", data)
                .add("unique_id", unique_id)
                .add("email", email)
                .add("token",Base64.getEncoder().encodeToString(bytes))
                .build();

        Request request = new Request.Builder().url(LkConfig.feedbackUrl).post(body).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("okHttpClient onFailure:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check so it is logged for every response.
                String string = response.body().string();
                System.out.println("okHttpClient onResponse:" + response.code() + ". body:" + string);
                if (response.code() == 200) {

                    try {
                        Gson gson = new Gson();
                        FeedbackResp feedbackResp = gson.fromJson(string, FeedbackResp.class);
                        if (feedbackResp.code == 1) {
                            // Clearing the message is what stops feedback from sending it again;
                            // with any other code the message is kept for the next call.
                            MMKV.defaultMMKV().putString("feedbackmsg", "").commit();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public static void feedback(String version) {
        final MMKV defaultMMKV = MMKV.defaultMMKV();
        String msg = defaultMMKV.getString("feedbackmsg", "");
        // Nothing is sent while no message is stored.
        if (msg.isEmpty()) {
            return;
        }

        String unique_id = defaultMMKV.getString("uniqueID", "");
        String data = defaultMMKV.getString("feedbackData", "");
        String email = defaultMMKV.getString("feedbackemail","");

        feeback(msg, version, data, unique_id,email);
    }
}
