/*
 * Stores each cached JSON object as a string under its key, with its change tag under the key plus
 * #tag. A caller checks isCacheValid against the current tag, then either loads the copy or
 * fetches the JSON and saves it anew.
 */
package com.telrania.reflections.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/** Keeps, per key, the last JSON and its change tag in the app's private preferences. */
public class JsonCache {

    private static final String PREFS = "json_cache";
    private static final String TAG_SUFFIX = "#tag";

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isCacheValid(String key, String changeTag, Context context) {
        SharedPreferences prefs = prefs(context);
        // Needs both the JSON and a matching tag. String.valueOf turns a null tag into "null" just
        // as saveToCache does, so a null tag matches a null tag.
        return prefs.contains(key) && String.valueOf(changeTag).equals(prefs.getString(key + TAG_SUFFIX, null));
    }

    public JSONObject loadFromCache(String key, Context context) throws JSONException {
        String json = prefs(context).getString(key, null);
        if (json == null) {
            // A missing copy throws the same exception type as bad JSON, so one catch covers both.
            throw new JSONException("No cached copy for " + key);
        }
        return new JSONObject(json);
    }

    public void saveToCache(String key, String changeTag, JSONObject json, Context context) {
        prefs(context).edit()
                .putString(key, json.toString())
                .putString(key + TAG_SUFFIX, String.valueOf(changeTag))
                .apply();
    }
}
