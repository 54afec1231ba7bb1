/*
 * Shows the last registration step and submits the collected data. setup branches on the same
 * three-part test that getLayout uses to pick the layout. With a card result, it shows the card's
 * final-card text and brand. Otherwise, it wires the contract link and the opt-in box, and for
 * register type 32 the seller fields whose validity gates the continue button. Both paths end in
 * register, which stamps device data on the shared RegisterData and hands it to the presenter. The
 * presenter answers through registerSuccess, registerError or registerFailed, and each of these
 * closes the progress and then moves the flow step or shows an error.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.view.screen;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.ParcelableSpan;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.pscard.util.PSCardUtil;
import br.com.obnelia.pslibs.checkout_in_app.register.presenter.FinalScreenPresenter;
import br.com.obnelia.pslibs.checkout_in_app.register.presenter.impl.FinalScreenPresenterImpl;
import br.com.obnelia.pslibs.checkout_in_app.register.presenter.impl.FlowStatePresenter;
import br.com.obnelia.pslibs.checkout_in_app.register.util.Device;
import br.com.obnelia.pslibs.checkout_in_app.register.view.FinalScreenView;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.CreateResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.RegisterData;
import br.com.obnelia.pslibs.ui.FancyEditField;
import br.com.obnelia.pslibs.ui.FancySpinner;
import br.com.obnelia.pslibs.ui.FullscreenDialog;
import br.com.obnelia.pslibs.ui.PageIndicator;

public class FinalScreen extends RegisterScreen implements FinalScreenView {

    private static final String URL_PJ = "https://contracts.example/registration/contractPJ.jhtml";
    private static final String URL_PF = "https://contracts.example/registration/contractPF.jhtml";
    private FinalScreenPresenter presenter;
    private FancySpinner mBusinessCategory;
    private FancyEditField mSecurityPhrase;
    private FancyEditField mBillIdentification;
    private CheckBox mOptIn;
    private View containerBaseRegisterFooter;
    private TextView mContract;
    private ImageView imgCardBrand;
    private TextView tvCardMessage;
    private TextView tvFinalCard;

    /**
     * The presenter gets this screen as its view, so the register callbacks further down come back
     * to this instance.
     */
    public FinalScreen(Context context, FlowStatePresenter state, boolean isBack) {
        super(context, state, isBack);
        presenter = new FinalScreenPresenterImpl(this);
    }

    @Override
    protected int getProgress() {
        return PageIndicator.PAGE_INDICATOR_04;
    }

    @Override
    protected int getStep() {
        return 262;
    }

    @Override
    protected int getLayout() {
        // This test must match the one in setup: setup looks up view ids that exist only in the
        // layout chosen here, so changing one condition without the other makes findViewById miss
        // views.
        if (mState.getRegisterConfig().getRegisterType() == 16
                && mState.getRegisterConfig().isCardRegisterOn()
                && mState.getData().getPsCardResult() != null) {
            return R.layout.register_with_card_final_screen;
        }
        return R.layout.final_step_screen;
    }

    @Override
    protected void setup() {
        if (mState.getRegisterConfig().getRegisterType() == 16
                && mState.getRegisterConfig().isCardRegisterOn()
                && mState.getData().getPsCardResult() != null) {

            // The footer belongs to the hosting Activity, not to this screen, so the context must
            // be an Activity or this cast fails; it is hidden while this layout supplies its own
            // conclude_button.
            containerBaseRegisterFooter = ((Activity) getContext()).findViewById(R.id.base_register_footer_container);
            containerBaseRegisterFooter.setVisibility(View.GONE);

            mContinueButton = (Button) findViewById(R.id.conclude_button);
            mContinueButton.setOnClickListener(onConcludeRegister);

            tvFinalCard = (TextView) findViewById(R.id.tv_final_card);
            imgCardBrand = (ImageView) findViewById(R.id.img_card_brand);
            tvCardMessage = (TextView) findViewById(R.id.tv_card_message);

            RegisterData data = mState.getData();
            tvFinalCard.setText(data.getPsCardResult().getFinalCard());
            imgCardBrand.setImageResource(PSCardUtil.getCreditCardResourceFromFlag(data.getPsCardResult().getBrand(), false, false));
            // The "{card}" placeholder is replaced with the final-card text; the literal word
            // "aplicativo" is replaced by the app name only when one is configured, otherwise it
            // stays as written.
            String string = getResources().getString(R.string.card_register_message);
            string = string.replace("{card}", data.getPsCardResult().getFinalCard());
            if (mState.getRegisterConfig().getAppName() != null) {
                string = string.replace("aplicativo", mState.getRegisterConfig().getAppName());
            }
            tvCardMessage.setText(string);
            // Opt-in is set to true on this path without asking, since no opt-in checkbox is bound
            // here.
            mState.getData().setOptIn(true);
        } else {
            // Register type 16 without a card result has no seller fields to fill, so the seller
            // box is hidden and proceeding is allowed at once.
            if (mState.getRegisterConfig().getRegisterType() == 16) {
                findViewById(R.id.seller_box_data).setVisibility(View.GONE);
                allowProceed(true);
            } else {
                mBusinessCategory = (FancySpinner) findViewById(R.id.business_category_field);
                mBusinessCategory.setOnSelectionChange(buildOnCategoryChange());

                mSecurityPhrase = (FancyEditField) findViewById(R.id.security_phrase_field);
                // One validator instance is shared by both text fields, so an edit in either
                // re-runs the whole form check.
                TextWatcher buttonValidator = buildButtonValidator();
                mSecurityPhrase.addTextChangedListener(buttonValidator);

                mBillIdentification = (FancyEditField) findViewById(R.id.bill_identification_field);
                mBillIdentification.addTextChangedListener(buttonValidator);
            }

            mContract = (TextView) findViewById(R.id.contract_label);
            // LinkMovementMethod is needed so that taps on the ClickableSpan built by buildLink
            // reach its onClick.
            mContract.setMovementMethod(LinkMovementMethod.getInstance());
            mContract.setText(buildLink(), TextView.BufferType.SPANNABLE);

            mOptIn = (CheckBox) findViewById(R.id.opt_in_checkbox);
            mContinueButton.setText(R.string.button_accept_contract);
            mContinueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RegisterData data = mState.getData();

                    // The seller fields are copied only for type 32; for type 16 they were never
                    // bound, and for other types they are bound but not read.
                    if (mState.getRegisterConfig().getRegisterType() == 32) {
                        data.setSecurityPhrase(mSecurityPhrase.getValue());
                        data.setBusinessCategory(getCategory());
                        data.setBillIdentification(mBillIdentification.getValue());
                    }
                    // The opt-in box is read at click time, so its final state is what gets
                    // submitted.
                    data.setOptIn(mOptIn.isChecked());

                    FinalScreen.this.register();
                }
            });
        }
    }

    View.OnClickListener onConcludeRegister = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FinalScreen.this.register();
        }
    };

    /**
     * Shared by both branches: device identifiers go onto the data before submission, and
     * showProgress runs before the presenter call because every result callback below closes it.
     */
    private void register() {
        mState.getData().setImei(Device.getIMEI(getContext()));
        mState.getData().setDeviceModel(Device.getDeviceModel(getContext()));

        this.showProgress();
        presenter.createRegisterRequest(mState.getData(), mState.getRegisterConfig());
    }

    /**
     * The first span in the parsed HTML gives the clickable range, so text_read_contract must
     * contain at least one markup span; the HTML's own spans stay in the builder and the click
     * span covers the same range.
     */
    private SpannableStringBuilder buildLink() {
        Spanned link = Html.fromHtml(getString(R.string.text_read_contract));
        SpannableStringBuilder ssb = new SpannableStringBuilder(link);

        ParcelableSpan[] spans = link.getSpans(0, link.length(), ParcelableSpan.class);
        int start = link.getSpanStart(spans[0]);
        int end = link.getSpanEnd(spans[0]);

        // make the range of the first span from the HTML text open the contract
        ClickableSpan clickableSpan = new NoUnderlineClickableSpan() {
            @Override
            public void onClick(View textView) {
                FullscreenDialog.Builder dialog = new FullscreenDialog.Builder(getContext());
                dialog.setTitle(R.string.text_contract);

                WebView wv = new WebView(getContext());
                wv.setWebViewClient(new WebViewClient());
                wv.getSettings().setJavaScriptEnabled(true);
                // Example: user type 1 opens URL_PF; user type 2 with register type 32 opens
                // URL_PJ; register type 16 opens URL_PF whatever the user type.
                wv.loadUrl(mState.getData().getUserType() != 1
                        && mState.getRegisterConfig().getRegisterType() != 16 ? URL_PJ : URL_PF);

                dialog.setView(wv);
                showDialog(dialog.create());

            }
        };
        ssb.setSpan(clickableSpan, start, end, 0);

        return ssb;
    }

    /**
     * Maps the spinner position to the stored category value through category_indexes, so position
     * 3 returns indexes[3]; it only works when mBusinessCategory was bound, which means a register
     * type other than 16 on the non-card path.
     */
    public int getCategory() {
        int[] indexes = getResources().getIntArray(R.array.category_indexes);
        return indexes[mBusinessCategory.getSelectedValuePosition()];
    }

    @Override
    public void registerSuccess(CreateResponseVO response) {
        this.closeProgress();

        // The token is kept only when a response arrived, but the step moves to 269 either way.
        if (response != null) {
            mState.getData().setToken(response.getToken());
        }
        mState.setStep(269);
    }

    @Override
    public void registerError(Exception e) {
        // A network error keeps the user on this screen with a dialog, while registerFailed stores
        // the message and moves the flow to step 270.
        this.closeProgress();
        this.showOnDialog(R.string.error_network);
    }

    @Override
    public void registerFailed(Exception e) {
        this.closeProgress();
        mState.getData().setErrorMessage(e.getMessage());
        mState.setStep(270);
    }

    /**
     * Default span drawing runs first, then the underline is removed and the text takes the
     * enabled button color.
     */
    private abstract class NoUnderlineClickableSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(ContextCompat.getColor(getContext(), R.color.button_type_a_bg_enabled));
        }
    }

    private TextWatcher buildButtonValidator() {
        return new TextWatcher() {
            // Only afterTextChanged acts, so the form is checked once per edit with the new text
            // already in place.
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

    private FancySpinner.OnItemSelectedChange buildOnCategoryChange() {
        return new FancySpinner.OnItemSelectedChange() {
            @Override
            public void onSelectionChanged(String newValue) {
                validateForm();
            }
        };

    }

    private void validateForm() {
        boolean isValid = true;
        // Example: with type 32, category position 0 and both text fields filled, the result is
        // false, because position 0 counts as no choice; for every other type the form is always
        // valid.
        if (mState.getRegisterConfig().getRegisterType() == 32) {
            isValid &= mBusinessCategory.getSelectedValuePosition() != 0;
            isValid &= !mBillIdentification.isEmpty();
            isValid &= !mSecurityPhrase.isEmpty();
        }

        this.allowProceed(isValid);
    }

}
