/*
 * Runs the wallet login screen. Login and forgot-password events from the LoginViewComponent go to
 * the LoginPresenter with a loading overlay on screen, and the presenter answers through
 * loginListener. A successful login either hands the typed credentials to a RegisterFragment, for
 * an account that is only on the platform, or greets the user and moves to the next screen. The
 * activity title is swapped in onCreate and put back in onDestroy.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.view.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.wallet.PSCheckoutWallet;
import br.com.obnelia.pslibs.checkout_in_app.wallet.bo.DataStorageApp;
import br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.impl.LoginPresenter;
import br.com.obnelia.pslibs.checkout_in_app.wallet.util.ApplicationUtilities;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.components.LoginViewComponent;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.Credentials;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.PlatformDataResponseVO;
import br.com.obnelia.pslibs.ui.PSLoadingUI;

import java.util.List;

public class LoginFragment extends BaseFragment {

	//CONSTANTS
	public static final String TAG = "LoginFragment";

	//VARIABLES
	protected LoginViewComponent loginViewComponent;
    private LoginPresenter presenter;

	/**
	 * Wired to the view component in initComponents. Each event needs the presenter created there.
	 */
	LoginViewComponent.OnEventListener onEventListener = new LoginViewComponent.OnEventListener() {
		@Override
		public void onLogin(String email, String password) {
			// A new loader per request, kept in mLoading so the listener callbacks can dismiss it.
			mLoading = new PSLoadingUI(getContext());
			mLoading.show();

			presenter.login(email, password);
		}
		@Override
		public void onForgotPassword(String email) {
			mLoading = new PSLoadingUI(getContext());
			mLoading.show();
			
			presenter.forgotPassword(email);
		}

		@Override
		public void onCreateAccount() {
			// Validation is switched off before this screen is replaced by the register screen.
			loginViewComponent.enableValidate(false);
			getFlowManager().replaceFragment(new RegisterFragment(), RegisterFragment.TAG);
		}
	};

    public LoginPresenter.LoginListener loginListener = new LoginPresenter.LoginListener() {
        @Override
        public void onLoginSuccess(Credentials mCredentials) {
            // An answer that comes after the screen was left finds no screen to show it on.
            if (!isAdded()) return;
            mLoading.dismiss();
            // The null check comes first, so a missing status takes the normal path. This status
            // means the login worked but the account still has to be completed, so the typed email
            // and password go to completeRegister instead of moving on.
            if(mCredentials.getStatus() != null && mCredentials.getStatus().equals("REGISTERED_ON_PLATFORM_ONLY")) {
                completeRegister(loginViewComponent.getEmail(), loginViewComponent.getPassword());
            } else {
                Snackbar.make(rootView, "Bem vindo! "+ DataStorageApp.getDisplayNameTitle(getActivity()),
                        Snackbar.LENGTH_SHORT).show();
                // Only reached when the status is absent or different from the platform-only
                // value.
                PSCheckoutWallet.getScreenManager().nextScreen();
            }
        }

        @Override
        public void onLoginFail(String mErrorMessage) {
            if (!isAdded()) return;
            mLoading.dismiss();
            // A failed login only marks the form as wrong, while onLoginError shows the message
            // itself in a dialog.
            loginViewComponent.setErrorStatus();
        }


        @Override
        public void onLoginError(String mErrorMessage) {
            if (!isAdded()) return;
            mLoading.dismiss();
            ApplicationUtilities.showAlertDialog(getActivity(), mErrorMessage);
        }


        @Override
        public void onLoginForgotPasswordSuccess() {
            if (!isAdded()) return;
            // The forgot-password answers use stopLoading rather than dismissing mLoading
            // directly.
            stopLoading();
            loginViewComponent.showForgotPasswordConfirmation();
        }

        @Override
        public void onLoginForgotPasswordError(String mErrorMessage) {
            if (!isAdded()) return;
            stopLoading();
            Snackbar.make(rootView, mErrorMessage,
                    Snackbar.LENGTH_SHORT).show();
        }

        @Override
        public void onCompleteRegister(PlatformDataResponseVO platformDataResponseVO) {}
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The previous title is kept so onDestroy can put it back.
		oldTitle = getActivity().getTitle().toString();
		getActivity().setTitle(R.string.login_toolbar_title);
	}

	@Override
	public void initComponents() {
		super.initComponents();

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		//INITIALIZE COMPONENTS
		loginViewComponent = (LoginViewComponent) rootView.findViewById(R.id.login_component);
		loginViewComponent.addOnEventListener(onEventListener);

        // The presenter is created only here and bound to loginListener, so its answers come back
        // to this fragment.
        presenter = getPresenter().loginPresenter(loginListener);
	}

	//LIFE CYCLE
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A kept rootView is returned again as it is. In that case the back stack is popped
		// instead of inflating the layout a second time.
		if(rootView == null) {
			rootView = inflater.inflate(R.layout.login_screen, container, false);

			initComponents();
		} else {
			getFragmentManager().popBackStack();
		}

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs every time the screen is shown again, undoing the switch-off in onCreateAccount.
		loginViewComponent.enableValidate(true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Both titles are saved so onViewStateRestored can reapply them.
		outState.putString("OLD_TITLE", oldTitle);
		outState.putString("TITLE", getActivity().getTitle().toString());
	}

	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			oldTitle = savedInstanceState.getString("OLD_TITLE");
			getActivity().setTitle(savedInstanceState.getString("TITLE"));
		}

		super.onViewStateRestored(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		getActivity().setTitle(oldTitle);

		// Closes any loader still on screen and drops the reference.
		stopLoading();
		mLoading = null;
	}

	@Override
	public void onHomeButtonPressed() {
        // The Up press pops the back stack only when no RegisterFragment is among the manager's
        // fragments. If one is found, the press does nothing here.
        boolean noRegisterScreen = true;
        List<Fragment> mFragments = getFragmentManager().getFragments();
        for (Fragment fragment : mFragments) {
            if (fragment instanceof RegisterFragment) {
                noRegisterScreen = false;
                break;
            }
        }

        if(noRegisterScreen) {
            getFragmentManager().popBackStack();
        }
	}

    //Register
    public void completeRegister(String email, String password) {
        RegisterFragment newFragment = new RegisterFragment();
        // The credentials are set before the fragment is shown, so its initComponents finds a
        // non-empty email.
        newFragment.setCredentials(email, password);
        getFlowManager().replaceFragmentWithoutAnimation(newFragment,
                RegisterFragment.TAG);
    }
}
