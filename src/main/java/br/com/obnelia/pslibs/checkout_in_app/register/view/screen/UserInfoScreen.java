/*
 * Collects and checks the personal data step of registration: name, CPF, birth date and cellphone,
 * plus company name and CNPJ when the stored user type is 2. setup binds the fields from the
 * layout that getLayout chooses. It wires masks, per-field validation listeners and one shared
 * text watcher, and fill then copies saved RegisterData into the fields. Each validation listener
 * and each text change ends in validateForm, which enables the continue button only when the
 * required fields are filled and the relevant documents carry no error. CPF and CNPJ may also be
 * checked through the presenter, whose success, error and failure callbacks close the progress,
 * update the field and flow step, and re-run validateForm.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.view.screen;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.register.SafePayRegister;
import br.com.obnelia.pslibs.checkout_in_app.register.presenter.UserInfoPresenter;
import br.com.obnelia.pslibs.checkout_in_app.register.presenter.impl.FlowStatePresenter;
import br.com.obnelia.pslibs.checkout_in_app.register.presenter.impl.UserInfoPresenterImpl;
import br.com.obnelia.pslibs.checkout_in_app.register.util.ManagerFieldsUtil;
import br.com.obnelia.pslibs.checkout_in_app.register.util.StringUtils;
import br.com.obnelia.pslibs.checkout_in_app.register.util.Validation;
import br.com.obnelia.pslibs.checkout_in_app.register.view.DialogHostClosedObserver;
import br.com.obnelia.pslibs.checkout_in_app.register.view.UserInfoView;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.DocumentValidationResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.RegisterData;
import br.com.obnelia.pslibs.ui.FancyEditField;
import br.com.obnelia.pslibs.ui.PageIndicator;
import br.com.obnelia.pslibs.ui.utils.InputMask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UserInfoScreen extends RegisterScreen implements UserInfoView {

    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy");
    private FancyEditField mCompanyName;
    private FancyEditField mCnpj;
    private FancyEditField mCpf;
    private FancyEditField mBirthday;
    private FancyEditField mCellphone;
    private FancyEditField mUserName;

    /**
     * Reacts to dialogs closed by the dialog host once setup attaches it: status 0 returns focus
     * to the CPF field, status 1 marks the CPF valid, and any other status is ignored.
     */
    DialogHostClosedObserver dialogHostClosedObserver = new DialogHostClosedObserver() {
        @Override
        public void onDialogClose(int returnStatus) {
            switch (returnStatus) {
                case 0:
                    mCpf.requestFocus();
                    break;
                case 1:
                    mCpf.setValid();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * The presenter gets this screen as its view, so results of the server document checks come
     * back through the onCpf and onCnpj callbacks below.
     */
    private UserInfoPresenter presenter = new UserInfoPresenterImpl(this);

    public UserInfoScreen(Context context, FlowStatePresenter state, boolean isFirst) {
        super(context, state, isFirst);
    }

    @Override
    protected int getProgress() {
        return PageIndicator.PAGE_INDICATOR_02;
    }

    @Override
    protected int getStep() {
        return 260;
    }

    @Override
    protected int getLayout() {
        // Type 1 gets the individuals layout; any other value, not only 2, gets the legal-entity
        // layout, which must hold the company name and CNPJ fields that setup looks up for type 2.
        return (mState.getData().getUserType() == 1) ? R.layout.user_info_individuals_step_screen : R.layout.user_info_legal_entity_step_screen;
    }

    @Override
    protected void fill() {

        final RegisterData data = mState.getData();

        mUserName.setValue(data.getUserName());
        mCpf.setValue(data.getCPF());
        mBirthday.setValue(data.getBirthDay());
        mCellphone.setValue(data.getCellphone());

        addFancyInspectionFocus(mCpf);
        addFancyInspectionFocus(mUserName);
        addFancyInspectionFocus(mCellphone);
        addFancyInspectionFocus(mBirthday);

        // The prefilled document is marked valid without a server round trip: the CNPJ for type 2,
        // the CPF for any other type.
        if (data.getUserType() == 2) {
            mCompanyName.setValue(data.getCompanyName());
            mCnpj.setValue(data.getCNPJ());
            mCnpj.setValid();
            addFancyInspectionFocus(mCompanyName);
            addFancyInspectionFocus(mCnpj);
        } else {
            mCpf.setValid();
        }

        // Runs the full check so the restored values are validated and the continue button matches
        // them.
        validate();
    }

    @Override
    protected void setup() {
        // Attaching the observer lets dialog results refocus or confirm the CPF field.
        SafePayRegister.attachDialogHostObserver(dialogHostClosedObserver);

        final TextWatcher enableWatcher = getButtonEnableWatcher();

        mCpf = (FancyEditField) findViewById(R.id.cpf_field);
        mCpf.addMask(new InputMask(InputMask.CPF_MASK));
        mCpf.addTextChangedListener(enableWatcher);
        mCpf.setOnValidateListener(buildCpfValidationListener());
        mCpf.setValidationControl(true);
        // For type 2 the CNPJ field requests focus later in this method, so the CPF keeps the
        // initial focus only for other types.
        mCpf.requestFocus();

        mUserName = (FancyEditField) findViewById(R.id.name_field);
        mUserName.addTextChangedListener(enableWatcher);
        mUserName.setOnValidateListener(validateNameListener());
        mUserName.setValidationControl(true);
        mUserName.setValidationType(FancyEditField.ValidationType.ON_LOST_FOCUS);

        mBirthday = (FancyEditField) findViewById(R.id.birthday_field);
        mBirthday.addMask(new InputMask(InputMask.DATE_MASK));
        mBirthday.addTextChangedListener(enableWatcher);
        mBirthday.setOnValidateListener(buildDateValidationListener());
        mBirthday.setValidationControl(true);
        // Unlike name and cellphone, the birthday is not set to validate on focus loss; validate()
        // below calls its listener explicitly.
        mBirthday.setValidationType(FancyEditField.ValidationType.ON_DEMAND);
        mBirthday.getEditTextReference().setImeOptions(EditorInfo.IME_ACTION_DONE);
        mBirthday.getEditTextReference().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Next or Done on the birthday keyboard acts like the continue button; returning
                // false leaves the event unconsumed, so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                    if (validate()) {
                        goToNextStep();
                    }
                }
                return false;
            }
        });

        mCellphone = (FancyEditField) findViewById(R.id.cellphone_field);
        mCellphone.addMask(new InputMask(InputMask.CELLPHONE_MASK));
        mCellphone.addTextChangedListener(enableWatcher);
        mCellphone.setOnValidateListener(buildCellphoneValidationListener());
        mCellphone.setValidationControl(true);
        mCellphone.setValidationType(FancyEditField.ValidationType.ON_LOST_FOCUS);

        // Type 2 also validates the CPF on focus loss, and its CPF listener then marks a
        // well-formed CPF valid locally instead of asking the server as type 1 does.
        if (mState.getData().getUserType() == 2) {
            mCpf.addTextChangedListener(enableWatcher);
            mCpf.setValidationType(FancyEditField.ValidationType.ON_LOST_FOCUS);

            // Company name gets no validation listener; validateForm only requires it to be
            // non-empty.
            mCompanyName = (FancyEditField) findViewById(R.id.company_name_field);
            mCompanyName.addTextChangedListener(enableWatcher);

            mCnpj = (FancyEditField) findViewById(R.id.cnpj_field);
            mCnpj.addTextChangedListener(enableWatcher);
            mCnpj.addMask(new InputMask(InputMask.CNPJ_MASK));
            mCnpj.setValidationControl(true);
            mCnpj.setOnValidateListener(buildCnpjValidationListener());
            mCnpj.requestFocus();
        }

        mContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNextStep();
            }
        });
    }

    /**
     * Proceeds only when validate passes. The birth date is stored with its mask, while CPF,
     * cellphone, company name and CNPJ are stored unmasked. Register type 16 with card
     * registration on leads to CardRegisterScreen; every other case goes to AddressScreen.
     */
    private void goToNextStep() {
        if (validate()) {

            RegisterData data = mState.getData();
            data.setCPF(mCpf.getUnmaskedValue());
            data.setBirthDay(mBirthday.getValue());
            data.setUserName(mUserName.getValue());
            data.setCellphone(mCellphone.getUnmaskedValue());

            if (mState.getData().getUserType() == 2) {
                data.setCompanyName(mCompanyName.getUnmaskedValue());
                data.setCNPJ(mCnpj.getUnmaskedValue());
            }

            if(mState.getRegisterConfig().getRegisterType() == 16) {
                if(mState.getRegisterConfig().isCardRegisterOn()) {
                    changeScreen(new CardRegisterScreen(getContext(), mState, false));
                } else {
                    changeScreen(new AddressScreen(getContext(), mState, false));
                }
            }  else {
                changeScreen(new AddressScreen(getContext(), mState, false));
            }
        }
    }

    /**
     * Each field validate call runs its listener, and every listener ends in validateForm. The
     * result needs both an enabled button and no error on cellphone, birthday and name. CPF errors
     * are added only for type 2, because validateForm ignores them for that type.
     */
    private boolean validate() {
        mCellphone.validate();
        mBirthday.validate();
        mUserName.validate();
        // read after the field validations, which may change the button state
        boolean isValid = mContinueButton.isEnabled();
        isValid &= !(mCellphone.hasErrors() || mBirthday.hasErrors() || mUserName.hasErrors());

        if (mState.getData().getUserType() == 2) {
            mCpf.validate();
            isValid &= mCpf.hasErrors() == false;
        }
        return isValid;
    }

    /**
     * Works on the digits only. Fewer than 10 digits fail. An 11-digit value must have 9 as its
     * third digit, so 11987654321 passes this rule and 11887654321 fails. Values that pass go
     * through the area-code check on the extracted DDD and then the mobile-number check. An empty
     * value is neither marked valid nor given an error, and validateForm blocks it.
     */
    private FancyEditField.OnValidateListener buildCellphoneValidationListener() {
        return new FancyEditField.OnValidateListener() {
            @Override
            public void validate(FancyEditField view, String value, String unmaskedValue) {
                if (StringUtils.isEmpty(unmaskedValue) == false) {
                    if (unmaskedValue.length() < 10) {
                        view.setError(getString(R.string.error_cellphone_invalid));
                    } else if ((unmaskedValue.length() == 11) && (unmaskedValue.charAt(2) != '9')) {
                        view.setError(getString(R.string.error_cellphone_invalid));
                    } else {
                        String ddd = ManagerFieldsUtil.extractDDD(unmaskedValue);
                        if (Validation.isAreaCode(ddd) == false) {
                            view.setError(getString(R.string.error_invalid_ddd));
                        } else {
                            String phoneNumber = ManagerFieldsUtil.extractPhoneNumber(unmaskedValue);
                            if (Validation.isMobilePhoneNumber(phoneNumber) == false) {
                                view.setError(getString(R.string.error_cellphone_invalid));
                            } else {
                                view.setValid();
                            }
                        }
                    }
                }
                validateForm();
            }
        };
    }

    /**
     * Fewer than 8 unmasked digits are turned into a ParseException so they share the invalid-date
     * message. The masked value is parsed with leniency off, so a day 31 in February fails instead
     * of rolling over into March. A date that parses is then checked for the minimum age.
     */
    private FancyEditField.OnValidateListener buildDateValidationListener() {
        return new FancyEditField.OnValidateListener() {
            @Override
            public void validate(FancyEditField view, String value, String unmaskedValue) {
                if (StringUtils.isEmpty(unmaskedValue) == false) {
                    try {
                        if (unmaskedValue.length() < 8) {
                            throw new ParseException("Formato de data inválido", 0);
                        }

                        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                        format.setLenient(false);
                        Date date = format.parse(value);

                        if (isYearLessThanEighteen(date)) {
                            view.setError(getString(R.string.error_birthday_too_young));
                        } else {
                            view.setValid();
                        }
                    } catch (ParseException e) {
                        view.setError(getString(R.string.error_birthday_invalid));
                    }
                }
                validateForm();
            }
        };
    }

    /**
     * A CNPJ failing the local check gets an error at once. One passing it goes to the server only
     * while the field still reports an error, so a CNPJ already marked valid, in fill or by
     * onCnpjSuccess, is not sent again.
     */
    private FancyEditField.OnValidateListener buildCnpjValidationListener() {
        return new FancyEditField.OnValidateListener() {
            @Override
            public void validate(FancyEditField view, final String maskedValue, final String unmaskedValue) {
                if (StringUtils.isEmpty(unmaskedValue) == false) {
                    if (Validation.validateCNPJ(unmaskedValue) == false) {
                        view.setError(getString(R.string.error_cnpj_invalid));
                    } else if (view.hasErrors()) {
                        validateCnpjOnServer();
                    }
                }
                validateForm();
            }
        };
    }

    /**
     * Shows the progress before the presenter call; every CNPJ callback closes it.
     */
    private void validateCnpjOnServer() {
        showProgress();
        presenter.validateCnpjOnServer(mCnpj.getUnmaskedValue());
    }

    /**
     * A non-empty name must pass isFullName; an empty one keeps its current state and is blocked
     * by validateForm.
     */
    private FancyEditField.OnValidateListener validateNameListener() {
        return new FancyEditField.OnValidateListener() {
            @Override
            public void validate(FancyEditField view, final String maskedValue, final String unmaskedValue) {
                if (StringUtils.isEmpty(unmaskedValue) == false) {
                    if (Validation.isFullName(unmaskedValue) == false) {
                        view.setError(getString(R.string.error_invalid_name));
                    } else {
                        view.setValid();
                    }
                }
                validateForm();
            }
        };
    }

    /**
     * After the local CPF check, type 1 asks the server only while the field still reports an
     * error, and the field becomes valid later in onCpfSuccess; type 2 marks a well-formed CPF
     * valid at once.
     */
    private FancyEditField.OnValidateListener buildCpfValidationListener() {
        return new FancyEditField.OnValidateListener() {
            @Override
            public void validate(FancyEditField view, String value, String unmaskedValue) {
                if (StringUtils.isEmpty(unmaskedValue) == false) {
                    if (Validation.validateCPF(unmaskedValue) == false) {
                        view.setError(getString(R.string.error_cpf_invalid));
                    } else if (mState.getData().getUserType() == 1) {
                        if (mCpf.hasErrors()) {
                            validateCpfOnServer();
                        }
                    } else {
                        view.setValid();
                    }
                }
                validateForm();
            }
        };
    }

    /**
     * The progress shown here is closed by every CPF callback.
     */
    private void validateCpfOnServer() {
        showProgress();
        presenter.validateCpfOnServer(mCpf.getUnmaskedValue());
    }

    /**
     * Shared by every input: each text change re-runs validateForm, so the button follows typing
     * without waiting for field validation.
     */
    private TextWatcher getButtonEnableWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validateForm();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    /**
     * Controls only the continue button, through allowProceed. Name, CPF, cellphone and birthday
     * must all be non-empty, and CPF errors block only type 1. Type 2 additionally needs a company
     * name and a non-empty CNPJ without errors.
     */
    private void validateForm() {
        boolean isValid = true;
        if (mUserName.isEmpty()) {
            isValid = false;
        }
        if (mCpf.isEmpty() || ((mCpf.hasErrors()) && mState.getData().getUserType() == 1)) {
            isValid = false;
        }
        if (mCellphone.isEmpty()) {
            isValid = false;
        }
        if (mBirthday.isEmpty()) {
            isValid = false;
        }
        if (mState.getData().getUserType() == 2) {
            if (mCompanyName.isEmpty()) {
                isValid = false;
            }
            if (mCnpj.isEmpty() || mCnpj.hasErrors()) {
                isValid = false;
            }
        }
        allowProceed(isValid);
    }

    @Override
    public void onCnpjSuccess(DocumentValidationResponseVO response) {

        closeProgress();

        final int linkedEmailsSize = response.getLinkedEmails().length;

        if (linkedEmailsSize > 0) {
            mState.getData().setCNPJ(mCnpj.getUnmaskedValue());
            mState.getData().setLinkedEmails(response.getLinkedEmails());
            mState.getData().setRegistrationEnabled(response.isRegistrationEnabled());

            if (linkedEmailsSize < 5) {
                mCnpj.setValid();
                mState.setStep(267);
            } else {
                mCnpj.requestFocus();
                mState.setStep(268);
            }
        } else {
            mCnpj.setValid();
        }

        validateForm();
    }

    @Override
    public void onCnpjError(Exception e) {
        closeProgress();
        showOnDialog(R.string.error_network);
        validateForm();
    }

    @Override
    public void onCnpjFailed(Exception e) {
        closeProgress();
        mCnpj.setError(e.getMessage());
        validateForm();
    }

    @Override
    public void onCpfSuccess(DocumentValidationResponseVO response) {

        closeProgress();

        // The registration flag is stored whatever the result, unlike the CNPJ path. With linked
        // emails the CPF is not marked valid, so type 1 stays blocked while the step changes to
        // 265, or to 266 when the count is 5 or more.
        final int linkedEmailsSize = response.getLinkedEmails().length;
        mState.getData().setRegistrationEnabled(response.isRegistrationEnabled());
        if (linkedEmailsSize > 0) {
            mState.getData().setCPF(mCpf.getUnmaskedValue());
            mState.getData().setLinkedEmails(response.getLinkedEmails());
            if ((linkedEmailsSize >= 1) && (linkedEmailsSize < 5)) {
                mState.setStep(265);
            } else if (linkedEmailsSize >= 5) {
                mCpf.requestFocus();
                mState.setStep(266);
            }
        } else {
            // Only an empty result confirms the CPF, and for type 1 that is what lets validateForm
            // enable the button.
            mCpf.setValid();
        }

        validateForm();
    }

    @Override
    public void onCpfError(Exception e) {
        closeProgress();
        showOnDialog(R.string.error_network);
        mCpf.requestFocus();
        validateForm();
    }

    @Override
    public void onCpfFailed(Exception e) {
        closeProgress();
        mCpf.setError(e.getMessage());
        validateForm();
    }

    /**
     * Subtracts 18 years from the current moment and reports a date after that point as under age.
     * A parsed birth date falls at midnight. On the eighteenth birthday it is therefore before the
     * cutoff, which keeps the current time of day, and it is accepted.
     */
    public boolean isYearLessThanEighteen(Date date) {
        Calendar eighteenYearBefore = Calendar.getInstance();
        eighteenYearBefore.add(Calendar.YEAR, -18);
        return date.after(eighteenYearBefore.getTime());
    }
}
