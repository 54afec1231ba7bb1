/*
 * Shows a registration error whose details text comes from the "ERROR" argument. The finish button
 * asks the register presenter to close the registration, and the home button sends the flow back
 * to login.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.view.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import br.com.obnelia.pslibs.checkout_in_app.R;

public class FailRegisterFragment extends BaseFragment {

	public static final String TAG = "FailRegisterFragment";

	private TextView  mDetails;
	private Button    mFinishButton;

	@Override
	public void initComponents() {
		super.initComponents();

		mDetails = (TextView) rootView.findViewById(R.id.register_details_text);
		mFinishButton = (Button) rootView.findViewById(R.id.finish_button);
		mFinishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPresenter().registerPresenter().closeRegister();
			}
		});
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.register_error_screen, container, false);
		initComponents();

		// Arguments must be set before the view is created, or this line throws. A missing "ERROR"
		// key leaves the details text empty.
		String error = getArguments().getString("ERROR");
		mDetails.setText(error);

		return rootView;
	}

	@Override
	public void onHomeButtonPressed() {
		getFlowManager().registerBackToLogin();
	}
}
