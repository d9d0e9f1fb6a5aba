/*
 * Wraps Gson with a new instance on every call. Each reading helper catches any exception, logs it
 * under the tag "JsonUtils" and returns the caller's default or null. The keyed variants parse the
 * whole string into a JsonElement tree, take one top-level member of the object, and bind only
 * that member to the target type.
 */
package com.belrivo.framework.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.util.Arrays;
import java.util.List;

public class JsonUtils {
    /**
     * Bean换json字符串
     *
     * @param o Bean
     * @return json字符串
     */
    public static String toJsonString(Object o) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.disableHtmlEscaping();
        return gsonBuilder.create().toJson(o);
    }

    /**
     * 获取字符串参数
     *
     * @param json       json字符串
     * @param key        字符串键值
     * @param defaultVal 字符串默认值
     * @return 字符串键值对应值
     */
    public static String getString(String json, String key, String defaultVal) {
        try {
            Gson gson = new Gson();
            JsonElement jsonElement = gson.fromJson(json, JsonElement.class);
            // A top-level value that is not an object makes getAsJsonObject throw, and that path
            // returns defaultVal. A missing key gives a null element, which Gson converts to null
            // rather than defaultVal.
            JsonElement valueElement = jsonElement.getAsJsonObject().get(key);
            return gson.fromJson(valueElement, String.class);
        } catch (Exception e) {
            Log.e("JsonUtils", "getString,Exception:", e);
            return defaultVal;
        }
    }

    /**
     * 获取int参数
     *
     * @param json       json字符串
     * @param key        int键值
     * @param defaultVal int默认值
     * @return int键值对应值
     */
    public static Integer getInteger(String json, String key, Integer defaultVal) {
        try {
            Gson gson = new Gson();
            JsonElement jsonElement = gson.fromJson(json, JsonElement.class);
            JsonElement valueElement = jsonElement.getAsJsonObject().get(key);
            // A value that is not an integer raises a Gson exception, which is caught and returns
            // defaultVal.
            return gson.fromJson(valueElement, Integer.class);
        } catch (Exception e) {
            Log.e("JsonUtils", "getInteger,Exception:", e);
            return defaultVal;
        }
    }

    /**
     * 获取格式化后bean
     *
     * @param json      json字符串
     * @param classType Bean
     * @param <T>是泛型，
     * @return Bean
     */
    public static <T> T toBean(String json, Class<T> classType) {
        try {
            Gson gson = new Gson();
            // Gson returns null for empty input, so null can mean either empty input or a caught
            // failure.
            return gson.fromJson(json, classType);
        } catch (Exception e) {
            Log.e("JsonUtils", "toBean,Exception:", e);
            return null;
        }

    }

    /**
     * 获取格式化后bean
     *
     * @param json      json字符串
     * @param key       json字符串中bean的键值
     * @param classType bean类型
     * @return Bean
     */
    public static <T> T toBean(String json, String key, Class<T> classType) {
        try {
            Gson gson = new Gson();
            JsonElement jsonElement = gson.fromJson(json, JsonElement.class);
            JsonElement valueElement = jsonElement.getAsJsonObject().get(key);
            return gson.fromJson(valueElement, classType);
        } catch (Exception e) {
            Log.e("JsonUtils", "toBean,Exception:", e);
            return null;
        }
    }

    public static <T> List<T> toArrayBean(String json, Class<T[]> classType) {
        try {
            Gson gson = new Gson();
            T[] array = gson.fromJson(json, classType);
            // The list is a fixed-size view backed by the array, so add and remove throw. A null
            // array, as from empty input, makes asList throw, and the catch then returns null.
            return Arrays.asList(array);
        } catch (Exception e) {
            Log.e("JsonUtils", "toArrayBean,Exception:", e);
            return null;
        }
    }

    /**
     * 获得数组bean
     *
     * @param json      json字符串
     * @param key       bean在json字符串中的键值
     * @param classType bean类，是一个数组bean
     * @param <T>       是泛型
     * @return 数组bean
     */
    public static <T> List<T> toArrayBean(String json, String key, Class<T[]> classType) {
        try {
            Gson gson = new Gson();
            JsonElement jsonElement = gson.fromJson(json, JsonElement.class);
            JsonElement valueElement = jsonElement.getAsJsonObject().get(key);
            // A missing key gives a null array, which asList rejects, so the method returns null.
            T[] array = gson.fromJson(valueElement, classType);

            return Arrays.asList(array);
        } catch (Exception e) {
            Log.e("JsonUtils", "toArrayBean,Exception:", e);
            return null;
        }
    }
}
