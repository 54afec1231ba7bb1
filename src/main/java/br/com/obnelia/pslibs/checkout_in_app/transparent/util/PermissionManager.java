/*
 * Asks an AppCompatActivity for the READ_PHONE_STATE or WRITE_EXTERNAL_STORAGE runtime permission
 * and interprets the answer. The request methods return true only when the permission is already
 * granted. Otherwise they start an asynchronous request and return false. The activity must then
 * forward its onRequestPermissionsResult callback to the matching result method, which recognises
 * the answer by the request code sent with the request.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.util;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

public class PermissionManager {

    public static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 1;

    /**
     * Request code for the phone-state request; it must differ from
     * PERMISSION_WRITE_EXTERNAL_STORAGE so the two results can be told apart.
     */
    public static final int PERMISSION_READ_PHONE_STATE = 16;

    public static boolean requestPermission(final AppCompatActivity appCompatActivity, String appName) {

        if (ContextCompat.checkSelfPermission(appCompatActivity, Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED) {
            // When the system says a rationale is due, a dialog naming appName is shown first. The
            // system prompt starts only if the positive button is pressed; the negative button
            // just closes the dialog.
            if (ActivityCompat.shouldShowRequestPermissionRationale(appCompatActivity, Manifest.permission.READ_PHONE_STATE)) {
                DialogInterface.OnClickListener okPressed = new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ActivityCompat.requestPermissions(appCompatActivity,
                                        new String[]{Manifest.permission.READ_PHONE_STATE},
                                        PERMISSION_READ_PHONE_STATE);
                            }
                        };
                DialogInterface.OnClickListener cancelPressed = new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        };
                final AlertDialog.Builder builder = new AlertDialog.Builder(appCompatActivity);
                builder.setTitle("");
                builder.setMessage("O " + appName + " requer a permissão para acesso as informações de identificação do dispositivo, por favor clique em PERMITIR na tela seguinte.");
                builder.setPositiveButton("CONCORDO", okPressed);
                builder.setNegativeButton("SAIR", cancelPressed);
                builder.show();
            } else {
                // No rationale is due, so the system prompt is requested directly.
                ActivityCompat.requestPermissions(appCompatActivity,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        PERMISSION_READ_PHONE_STATE);
            }
        } else {
            return true;
        }
        // Reached once either branch has started or offered a request; the real answer arrives
        // later through the activity's result callback.
        return false;
    }

    public static boolean requestPermissionExternalStorage(final AppCompatActivity appCompatActivity, String appName) {

        if (ContextCompat.checkSelfPermission(appCompatActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            // Requests only when no rationale is due; if a rationale should be shown, nothing is
            // requested and false is returned.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(appCompatActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
               ActivityCompat.requestPermissions(appCompatActivity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_WRITE_EXTERNAL_STORAGE);
            }
        } else {
            return true;
        }
        return false;
    }

    public static boolean onRequestPermissionsResult(int requestCode, int[] grantResults) {

        switch (requestCode) {
            case PERMISSION_READ_PHONE_STATE: {
                // An empty grantResults array, as from an interrupted request, counts as not
                // granted. Only the first entry is checked because a single permission is
                // requested.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            }
            // Any other request code, including PERMISSION_WRITE_EXTERNAL_STORAGE, falls through
            // to false.
            break;
        }
        return false;
    }

    public static boolean onRequestPermissionsExternalStorageResult(int requestCode, int[] grantResults) {

        switch (requestCode) {
            case PERMISSION_WRITE_EXTERNAL_STORAGE: {
                // Same check for the storage request code; a phone-state result passed here
                // returns false.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            }
            break;
        }
        return false;
    }

}
