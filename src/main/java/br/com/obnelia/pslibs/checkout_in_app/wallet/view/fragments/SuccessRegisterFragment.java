/*
 * Shows the registration success screen, with the "EMAIL" argument filled into the details text.
 * The finish button ends the register flow through the RegisterPresenter: directly when the
 * "CARD_OK" argument is true, otherwise only after a non-cancelable notice about the missing card.
 * Arguments must be set, since both values are read from them.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.view.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import br.com.obnelia.pslibs.checkout_in_app.R;

/**
 * Success Fragment use to register.
 */
public class SuccessRegisterFragment extends BaseFragment {

	//CONSTANTS
	public static final String TAG = "SuccessRegisterFragment";

	//VARIABLES
	private boolean cardOK;
	private TextView tvEmail;
	private Button mFinishButton;

	@Override
	public void initComponents() {
		super.initComponents();

		tvEmail = (TextView) rootView.findViewById(R.id.register_success_details_text);

		mFinishButton = (Button) rootView.findViewById(R.id.finish_button);
		// A missing "CARD_OK" counts as false, which leads to the no-card notice.
		cardOK = getArguments().getBoolean("CARD_OK", false);
		mFinishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(cardOK) {
					getPresenter().registerPresenter().closeRegister();
				} else {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
					alertDialog.setMessage(R.string.success_account_no_card_register);
					alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							getPresenter().registerPresenter().closeRegister();
							dialog.dismiss();
						}
					});
					// Not cancelable, so the OK button is the only way to close it, and that
					// button ends the register flow.
					alertDialog.setCancelable(false);
					alertDialog.show();
				}
			}
		});
	}

	//LIFE CYCLE
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.register_success_screen, container, false);

		initComponents();

		String email = getArguments().getString("EMAIL");

		// initComponents has to run first because it sets tvEmail. The "{0}" placeholder is
		// replaced by the email argument.
		String details = getResources().getString(R.string.register_screen_success_details).replace("{0}", email);
		tvEmail.setText(details);

		return rootView;
	}
}
