package br.com.obnelia.pslibs.checkout_in_app.pscard.view.fragment.impl;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Shows the card screens in a container of the host, each on the back stack under its tag.
 */
public class FragmentFlowManager {

    protected final FragmentManager fragmentManager;
    protected final int container;
    private final Bundle arguments;

    public FragmentFlowManager(FragmentManager fragmentManager, int container, Bundle arguments) {
        this.fragmentManager = fragmentManager;
        this.container = container;
        this.arguments = arguments;
    }

    public void replaceFragment(Fragment fragment, String tag) {
        fragment.setArguments(arguments);
        fragmentManager.beginTransaction()
                .replace(container, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }
}
