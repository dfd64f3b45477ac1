package com.evrinor.dh.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Screen state kept between keyboard sessions (pages, list positions, keywords, picked items),
 * stored by key in the app's preferences.
 */
public class ActivityUtils {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("com.evrinor.dh.state", Context.MODE_PRIVATE);
    }

    public static void putInt(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        return preferences(context).getInt(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return preferences(context).getBoolean(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        return preferences(context).getString(key, null);
    }

    /** Stores the object as JSON; null removes it. */
    public static void putObject(Context context, String key, Object value) {
        putString(context, key, value == null ? null : new Gson().toJson(value));
    }

    public static <T> T getObject(Context context, String key, Class<T> type) {
        String json = getString(context, key);
        return json == null ? null : new Gson().fromJson(json, type);
    }

    /** First visible row and its offset of the list called {@code list}. */
    public static void savePosition(Context context, String list, int position, int offset) {
        preferences(context).edit().putInt(list + ".position", position).putInt(list + ".offset", offset).commit();
    }

    public static int getPosition(Context context, String list) {
        return getInt(context, list + ".position", 0);
    }

    public static int getOffset(Context context, String list) {
        return getInt(context, list + ".offset", 0);
    }

    /** Search keywords, newest first, each once. */
    public static ArrayList<String> getSearchHistory(Context context) {
        String json = getString(context, "searchHistory");
        return json == null ? new ArrayList<String>() : new Gson().<ArrayList<String>>fromJson(json, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    public static void addSearchKeyword(Context context, String keyword) {
        ArrayList<String> history = getSearchHistory(context);
        history.remove(keyword);
        history.add(0, keyword);
        putObject(context, "searchHistory", history);
    }

    /** Forgets everything kept for the previous account. */
    public static void clearUserPreferences(Context context) {
        preferences(context).edit().clear().commit();
    }
}
