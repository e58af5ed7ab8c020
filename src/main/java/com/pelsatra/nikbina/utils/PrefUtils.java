package com.pelsatra.nikbina.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;

public class PrefUtils {

    /**
     * Stores the value under its own type: a String, Boolean or Integer. Other types are ignored.
     */
    public static void saveToPrefs(Context context, String key, Object value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        }
        editor.apply();
    }

    /**
     * Returns the stored value, or defaultValue when the key is absent; the caller reads it as the
     * default's type.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getFromPrefs(Context context, String key, T defaultValue) {
        Map<String, ?> all = PreferenceManager.getDefaultSharedPreferences(context).getAll();
        Object value = all.get(key);
        return value != null ? (T) value : defaultValue;
    }
}
