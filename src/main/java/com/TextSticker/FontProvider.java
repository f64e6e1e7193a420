/*
 * Finds the .ttf fonts at the asset root and turns a font name into a Typeface, loading each at
 * most once and caching it so that repeated rows reuse the same object.
 */
package com.TextSticker;

import android.content.res.Resources;
import android.graphics.Typeface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The fonts shipped as "<name>.ttf" at the root of the assets. */
public class FontProvider {

    private final Resources resources;
    private final Map<String, Typeface> typefaces = new HashMap<>();

    public FontProvider(Resources resources) {
        this.resources = resources;
    }

    public List<String> getFontNames() {
        List<String> names = new ArrayList<>();
        try {
            String[] files = resources.getAssets().list("");
            if (files != null) {
                for (String file : files) {
                    // The name is the file name minus its four-character extension; the match is
                    // case-sensitive, so ".TTF" files are skipped.
                    if (file.endsWith(".ttf")) names.add(file.substring(0, file.length() - 4));
                }
            }
        } catch (IOException e) {
            // If the listing fails, the names gathered so far, possibly none, are still sorted and
            // returned.
            e.printStackTrace();
        }
        Collections.sort(names);
        return names;
    }

    Typeface getTypeface(String name) {
        Typeface typeface = typefaces.get(name);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(resources.getAssets(), name + ".ttf");
            } catch (RuntimeException e) {
                // A missing or unreadable font falls back to the default, and that fallback is
                // cached, so the load is not retried.
                typeface = Typeface.DEFAULT;
            }
            typefaces.put(name, typeface);
        }
        return typeface;
    }
}
