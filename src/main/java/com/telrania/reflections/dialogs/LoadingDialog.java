/*
 * Builds a title-less dialog whose content, made in code rather than from a layout, is a spinner
 * followed by a text label.
 */
package com.telrania.reflections.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A spinner with a short text, shown while packs download. */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(progressView(context, "Please wait..."));
    }

    /**
     * Also used by AdDialog. It builds a horizontal row, the default LinearLayout orientation,
     * padded by 16 dp converted to pixels, e.g. 32 px at density 2. The label gets the same
     * padding on its left only, to stand off the spinner.
     */
    static View progressView(Context context, String text) {
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        TextView label = new TextView(context);
        label.setText(text);
        label.setPadding(pad, 0, 0, 0);
        layout.addView(label);
        return layout;
    }
}
