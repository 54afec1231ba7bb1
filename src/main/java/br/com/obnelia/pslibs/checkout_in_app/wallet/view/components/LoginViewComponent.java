/*
 * Builds the login form from its layout and turns its three buttons into listener events. One
 * shared validator is attached to both fields. The login and forgotten-password buttons run the
 * field checks first and notify every registered listener only when those checks pass. The
 * mValidate flag switches all checks off at once, and then both isValid checks return true.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.view.components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.widget.LinearLayout;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.ui.FancyEditField;
import br.com.obnelia.pslibs.ui.FancySpinner;
import br.com.obnelia.pslibs.ui.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The login form: e-mail (typed, or chosen among linked e-mails), password, and the links to a
 * forgotten password and to a new account. While validation is on, the fields are checked as they
 * lose focus and before an event is sent.
 */
public class LoginViewComponent extends LinearLayout {

    /**
     * Every registered listener gets each event, in the order the listeners were added.
     */
    public interface OnEventListener {

        void onLogin(String email, String password);

        void onForgotPassword(String email);

        void onCreateAccount();
    }

    private final List<OnEventListener> mListeners = new ArrayList<>();
    private final FancySpinner mMailSelector;
    private final FancyEditField mMail;
    private final FancyEditField mPassword;
    /**
     * On by default; when off, the validator leaves the fields untouched and the button checks
     * always pass.
     */
    private boolean mValidate = true;

    public LoginViewComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflates the layout into this view itself, so the field lookups below must come after
        // it.
        inflate(context, R.layout.login_view_component, this);

        mMailSelector = (FancySpinner) findViewById(R.id.mail_selector);
        mMail = (FancyEditField) findViewById(R.id.mail_field);
        mPassword = (FancyEditField) findViewById(R.id.password_field);
        // The same validator serves both fields and tells them apart by identity.
        mMail.setOnValidateListener(mValidator);
        mPassword.setOnValidateListener(mValidator);

        findViewById(R.id.login_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The single & evaluates both checks, so the password shows its error even when
                // the e-mail has already failed.
                if (isMailValid() & isPasswordValid()) {
                    for (OnEventListener listener : mListeners) {
                        listener.onLogin(getEmail(), getPassword());
                    }
                }
            }
        });
        findViewById(R.id.forgot_password_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the e-mail is checked; an empty password does not block the reminder.
                if (isMailValid()) {
                    for (OnEventListener listener : mListeners) {
                        listener.onForgotPassword(getEmail());
                    }
                }
            }
        });
        findViewById(R.id.create_account_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // No check here: creating an account needs nothing from the form.
                for (OnEventListener listener : mListeners) {
                    listener.onCreateAccount();
                }
            }
        });
    }

    private final FancyEditField.OnValidateListener mValidator = new FancyEditField.OnValidateListener() {
        @Override
        public void validate(FancyEditField view, String maskedValue, String unmaskedValue) {
            if (!mValidate) {
                return;
            }
            // An empty field gets the "not given" message for that field. Only a non-empty e-mail
            // is matched against Android's address pattern; the password has no format rule.
            if (StringUtils.isEmpty(maskedValue)) {
                view.setError(getResources().getString(view == mMail ? R.string.error_mail_not_given
                        : R.string.error_password_not_given));
            } else if (view == mMail && !Patterns.EMAIL_ADDRESS.matcher(maskedValue).matches()) {
                view.setError(getResources().getString(R.string.error_mail_invalid));
            } else {
                view.setValid();
            }
        }
    };

    private boolean isMailValid() {
        // A hidden e-mail field, as in register mode, is skipped and counts as valid.
        if (mMail.getVisibility() != VISIBLE) {
            return true;
        }
        mMail.validate();
        return !mValidate || !mMail.hasErrors();
    }

    private boolean isPasswordValid() {
        mPassword.validate();
        return !mValidate || !mPassword.hasErrors();
    }

    public void addOnEventListener(OnEventListener listener) {
        mListeners.add(listener);
    }

    public void enableValidate(boolean enable) {
        mValidate = enable;
    }

    /**
     * The linked e-mail chosen when the list is shown, else the typed one.
     */
    public String getEmail() {
        // The selector is read only while it is visible; otherwise the typed field is read, even
        // when it is hidden.
        return mMailSelector.getVisibility() == VISIBLE ? mMailSelector.getValue() : mMail.getValue();
    }

    public String getPassword() {
        return mPassword.getValue();
    }

    /**
     * The server refused the e-mail and password.
     */
    public void setErrorStatus() {
        // The error goes on the password field; the e-mail field is left as it is.
        mPassword.setError(getResources().getString(R.string.login_error_status));
    }

    public void showForgotPasswordConfirmation() {
        findViewById(R.id.forgot_password_confirmation).setVisibility(VISIBLE);
    }

    /**
     * In the register's login dialog: the dialog shows the e-mail field or the linked e-mails, and
     * there is no forgotten password.
     */
    public void setEnableLoginInRegisterMode() {
        // Hiding the field also turns off its check in isMailValid.
        mMail.setVisibility(GONE);
        findViewById(R.id.forgot_password_button).setVisibility(GONE);
    }
}
