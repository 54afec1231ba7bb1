/*
 * Keeps two values in a private SharedPreferences file: a phone-state permission flag and an id
 * string. Each value is read and written through a static getter/setter pair that takes a Context.
 * Every call reopens the same file and overwrites the shared static fields, so no setup call is
 * needed first.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.util;

import android.content.Context;
import android.content.SharedPreferences;

public class DataStorageApp {

    public static final String PERMISSION_PHONE_STATE = "PERMISSION_PHONE_STATE";
    public static final String DNA_ID = "DNA_ID";

    /**
     * Reassigned on every call, so it holds only the handle opened most recently and carries
     * nothing between calls.
     */
    private static SharedPreferences sharedPreferences;

    private static SharedPreferences.Editor editor;

    private static final String PREFS_PERMANENT_NAME = "permanentpsprefs";

    public static void setPermissionPhoneState(Context ctx, boolean isPermission){

        sharedPreferences = ctx.getSharedPreferences(PREFS_PERMANENT_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putBoolean(PERMISSION_PHONE_STATE, isPermission);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after this sees the new value.
        editor.apply();
    }

    public static boolean isPermissionPhoneState(Context ctx){
        sharedPreferences = ctx.getSharedPreferences(PREFS_PERMANENT_NAME, Context.MODE_PRIVATE);
        // Defaults to true when the flag was never stored, so a fresh install reads as permitted.
        return sharedPreferences.getBoolean(PERMISSION_PHONE_STATE, true);
    }

    public static String getDnaId(Context ctx) {
        sharedPreferences = ctx.getSharedPreferences(PREFS_PERMANENT_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(DNA_ID, "");
    }

    public static void setDnaId(Context ctx, String dnaId) {
        sharedPreferences = ctx.getSharedPreferences(PREFS_PERMANENT_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString(DNA_ID, dnaId);
        // commit() writes synchronously on the calling thread, and its boolean result is ignored
        // here.
        editor.commit();
    }
}
