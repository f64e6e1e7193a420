// Stand-in for the QuadFlask colour picker (not served here), own code written from the app's calls.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

// density round swatches with hues evenly spaced around the colour wheel, and a strip showing the
// selected colour (the initial one until a swatch is tapped).
public class ColorPickerView extends LinearLayout {
    public enum WHEEL_TYPE {
        CIRCLE
    }

    private final LinearLayout row;
    private final View preview;
    private final Integer[] colors;
    private int selectedColor;

    /**
     * The library draws a colour wheel; here density is only the swatch count and hue step. The
     * builder's default of 8 gives full-saturation hues at 0, 45, 90 … 315 degrees, and an initial
     * colour outside these outlines no swatch but still fills the preview.
     */
    public ColorPickerView(Context context, int initialColor, int density) {
        super(context);
        setOrientation(VERTICAL);
        int pad = dp(16);
        setPadding(pad, pad, pad, pad);
        row = new LinearLayout(context);
        addView(row);
        preview = new View(context);
        LayoutParams plp = new LayoutParams(LayoutParams.MATCH_PARENT, dp(24));
        plp.topMargin = pad;
        addView(preview, plp);
        colors = new Integer[density];
        for (int i = 0; i < density; i++) {
            colors[i] = Color.HSVToColor(new float[]{360f * i / density, 1f, 1f});
            View swatch = new View(context);
            swatch.setTag(colors[i]);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select((Integer) v.getTag());
                }
            });
            LayoutParams lp = new LayoutParams(0, dp(36), 1f);
            lp.setMargins(dp(2), 0, dp(2), 0);
            row.addView(swatch, lp);
        }
        select(initialColor);
    }

    private void select(int color) {
        selectedColor = color;
        for (int i = 0; i < row.getChildCount(); i++) {
            View swatch = row.getChildAt(i);
            int c = (Integer) swatch.getTag();
            swatch.setBackground(shape(GradientDrawable.OVAL, c, c == color ? dp(3) : 0));
        }
        preview.setBackground(shape(GradientDrawable.RECTANGLE, color, dp(1)));
    }

    private GradientDrawable shape(int shape, int color, int stroke) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(shape);
        d.setColor(color);
        if (stroke > 0) d.setStroke(stroke, Color.DKGRAY);
        return d;
    }

    private int dp(int v) {
        return Math.round(v * getResources().getDisplayMetrics().density);
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public Integer[] getAllColors() {
        return colors;
    }
}
