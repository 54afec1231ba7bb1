/*
 * Drives the register screens inside a given container: show the current screen, swap to another,
 * or go back with a boolean result.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.view;

import android.view.ViewGroup;

import br.com.obnelia.pslibs.checkout_in_app.register.view.screen.RegisterScreen;

public interface ScreenManager {

    void show(ViewGroup screenContainer);

    boolean back(ViewGroup screenContainer);

    void changeScreen(ViewGroup screenContainer, RegisterScreen screen);
}
