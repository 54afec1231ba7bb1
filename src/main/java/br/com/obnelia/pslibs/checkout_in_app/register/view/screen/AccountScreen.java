/*
 * Runs the account step of a registration flow: it collects an email and password, checks them,
 * and stores them in the shared FlowStatePresenter before moving on. The email is checked locally
 * when its field loses focus, then through AccountPresenter, whose callbacks close the progress UI
 * and either accept the address, show an error, or set a final step that ends the flow. The
 * password is checked live by CriteriaMeeter and in full by validate before navigation. The
 * register type in the shared config picks the next screen.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.view.screen;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.register.SafePayRegister;
import br.com.obnelia.pslibs.checkout_in_app.register.presenter.AccountPresenter;
import br.com.obnelia.pslibs.checkout_in_app.register.presenter.impl.AccountPresenterImpl;
import br.com.obnelia.pslibs.checkout_in_app.register.presenter.impl.FlowStatePresenter;
import br.com.obnelia.pslibs.checkout_in_app.register.util.Criteria;
import br.com.obnelia.pslibs.checkout_in_app.register.util.Evaluator;
import br.com.obnelia.pslibs.checkout_in_app.register.util.StringUtils;
import br.com.obnelia.pslibs.checkout_in_app.register.view.AccountView;
import br.com.obnelia.pslibs.checkout_in_app.register.view.DialogHostClosedObserver;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.BaseResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.register.widgets.CriteriaMeeter;
import br.com.obnelia.pslibs.checkout_in_app.register.widgets.Tooltip;
import br.com.obnelia.pslibs.ui.FancyEditField;
import br.com.obnelia.pslibs.ui.FancyPasswordField;
import br.com.obnelia.pslibs.ui.FullscreenDialog;
import br.com.obnelia.pslibs.ui.PSLoadingUI;
import br.com.obnelia.pslibs.ui.PageIndicator;

import java.util.List;
import java.util.regex.Pattern;

class AccountScreen extends RegisterScreen implements AccountView {
    /**
     * Response codes read in onValidateMailFailed; each ends the flow through its own final step
     * instead of an error dialog.
     */
    final private String EMAIL_REGISTERED = "2002";
    final private String EMAIL_REGISTERED_ON_THE_PLATFORM = "2008";

    private View mPasswordRules;

    private static final String EMAIL_PATTERN  = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    /**
     * The first contract page is loaded for user type 1 or register type 16, the second otherwise.
     */
    private static final String URL_PF = "https://pagseguro.obnelia.com.br/registration/contractPF.jhtml";
    private static final String URL_PJ = "https://pagseguro.obnelia.com.br/registration/contractPJ.jhtml";

    /**
     * Regex-escaped punctuation used inside character classes: the special criterion accepts any
     * of these or a digit, and validate rejects password characters outside letters, digits and
     * these.
     */
    private static final String VALID_CHARS =
            "\\'\\^\\!\\#\\$" +
                    "\\%\\&\\*\\(\\)" +
                    "\\+\\-\\=\\{\\}" +
                    "\\|\\[\\]\\\\\\:" +
                    "\\\"\\;\\<\\>" +
                    "\\?\\,\\.\\/" +
                    "\\@\\_";

    private FancyEditField mEmail;
    private FancyPasswordField mPassword;
    private ImageView mImgTooltipPassword;
    private Tooltip mPasswordTooltip;
    private CriteriaMeeter mCriteriaMeeter;
    private Dialog mDialogToolTip;
    private PSLoadingUI loadingUI;
    private AccountPresenter presenter;
    private TextView contractLink;

    public AccountScreen(Context context, FlowStatePresenter state, boolean onReverse) {
        super(context, state, onReverse);
        // The presenter gets this view and reports back through the three onValidateMail
        // callbacks.
        presenter = new AccountPresenterImpl(this);
    }

    @Override
    protected int getStep() {
        // Same step value FlowStatePresenter starts at for any register type other than 48.
        return 257;
    }

    @Override
    protected int getLayout() {
        return R.layout.account_step_screen;
    }

    @Override
    protected int getProgress() {
        return PageIndicator.PAGE_INDICATOR_01;
    }

    @Override
    protected void setup() {

        // Hands the observer below to SafePayRegister; its onDialogClose reacts to results 0, 1
        // and 2.
        SafePayRegister.attachDialogHostObserver(dialogHostClosedObserver);

        setVisibilityContract(true);

        mEmail = (FancyEditField) findViewById(R.id.mail_field);

        // Focus is requested 100 ms after setup posts it, not immediately.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mEmail.requestFocus();
            }
        }, 100);

        mEmail.addTextChangedListener(getOnEmailChangeWatcher());
        mEmail.setOnValidateListener(buildEmailValidationListener());
        mEmail.setValidationControl(true);
        mEmail.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mEmail.setValidationType(FancyEditField.ValidationType.ON_LOST_FOCUS);

        contractLink = (TextView) getRootView().findViewById(R.id.tv_link_contract);

        contractLink.setOnClickListener(buildLinkFinalCard());

        mImgTooltipPassword = (ImageView) findViewById(R.id.img_tooltip_password);
        mPasswordRules = findViewById(R.id.password_rules);

        mPassword = (FancyPasswordField) findViewById(R.id.password_field);
        mPassword.addTextChangedListener(getOnPasswordChangeWatcher());
        mPassword.getEditTextReference().setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Done or next on the password keyboard runs the same validation and navigation as the
        // continue button; returning false leaves the event unconsumed, so default editor handling
        // still runs.
        mPassword.getEditTextReference().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if(actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                    if(validate()) {
                        goToNextStep();
                    }
                }
                return false;
            }
        });

        mImgTooltipPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FullscreenDialog.Builder dialog = new FullscreenDialog.Builder(getContext());
                dialog.setTitle(R.string.title_dialog_password_rules);

                LayoutInflater inflater = LayoutInflater.from(getContext());
                View view = inflater.inflate(R.layout.dialog_password_rules, null);

                dialog.setView(view);
                mDialogToolTip = dialog.create();
                mDialogToolTip.show();
            }
        });

        mCriteriaMeeter = (CriteriaMeeter) findViewById(R.id.criteria_meeter);

        // Three password rules: length 8 to 16, at least one letter, and at least one digit or
        // allowed special character; validate shows the error text of the first one unmet.
        mCriteriaMeeter.addCriteria(new Criteria<>(getString(R.string.criteria_length), getString(R.string.error_password_length_rule), new Evaluator<String>() {

            @Override
            public boolean eval(String target) {
                return target.length() >= 8 && target.length() <= 16;
            }
        }));

        mCriteriaMeeter.addCriteria(new Criteria<String>(getString(R.string.criteria_case), getString(R.string.error_password_case_rule), new Evaluator<String>() {

            @Override
            public boolean eval(String src) {
                Pattern pattern = Pattern.compile("[A-Za-z]");
                return pattern.matcher(src).find();
            }
        }));

        mCriteriaMeeter.addCriteria(new Criteria<String>(getString(R.string.criteria_special), getString(R.string.error_password_special_rule), new Evaluator<String>() {

            @Override
            public boolean eval(String src) {
                // VALID_CHARS sits inside the class, so pass1 or pass! meets this rule while
                // password does not.
                Pattern pattern = Pattern.compile("[0-9"+VALID_CHARS+"]");
                return pattern.matcher(src).find();
            }
        }));

        mContinueButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(validate()) {
                    goToNextStep();
                }
            }
        });
    }

    private View.OnClickListener buildLinkFinalCard() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FullscreenDialog.Builder dialog = new FullscreenDialog.Builder(getContext());
                dialog.setTitle(R.string.text_contract);
                WebView webView = new WebView(getContext());
                // A plain WebViewClient keeps link navigation inside this WebView.
                webView.setWebViewClient(new WebViewClient());
                webView.getSettings().setJavaScriptEnabled(true);

                if (mState.getData().getUserType() == 1 ||
                        mState.getRegisterConfig().getRegisterType() == 16){
                    webView.loadUrl(URL_PF);
                } else {
                    webView.loadUrl(URL_PJ);
                }

                dialog.setView(webView);
                showDialog(dialog.create());
            }
        };
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dismisses any open tooltip and hides the contract before the view detaches.
        if (mPasswordTooltip != null) {
            mPasswordTooltip.dismiss();
            mPasswordTooltip = null;
        }
        setVisibilityContract(false);
        super.onDetachedFromWindow();
    }

    private FancyEditField.OnValidateListener buildEmailValidationListener() {
        return new FancyEditField.OnValidateListener() {

            @Override
            public void validate(FancyEditField v, String masked, String unmasked) {
                // Checks run in order: empty, then the local pattern, and the server is asked only
                // when both pass and the field still carries an error; validateForm refreshes the
                // proceed state after every branch.
                if (StringUtils.isEmpty(v.getValue())) {
                    v.setError(getString(R.string.error_mail_not_given));
                } else if (!validateMail()) {
                    v.setError(getString(R.string.error_mail_invalid));
                } else if (v.hasErrors()) {
                    validateMailOnServer();
                }
                validateForm();
            }
        };
    }

    @Override
    public void resume() {
        mEmail.requestFocus();
    }

    private boolean validateMail() {
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        return pattern.matcher(mEmail.getValue()).matches();
    }

    /**
     * Marks the field valid and refreshes the form before the request, then shows progress that
     * each presenter callback closes; the unmasked value is sent.
     */
    private void validateMailOnServer() {
        mEmail.setValid();
        validateForm();
        showProgress();
        presenter.validateMailOnServer(mEmail.getUnmaskedValue());
    }

    /**
     * Clears shared data first, so values from later screens of an earlier pass are dropped.
     * Register type 32 leads to user type selection; 16 sets user type 1 and goes to user info;
     * any other type stays here.
     */
    private void goToNextStep() {
        mState.clearData();
        mState.getData().setEmail(mEmail.getValue());
        mState.getData().setPassword(mPassword.getValue());
        if (mState.getRegisterConfig().getRegisterType() == 32){
            changeScreen(new UserTypeScreen(getContext(),mState,false));
        } else if (mState.getRegisterConfig().getRegisterType() == 16){
            mState.getData().setUserType(1);
            changeScreen(new UserInfoScreen(getContext(),mState,false));
        }
    }

    /**
     * Both empty checks run and set their own errors; only when both fields are filled does the
     * password face three checks in order: no disallowed character, not equal to the email, every
     * criterion met. Only the first failing check sets an error, and any failure hides the rules
     * panel.
     */
    private boolean validate() {
        boolean success = true;

        if (StringUtils.isEmpty(mEmail.getValue())) {
            mEmail.setError(getString(R.string.error_mail_not_given));
            success = false;
        }

        if (StringUtils.isEmpty(mPassword.getValue())) {
            mPassword.setError(getString(R.string.error_password_not_given));
            success = false;
        }

        if (success) {
            // Negated class: any character that is not a letter, digit or VALID_CHARS entry, such
            // as a space or accented letter, makes this match.
            String rule = "[^a-zA-Z0-9" + VALID_CHARS + "]";

            if (Pattern.compile(rule).matcher(mPassword.getValue()).find()) {
                mPassword.setError(getString(R.string.error_password_invalid_char));
                success = false;
            } else if (mPassword.getValue().equals(mEmail.getValue())) {
                mPassword.setError(getString(R.string.error_password_same_as_mail));
                success = false;
            } else {
                List<Criteria<String>> criteriaList = mCriteriaMeeter.getInvalidCriteria(mPassword.getValue());
                if (!criteriaList.isEmpty()) {
                    mPassword.setError(criteriaList.get(0).getErrorMessage());
                    success = false;
                }
            }

            if (!success) {
                mPasswordRules.setVisibility(View.GONE);
            } else {
                return true;
            }
        }
        return false;
    }

    private TextWatcher getOnEmailChangeWatcher() {
        return new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                validateForm();
            }
        };
    }

    private TextWatcher getOnPasswordChangeWatcher() {
        return new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any password edit shows the rules panel again, undoing the hide done by a failed
                // validate.
                mPasswordRules.setVisibility(View.VISIBLE);
                validateForm();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    private boolean validateForm() {
        // allowProceed gets only the field check: both fields filled and no email error. The
        // returned value also requires every password criterion, evaluated through the criteria
        // meeter.
        boolean fieldsOk = !StringUtils.isEmpty(mEmail.getValue()) && !mEmail.hasErrors() && !StringUtils.isEmpty(mPassword.getValue());
        allowProceed(fieldsOk);
        return mCriteriaMeeter.evaluate(mPassword.getValue()) && fieldsOk;
    }

    @Override
    protected void fill() {
        mEmail.requestFocus();
        mEmail.setValue(mState.getData().getEmail());
        if (!mState.isCompleteRegister()) {
            mEmail.setValid();
        }
        mPassword.setValue(mState.getData().getPassword());
        validateForm();
    }

    /**
     * Result 0 refocuses the email keeping its text, 1 refocuses it with all text selected on
     * focus, and 2 accepts the email and continues like goToNextStep but without clearing or
     * re-storing the data.
     */
    DialogHostClosedObserver dialogHostClosedObserver = new DialogHostClosedObserver() {

        @Override
        public void onDialogClose(int result) {
            switch (result) {
                case 0:
                    mEmail.getEditTextReference().setSelectAllOnFocus(false);
                    mEmail.requestFocus();
                    break;
                case 1:
                    mEmail.getEditTextReference().setSelectAllOnFocus(true);
                    mEmail.requestFocus();
                    break;
                case 2:
                    // Proceed with the flow according to the register type
                    mEmail.setValid();
                    if (mState.getRegisterConfig().getRegisterType() == 32) {
                        changeScreen(new UserTypeScreen(getContext(),mState,false));
                    } else if(mState.getRegisterConfig().getRegisterType() == 16) {
                        mState.getData().setUserType(1);
                        changeScreen(new UserInfoScreen(getContext(),mState,false));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onValidateMailSuccess(BaseResponseVO result) {
        closeProgress();
        mEmail.setValid();
        validateForm();
    }

    @Override
    public void onValidateMailError(Exception e) {
        closeProgress();
        mEmail.requestFocus();
        showOnDialog(R.string.error_network);
        validateForm();
    }

    @Override
    public void onValidateMailFailed(Exception exception, String responseCode) {
        closeProgress();
        // A null code only closes progress and refreshes the form. The email is stored first so
        // the finish result carries it; 2008 sets step 264 and 2002 sets step 263, which setStep
        // turns into onFinish with the matching email result. Other codes show the exception
        // message and code in a dialog.
        if (responseCode != null) {
            mState.getData().setEmail(mEmail.getValue());

            if (responseCode.equals(EMAIL_REGISTERED_ON_THE_PLATFORM)) {
                mState.setStep(264);
            } else if (responseCode.equals(EMAIL_REGISTERED)) {
                mState.setStep(263);
            } else {
                mEmail.requestFocus();
                showOnDialog(exception.getMessage() + "\nCod. Erro: " + responseCode);
            }
        }
        validateForm();
    }
}
