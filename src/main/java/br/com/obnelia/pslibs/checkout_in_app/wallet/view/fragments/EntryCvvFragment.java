/*
 * Shows a masked copy of the card being verified and collects its CVV. The card data and listener
 * come in through setters before the view is created. The CVV field accepts digits only, with a
 * fixed length of 4 for American Express and 3 for other brands, and the continue button is
 * enabled only while that length check passes. Continue shows a loading dialog and replaces this
 * fragment with ConfirmAuthorizeCardFragment, passing on the same card data, the listener and the
 * typed CVV. stopLoading closes the loading dialog on pause, on view destruction and on destroy,
 * and onDestroy restores the saved activity title.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.view.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.pscard.util.FixedLengthValidator;
import br.com.obnelia.pslibs.checkout_in_app.pscard.util.PSCardUtil;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PSCardCreateValidatorPreApproval;
import br.com.obnelia.pslibs.checkout_in_app.wallet.listener.PSCardNoVerifiedListener;
import br.com.obnelia.pslibs.ui.FancyEditField;
import br.com.obnelia.pslibs.ui.PSLoadingUI;
import br.com.obnelia.pslibs.ui.utils.StringUtils;

public class EntryCvvFragment extends BaseFragment implements TextWatcher {

    public static final String TAG = "EntryCvvFragment";

    /**
     * These fields shadow the rootView and oldTitle that BaseFragment also exposes. Code in this
     * class, including getView, uses these copies.
     */
    private View rootView;
    private String oldTitle;
    private Button btnContinue;

    private PSCardCreateValidatorPreApproval psCardCreateValidatorPreApproval;
    private PSCardNoVerifiedListener psCardNoVerifiedListener;

    /**
     * Chosen by brand in initComponents. It serves as the input filter, as a text watcher, and as
     * the only source of form validity.
     */
    private FixedLengthValidator cvvValidator;

    private ImageView mCardFlag;
    private TextView mCardHolderNameField;
    private TextView mCardValidityField;
    private FancyEditField mCardCVVField;
    private TextView mCardNumberField;

    private PSLoadingUI mLoading;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        oldTitle = getActivity().getTitle().toString();
        getActivity().setTitle(R.string.title_fragment_authorize_card);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.show_card_screen, container, false);
        initComponents(rootView);
        return rootView;
    }

    private void initComponents(View view) {
        super.initComponents();


        btnContinue = (Button) view.findViewById(R.id.btn_continue);
        btnContinue.setOnClickListener(onClickContinue);

        mCardNumberField = (TextView) view.findViewById(R.id.tv_card_number);
        mCardHolderNameField = (TextView) view.findViewById(R.id.tv_card_name);
        mCardCVVField = (FancyEditField) view.findViewById(R.id.card_cvv_field);
        mCardValidityField = (TextView) view.findViewById(R.id.tv_card_validity);
        mCardFlag = (ImageView) view.findViewById(R.id.img_flag);

        // The same brand mapping as the confirm screen: "American Express" in any letter case
        // becomes "amex", and other brands stay unchanged.
        String brand = psCardCreateValidatorPreApproval.getCreditCardBrand();
        if (psCardCreateValidatorPreApproval.getCreditCardBrand().equalsIgnoreCase("american express")) {
            brand = "amex";
        }

        mCardFlag.setImageDrawable(PSCardUtil.getDrawableWithIntrinsicBounds(getActivity(), PSCardUtil.getCreditCardResourceFromFlag(brand, true, false)));
        // The tag keeps the original brand string, not the "amex" key used to pick the image.
        mCardFlag.setTag(psCardCreateValidatorPreApproval.getCreditCardBrand());

        // Appends the holder number to whatever text the layout already gives this field.
        mCardNumberField.setText(mCardNumberField.getText().toString() + psCardCreateValidatorPreApproval.getHolderNumber());
        mCardHolderNameField.setText(applyMask(psCardCreateValidatorPreApproval.getHolderName()));
        // Replaces the first two characters of the expiration date with "**"; for example, "0428"
        // is shown as "**28". A value shorter than two characters throws here.
        mCardValidityField.setText("**" + psCardCreateValidatorPreApproval.getExpirationDate().substring(2));

        if (brand.equalsIgnoreCase("amex")) {
            cvvValidator = new FixedLengthValidator(4);
        } else {
            cvvValidator = new FixedLengthValidator(3);
        }

        // Digits only, with the validator also capping the length at 3 or 4.
        mCardCVVField.getEditTextReference().setFilters(new InputFilter[]{new DigitsKeyListener(), cvvValidator});
        mCardCVVField.addTextChangedListener(cvvValidator);
        // This fragment is a watcher as well, so afterTextChanged re-checks the continue button on
        // every edit.
        mCardCVVField.addTextChangedListener(this);
        mCardCVVField.setOnValidateListener(buildCardCVVValidatorListener());
        mCardCVVField.setValidationControl(true);
        // The error messages from the validate listener appear when the field loses focus, not on
        // every keystroke.
        mCardCVVField.setValidationType(FancyEditField.ValidationType.ON_LOST_FOCUS);
        // The help icon opens a CVV help dialog, and the dialog's own close text dismisses it.
        mCardCVVField.setOnIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                View view = LayoutInflater.from(getContext()).inflate(R.layout.cvv_help_dialog, null);

                final TextView btnCloseDialog = (TextView) view.findViewById(R.id.btn_close_dialog);

                builder.setView(view);

                final Dialog dialog = builder.create();

                btnCloseDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();

            }
        });

        mCardCVVField.getEditTextReference().setImeOptions(EditorInfo.IME_ACTION_DONE);
        mCardCVVField.getEditTextReference().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done and Next keys show the same errors as the focus-loss check, then
                // continue only if the length is valid. Returning false leaves the key's default
                // handling in place.
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                    if (StringUtils.isEmpty(mCardCVVField.getValue())) {
                        mCardCVVField.setError(getString(R.string.error_card_cvv_not_given));
                    } else if (!cvvValidator.isValid()) {
                        mCardCVVField.setError(getString(R.string.error_card_cvv_invalid));
                    }
                    if (validate()) {
                        onClickContinue.onClick(v);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Keeps the first two characters of each space-separated word, replaces the rest with "*", and
     * adds three spaces after every word, including the last. For example, "ABCD EF" becomes "AB**
     * EF   ". A word shorter than two characters, such as one made empty by a double space, adds
     * only the three spaces. A null value throws.
     */
    private String applyMask(String value) {

        String[] words = value.split(" ");
        String result = "";

        for (int i = 0; i < words.length; i++) {

            if (words[i].length() >= 2) {
                result += words[i].substring(0, 2);
            }

            if (words[i].length() > 2) {
                for (int j = 2; j < words[i].length(); j++) {
                    result += "*";
                }
            }

            result += "   ";
        }

        return result;
    }

    View.OnClickListener onClickContinue = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This dialog is dismissed by stopLoading, which runs on pause when the next fragment
            // takes over. A second tap while it shows changes nothing.
            if (mLoading != null && mLoading.isShowing()) return;
            mLoading = new PSLoadingUI(getContext());
            mLoading.show();

            // The bundle is empty. All data reaches the next fragment through its setters.
            Bundle bundle = new Bundle();
            ConfirmAuthorizeCardFragment confirmAuthorizeCardFragment = new ConfirmAuthorizeCardFragment();
            confirmAuthorizeCardFragment.setPsCardCreateValidatorPreApproval(psCardCreateValidatorPreApproval);
            // The CVV is read when the button is tapped, so the next screen gets the value in the
            // field at that moment.
            confirmAuthorizeCardFragment.setCvv(mCardCVVField.getValue());
            confirmAuthorizeCardFragment.setPsCardNoVerifiedListener(psCardNoVerifiedListener);

            getFlowManager().replaceFragmentStateLoss(confirmAuthorizeCardFragment, bundle, ConfirmAuthorizeCardFragment.TAG);
        }
    };


    public void setPsCardCreateValidatorPreApproval(PSCardCreateValidatorPreApproval psCardCreateValidatorPreApproval) {
        this.psCardCreateValidatorPreApproval = psCardCreateValidatorPreApproval;
    }

    public void setPsCardNoVerifiedListener(PSCardNoVerifiedListener psCardNoVerifiedListener) {
        this.psCardNoVerifiedListener = psCardNoVerifiedListener;
    }

    private FancyEditField.OnValidateListener buildCardCVVValidatorListener() {
        return new FancyEditField.OnValidateListener() {
            @Override
            public void validate(FancyEditField view, String maskedValue, String unmaskedValue) {
                // The empty-field check comes first, so an empty field gets the "not given"
                // message, not the "invalid" one. Both cases still run validateForm.
                if (StringUtils.isEmpty(view.getValue())) {
                    view.setError(getString(R.string.error_card_cvv_not_given));
                } else if (!cvvValidator.isValid()) {
                    view.setError(getString(R.string.error_card_cvv_invalid));
                }
                validateForm();
            }
        };
    }


    private void validateForm() {
        btnContinue.setEnabled(validate());
    }

    /**
     * Validity depends only on the length validator. The empty and invalid messages are set
     * separately and do not affect this result.
     */
    private boolean validate() {
        return cvvValidator.isValid();
    }

    @Override
    protected void stopLoading() {
        // The null and isShowing guard makes repeated calls harmless, since onPause, onDestroyView
        // and onDestroy all call this.
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
            mLoading = null;
        }
    }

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

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both the title this screen replaced and the title currently shown are saved, so the
        // restore path can put back each one.
        outState.putString("OLD_TITLE", oldTitle);
        outState.putString("TITLE", getActivity().getTitle().toString());
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // Nothing is restored on a first creation, when there is no saved bundle.
        if (savedInstanceState != null) {
            oldTitle = savedInstanceState.getString("OLD_TITLE");
            getActivity().setTitle(savedInstanceState.getString("TITLE"));
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Puts back the title that was saved in onCreate or restored from the saved state.
        getActivity().setTitle(oldTitle);
        stopLoading();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopLoading();
    }

    @Override
    public View getView() {
        return rootView;
    }
}
