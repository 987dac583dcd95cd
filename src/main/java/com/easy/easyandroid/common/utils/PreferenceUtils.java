/*
 * Wraps the application's private SharedPreferences in static helpers keyed by plain strings.
 * Strings and removals go to the store "com.easy.easysp_source" and booleans to "com.easy.easysp",
 * so a key written with one type is never seen by the other type's getter. Each call fetches the
 * store again through the application singleton, which must already exist.
 */
package com.easy.easyandroid.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.easy.easyandroid.common.application.EasyApplication;

public class PreferenceUtils {

    public static void putString(String key, String value) {
        SharedPreferences preferences = getPreferences("com.easy.easysp_source");
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            // apply() commits to memory at once and writes to disk in the background, so a read
            // that follows sees the new value at once.
            editor.apply();
        }
    }

    public static SharedPreferences getPreferences(String name) {
        return EasyApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        SharedPreferences preferences = getPreferences("com.easy.easysp_source");
        if (preferences == null)
            return "";
        // A missing key reads as an empty string, so an absent key and a stored empty string look
        // the same to callers.
        return preferences.getString(key, "");
    }

    public static void putBoolean(String key, Boolean value) {
        SharedPreferences preferences = getPreferences("com.easy.easysp");
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    public static Boolean getBoolean(String key) {
        SharedPreferences preferences = getPreferences("com.easy.easysp");
        if (preferences == null)
            return true;
        // A missing key reads as true, not false.
        return preferences.getBoolean(key, true);
    }

    public static void remove(String key) {
        SharedPreferences preferences = getPreferences("com.easy.easysp_source");
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                // Only the string store is edited, so a key written through putBoolean is left in
                // place.
                editor.remove(key).apply();
            }
        }
    }
}
