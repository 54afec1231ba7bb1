/*
 * Holds an activity in a static field, so every instance shares it. Constructing another wrapper
 * or calling update replaces it for all of them.
 */
package br.com.obnelia.pslibs.checkout_in_app.psessentials;

import android.support.v7.app.AppCompatActivity;

public class ActivityWrapper {

    private static AppCompatActivity sActivity;

    public ActivityWrapper(AppCompatActivity activity) {
        sActivity = activity;
    }

    public AppCompatActivity get() {
        return sActivity;
    }

    public void update(AppCompatActivity activity) {
        sActivity = activity;
    }

}
