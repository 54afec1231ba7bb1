/*
 * Drives PSCard end to end under Robolectric. Each test points the library at a fresh
 * StandInServer, resets the PSCard singleton, and initialises it with a host activity and one
 * Outcome object that serves as both listeners. Capture tests open PSCardScanActivity from the
 * intent manualEntry() starts, type into its FancyEditFields and confirm. Pre-approval tests build
 * a PSCardCreateValidatorPreApproval from a captured card's result. Answers arrive on the main
 * looper, so every wait idles that looper while polling Outcome. answerOf clears the last event
 * first, so an earlier answer cannot end a later wait.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.pscard.manager.PSCard;
import br.com.obnelia.pslibs.checkout_in_app.pscard.view.activity.PSCardScanActivity;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PSCardCreateValidatorPreApproval;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PSCardResult;
import br.com.obnelia.pslibs.ui.FancyEditField;
import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;
import standin.StandInServer;

/** C1 card capture and C2 card pre-approval, through PSCard against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "io.card.payment")
public class PSCardTest {

    /**
     * Created per test and stopped in tearDown; useAsBaseUrls is called before PSCard is set up,
     * so the calls made in the test reach this server.
     */
    private StandInServer server;
    private AppCompatActivity host;
    /**
     * Final and shared by every PSCard call in a test; tests read event and value after each call.
     */
    private final Outcome outcome = new Outcome();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        server.useAsBaseUrls();
        // Cleared before getInstance so each test's PSCard is initialised with its own host and
        // outcome, not left over from an earlier test.
        PSCard.clearInstance();
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PSCard.getInstance().init(host, outcome);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The last call either listener got. */
    private static class Outcome implements PSCard.PSCardListener, PSCard.PSCardApprovalListener {
        /**
         * Names the callback, such as "success" or "approved"; value holds its payload, and each
         * later call overwrites both.
         */
        String event;
        Object value;

        private void set(String event, Object value) {
            this.event = event;
            this.value = value;
        }

        @Override public void onSuccess(PSCardResult result) { set("success", result); }
        /**
         * The approval listener's success, told apart from the capture result by the "approved"
         * event; the payload is the pre-approval code.
         */
        @Override public void onSuccess(String preApprovalCode) { set("approved", preApprovalCode); }
        /**
         * Keeps only code; errorCode and message are dropped.
         */
        @Override public void onTimeOut(String code, String errorCode, String message) { set("timeout", code); }
        @Override public void onFail(String errorCode, String message) { set("fail", errorCode); }
        @Override public void onRefusedCard() { set("refused", null); }
        /**
         * Stores the exception's message, which tests compare with the server's text or its
         * leading status.
         */
        @Override public void onError(Exception exception) { set("error", exception.getMessage()); }
        @Override public void onCancelled() { set("cancelled", null); }
    }

    /** Idles the main looper, where the answers arrive, until a listener is called. */
    private void awaitOutcome() throws InterruptedException {
        // Ten-second deadline; if it passes with no event the method returns quietly, and the
        // caller's assert then sees null.
        long end = System.currentTimeMillis() + 10000;
        while (outcome.event == null && System.currentTimeMillis() < end) {
            // idle runs what is queued on the main looper; the 5 ms sleep gives background threads
            // time to post their answers between idles.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** PSCardScanActivity as manualEntry() opens it. */
    private PSCardScanActivity openCapture() {
        PSCard.getInstance().manualEntry();
        // Pops the intent recorded on the host. The assert checks its target before the activity
        // is built from that same intent, so the activity sees whatever the intent carries.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PSCardScanActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PSCardScanActivity.class, intent).setup().get();
    }

    /**
     * Throws ClassCastException if the id does not belong to a FancyEditField.
     */
    private static void type(Activity activity, int field, String value) {
        ((FancyEditField) activity.findViewById(field)).setValue(value);
    }

    /**
     * Fills all four fields, with a fixed holder name, and confirms inside answerOf. On return,
     * outcome holds the answer, or a null event once the deadline has passed.
     */
    private PSCardScanActivity capture(String number, String validity, String cvv) throws InterruptedException {
        PSCardScanActivity activity = openCapture();
        type(activity, R.id.card_number_field, number);
        type(activity, R.id.card_validity_field, validity);
        type(activity, R.id.card_cvv_field, cvv);
        type(activity, R.id.card_holder_field, "MARIA SILVA");
        answerOf(() -> activity.findViewById(R.id.btn_confirm).performClick());
        return activity;
    }

    @Test
    public void c1TypedCardComesBackWithItsFinalDigitsBrandAndToken() throws Exception {
        // A two-digit year: unless widened to 2030 the stand-in would find the card expired.
        PSCardScanActivity activity = capture("4111111111111111", "1230", "123");

        assertEquals("success", outcome.event);
        PSCardResult result = (PSCardResult) outcome.value;
        // The final card is the last four digits: 4111111111111111 gives "1111".
        assertEquals("1111", result.getFinalCard());
        assertEquals("visa", result.getBrand());
        assertEquals("MARIA SILVA", result.getHolderName());
        assertNotNull(result.getToken());
        // A successful capture finishes its activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void c1CardsTheServerDoesNotTakeEndInOnError() throws Exception {
        // The brand of this number is not recognised, and the exact message reaches onError.
        capture("6011000000000004", "1230", "123");
        assertEquals("error", outcome.event);
        assertEquals("Card brand not found", outcome.value);

        // amex wants four CVV digits
        capture("378282246310005", "1230", "123");
        assertEquals("error", outcome.event);

        // "0120", read like "1230", gives the year 2020; the answer reaches onError as a message
        // starting with status 400.
        capture("5555555555554444", "0120", "123");
        assertEquals("error", outcome.event);
        assertTrue(((String) outcome.value).startsWith("400"));
    }

    @Test
    public void c1FieldsAreCheckedBeforeAnyRequest() throws Exception {
        // No answerOf here, since no request is expected. The fixed sleep followed by an idle
        // gives any stray answer time to land, so a null event means none was sent.
        PSCardScanActivity activity = openCapture();
        // Eight digits is too short, month 13 does not exist, and CVV and holder stay empty, so
        // each of the four fields must show an error.
        type(activity, R.id.card_number_field, "41111111");
        type(activity, R.id.card_validity_field, "1330");
        activity.findViewById(R.id.btn_confirm).performClick();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(outcome.event);
        assertTrue(((FancyEditField) activity.findViewById(R.id.card_number_field)).hasErrors());
        assertTrue(((FancyEditField) activity.findViewById(R.id.card_validity_field)).hasErrors());
        assertTrue(((FancyEditField) activity.findViewById(R.id.card_cvv_field)).hasErrors());
        assertTrue(((FancyEditField) activity.findViewById(R.id.card_holder_field)).hasErrors());
    }

    @Test
    public void c1ScanPrefillsTheNumberAndBackOrACancelledScanCancels() throws Exception {
        PSCardScanActivity activity = openCapture();
        activity.findViewById(R.id.btn_scan).performClick();
        // The scan button starts CardIOActivity for a result; the test feeds that result back
        // itself instead of running the scanner.
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CardIOActivity.class.getName(), scan.getComponent().getClassName());

        // A scan result carrying only the number, with month and year set to 0.
        Intent result = new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT,
                new CreditCard("5555555555554444", 0, 0, null, null, null));
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        // The number field is read from the fragment at index 1 of the activity's fragment
        // manager.
        FancyEditField number = (FancyEditField) activity.getSupportFragmentManager().getFragments().get(1)
                .getView().findViewById(R.id.card_number_field);
        assertEquals("5555555555554444", number.getUnmaskedValue());

        // A cancelled scan with no data calls onCancelled and finishes the capture.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertEquals("cancelled", outcome.event);
        assertTrue(activity.isFinishing());

        // Reset by hand because onBackPressed is not wrapped in answerOf; back on a fresh capture
        // also reports cancelled.
        outcome.event = null;
        openCapture().onBackPressed();
        assertEquals("cancelled", outcome.event);
    }

    @Test
    public void c1RecreatedCaptureKeepsOneEntryWithTheTypedNumber() throws Exception {
        PSCard.getInstance().manualEntry();
        ActivityController<PSCardScanActivity> controller = Robolectric.buildActivity(PSCardScanActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        type(controller.get(), R.id.card_number_field, "4111111111111111");

        // recreate destroys and rebuilds the activity from its saved state. The asserts check that
        // the entry fragment was restored rather than added a second time, and that the typed
        // number survived.
        controller.recreate();
        PSCardScanActivity activity = controller.get();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertEquals("4111111111111111",
                ((FancyEditField) activity.findViewById(R.id.card_number_field)).getUnmaskedValue());
    }

    /**
     * Runs a full capture with validity 1230, then rebuilds the card from the PSCardResult,
     * passing the same date as "12/30" and the session "session". The cast throws if the capture
     * did not succeed.
     */
    private PSCardCreateValidatorPreApproval capturedCard(String number) throws InterruptedException {
        capture(number, "1230", "123");
        PSCardResult card = (PSCardResult) outcome.value;
        return new PSCardCreateValidatorPreApproval(card.getFinalCard(), card.getBrand(), card.getHolderName(),
                "12/30", card.getToken(), "session");
    }

    /** Runs a PSCard call and waits for the listener's answer. */
    private String answerOf(Runnable call) throws InterruptedException {
        // Cleared so an answer from an earlier call cannot pass for this one; the returned event
        // name pairs with the payload left in outcome.value.
        outcome.event = null;
        call.run();
        awaitOutcome();
        return outcome.event;
    }

    @Test
    public void c2GoodCardIsApprovedWithACodeThatChecksAgain() throws Exception {
        PSCardCreateValidatorPreApproval card = capturedCard("4111111111111111");
        PSCard psCard = PSCard.getInstance();

        // android.R.id.content is passed as the container id on the host activity.
        assertEquals("approved", answerOf(() -> psCard.approvalCard(card, android.R.id.content, host, outcome)));
        String code = (String) outcome.value;
        assertNotNull(code);
        // Retrying with the returned code is approved again, with the same code.
        assertEquals("approved", answerOf(() -> psCard.retryApprovalCard(code, card, android.R.id.content, host, outcome)));
        assertEquals(code, outcome.value);
        // The CVV "123" is the one typed during capture.
        assertEquals("approved", answerOf(() -> psCard.authorizeCard(android.R.id.content, host, card, "123", outcome)));
    }

    @Test
    public void c2BadCardOrWrongCvvIsRefusedAndAnUnknownOneFails() throws Exception {
        // the stand-in gives a token to a number that fails the Luhn check; the validation refuses it
        PSCardCreateValidatorPreApproval bad = capturedCard("4111111111111112");
        // The second capture overwrites outcome, but bad was already built from the first.
        PSCardCreateValidatorPreApproval good = capturedCard("4111111111111111");
        PSCard psCard = PSCard.getInstance();

        assertEquals("refused", answerOf(() -> psCard.approvalCard(bad, android.R.id.content, host, outcome)));
        // "1234" differs from the "123" typed at capture, so the authorisation is refused.
        assertEquals("refused", answerOf(() -> psCard.authorizeCard(android.R.id.content, host, good, "1234", outcome)));
        // "pre-approval-0" is a code this server never issued here; onFail receives "404" as its
        // errorCode.
        assertEquals("fail", answerOf(() -> psCard.retryApprovalCard("pre-approval-0", good, android.R.id.content, host, outcome)));
        assertEquals("404", outcome.value);
    }

    @Test
    public void c2HostRecreatedAfterAnApprovalKeepsItsTitle() throws Exception {
        PSCardCreateValidatorPreApproval card = capturedCard("4111111111111111");
        // A separate host, so recreate leaves setUp's host untouched.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        controller.get().getSupportActionBar().setTitle("Loja");
        assertEquals("approved", answerOf(() -> PSCard.getInstance().approvalCard(card, android.R.id.content, controller.get(), outcome)));
        // Lets the approval's remaining UI work run before the title is read.
        shadowOf(Looper.getMainLooper()).idle();
        CharSequence title = controller.get().getSupportActionBar().getTitle();

        // The title compared is the one after approval, not "Loja", so the test checks only that
        // recreation keeps whatever the approval left.
        controller.recreate();
        assertEquals(title, controller.get().getSupportActionBar().getTitle());
    }
}
