/*
 * Resolves the launcher activity through the package manager, builds it through its full
 * lifecycle, waits for the banner list to fill, and then walks the decor view tree. The walk
 * prints each visible non-empty text and each image that has a drawable, tagged with its resource
 * entry name.
 */
package com.telrania.reflections;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android would (the manifest's launcher activity) and prints what the first
 * screen shows. Run by the README's start command; the host's part only: permissions granted, GL
 * ES 2 in the device configuration, the main looper idled while the backend answers.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = Host.prepare();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Throws if the manifest names no launcher, because the launch intent is then null, or if
        // the named class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        final Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Waits while the backend answers: until the banner list is filled, at most 10 s.
        Host.idleUntil(new Host.Condition() {
            @Override
            public boolean met() {
                return ((ViewGroup) activity.findViewById(R.id.rv_banner_main)).getChildCount() > 0;
            }
        }, 10000);
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), activity);
    }

    private static void print(View view, Activity activity) {
        // isShown is false when the view or any ancestor is hidden, so the whole subtree of a
        // hidden group is skipped.
        if (!view.isShown()) {
            return;
        }
        String id = "";
        try {
            // A view with no id has no entry name, so this lookup throws and the name stays empty.
            id = activity.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            // a view without a resource id
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + " " + id + ": \"" + ((TextView) view).getText() + "\"");
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            System.out.println("  image " + id);
        }
        // Groups are walked after their own line is printed, so the output lists parents before
        // their children in layout order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), activity);
            }
        }
    }
}
