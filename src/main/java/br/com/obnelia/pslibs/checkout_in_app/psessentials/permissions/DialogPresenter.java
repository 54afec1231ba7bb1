/*
 * Shows a message-only alert dialog on the wrapped activity and runs a caller's callback once that
 * dialog is dismissed, handing the showing itself to the shared DialogManager.
 */
package br.com.obnelia.pslibs.checkout_in_app.psessentials.permissions;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import br.com.obnelia.pslibs.checkout_in_app.psessentials.ActivityWrapper;
import br.com.obnelia.pslibs.checkout_in_app.psessentials.DialogManager;

class DialogPresenter {

    private final ActivityWrapper mActivity;

    public DialogPresenter(ActivityWrapper activity) {

        mActivity = activity;
    }

    public void show(String messageToBeShown, final Runnable runAfterDispose) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity.get());
        AlertDialog dialog = builder
            .setMessage(messageToBeShown)
            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    runAfterDispose.run();
                }
            })
            .create();
        DialogManager.getInstance().show(dialog);
    }
}
