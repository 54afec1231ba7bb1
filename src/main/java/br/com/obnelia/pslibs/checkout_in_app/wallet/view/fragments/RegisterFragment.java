/*
 * Runs the registration form, a RegisterControl whose outcome arrives in the StateListener
 * onFinish, keyed by a SafePayRegister result code. An email or document already in use opens a
 * login dialog, success goes on to adding a card, and an error is passed to the RegisterPresenter.
 * When LoginFragment supplies credentials, the dialog opens at once and platform data is
 * requested. onCompleteRegister then copies that data into a RegisterData for
 * SafePayRegister.completeRegister. The dialog and the listener share controlDismissDialog, and
 * its value is reported to SafePayRegister.closeDialogListen on every dismissal.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.view.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.register.SafePayRegister;
import br.com.obnelia.pslibs.checkout_in_app.register.listener.StateListener;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.RegisterData;
import br.com.obnelia.pslibs.checkout_in_app.wallet.bo.DataStorageApp;
import br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.impl.LoginPresenter;
import br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.impl.RegisterPresenter;
import br.com.obnelia.pslibs.checkout_in_app.wallet.util.ApplicationUtilities;
import br.com.obnelia.pslibs.checkout_in_app.wallet.util.StringManipulation;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.components.LoginViewComponent;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.components.RegisterControl;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.Credentials;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.PlatformDataResponseVO;
import br.com.obnelia.pslibs.ui.FancyEditField;
import br.com.obnelia.pslibs.ui.FancySpinner;
import br.com.obnelia.pslibs.ui.FullscreenDialog;
import br.com.obnelia.pslibs.ui.PSLoadingUI;
import br.com.obnelia.pslibs.ui.utils.InputMask;
import br.com.obnelia.pslibs.ui.utils.StringUtils;

public class RegisterFragment extends BaseFragment {
	
	//CONSTANTS
	public static final String TAG = "RegisterFragment";
	
	//VARIABLES
	private PSLoadingUI loader;
	/**
	 * Set to null in onDestroy, which is why the back and home handlers check it first.
	 */
	private RegisterControl mContainer;
    /**
     * Points at the component inside the latest login dialog, not at the screen layout. It stays
     * null until showLoginDialog runs.
     */
    private LoginViewComponent loginViewComponent;
    private RegisterPresenter registerPresenter;
    /**
     * Holds the login dialog shown last. It is set to null when the continue-this-register option
     * is tapped.
     */
    private Dialog mDialog;
    private String oldTitle;
    /**
     * The code reported when the dialog is dismissed. It is reset to 0 each time a dialog opens,
     * set to 1 by the continue option and set to 2 after platform data completes the register.
     */
    private int controlDismissDialog = 0;
    /**
     * Filled by setCredentials and read once, in initComponents.
     */
    private String email, password;

    LoginPresenter.LoginListener loginListener = new LoginPresenter.LoginListener() {
        @Override
        public void onLoginSuccess(final Credentials mCredentials) {
            // A successful login only shows a confirmation with the display name. The login dialog
            // itself is not closed here.
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

            alert.setTitle("Login Ok");
            alert.setMessage(DataStorageApp.getDisplayNameTitle(getActivity()));

            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });

            alert.show();
        }

        @Override
        public void onLoginFail(String mErrorMessage) {
            // The component exists only after showLoginDialog has run at least once.
            if(loginViewComponent != null) {
                loginViewComponent.setErrorStatus();
            }
        }

        @Override
        public void onLoginError(String mErrorMessage) {
            ApplicationUtilities.showAlertDialog(getActivity(), mErrorMessage);
        }

        @Override
        public void onLoginForgotPasswordSuccess() {}

        @Override
        public void onLoginForgotPasswordError(String mErrorMessage) {}

        @Override
        public void onCompleteRegister(PlatformDataResponseVO platformDataResponseVO) {
            // Only non-null fields are copied, so any other field keeps whatever RegisterData
            // holds by default. All address and document fields are skipped when the user detail
            // is absent.
            RegisterData mRegisterData = new RegisterData();

            if(platformDataResponseVO.getName() != null) {
                mRegisterData.setUserName(platformDataResponseVO.getName());
            }
            if(platformDataResponseVO.getPassword() != null) {
                mRegisterData.setPassword(platformDataResponseVO.getPassword());
            }
            if(platformDataResponseVO.getEmail() != null) {
                mRegisterData.setEmail(platformDataResponseVO.getEmail());
            }
            if(platformDataResponseVO.getUserDetail() != null) {
                if(platformDataResponseVO.getUserDetail().getCpf() != null) {
                    mRegisterData.setCPF(platformDataResponseVO.getUserDetail().getCpf());
                }
                if(platformDataResponseVO.getUserDetail().getPostalCode() != null) {
                    mRegisterData.setPostalCode(platformDataResponseVO.getUserDetail().getPostalCode());
                }
                if(platformDataResponseVO.getUserDetail().getStreet() != null) {
                    mRegisterData.setAddress(platformDataResponseVO.getUserDetail().getStreet());
                }
                if(platformDataResponseVO.getUserDetail().getNumber() != null) {
                    mRegisterData.setAddressNumber(platformDataResponseVO.getUserDetail().getNumber());
                }
                if(platformDataResponseVO.getUserDetail().getComplement() != null) {
                    mRegisterData.setAddressDetail(platformDataResponseVO.getUserDetail().getComplement());
                }
                if(platformDataResponseVO.getUserDetail().getDistrict() != null) {
                    mRegisterData.setDistrict(platformDataResponseVO.getUserDetail().getDistrict());
                }
                if(platformDataResponseVO.getUserDetail().getCity() != null) {
                    mRegisterData.setCity(platformDataResponseVO.getUserDetail().getCity());
                }
                if(platformDataResponseVO.getUserDetail().getFederationUnit() != null) {
                    mRegisterData.setGovState(platformDataResponseVO.getUserDetail().getFederationUnit());
                }
            }

            SafePayRegister.completeRegister(mRegisterData);

            // Set before dismissing so the dismiss listener reports 2 for a register completed
            // from platform data.
            controlDismissDialog = 2;
            // Null once the user chose to go on with this register before the data came.
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The previous title is kept for onDestroy to restore.
		oldTitle = getActivity().getTitle().toString();
		getActivity().setTitle(R.string.register_toolbar_title);
	}

	@Override
	public void initComponents() {
		super.initComponents();
		
		//INITIALIZE COMPONENTS [PROGRESSBAR]
		loader = new PSLoadingUI(getContext());
		
		//INITIALIZE COMPONENTS [REGISTER]
		mContainer = (RegisterControl) rootView.findViewById(R.id.register_container);
		// Every finished register attempt comes back through this listener's onFinish.
		mContainer.setListener(getStateListener());

        //REGISTER PRESENTER
        registerPresenter = getPresenter().registerPresenter();

        // A non-empty email means LoginFragment called setCredentials. This is a platform-only
        // account to complete, not a fresh registration.
        if(!StringUtils.isEmpty(email)) {
            // Runs during view creation, so credentials set later take effect only if the view is
            // created again.
            setupCompleteRegister();
        }
	}
	
	//LIFE CYCLE
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.register_screen, container, false);

		initComponents();

		return rootView;
	}

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Has to be called before the view is created, as LoginFragment.completeRegister does.
     */
    public void setCredentials(String email, String password) {
        this.email = email;
        this.password = password;
    }

    private void setupCompleteRegister() {
        final String mMessage = getResources().getString(R.string.register_complete);
        final String mContinueMessage = getResources().getString(R.string.login_new_mail_text);
        // The dialog is prefilled from the credentials LoginFragment passed in.
        RegisterData mRegisterData = new RegisterData();
        mRegisterData.setEmail(email);
        mRegisterData.setPassword(password);

        // The continue option is shown, and logins from this dialog ask for platform data instead
        // of a plain login.
        showLoginDialog(mMessage, mContinueMessage, true, mRegisterData, true);
        // Platform data is requested right away with the stored credentials while the dialog is
        // open, and the answer lands in onCompleteRegister.
        getPresenter().loginPresenter(loginListener).platformData(email, password);
    }

    //API REGISTER
	private StateListener getStateListener() {
		return new StateListener() {
			@Override
			public void onFinish(RegisterData registerData, int errorCode) {
				//ERRORS CONTROL
                String mMessage;
                String CMessage;
                // With the platform code, a login from the dialog fetches platform data instead of
                // plain login. Any other code is ignored.
                if(errorCode == SafePayRegister.RESULT_CODE_EMAIL_ALREADY_REGISTERED) {
                    //ERROR [CONTA JÁ CADASTRADA]
                    mMessage = getResources().getString(R.string.login_email_in_use_message);
                    // A plain email clash uses the same texts as the platform case below, but its
                    // dialog runs an ordinary login.
                    String mContinueMessage = getResources().getString(R.string.login_new_mail_text);
                    showLoginDialog(mMessage, mContinueMessage, true, registerData, false);
                } else if(errorCode == SafePayRegister.RESULT_CODE_EMAIL_ALREADY_REGISTERED_PLATFORM) {
                    CMessage = getResources().getString(R.string.login_email_in_use_message);
                    final String mContinueMessage = getResources().getString(R.string.login_new_mail_text);
                    showLoginDialog(CMessage, mContinueMessage, true, registerData, true);
                } else if(errorCode == SafePayRegister.RESULT_CODE_CPF_ALREADY_REGISTERED_1 || errorCode == SafePayRegister.RESULT_CODE_CNPJ_ALREADY_REGISTERED_1
                        || errorCode == SafePayRegister.RESULT_CODE_CPF_ALREADY_REGISTERED_2 || errorCode == SafePayRegister.RESULT_CODE_CNPJ_ALREADY_REGISTERED_2) {
                    //ERROR [CPF OU CPNJ JÁ CADASTRADO]
                    mMessage = getResources().getString(R.string.login_document_in_use_message);
                    final String mContinueMessage = getResources().getString(R.string.login_new_mail_document_text);
                    String mDocument;

                    // A user type of 1 means a person, so the CPF is masked and the message names
                    // CPF. For example "{0}" becomes "CPF" and "{1}" becomes the masked CPF. Any
                    // other type uses the CNPJ and its mask.
                    if(registerData.getUserType() == 1) {
                        mDocument = StringManipulation.mask(registerData.getCPF(), InputMask.CPF_MASK);
                    } else {
                        mDocument = StringManipulation.mask(registerData.getCNPJ(), InputMask.CNPJ_MASK);
                    }

                    mMessage = mMessage.replace("{0}", registerData.getUserType() == 1 ? "CPF" : "CNPJ").replace("{1}", mDocument);
                    // Here the continue option appears only when registerData allows registration.
                    showLoginDialog(mMessage, mContinueMessage, registerData.isRegistrationEnabled(), registerData, false);
                } else if(errorCode == SafePayRegister.RESULT_CODE_SUCCESS) {
                    //REGISTER OK [ADICIONA O CARTÃO]
                    SafePayRegister.reset(mContainer);
                    // The form is reset first, then the presenter adds a card for the new account
                    // using the container's view id.
                    registerPresenter.addCardAfterRegister(getActivity(), registerData, mContainer.getId());
                } else if(errorCode == SafePayRegister.RESULT_CODE_ERROR) {
                    //REGISTER ERROR [INFORMA O ERROR]
                    registerPresenter.errorRegister(registerData.getErrorMessage());
                    // The error message is forwarded before the form is reset.
                    SafePayRegister.reset(mContainer);
                }
			}
		};
	}
    private void showLoginDialog(CharSequence announcementText, CharSequence continueOptionText, boolean reopenDialog,
    		final RegisterData registerData, final boolean platformData) {
        // A new dialog view is inflated on each call, and loginViewComponent is replaced by the
        // one inside it.
        View loginDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.login_dialog, null);

        //INITIALIZE COMPONENTS
        loginViewComponent = (LoginViewComponent) loginDialogView.findViewById(R.id.login_component);
        loginViewComponent.setEnableLoginInRegisterMode();

        //EASY ACCESS TO FANCY FIELDS
        FancySpinner mailSelector = (FancySpinner) loginDialogView.findViewById(R.id.mail_selector);
        FancyEditField mailField = (FancyEditField) loginDialogView.findViewById(R.id.mail_field);
        FancyEditField passwordField = (FancyEditField) loginDialogView.findViewById(R.id.password_field);

        // Reset so any dismissal other than the continue option or a completed platform register
        // reports 0.
        controlDismissDialog = 0;

        loginViewComponent.addOnEventListener(new LoginViewComponent.OnEventListener() {
            @Override
            public void onLogin(String email, String password) {
                if(platformData) {
                    // The platformData flag picks which presenter call runs. A presenter bound to
                    // loginListener is fetched for each login.
                    getPresenter().loginPresenter(loginListener).platformData(email, password);
                } else {
                    getPresenter().loginPresenter(loginListener).login(email, password);
                }
            }

            @Override
            public void onForgotPassword(String mEmail) {
            }

            @Override
            public void onCreateAccount() {
                // Creating an account from the dialog just closes it and moves focus to the dialog
                // component's mail field.
                mDialog.dismiss();
                loginViewComponent.findViewById(R.id.mail_field).requestFocus();

            }
        });

        //SETUP LINKED EMAILS
        if(registerData.getLinkedEmails() == null) {
            // Without linked emails, the plain email field shows registerData's email and focus
            // goes to the password. With linked emails, the selector lists them instead.
            mailField.setVisibility(View.VISIBLE);
            mailSelector.setVisibility(View.GONE);

            mailField.setValue(registerData.getEmail());
            passwordField.getEditTextReference().requestFocus();
        } else {
            mailSelector.setVisibility(View.VISIBLE);
            mailSelector.setItems(registerData.getLinkedEmails());
        }

        //HIDE CONTINUE BUTTON
        if(!reopenDialog) {
            // Without reopenDialog the continue-this-register option is hidden, so only a login or
            // a create-account can leave the dialog.
            loginDialogView.findViewById(R.id.register_continue_option_box).setVisibility(View.GONE);
        }

        // With no activity attached, no dialog is built or shown and mDialog keeps its previous
        // value.
        if (getActivity()!= null) {
            //CREATES A DIALOG OF LOGIN
            if(!getResources().getBoolean(R.bool.is_tablet)) {
                FullscreenDialog.Builder dialog = new FullscreenDialog.Builder(getContext());
                dialog.setTitle(R.string.login_dialog_title);
                dialog.setView(loginDialogView);
                dialog.hideIcon();
                mDialog = dialog.create();
            } else {
                android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(getContext(),
                        R.style.TabletDialog);
                mDialog = dialog.setView(loginDialogView).create();
            }

            // The texts are looked up after show() because that is when the dialog's content view
            // is installed.
            mDialog.show();

            //EASY ACCESS TO DIALOGS'S TEXTVIEW
            TextView continueOptionButton = (TextView) mDialog.findViewById(R.id.continue_this_register_button);
            TextView announcement = (TextView) mDialog.findViewById(R.id.announcement_text);

            //UPDATE TEXTVIEW TEXT
            announcement.setText(announcementText);
            continueOptionButton.setText(continueOptionText);

            //SETUP DIALOG BUTTONS LISTENERS
            continueOptionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before dismissing so the listener reports 1. Clearing mDialog keeps
                    // onCompleteRegister from dismissing it again.
                    controlDismissDialog = 1;
                    mDialog.dismiss();
                    mDialog = null;
                }
            });

            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Every way of closing the dialog ends here, reporting whichever code was last
                    // set.
                    SafePayRegister.closeDialogListen(controlDismissDialog);
                }
            });
        }
    }

	//STATE INSTANCE
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The form's own saved state is stored so its steps come back in onViewStateRestored.
		outState.putParcelable("REGISTER_CONTROL", mContainer.onSaveInstanceState());

		outState.putString("OLD_TITLE", oldTitle);
		outState.putString("TITLE", getActivity().getTitle().toString());
	}

	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			mContainer.onRestoreInstanceState(savedInstanceState.getParcelable("REGISTER_CONTROL"));

			oldTitle = savedInstanceState.getString("OLD_TITLE");
			getActivity().setTitle(savedInstanceState.getString("TITLE"));
		}

		super.onViewStateRestored(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		getActivity().setTitle(oldTitle);

		// Nulling the control makes the back and home handlers skip it.
		mContainer = null;
	}

	@Override
	public boolean onBackPressed() {
		// The result is the inverse of mContainer.back(). It is false when the control took the
		// back step itself, and true when there is no control or it did not go back.
		boolean result = true;

		if(mContainer != null) {
			boolean mReturn = mContainer.back();
			if (mReturn) {
				result = false;
			}
		}

		return result;
	}

	@Override
	public void onHomeButtonPressed() {
		if(rootView != null) {
			// The root view is disabled and the form cleared before leaving the screen.
			rootView.setEnabled(false);
		}

		//CLEAR REGISTER CONTROL
		if(mContainer != null) {
			SafePayRegister.reset(mContainer);
		}

		getFragmentManager().popBackStack();
	}
}
