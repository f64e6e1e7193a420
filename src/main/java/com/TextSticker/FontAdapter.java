/*
 * Fills a list with font names and renders each row in the typeface that FontProvider returns for
 * that name.
 */
package com.TextSticker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/** Lists font names, each shown in its own font. */
public class FontAdapter extends ArrayAdapter<String> {

    private final FontProvider fontProvider;

    public FontAdapter(Context context, List<String> fontNames, FontProvider fontProvider) {
        super(context, android.R.layout.simple_list_item_1, fontNames);
        this.fontProvider = fontProvider;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The stock row layout is a single TextView, which is why the cast holds; a reused row has
        // its typeface replaced each time.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setTypeface(fontProvider.getTypeface(getItem(position)));
        return view;
    }
}
