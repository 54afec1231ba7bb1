/*
 * Drives the address step of the registration flow: the user types a postal code, and a search
 * (from the search button or the keyboard action on that field) shows a progress indicator and
 * asks the presenter to look it up. The presenter answers through onAddressSuccess,
 * onAddressFailed or onAddressError. Success fills street, city, district and state, while a
 * failed lookup still reveals the hidden group so the user types them. The mCepInformed flag is
 * cleared by any postal code edit and set by a lookup answer or by fill, and it gates the continue
 * button together with the required fields. Continuing copies the field values into the shared
 * RegisterData and moves to FinalScreen.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.view.screen;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.register.presenter.AddressPresenter;
import br.com.obnelia.pslibs.checkout_in_app.register.presenter.impl.AddressPresenterImpl;
import br.com.obnelia.pslibs.checkout_in_app.register.presenter.impl.FlowStatePresenter;
import br.com.obnelia.pslibs.checkout_in_app.register.util.StringUtils;
import br.com.obnelia.pslibs.checkout_in_app.register.util.Validation;
import br.com.obnelia.pslibs.checkout_in_app.register.view.AddressView;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.PostalCodeResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.RegisterData;
import br.com.obnelia.pslibs.ui.FancyEditField;
import br.com.obnelia.pslibs.ui.FancySpinner;
import br.com.obnelia.pslibs.ui.PageIndicator;
import br.com.obnelia.pslibs.ui.utils.InputMask;

/**
 * Passo de endereço do fluxo de cadastro.
 * <p>
 * Aqui os dados relacionados ao endereço são informados, e dados como Cidade e
 * Estado são preenchidos automaticamente após o inserir o CEP e clicar no
 * botão de busca.
 *
 */

class AddressScreen extends RegisterScreen implements AddressView {
	/**
	 * Bundle key under which onSave stores mCepInformed and onRestore reads it back.
	 */
	public static final String CEP_INFORMED_FLAG = "CEP_INFORMED";

	private FancyEditField mCep;
	private FancyEditField mAddress;
	private FancyEditField mNumber;
	private FancyEditField mDetails;
	private FancyEditField mDistrict;
	private FancyEditField mCity;
	private FancySpinner mGovState;

	/**
	 * Holds the fields shown only after a postal code lookup answers or fill runs; it is hidden
	 * again whenever the postal code text changes.
	 */
	private LinearLayout mGroup;
	private TextView mSearch;

	private AddressPresenter presenter;

	/**
	 * True once a lookup has answered, found or not, or fill has run. validateForm requires it, so
	 * the continue button stays disabled until then. It survives save and restore through
	 * CEP_INFORMED_FLAG.
	 */
	private boolean mCepInformed;

	@Override
	protected int getProgress() {
		return PageIndicator.PAGE_INDICATOR_03;
	}

	@Override
	protected int getStep() {
		return 259;
	}

	@Override
	protected int getLayout() {
		return R.layout.address_step_screen;
	}

	public AddressScreen(Context context, FlowStatePresenter state, boolean animateCacheLastScreen) {
		super(context, state, animateCacheLastScreen);
		// The presenter gets this screen as its AddressView, so lookup results come back to the
		// onAddress callbacks below.
		presenter = new AddressPresenterImpl(this);

	}

