/*
 * Manual card entry screen. onCreateView inflates the form, masks the number, expiry and CVV
 * fields, prefills the number from the CardValue argument and wires the scan and confirm buttons.
 * confirm reads the unmasked values and marks each bad field. Only when every field passes does it
 * show a loading dialog and pass the number, month, year, CVV and name to the host activity's flow
 * presenter. The host must be a PSCardScanActivity, and the arguments must be set before the view
 * is created.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.view.fragment.impl;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.pscard.view.activity.PSCardScanActivity;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.CardValue;
import br.com.obnelia.pslibs.ui.FancyEditField;
import br.com.obnelia.pslibs.ui.PSLoadingUI;
import br.com.obnelia.pslibs.ui.PageIndicator;
import br.com.obnelia.pslibs.ui.utils.InputMask;

/**
 * The card form: number (prefilled from a scan), expiry, CVV and holder name. The scan button
 * opens the scanner; confirm checks the fields and hands the card to the activity's presenter.
 */
public class EntryManualFragment extends BaseFragment {

    private FancyEditField mCardNumberField;
    private FancyEditField mCardValidityField;
    private FancyEditField mCardCvvField;
    private FancyEditField mCardHolderField;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.entry_manual, container, false);

        mCardNumberField = (FancyEditField) rootView.findViewById(R.id.card_number_field);
        mCardValidityField = (FancyEditField) rootView.findViewById(R.id.card_validity_field);
        mCardCvvField = (FancyEditField) rootView.findViewById(R.id.card_cvv_field);
        mCardHolderField = (FancyEditField) rootView.findViewById(R.id.card_holder_field);
        mCardNumberField.addMask(new InputMask("#### #### #### ####"));
        mCardValidityField.addMask(new InputMask("##/##"));
        mCardCvvField.addMask(new InputMask("####"));

        // The scan result arrives under PSCardScanActivity.EXTRA_FRAGMENT; with no card, or a card
        // without a number, the number field stays empty.
        CardValue cardValue = getArguments().getParcelable(PSCardScanActivity.EXTRA_FRAGMENT);
        if (cardValue != null && cardValue.getCardNumber() != null) {
            mCardNumberField.setValue(cardValue.getCardNumber());
        }

        PageIndicator pageIndicator = (PageIndicator) rootView.findViewById(R.id.page_indicator);
        // A missing key reads as 0, which hides the indicator.
        int page = getArguments().getInt("PAGE_INDICATOR");
        if (page > 0) {
            pageIndicator.setIndicator(page);
        } else {
            pageIndicator.setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.btn_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PSCardScanActivity) getActivity()).onScan();
            }
        });
        rootView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        return rootView;
    }

    private void confirm() {
        String number = mCardNumberField.getUnmaskedValue();
        String validity = mCardValidityField.getUnmaskedValue();
        String cvv = mCardCvvField.getUnmaskedValue();
        String holder = mCardHolderField.getValue().trim();
        // Each check runs even after an earlier one fails, so the user sees every bad field at
        // once.
        boolean valid = true;

        // Fewer than 13 digits fails; the mask has room for 16.
        if (number.length() < 13) {
            mCardNumberField.setError(getString(R.string.error_card_number_invalid));
            valid = false;
        }
        // The length test comes first, so substring never sees a short value. The first two digits
        // are the month: 1325 fails with month 13, while 0125 passes as month 01 and year 25.
        if (validity.length() != 4 || Integer.parseInt(validity.substring(0, 2)) < 1
                || Integer.parseInt(validity.substring(0, 2)) > 12) {
            mCardValidityField.setError(getString(R.string.error_card_validity_invalid));
            valid = false;
        }
        // An empty CVV and a short one get different messages; 3 digits or more pass.
        if (cvv.isEmpty()) {
            mCardCvvField.setError(getString(R.string.error_card_cvv_not_given));
            valid = false;
        } else if (cvv.length() < 3) {
            mCardCvvField.setError(getString(R.string.error_card_cvv_invalid));
            valid = false;
        }
        // A name of only spaces counts as empty after the trim above.
        if (holder.isEmpty()) {
            mCardHolderField.setError(getString(R.string.error_invalid_name));
            valid = false;
        }

        // The dialog is kept in mLoading so that onDestroyView can close it; the year passed on is
        // the last two digits of the expiry.
        if (valid) {
            mLoading = new PSLoadingUI(getContext());
            mLoading.show();
            ((PSCardScanActivity) getActivity()).getFlowPresenter().createCard(getActivity(), number,
                    validity.substring(0, 2), validity.substring(2), cvv, holder);
        }
    }

    @Override
    public void onDestroyView() {
        // Closes a dialog that is still showing when the view goes, so it does not outlive its
        // window.
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
        super.onDestroyView();
    }
}
