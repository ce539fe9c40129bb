/*
 * Holds MMKV's default store in a static in-memory map that every shadowed instance shares; unlike
 * the real MMKV, which persists values to files under its root directory, nothing here outlives
 * the JVM, and reset empties the map and drops the cached instance.
 */
package com.valvano.stubs;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in: a Robolectric shadow of MMKV (com.tencent:mmkv), whose native library can't load on the JVM.
 * It keeps the default store in memory, with only the members the app calls; the real MMKV class stays in use.
 * Registered in src/test/resources/robolectric.properties; the store is cleared between tests.
 */
@Implements(value = MMKV.class, isInAndroidSdk = false)
public class ShadowMMKV {
    private static final Map<String, Object> values = new HashMap<>();
    private static MMKV instance;

    @RealObject
    private MMKV realMMKV;

    @Implementation
    protected static String initialize(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    @Implementation
    protected static MMKV defaultMMKV() {
        if (instance == null) {
            instance = Shadow.newInstanceOf(MMKV.class);
        }
        return instance;
    }

    @Implementation
    protected String getString(String key, String defaultValue) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    @Implementation
    protected int getInt(String key, int defaultValue) {
        Object value = values.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    @Implementation
    protected long getLong(String key, long defaultValue) {
        Object value = values.get(key);
        return value instanceof Long ? (Long) value : defaultValue;
    }

    @Implementation
    protected boolean getBoolean(String key, boolean defaultValue) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    @Implementation
    protected SharedPreferences.Editor putString(String key, String value) {
        return put(key, value);
    }

    @Implementation
    protected SharedPreferences.Editor putInt(String key, int value) {
        return put(key, value);
    }

    @Implementation
    protected SharedPreferences.Editor putLong(String key, long value) {
        return put(key, value);
    }

    @Implementation
    protected SharedPreferences.Editor putBoolean(String key, boolean value) {
        return put(key, value);
    }

    @Implementation
    protected boolean commit() {
        return true;
    }

    private SharedPreferences.Editor put(String key, Object value) {
        values.put(key, value);
        return realMMKV;
    }

    @Resetter
    public static void reset() {
        values.clear();
        instance = null;
    }
}
