package br.com.obnelia.pslibs.checkout_in_app.pscard.view.fragment.impl;

import android.support.v4.app.Fragment;
import android.view.View;

import br.com.obnelia.pslibs.ui.PSLoadingUI;

/**
 * Base of the card screens: the view, the loading dialog and the title that the activity had
 * before the screen, which it gets back when the screen goes.
 */
public class BaseFragment extends Fragment {

    protected String oldTitle;
    protected View rootView;
    protected PSLoadingUI mLoading;

    @Override
    public void onDestroy() {
        if (oldTitle != null && getActivity() != null) {
            getActivity().setTitle(oldTitle);
        }
        super.onDestroy();
    }
}
