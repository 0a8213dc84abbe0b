/*
 * Fills entity objects from org.json data by reflection. Each non-static, non-final, non-transient
 * field, including inherited ones, takes the value of the JSON key with the same name. convert
 * maps that value to the field's type: a string, number or boolean, a List using its generic
 * element type, an array, or a nested entity through a recursive createEntityFromJson.
 * getListByReflect applies the same conversion to every element of a named array.
 */
package com.jd.jalvadex.ershou.base;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 实体基类：按字段名把JSONObject反射填入实体（含父类字段、嵌套实体、List与数组）。
 * 实体需要可访问的无参构造方法。
 */
public class BaseEntity implements Serializable {

    public BaseEntity() {
    }

    /**
     * 由json创建实体，json为空时返回null
     */
    public static <T> T createEntityFromJson(JSONObject json, Class<T> clazz) {
        // A null class also gives null.
        if (json == null || clazz == null) {
            return null;
        }
        try {
            T entity = newInstance(clazz);
            // Walks from the class up to Object, so inherited fields are filled too, and the
            // subclass's own fields come first.
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    // Keys that are missing or JSON null leave the field at its initial value and
                    // do not overwrite it.
                    if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || Modifier.isTransient(mod)
                            || !json.has(field.getName()) || json.isNull(field.getName())) {
                        continue;
                    }
                    field.setAccessible(true);
                    // The generic type is passed so that a List field knows its element class.
                    Object value = convert(json.opt(field.getName()), field.getType(), field.getGenericType());
                    // A value that cannot be converted leaves the field unchanged, and the other
                    // fields are still filled.
                    if (value != null) {
                        field.set(entity, value);
                    }
                }
            }
            return entity;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 取json中key对应的数组并转换为实体列表；json为null时返回null，没有该数组时返回空列表
     */
    public static <T> List<T> getListByReflect(JSONObject json, String key, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        // optJSONArray gives null when the key is missing or holds something that is not an array.
        // Both cases return an empty list.
        JSONArray array = json.optJSONArray(key);
        if (array == null) {
            return new ArrayList<T>();
        }
        return toList(array, clazz);
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> toList(JSONArray array, Class<T> clazz) {
        List<T> list = new ArrayList<T>();
        for (int i = 0; i < array.length(); i++) {
            // Elements that convert to null are dropped, so the list can be shorter than the
            // array.
            Object item = convert(array.opt(i), clazz, clazz);
            if (item != null) {
                list.add((T) item);
            }
        }
        return list;
    }

    private static <T> T newInstance(Class<T> clazz) throws Exception {
        // setAccessible lets private no-arg constructors work.
        java.lang.reflect.Constructor<T> constructor = clazz.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    private static Object convert(Object value, Class<?> type, Type genericType) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        // The text form lets numbers sent as strings be parsed, and it is the result for String
        // fields whatever the JSON value is. A nested object, for example, becomes its JSON text.
        String text = String.valueOf(value);
        try {
            if (type == String.class) {
                return text;
            } else if (type == int.class || type == Integer.class) {
                // Decimals are truncated toward zero. For example, "12.7" gives 12, and 12.7 as a
                // Number also gives 12.
                return value instanceof Number ? ((Number) value).intValue() : (int) Double.parseDouble(text.trim());
            } else if (type == long.class || type == Long.class) {
                return value instanceof Number ? ((Number) value).longValue() : (long) Double.parseDouble(text.trim());
            } else if (type == double.class || type == Double.class) {
                return Double.parseDouble(text.trim());
            } else if (type == float.class || type == Float.class) {
                return Float.parseFloat(text.trim());
            } else if (type == boolean.class || type == Boolean.class) {
                // True only for "true" in any case or "1". Any other text, such as "0", "yes" or
                // "false", gives false.
                return "true".equalsIgnoreCase(text) || "1".equals(text);
            } else if (List.class.isAssignableFrom(type)) {
                if (!(value instanceof JSONArray)) {
                    return null;
                }
                // Raw Lists and wildcard element types fall back to String elements.
                Class<?> itemType = String.class;
                if (genericType instanceof ParameterizedType) {
                    Type arg = ((ParameterizedType) genericType).getActualTypeArguments()[0];
                    if (arg instanceof Class) {
                        itemType = (Class<?>) arg;
                    }
                }
                return toList((JSONArray) value, itemType);
            } else if (type.isArray()) {
                if (!(value instanceof JSONArray)) {
                    return null;
                }
                JSONArray array = (JSONArray) value;
                Object result = Array.newInstance(type.getComponentType(), array.length());
                for (int i = 0; i < array.length(); i++) {
                    // A null element cannot be stored in a primitive array. The resulting
                    // IllegalArgumentException is caught below, and the whole array comes back as
                    // null.
                    Array.set(result, i, convert(array.opt(i), type.getComponentType(), type.getComponentType()));
                }
                return result;
            } else if (value instanceof JSONObject) {
                return createEntityFromJson((JSONObject) value, type);
            }
        } catch (NumberFormatException e) {
            // 数值字段收到非数字内容时保持默认值
        } catch (IllegalArgumentException e) {
            // 基本类型数组中的空元素
        }
        return null;
    }
}
