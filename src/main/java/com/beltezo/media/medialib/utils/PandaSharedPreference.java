/*
 * Keeps one SharedPreferences file behind static methods. getInstance opens the file and stores
 * the wrapper in a static field, and every other method reads or writes through that field, so
 * getInstance has to run before any of them. Single values pick their getter or setter from their
 * runtime type. Lists go through Gson as a text.
 */
package com.beltezo.media.medialib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's cache: one SharedPreferences file, opened by getInstance. A value is read with the
 * type of its default (String, Long, Integer, Boolean, Float); a list is kept as JSON.
 */
public class PandaSharedPreference {
    private static PandaSharedPreference instance;
    private final SharedPreferences sp;

    private PandaSharedPreference(Context context, String spName) {
        // The application context is used, so the wrapper holds no Activity.
        sp = context.getApplicationContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static synchronized PandaSharedPreference getInstance(Context context, String spName) {
        // Each call builds a new wrapper and replaces the stored one, so later static calls use
        // the file named by the latest call.
        instance = new PandaSharedPreference(context, spName);
        return instance;
    }

    public static Object getData(String key, Object defaultValue) {
        SharedPreferences sp = instance.sp;
        if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // Any other default is cast to String. A null default reads a string with null as
        // fallback, while a Double default throws ClassCastException.
        return sp.getString(key, (String) defaultValue);
    }

    public static void putData(String key, Object value) {
        SharedPreferences.Editor editor = instance.sp.edit();
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other types are stored as their toString text, so a Double 1.5 becomes "1.5" and
            // must be read back with a String default.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply changes the in-memory values at once and writes the file in the background, so
        // getData sees the new value straight away.
        editor.apply();
    }

    /** The stored list, or a new empty one. */
    public static <T> List<T> getListData(String key, Class<T> cls) {
        // A missing key gives "", which Gson turns into null. The ArrayList-of-cls type makes the
        // elements come back as cls objects.
        List<T> list = new Gson().fromJson(instance.sp.getString(key, ""),
                TypeToken.getParameterized(ArrayList.class, cls).getType());
        return list == null ? new ArrayList<T>() : list;
    }

    public static <T> void putListData(String key, List<T> list) {
        // A null list is written as the text "null", which getListData reads back as an empty
        // list.
        instance.sp.edit().putString(key, new Gson().toJson(list)).apply();
    }

    public static void deleteKey(String key) {
        instance.sp.edit().remove(key).apply();
    }
}