	@Override
	protected void setup() {
		this.mCep = (FancyEditField) this.findViewById(R.id.cep_field);
		this.mCep.addMask(new InputMask(InputMask.CEP_MASK));
		this.mCep.addTextChangedListener(this.getOnCepChangeWatcher());

		if (!mIsCreated) {
			this.mCep.requestFocus();
		}

		this.mCep.getEditTextReference().setImeOptions(EditorInfo.IME_ACTION_NEXT);
		this.mCep.getEditTextReference().setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;

				// Next or Done on the postal code runs the same check and search as the search
				// button. An empty field gets an error; otherwise the unmasked digits go to the
				// presenter, and the progress indicator stays until a callback closes it.
				// Returning false leaves the event unconsumed.
				if ((actionId == EditorInfo.IME_ACTION_NEXT) || (actionId == EditorInfo.IME_ACTION_DONE)) {
					if (mCep.isEmpty()) {
						mCep.setError(getResources().getString(R.string.error_cep_empty));
					} else {
						showProgress();
						presenter.searchPostalCode(mCep.getUnmaskedValue());
					}

				}

				return handled;
			}
		});

		this.mAddress = (FancyEditField) this.findViewById(R.id.address_field);
		this.mAddress.addTextChangedListener(this.getOnFieldChangeWatcher());
		// Address is checked by validateAddressListener when it loses focus, and validate() also
		// forces that check on demand.
		this.mAddress.setOnValidateListener(this.validateAddressListener());
		this.mAddress.setValidationControl(true);
		this.mAddress.setValidationType(FancyEditField.ValidationType.ON_LOST_FOCUS);

		this.mNumber = (FancyEditField) this.findViewById(R.id.number_field);
		this.mNumber.addTextChangedListener(this.getOnFieldChangeWatcher());

		// Details is optional: it has no watcher, so it never affects the continue button.
		this.mDetails = (FancyEditField) this.findViewById(R.id.details_field);

		this.mDistrict = (FancyEditField) this.findViewById(R.id.district_field);
		this.mDistrict.addTextChangedListener(this.getOnFieldChangeWatcher());
		this.mDistrict.setOnValidateListener(this.validateDistrictListener());
		this.mDistrict.setValidationType(FancyEditField.ValidationType.ON_LOST_FOCUS);
		this.mDistrict.setValidationControl(true);

		this.mCity = (FancyEditField) this.findViewById(R.id.city_field);
		this.mCity.addTextChangedListener(this.getOnFieldChangeWatcher());
		// City is the last field. Done or Next here validates and advances like the continue
		// button, and the event is consumed either way.
		this.mCity.getEditTextReference().setImeOptions(EditorInfo.IME_ACTION_DONE);
		this.mCity.getEditTextReference().setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;

				if ((actionId == EditorInfo.IME_ACTION_NEXT) || (actionId == EditorInfo.IME_ACTION_DONE)) {
					if (validate()) {
						goToNextStep();
					}

					handled = true;
				}

				return handled;
			}
		});

		this.mGovState = (FancySpinner) this.findViewById(R.id.state_field);
		// A spinner pick changes no text field, so it triggers validateForm itself.
		this.mGovState.setOnSelectionChange(new FancySpinner.OnItemSelectedChange() {

			@Override
			public void onSelectionChanged(String newValue) {
				validateForm();
			}
		});

		this.mGroup = (LinearLayout) this.findViewById(R.id.hidden_field_group);

		// If mCepInformed is already true when setup runs, the hidden fields start visible.
		if (this.mCepInformed) {
			this.mGroup.setVisibility(View.VISIBLE);
		}

		// Starts disabled until validateForm's conditions hold; validate() also reads this enabled
		// state.
		mContinueButton.setEnabled(false);
		mContinueButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (validate()) {
					RegisterData data = mState.getData();
					data.setPostalCode(mCep.getUnmaskedValue());
					data.setAddress(mAddress.getUnmaskedValue());
					data.setAddressNumber(mNumber.getUnmaskedValue());
					data.setAddressDetail(mDetails.getUnmaskedValue());
					// District and state are stored with getValue, and the other fields unmasked,
					// the same as in goToNextStep.
					data.setDistrict(mDistrict.getValue());
					data.setGovState(mGovState.getValue());
					data.setCity(mCity.getUnmaskedValue());

					changeScreen(new FinalScreen(getContext(), mState, false));
				}

			}
		});

		this.mSearch = (TextView) this.findViewById(R.id.search_button);
		this.mSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCep.isEmpty()) {
					mCep.setError(getResources().getString(R.string.error_cep_empty));
				} else {
					showProgress();
					presenter.searchPostalCode(mCep.getUnmaskedValue());
				}

			}
		});
	}
	
	/**
	 * Salva os dados do endereço e avança para a tela final.
	 */
	private void goToNextStep() {
		// Writes every field into the RegisterData held by mState before swapping to FinalScreen,
		// so later steps and a later fill see the values.
		RegisterData data = mState.getData();
		data.setPostalCode(mCep.getUnmaskedValue());
		data.setAddress(mAddress.getUnmaskedValue());
		data.setAddressNumber(mNumber.getUnmaskedValue());
		data.setAddressDetail(mDetails.getUnmaskedValue());
		data.setDistrict(mDistrict.getValue());
		data.setGovState(mGovState.getValue());
		data.setCity(mCity.getUnmaskedValue());

		changeScreen(new FinalScreen(getContext(), mState, false));
	}

	/**
	 * TextWatcher para o CEP. Caso haja mudanças o campo registrado como já
	 * preenchido é desmarcado e o formulário é desabilitado.
	 */
	private TextWatcher getOnCepChangeWatcher() {
		// Any change to the postal code invalidates the previous lookup. The flag is cleared, the
		// filled group is hidden and proceeding is blocked, so a new search is needed before
		// continuing.
		return new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mCepInformed = false;
				mGroup.setVisibility(View.GONE);

				allowProceed(false);
			}
		};
	}

	/**
	 * Observer para validação do formulário.
	 */
	private TextWatcher getOnFieldChangeWatcher() {
		return new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				validateForm();
			}
		};
	}

	/**
	 * Runs on lost focus or from validate(). An empty value is neither marked valid nor flagged,
	 * which leaves emptiness to validateForm, and a non-empty value is checked with
	 * Validation.isValidAddress. Either way the continue button is re-evaluated afterwards.
	 */
	private FancyEditField.OnValidateListener validateAddressListener() {
		return new FancyEditField.OnValidateListener() {

			@Override
			public void validate(FancyEditField view, String maskedValue, String unmaskedValue) {
				if (!StringUtils.isEmpty(unmaskedValue)) {
					if (Validation.isValidAddress(unmaskedValue)) {
						view.setValid();
					} else {
						view.setError(AddressScreen.this.getString(R.string.error_invalid_address));
					}
				}

				validateForm();
			}
		};
	}

	/**
	 * Follows the same flow as the address listener, but uses the district error message.
	 */
	private FancyEditField.OnValidateListener validateDistrictListener() {
		return new FancyEditField.OnValidateListener() {

			@Override
			public void validate(FancyEditField view, String maskedValue, String unmaskedValue) {
				if (!StringUtils.isEmpty(unmaskedValue)) {
					if (Validation.isValidAddress(unmaskedValue)) {
						view.setValid();
					} else {
						view.setError(AddressScreen.this.getString(R.string.error_invalid_district));
					}
				}

				validateForm();
			}
		};
	}

	@Override
	protected void onSave(Bundle output) {
		super.onSave(output);

		output.putBoolean(CEP_INFORMED_FLAG, this.mCepInformed);
	}

	@Override
	protected void onRestore(Bundle saved) {
		// Bundle.getBoolean returns false for a missing key, so without a saved flag the hidden
		// group stays hidden.
		this.mCepInformed = saved.getBoolean(CEP_INFORMED_FLAG);

		super.onRestore(saved);
	}

	private void validateForm() {

		// Enables proceeding only when address, city, number and district are non-empty, a state
		// is chosen (an empty string means none) and a lookup has answered; details are not
		// required. Example: all fields are filled, then one postal code digit is edited, so the
		// watcher sets mCepInformed to false and the result is false.
		this.allowProceed(
				!this.mAddress.isEmpty() && !this.mCity.isEmpty() && !this.mNumber.isEmpty() && !this.mDistrict.isEmpty() && !this.mGovState.getValue().equals("") && this.mCepInformed);
	}

	/**
	 * Confere no momento da tentativa de avanço se todos os campos do
	 * formulário são válidos. Caso não sejam, a ação é cancelada e um aviso é
	 * exibido.
	 * <p>
	 *
	 * @return {@code boolean} - verdadeiro para campos válidos, falso para não
	 * válidos.
	 */
	private boolean validate() {
		// Forces the lost-focus validators now, so errors appear even if a field never lost focus.
		// Each one also calls validateForm before the return below reads the button state.
		this.mAddress.validate();
		this.mDistrict.validate();

		return this.mContinueButton.isEnabled() && !this.mAddress.hasErrors() && !this.mDistrict.hasErrors();
	}

	@Override
	protected void fill() {
		// Refills the form from RegisterData and treats the stored postal code as already looked
		// up.
		this.mCep.setValue(this.mState.getData().getPostalCode());
		this.mGroup.setVisibility(View.VISIBLE);

		this.mAddress.setValue(this.mState.getData().getAddress());
		this.mCity.setValue(this.mState.getData().getCity());
		this.mDistrict.setValue(this.mState.getData().getDistrict());

		this.mNumber.setValue(this.mState.getData().getAddressNumber());
		this.mDetails.setValue(this.mState.getData().getAddressDetail());

		// State is set only when one was saved; otherwise the spinner keeps its current value.
		if (this.mState.getData().getGovState() != null) {
			this.mGovState.setValue(this.mState.getData().getGovState());
		}

		this.addFancyInspectionFocus(mCep);
		this.addFancyInspectionFocus(mAddress);
		this.addFancyInspectionFocus(mNumber);
		this.addFancyInspectionFocus(mDistrict);
		this.addFancyInspectionFocus(mDetails);
		this.addFancyInspectionFocus(mDistrict);
		this.addFancyInspectionFocus(mCity);

		this.mContinueButton.setText(R.string.button_continue);

		this.mCep.setValid();
		// This must come after mCep.setValue, because the postal code watcher clears this flag on
		// any text change.
		this.mCepInformed = true;

		this.validateForm();
	}

	@Override
	public void onAddressSuccess(PostalCodeResponseVO address) {
		// Each callback closes the progress indicator opened by a search.
		closeProgress();
		this.mGroup.setVisibility(View.VISIBLE);
		this.mAddress.setValue(address.getAddress());
		this.mCity.setValue(address.getCity());
		this.mDistrict.setValue(address.getDistrict());
		this.mGovState.setValue(address.getState());
		// Number is the next field the user must type, so focus moves there.
		this.mNumber.requestFocus();
		this.mCepInformed = true;
		this.validateForm();
	}

	@Override
	public void onAddressError(Exception e) {
		closeProgress();
		// A network error leaves the flag and the hidden group unchanged, so the user can search
		// again.
		showOnDialog(R.string.error_network);
	}

	@Override
	public void onAddressFailed(Exception e) {
		closeProgress();
		// An unknown postal code still lets the user go on: the error is shown, but the group is
		// revealed and the flag is set so the address can be typed by hand.
		this.mCep.setError(getResources().getString(R.string.error_cep_not_found));
		Snackbar.make(getRootView(), R.string.error_cep_not_found_snack, Snackbar.LENGTH_SHORT).show();
		this.mGroup.setVisibility(View.VISIBLE);
		this.mCepInformed = true;
		this.validateForm();
	}
}
