/*
 * Keeps one shared map from string keys to weakly referenced values, so a value nothing else still
 * references may later read back as null.
 */
package com.belrivo.framework.utils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class DataHolder {

    private final static DataHolder holder = new DataHolder();

    Map<String, WeakReference<Object>> data = new HashMap<>();

    public void put(String key, Object value) {
        data.put(key, new WeakReference<>(value));
    }

    public Object get(String key) {
        return data.get(key).get();
    }

    public Object remove(String key) {
        WeakReference<Object> weakReference = data.get(key);
        data.remove(key);
        return weakReference.get();
    }

    /**
     * Always returns the same instance, created when the class is loaded.
     */
    public static DataHolder getInstance() {
        return holder;
    }
}
