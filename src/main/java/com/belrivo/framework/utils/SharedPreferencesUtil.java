/*
 * Keeps a single instance over one private preferences file; getInstance reads AppUtils's context,
 * so AppUtils.init must run first. Every write uses apply, which returns before the data reaches
 * disk. putHexObject and getHexObject round-trip a Java-serialised object as hex text through
 * putString and getString.
 */
package com.belrivo.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The app's one preferences file, opened on the application context from AppUtils.
 */
public class SharedPreferencesUtil {

    private static final String PREFS_NAME = "beacenov_prefs";
    private static SharedPreferencesUtil sInstance;
    private final SharedPreferences prefs;

    private SharedPreferencesUtil(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized SharedPreferencesUtil getInstance() {
        if (sInstance == null) {
            sInstance = new SharedPreferencesUtil(AppUtils.getAppContext());
        }
        return sInstance;
    }

    public void putString(String key, String value) {
        // apply updates memory at once, so a getString right after sees the new value even before
        // it is on disk.
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    /**
     * Stores the serialised bytes of the object (which must be Serializable) as hex text.
     */
    public void putHexObject(String key, Object object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            // Closing flushes the object stream's buffer into bytes before toByteArray reads them.
            out.close();
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes.toByteArray()) {
                // Two hex digits per byte, so the stored text is twice the serialised length.
                hex.append(String.format("%02x", b & 0xff));
            }
            putString(key, hex.toString());
        } catch (Exception e) {
            // Any failure, such as a non-Serializable object, is only logged and leaves the stored
            // value unchanged.
            LogUtils.e("SharedPreferencesUtil", "putHexObject " + key + ": " + e);
        }
    }

    /**
     * The object stored by putHexObject, or null when the key is absent or cannot be read back.
     */
    public Object getHexObject(String key) {
        String hex = getString(key);
        if (StringUtils.isEmpty(hex)) {
            return null;
        }
        try {
            // Two digits make one byte: "0aff" gives 0x0a and 0xff, where parseInt yields 255 and
            // the byte cast wraps it to -1. An odd trailing digit is ignored.
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
            }
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            Object object = in.readObject();
            in.close();
            return object;
        } catch (Exception e) {
            // Bad hex, a changed class or corrupt bytes all come back as null.
            LogUtils.e("SharedPreferencesUtil", "getHexObject " + key + ": " + e);
            return null;
        }
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
