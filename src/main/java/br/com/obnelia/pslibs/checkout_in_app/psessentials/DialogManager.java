package br.com.obnelia.pslibs.checkout_in_app.psessentials;

import android.support.v7.app.AlertDialog;

/**
 * Shows the dialogs of psessentials; one instance for the whole process.
 */
public class DialogManager {

    private static DialogManager sInstance;

    private DialogManager() {
    }

    public static DialogManager getInstance() {

        if (sInstance == null) {
            sInstance = new DialogManager();
        }
        return sInstance;
    }

    public void show(AlertDialog dialog) {

        dialog.show();
    }
}
