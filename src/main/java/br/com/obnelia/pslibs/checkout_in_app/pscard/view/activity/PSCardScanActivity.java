package br.com.obnelia.pslibs.checkout_in_app.pscard.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.pscard.manager.PSCard;
import br.com.obnelia.pslibs.checkout_in_app.pscard.presenter.impl.FlowPresenter;
import br.com.obnelia.pslibs.checkout_in_app.pscard.view.fragment.impl.EntryManualFragment;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.CardValue;

import butterknife.ButterKnife;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

/**
 * Activity for scan of credit card number and input of card data
 */
public class PSCardScanActivity extends AppCompatActivity {

    public static final String EXTRA_FRAGMENT = "EXTRA_FRAGMENT";

    /**
     * onActivityResult never compares requestCode, so any result returned to this activity is
     * handled as a scan result.
     */
    private int MY_SCAN_REQUEST_CODE = 100;

    private FlowPresenter flowPresenter;

    private Toolbar toolbar;

    View.OnClickListener onEntryManual = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Toast.makeText(getApplicationContext(), "Click", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        ButterKnife.bind(this);

        this.toolbar = (Toolbar) findViewById(R.id.toolbar_pscard);
        setSupportActionBar(this.toolbar);

        //Create presenter and start DF-Session
        this.flowPresenter = new FlowPresenter();
        // The DF session starts before the first fragment is added, so fragments can reach the
        // presenter through getFlowPresenter().
        this.flowPresenter.startDFSession();

        CardValue cardValue = new CardValue();
        // The screen opens on manual entry with an empty CardValue. Scanning happens only when
        // onScan() is called. A recreated screen keeps the entry fragment it restored.
        if (savedInstanceState == null) this.openManualEntry(cardValue);

    }

    public void onScan() {

        Intent scanIntent = new Intent(this,
                CardIOActivity.class);

        // Only the card number is required. Expiry is scanned but optional, and
        // suppressConfirmation returns as soon as a card is captured.
        scanIntent.putExtra("io.card.payment.requireExpiry", false);
        scanIntent.putExtra("io.card.payment.requireCVV", false);
        scanIntent.putExtra("io.card.payment.requirePostalCode", false);
        scanIntent.putExtra("io.card.payment.restrictPostalCodeToNumericOnly", false);
        scanIntent.putExtra("io.card.payment.requireCardholderName", false);
        scanIntent.putExtra("io.card.payment.scanExpiry", true);
        scanIntent.putExtra("io.card.payment.intentSenderIsPayPal", false);
        scanIntent.putExtra("io.card.payment.suppressConfirmation", true);
        scanIntent.putExtra("io.card.payment.guideColor", Color.WHITE);
        scanIntent.putExtra("io.card.payment.suppressManual", false);
        scanIntent.putExtra("io.card.payment.keepApplicationTheme", true);
        scanIntent.putExtra("io.card.payment.hideLogo", true);

        // A constant defined by you to represent this activity called by startActivityForResult.
        // @See: #onActivityResult for handling this value on the return of this activity.
        startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);
    }


    public FlowPresenter getFlowPresenter() {
        return flowPresenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        CardValue cardValue;

        // When the scanner cannot scan on this device it hands manual entry back, which opens the
        // fragment with no EXTRA_FRAGMENT argument.
        if (resultCode == CardIOActivity.RESULT_SCAN_NOT_AVAILABLE) {
            this.openManualEntry(null);
        } else if (data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {

            CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);

            // Create the card value
            cardValue = new CardValue();
            // Only the number is copied from the scan result. Any scanned expiry is not passed on.
            cardValue.setCardNumber(scanResult.cardNumber);

            this.openManualEntry(cardValue);
        } else {
            // Any other outcome, such as a cancelled scan or no data, closes the flow and reports
            // cancellation to the PSCard listener.
            finish();
            PSCard.getInstance().getmPsCardListener().onCancelled();
        }
    }

    private void openManualEntry(CardValue cardValue) {

        FragmentTransaction transaction;
        EntryManualFragment entryManualFragment = new EntryManualFragment();

        Bundle bundle = new Bundle();
        if (cardValue != null) {

            //Send to EntryManualFragment. The cardNumber, indexPagePositionAdapter.
            bundle.putParcelable(EXTRA_FRAGMENT, cardValue);
        }

        // The page index is forwarded from the launching intent and defaults to 0 when absent.
        int indexPagePositionAdapter = this.getIntent().getIntExtra("PAGE_INDICATOR", 0);
        bundle.putInt("PAGE_INDICATOR", indexPagePositionAdapter);

        entryManualFragment.setArguments(bundle);

        // add() rather than replace(), so each call places another EntryManualFragment in the
        // container on top of earlier ones.
        transaction = getSupportFragmentManager().beginTransaction()
                .add(R.id.container, entryManualFragment);
        transaction.commit();

    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Cancellation is reported on every back press, after the default back handling has run.
        PSCard.getInstance().getmPsCardListener().onCancelled();
    }

    /**
     * Destroy the presenter between activities
     */
    @Override
    protected void onDestroy() {
        // After this, getFlowPresenter() returns null.
        super.onDestroy();

        //Destroy presenter
        this.flowPresenter = null;
    }
}
