/*
 * Shows a short message to the user as a dialog over the given activity.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.util;

import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import br.com.obnelia.pslibs.checkout_in_app.R;

public class ApplicationUtilities {

    /**
     * A message with an OK button.
     */
    public static void showAlertDialog(FragmentActivity activity, String message) {
        // The OK button has no listener, so pressing it only closes the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.text_ok, null)
                .show();
    }
}
