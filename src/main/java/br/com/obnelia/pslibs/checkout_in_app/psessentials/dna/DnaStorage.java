/*
 * Persists a DnaId in the app-private "psprefs" shared preferences as two string entries, its id
 * and its last update, and reads them back, with get yielding null when nothing usable is stored.
 */
package br.com.obnelia.pslibs.checkout_in_app.psessentials.dna;

import android.content.Context;
import android.content.SharedPreferences;

public class DnaStorage {

    private static final String PREFS_NAME = "psprefs";
    private static final String DNA_ID = "DNA_ID";
    private static final String LAST_UPDATE = "LAST_UPDATE";

    public static DnaId get(Context context) {

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        DnaId id = new DnaId(prefs.getString(DNA_ID, ""), prefs.getString(LAST_UPDATE, ""));

        // Null, not an empty DnaId, is the caller's signal that nothing was stored.
        return id.isEmpty() ? null : id;
    }

    public static void set(DnaId id, Context context) {

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(DNA_ID, id.getId());
        editor.putString(LAST_UPDATE, id.getLastUpdate());
        editor.commit();
    }
}
