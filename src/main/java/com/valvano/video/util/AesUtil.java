package com.valvano.video.util;

import com.valvano.video.model.FrameInfo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/ECB without padding for the matrix commands (one fixed key) and the stream payloads (a key per
 * account crc, 0 = the default key). Data is zero-padded to 16 bytes; a frame header's byte 35 counts the padding.
 * The keys themselves are not known from the code: these are this app's.
 */
public class AesUtil {
    private static final String TRANSFORMATION = "AES/ECB/NoPadding";
    private static final byte[] COMMAND_KEY = "IPTV_CMD.command".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] VIDEO_KEY = "IPTV_AV..stream.".getBytes(StandardCharsets.US_ASCII);

    private final int crc;
    private final SecretKeySpec key;
    private Cipher encryptCipher;
    private Cipher decryptCipher;

    private AesUtil(byte[] key, int crc) {
        this.key = new SecretKeySpec(key, "AES");
        this.crc = crc;
    }

    /** Cipher of the stream payloads of account [crc]. */
    public static AesUtil buildAes(int crc) {
        if (crc == 0) {
            return new AesUtil(VIDEO_KEY, 0);
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(VIDEO_KEY);
            md5.update(new byte[]{(byte) (crc >> 8), (byte) crc});
            return new AesUtil(md5.digest(), crc);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static AesUtil buildEncrytCipher() {
        return new AesUtil(COMMAND_KEY, 0);
    }

    public static AesUtil buildDecrytCipher() {
        return new AesUtil(COMMAND_KEY, 0);
    }

    /** Encrypts [data] (a multiple of 16 bytes) with a 16-byte text key. */
    public static byte[] encrypt(byte[] data, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getCrc() {
        return crc;
    }

    /** Zero-pads [data] to a multiple of 16 bytes and encrypts it. */
    public synchronized byte[] encryptCommand(byte[] data) {
        int size = (data.length + 15) / 16 * 16;
        try {
            if (encryptCipher == null) {
                encryptCipher = Cipher.getInstance(TRANSFORMATION);
                encryptCipher.init(Cipher.ENCRYPT_MODE, key);
            }
            return encryptCipher.doFinal(Arrays.copyOf(data, size));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Decrypts [data]; null when it is not a whole number of blocks. */
    public synchronized byte[] decryptCommand(byte[] data) {
        if (data.length == 0 || data.length % 16 != 0) {
            return null;
        }
        try {
            return decryptCipher().doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    /** The decrypted payload of a frame (frameLen bytes after the header, padding included); null if it doesn't fit. */
    public synchronized byte[] decryptVideo(byte[] frame) {
        int len = new FrameInfo(frame).getFrameLen();
        if (len <= 0 || len % 16 != 0 || FrameInfo.HEADER_SIZE + len > frame.length) {
            return null;
        }
        try {
            return decryptCipher().doFinal(frame, FrameInfo.HEADER_SIZE, len);
        } catch (Exception e) {
            return null;
        }
    }

    /** Decrypts a frame's payload in place; returns its length without padding, -1 if it doesn't fit. */
    public synchronized int decrypt(byte[] frame) {
        byte[] plain = decryptVideo(frame);
        if (plain == null) {
            return -1;
        }
        System.arraycopy(plain, 0, frame, FrameInfo.HEADER_SIZE, plain.length);
        return plain.length - (frame[35] & 0x0F);
    }

    private Cipher decryptCipher() throws Exception {
        if (decryptCipher == null) {
            decryptCipher = Cipher.getInstance(TRANSFORMATION);
            decryptCipher.init(Cipher.DECRYPT_MODE, key);
        }
        return decryptCipher;
    }
}
