/*
 * A single test method runs the whole session. server.useAsBaseUrls is called before the activity
 * is built, and the activity is printed after any initial permission request has been answered.
 * For each label the view tree is searched depth-first for a button with that exact text, the
 * button is clicked, the main looper is run for three seconds while new permission requests are
 * answered, and the window is printed again. The static handled field makes sure each permission
 * request is answered only once across all these passes.
 */
package com.example.checkout;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import standin.StandInServer;

/**
 * Starts ExampleActivity under Robolectric, its host here, against the stand-in server, and prints
 * what its window shows; then taps the buttons named in -Dexample.click (comma-separated), as a
 * user who allows each permission asked, and prints the window after each.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        StandInServer server = new StandInServer();
        server.useAsBaseUrls();
        // setup() takes the activity through create, start and resume, so onCreate has already
        // called PSCheckout.init and added the buttons.
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        allowPermissions(activity);
        print("Started against the stand-in at " + server.url(), activity);
        String clicks = System.getProperty("example.click", "");
        // An empty or missing property means no clicks. Labels are split on commas and trimmed, so
        // "CEP, Parcelas" taps "CEP" and then "Parcelas".
        for (String label : clicks.isEmpty() ? new String[0] : clicks.split(",")) {
            // A label that matches no button is reported and skipped; the remaining labels still
            // run.
            Button button = find(activity.getWindow().getDecorView(), label.trim());
            if (button == null) {
                System.out.println("No button \"" + label.trim() + "\"");
                continue;
            }
            button.performClick();
            // A fixed three-second window, not a wait for completion. Each pass runs the tasks
            // posted to the main looper, answers any new permission request and sleeps 10 ms, so
            // answers arriving in that time are shown.
            for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                allowPermissions(activity);
                Thread.sleep(10);
            }
            print("After \"" + label.trim() + "\"", activity);
        }
        server.stop();
    }

    /** The permission request last answered. */
    private static ShadowActivity.PermissionsRequest handled;

    /**
     * Compares the request by identity with handled, so the same request is never granted or
     * delivered twice. Both the shadow grant and the activity's own onRequestPermissionsResult get
     * PERMISSION_GRANTED for every permission in the request.
     */
    private static void allowPermissions(ExampleActivity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != handled) {
            handled = request;
            shadowOf(activity).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
    }

    /**
     * Depth-first in child order, so the first button whose text equals the label exactly is
     * returned; null means no match.
     */
    private static Button find(View view, String label) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(label)) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void print(String title, ExampleActivity activity) {
        System.out.println("== " + title);
        print(activity.getWindow().getDecorView(), "");
    }

    /** Each shown view with a text (or, while empty, a hint), indented by its depth. */
    private static void print(View view, String indent) {
        // An INVISIBLE or GONE view ends the walk for its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Buttons are TextViews, so their labels are printed too. An empty field with a hint
            // prints the hint instead; one with neither prints nothing, but its children are still
            // visited.
            if (text.getText().length() > 0) {
                System.out.println(indent + view.getClass().getSimpleName() + ": " + text.getText());
            } else if (text.getHint() != null) {
                System.out.println(indent + view.getClass().getSimpleName() + " (hint): " + text.getHint());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
