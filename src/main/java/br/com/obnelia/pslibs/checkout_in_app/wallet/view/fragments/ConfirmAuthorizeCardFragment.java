/*
 * Shows the card that is about to be verified and lets the user confirm it. The presenter is built
 * from the card data, CVV and listener given through setters, plus the inherited
 * pagSeguroContainer, and it runs the approval when the conclude button is pressed. The presenter
 * replies through the view callbacks. The success and failure dialogs pop the back stack and then
 * call the listener's onSuccess or onFail. onCardError and onCardCancelled only store a snackbar
 * message and a back flag, which onResume acts on. The setters must run before onCreateView,
 * because initComponents passes their values on and reads the card data at once.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.view.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.pscard.util.PSCardUtil;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PSCardCreateValidatorPreApproval;
import br.com.obnelia.pslibs.checkout_in_app.wallet.listener.PSCardNoVerifiedListener;
import br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.ConfirmAuthorizeCardPresenter;
import br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.impl.ConfirmAuthorizeCardPresenterImpl;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.ConfirmAuthorizeCardView;

public class ConfirmAuthorizeCardFragment extends BaseFragment implements ConfirmAuthorizeCardView {

    static final String TAG = "ConfirmAuthorizeCardFragment";
    private Button btnConclude;
    private String cvv;
    private TextView tvFinalCard;
    private ImageView imgCardBrand;
    private TextView tvCardMessage;
    /**
     * These two fields hold a deferred outcome. onCardError and onCardCancelled set them, and
     * onResume uses them and then resets them.
     */
    private String snackMessage = null;
    private boolean backControl = false;

    /**
     * buildAlert replaces this builder on every showDialog call, so no settings carry over from
     * one dialog to the next.
     */
    private AlertDialog.Builder dialog;

    private ConfirmAuthorizeCardPresenter presenter;
    private PSCardCreateValidatorPreApproval psCardCreateValidatorPreApproval;
    private PSCardNoVerifiedListener psCardNoVerifiedListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Saves the current activity title in the inherited oldTitle field before it is replaced
        // with the verify-card title.
        oldTitle = getActivity().getTitle().toString();
        getActivity().setTitle(R.string.verify_card_screen);
    }

    @Override
    public void initComponents() {

        super.initComponents();

        // The view is attached and all inputs are passed to the presenter before psCardInit runs,
        // so the values are already set when it starts.
        presenter = new ConfirmAuthorizeCardPresenterImpl();
        presenter.attachView(this);

        presenter.setPsCardCreateValidatorPreApproval(psCardCreateValidatorPreApproval);
        presenter.setCvv(cvv);
        presenter.setPsCardNoVerifiedListener(psCardNoVerifiedListener);
        presenter.setPagSeguroContainer(pagSeguroContainer);

        presenter.psCardInit();

        // The card labels are filled in after psCardInit, from the pre-approval object the
        // presenter now holds.
        btnConclude = (Button) rootView.findViewById(R.id.conclude_button);
        btnConclude.setOnClickListener(onConfirmCard);

        tvFinalCard = (TextView) rootView.findViewById(R.id.tv_final_card);
        imgCardBrand = (ImageView) rootView.findViewById(R.id.img_card_brand);
        tvCardMessage = (TextView) rootView.findViewById(R.id.tv_card_message);

        // The template's "{card}" placeholder becomes the holder number, and its literal word
        // "aplicativo" becomes the library's app-name string.
        String message = getResources().getString(R.string.add_card_confirm_text);
        message = message.replace("{card}", presenter.getPsCardCreateValidatorPreApproval().getHolderNumber());
        message = message.replace("aplicativo", getResources().getString(R.string.ps_lib_app_name));
        tvCardMessage.setText(message);

        tvFinalCard.setText(presenter.getPsCardCreateValidatorPreApproval().getHolderNumber());
        String brand = presenter.getPsCardCreateValidatorPreApproval().getCreditCardBrand();

        // The brand must be non-null. "American Express" in any letter case is mapped to the
        // "amex" key for PSCardUtil, and every other brand is passed through unchanged.
        if (presenter.getPsCardCreateValidatorPreApproval().getCreditCardBrand().equalsIgnoreCase("american express")) {
            brand = "amex";
        }

        imgCardBrand.setImageResource(PSCardUtil.getCreditCardResourceFromFlag(brand, false, false));
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated first because initComponents looks up every view through
        // rootView.
        rootView = inflater.inflate(R.layout.add_confirm_card_screen, container, false);
        initComponents();
        return rootView;
    }

    @Override
    public void onResume() {

        // After an error or a cancel, one back-stack entry is popped here. The flag is cleared so
        // that a later resume does not pop again.
        if (backControl) {
            getActivity().getSupportFragmentManager().popBackStack();
            backControl = false;
        }

        // The pending message is shown once and then cleared, so the same snackbar does not appear
        // on the next resume.
        if (snackMessage != null) {
            Snackbar.make(rootView, snackMessage, Snackbar.LENGTH_SHORT).show();
            snackMessage = null;
        }

        super.onResume();
    }

    View.OnClickListener onConfirmCard = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            approvalCard();
        }
    };


    private void approvalCard() {
        // Clears any message left from an earlier attempt before the presenter starts a new
        // approval.
        snackMessage = null;
        presenter.approvalCard();
    }

    private void buildAlert(String title, String message) {
        dialog = new AlertDialog.Builder(getContext());
        // A null title gives a dialog with only a message, as the register-error and timeout
        // dialogs use.
        if (title != null) {
            dialog.setTitle(title);
        }
        dialog.setMessage(message);
        dialog.setCancelable(false);

    }

    public void setPsCardCreateValidatorPreApproval(PSCardCreateValidatorPreApproval psCardCreateValidatorPreApproval) {
        this.psCardCreateValidatorPreApproval = psCardCreateValidatorPreApproval;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public void setPsCardNoVerifiedListener(PSCardNoVerifiedListener psCardNoVerifiedListener) {
        this.psCardNoVerifiedListener = psCardNoVerifiedListener;
    }

    @Override
    public void onCardError() {
        // Nothing is shown here. The message and the pop wait for the next onResume.
        snackMessage = getResources().getString(R.string.snackbar_message_error_card_register);
        backControl = true;
    }

    @Override
    public void onCardCancelled() {
        snackMessage = getResources().getString(R.string.snackbar_message_cancel_card_register);
        backControl = true;
    }


    @Override
    public void showDialogSuccess() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.authorize_success, null);

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setView(view);
        // Not cancelable, as in showDialog: only the button pops the flow and reports onSuccess.
        alert.setCancelable(false);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Success pops four back-stack entries before onSuccess. The failure dialog in
                // showDialog pops three before onFail.
                getActivity().getSupportFragmentManager().popBackStack();
                getActivity().getSupportFragmentManager().popBackStack();
                getActivity().getSupportFragmentManager().popBackStack();
                getActivity().getSupportFragmentManager().popBackStack();

                presenter.getPsCardNoVerifiedListener().onSuccess();
            }
        });
        alert.show();
    }

    @Override
    public void showRegisterCardError() {
        showDialog(null, getString(R.string.snackbar_message_error_card_register));
    }

    @Override
    public void showRefusedCard() {
        showDialog(getString(R.string.refused_card), getString(R.string.card_register_other));
    }

    @Override
    public void showTimeOut() {
        showDialog(null, getString(R.string.timeout_validator_transaction));
    }

    /**
     * Shared by the register-error, refused-card and timeout callbacks. Each of them closes the
     * flow the same way and reports onFail.
     */
    private void showDialog(String title, String message) {
        buildAlert(title, message);
        dialog.setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().getSupportFragmentManager().popBackStack();
                getActivity().getSupportFragmentManager().popBackStack();
                getActivity().getSupportFragmentManager().popBackStack();

                presenter.getPsCardNoVerifiedListener().onFail();

            }
        });

        dialog.show();
    }

}
