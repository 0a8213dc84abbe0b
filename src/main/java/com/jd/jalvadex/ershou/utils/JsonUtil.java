/*
 * Wraps one shared Gson instance for object and list conversion. The parse methods catch any
 * failure, print it and return null, so callers must treat null as unreadable input.
 */
package com.jd.jalvadex.ershou.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于gson的json与对象互转，格式不对时返回null
 */
public class JsonUtil {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    /**
     * json数组转对象列表
     */
    public static <T> List<T> parseList(String json, Class<T> clazz) {
        try {
            // Input that is not a JSON array makes getAsJsonArray throw, which also ends in null;
            // an empty array yields an empty list.
            JsonArray array = new JsonParser().parse(json).getAsJsonArray();
            List<T> list = new ArrayList<T>();
            for (JsonElement element : array) {
                // Each element is converted with the element class, because List<T> alone carries
                // no element type at runtime.
                list.add(gson.fromJson(element, clazz));
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toJson(Object obj) {
        // This call has no try block, so any error from Gson here reaches the caller.
        return gson.toJson(obj);
    }
}
