/*
 * Runs a card scan as a registration step: setup initialises the shared PSCard instance with this
 * screen's listener and starts scanning. A successful scan stores its result in RegisterData and
 * moves to AddressScreen. An error or a cancel shows a message, enables continue (which goes to
 * AddressScreen without a result) and offers a retry. retryQuantity counts retries and stops
 * offering the retry link once it reaches three. Detaching clears the PSCard instance.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.view.screen;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.pscard.manager.PSCard;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PSCardResult;
import br.com.obnelia.pslibs.checkout_in_app.register.presenter.impl.FlowStatePresenter;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.RegisterData;
import br.com.obnelia.pslibs.ui.PageIndicator;

public class CardRegisterScreen extends RegisterScreen {

	private TextView tvCardRegisterMessage;
	private View containerLoading;

	private PSCard psCard;

	private View screenView;

	/**
	 * Counts retries started from the try-again link. showMessage offers another only while this
	 * is below 3, so after the first scan fails the user gets at most three retries.
	 */
	private int retryQuantity = 0;

	private TextView tryAgain;

	@Override
	protected int getProgress() {
		return PageIndicator.PAGE_INDICATOR_03;
	}

	@Override
	protected int getStep() {
		return 261;
	}

	@Override
	protected int getLayout() {
		return R.layout.card_register;
	}

	public CardRegisterScreen(Context context, FlowStatePresenter state,
			boolean animateCacheLastScreen) {
		super(context, state, animateCacheLastScreen);
	}

	OnClickListener onTryAgain = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Restarts the scan and swaps the message for the loading indicator until a listener
			// callback answers.
			psCard.scan();

			tryAgain.setVisibility(View.GONE);
			tvCardRegisterMessage.setVisibility(View.GONE);
			containerLoading.setVisibility(View.VISIBLE);
			++retryQuantity;
		}
	};

	@Override
	protected void setup() {

		tvCardRegisterMessage = (TextView) findViewById(R.id.card_register_message);
		tryAgain = (TextView) findViewById(R.id.register_card_try_again);
		tryAgain.setOnClickListener(onTryAgain);
		containerLoading = findViewById(R.id.img_loading);
		mContinueButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				nextScreen();
			}
		});

		psCard = PSCard.getInstance();
		// PSCard is given the context cast to Activity, so this screen must be created with an
		// Activity context.
		psCard.init((Activity) getContext(), psCardListener);
		psCard.setPageIndicator(getProgress());
		psCard.scan();

		screenView = this;
	}

	private void nextScreen(){
		changeScreen(new AddressScreen(getContext(), mState, false));
	}

	PSCard.PSCardListener psCardListener = new PSCard.PSCardListener() {

		@Override
		public void onSuccess(PSCardResult psCardResult) {
			RegisterData data = mState.getData();
			// Only success stores a result; both failure callbacks go to showMessage.
			data.setPsCardResult(psCardResult);
			nextScreen();
		}

		@Override
		public void onError(Exception e) {
			showMessage(R.string.card_register_error);
		}

		@Override
		public void onCancelled() {
			showMessage(R.string.card_register_cancel);
		}
	};

	private void showMessage(int text){
		// After any failure, continue is enabled so the user can skip the card step.
		mContinueButton.setEnabled(true);

		if (retryQuantity < 3) {
			tryAgain.setVisibility(View.VISIBLE);
		}

		tvCardRegisterMessage.setVisibility(View.VISIBLE);
		containerLoading.setVisibility(View.GONE);
		tvCardRegisterMessage.setText(text);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Releases the shared instance and drops the listener when the view leaves the window.
		PSCard.clearInstance();
		psCardListener = null;
		super.onDetachedFromWindow();
	}

}
