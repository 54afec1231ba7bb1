package br.com.obnelia.pslibs.checkout_in_app.register.view;

/**
 * Told how a dialog of the host (SafePayRegister.closeDialogListen) was closed.
 */
public interface DialogHostClosedObserver {

    void onDialogClose(int result);
}
