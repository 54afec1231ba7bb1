/*
 * Drives the wallet end to end through PSCheckoutWallet's static API in a Robolectric
 * AppCompatActivity, with a new StandInServer answering every network call. setUp starts the
 * server, points the base URLs at it, resets SafePayRegister and calls init with a FrameLayout
 * whose id becomes the container for the wallet's screens. Helpers create accounts and cards
 * directly through the register and card APIs. The tests then act on the screens as a user would
 * and check the top fragment, stored data, dialogs and listener answers. Server answers arrive on
 * the main looper, so every wait goes through until, which idles that looper until a condition
 * holds.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.pscard.manager.PSCard;
import br.com.obnelia.pslibs.checkout_in_app.pscard.presenter.impl.FlowPresenter;
import br.com.obnelia.pslibs.checkout_in_app.pscard.view.activity.PSCardScanActivity;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PSCardResult;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.ValidatorTransactionVO;
import br.com.obnelia.pslibs.checkout_in_app.register.SafePayRegister;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.RegisterData;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSCheckoutResponse;
import br.com.obnelia.pslibs.checkout_in_app.wallet.api.helper.Environment;
import br.com.obnelia.pslibs.checkout_in_app.wallet.bo.DataStorageApp;
import br.com.obnelia.pslibs.checkout_in_app.wallet.listener.MainCardCallback;
import br.com.obnelia.pslibs.checkout_in_app.wallet.listener.PSCheckoutListener;
import br.com.obnelia.pslibs.checkout_in_app.wallet.util.PSCheckoutConfig;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.fragments.CardListFragment;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.fragments.EntryCvvFragment;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.fragments.FailRegisterFragment;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.fragments.LoginFragment;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.fragments.RegisterFragment;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.fragments.SuccessRegisterFragment;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.PSCheckoutRequest;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.PSWalletMainCardVO;
import br.com.obnelia.pslibs.ui.FancyEditField;
import standin.StandInServer;

/** W1-W7: the wallet through PSCheckoutWallet, in a host activity with a container, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "io.card.payment")
public class PSCheckoutWalletTest {

    /**
     * Passes the CPF check-digit rules, as ValidationTest shows, so the register screens accept
     * it.
     */
    private static final String CPF = "52998224725";
    private static final String EMAIL = "ana@example.com";
    private static final String PASSWORD = "senha1234";
    /**
     * Sixteen digits ending in 1111, which is why the card list is expected to show "visa final
     * 1111".
     */
    private static final String VISA = "4111111111111111";

    private StandInServer server;
    private AppCompatActivity host;
    /**
     * Id generated in setUp for the host's FrameLayout; top() looks up whatever fragment the
     * wallet placed in it.
     */
    private int container;
    /**
     * Filled only by the listeners declared below; tests wait for the size to grow, then read the
     * newest entry.
     */
    private final List<PSCheckoutResponse> payments = new ArrayList<>();
    private final List<PSWalletMainCardVO> mainCards = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        // Makes the libraries' API calls go to this server instead of their configured hosts.
        server.useAsBaseUrls();
        // SafePayRegister is used through static calls, so it is reset here to keep register state
        // from an earlier test out of this one.
        SafePayRegister.reset(null);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(host);
        // A generated id keeps the container from clashing with ids from the library's layouts.
        frame.setId(View.generateViewId());
        host.setContentView(frame);
        container = frame.getId();
        // The config carries the container id, which w1 reads back from the screen manager; init
        // also requests READ_PHONE_STATE, which w1 checks.
        PSCheckoutWallet.init(host, new PSCheckoutConfig("loja@example.com", "seller-token", container));
    }

    @After
    public void tearDown() {
        // Each test creates its own server in setUp, so each one is stopped here.
        server.stop();
    }

    private void settle() {
        // Runs every main-looper task that falls due within one second of looper time, delayed
        // ones included, without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Idles the main looper, where the server's answers arrive, until the condition holds. */
    private void until(BooleanSupplier condition) throws InterruptedException {
        // Real time is used because server answers are produced on other threads; looper time
        // alone would not let them arrive.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs whatever answers have already been posted, then sleeps briefly so the
            // background threads can make progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Fails the test if ten seconds pass without the condition holding.
        assertTrue(condition.getAsBoolean());
        // A final settle runs work that the same answer posted with a delay.
        settle();
    }

    private Fragment top() {
        return host.getSupportFragmentManager().findFragmentById(container);
    }

    private FancyEditField field(View root, int id) {
        return (FancyEditField) root.findViewById(id);
    }

    /** The text under the field, where its error shows. */
    private String errorOf(FancyEditField field) {
        // Relies on the error text being the field's last child view.
        return ((TextView) field.getChildAt(field.getChildCount() - 1)).getText().toString();
    }

    private static boolean shows(View view, String text) {
        // A TextView counts only if it is itself VISIBLE and its text contains the given text;
        // groups are searched depth-first and the search stops at the first hit.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView
                && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private String dialogMessage() {
        // Reads the standard message view of the most recent dialog, as AlertDialogs show it;
        // custom dialogs are looked up by their own ids elsewhere.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** A card tokenised on the stand-in by the card capture's chain. */
    private PSCardResult card(String number) throws InterruptedException {
        // A one-element array lets the anonymous listener hand the card back to this method.
        final PSCardResult[] result = new PSCardResult[1];
        Activity capture = Robolectric.buildActivity(Activity.class).setup().get();
        // Errors and cancellation are ignored, so a failed capture shows up as a timeout in until.
        PSCard.getInstance().init(capture, new PSCard.PSCardListener() {
            @Override
            public void onSuccess(PSCardResult card) {
                result[0] = card;
            }

            @Override
            public void onError(Exception exception) {
            }

            @Override
            public void onCancelled() {
            }
        });
        FlowPresenter flow = new FlowPresenter();
        flow.startDFSession();
        // A four-digit CVV is used for numbers starting with "3", such as the one in
        // w5CvvHasTheBrandsLength; all others get three digits.
        flow.createCard(capture, number, "12", "30", number.startsWith("3") ? "1234" : "123", "ANA SOUZA");
        until(() -> result[0] != null);
        return result[0];
    }

    /** An account created through the register API, with its card when one is given. */
    private void account(int registerType, PSCardResult card) throws Exception {
        RegisterData data = new RegisterData();
        data.setEmail(EMAIL);
        data.setPassword(PASSWORD);
        data.setUserName("Ana Souza");
        data.setCPF(CPF);
        data.setPsCardResult(card);
        // Each test expects the account to be created, so any answer other than 201 stops it here.
        assertEquals(201, SafePayRegister.getApi().createAccount(registerType, data).execute().code());
    }

    /** A wallet account whose card the card API has validated. */
    private void accountWithVerifiedCard() throws Exception {
        PSCardResult card = card(VISA);
        // Register type 16 is the one the wallet-account tests use; the platform-account tests
        // pass 32 instead.
        account(16, card);
        // Calls the card API's validation for this token with an empty first argument and ignores
        // the answer; w4 then expects the card without the "não verificado" marker.
        new br.com.obnelia.pslibs.checkout_in_app.pscard.api.Configuration().getApi()
                .validatorTransaction("", new ValidatorTransactionVO(card.getToken())).execute();
    }

    private void logIn(String password) {
        // Only fills and taps; callers wait for the outcome themselves, which lets w2LoginLeft act
        // before the answer arrives.
        assertTrue(top() instanceof LoginFragment);
        View root = top().getView();
        field(root, R.id.mail_field).setValue(EMAIL);
        field(root, R.id.password_field).setValue(password);
        root.findViewById(R.id.login_button).performClick();
    }

    private void chooseCard(int position) {
        ListView list = (ListView) top().getView().findViewById(R.id.card_list);
        // getChildAt counts only the rows currently laid out, so the position must be on screen;
        // every caller uses 0.
        list.performItemClick(list.getChildAt(position), position, position);
        settle();
    }

    /** A payment listener that keeps each answer in the list. */
    private static PSCheckoutListener answersInto(final List<PSCheckoutResponse> answers) {
        // Both callbacks add to the same list, so tests tell success from failure by the
        // response's status.
        return new PSCheckoutListener() {
            @Override
            public void onSuccess(PSCheckoutResponse response) {
                answers.add(response);
            }

            @Override
            public void onFailure(PSCheckoutResponse response) {
                answers.add(response);
            }
        };
    }

    /**
     * Collects the payment answers of the tests that read payments.
     */
    private final PSCheckoutListener paymentListener = answersInto(payments);

    /**
     * onFail adds nothing, so a failed lookup never grows mainCards and shows up as a timeout.
     */
    private final MainCardCallback mainCardCallback = new MainCardCallback() {
        @Override
        public void onSuccess(PSWalletMainCardVO mainCard) {
            mainCards.add(mainCard);
        }

        @Override
        public void onFail() {
        }
    };

    @Test
    public void w1InitKeepsTheConfigurationAndRecordsThePhonePermission() {
        // With no environment set in the config, init leaves the wallet on PRODUCTION.
        assertEquals(Environment.PRODUCTION, PSCheckoutWallet.getEnvironment());
        assertEquals(container, PSCheckoutWallet.getScreenManager().getContainer());
        // The phone-state permission is requested with request code 16, and the same code is
        // passed back below.
        assertEquals(16, shadowOf(host).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(host).getLastRequestedPermission().requestedPermissions[0]);

        // A denial must be recorded so that DataStorageApp reports the permission as missing.
        PSCheckoutWallet.onRequestPermissionsResult(host, 16, new String[] {Manifest.permission.READ_PHONE_STATE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(DataStorageApp.isPermissionPhoneState(host));

        // With a rationale due, opening the card list shows the permission explanation instead of
        // going on.
        shadowOf(host.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        PSCheckoutWallet.showListCards();
        settle();
        assertEquals(host.getString(R.string.permission_phone_state_description), dialogMessage());
    }

    @Test
    public void w2RightPasswordStoresTheSessionWelcomesAndShowsTheCards() throws Exception {
        account(16, card(VISA));
        PSCheckoutWallet.showListCards();
        settle();
        logIn(PASSWORD);
        // The greeting appears before the card list is checked, so the session is already open at
        // this point.
        until(() -> shows(host.getWindow().getDecorView(), "Bem vindo! Ana"));
        assertTrue(top() instanceof CardListFragment);

        assertTrue(PSCheckoutWallet.isLoggedUser());
        assertEquals(EMAIL, DataStorageApp.getEmail(host));
        assertEquals("Ana Souza", DataStorageApp.getUserName(host));
        // The card was never validated, so it is listed as unverified.
        until(() -> shows(top().getView(), "visa final 1111 (não verificado)"));
    }

    @Test
    public void w2WrongPasswordMarksTheForm() throws Exception {
        account(16, null);
        PSCheckoutWallet.showListCards();
        settle();
        logIn("outrasenha1");
        FancyEditField password = field(top().getView(), R.id.password_field);
        // The error comes from the server's answer, so the test waits for it instead of checking
        // right away.
        until(() -> password.hasErrors());

        assertEquals(host.getString(R.string.login_error_status), errorOf(password));
        assertTrue(top() instanceof LoginFragment);
        assertFalse(PSCheckoutWallet.isLoggedUser());
    }

    @Test
    public void w2NoServerShowsTheAlertAndForgotPasswordConfirms() throws Exception {
        account(16, null);
        PSCheckoutWallet.showListCards();
        settle();
        field(top().getView(), R.id.mail_field).setValue(EMAIL);
        top().getView().findViewById(R.id.forgot_password_button).performClick();
        // The forgot-password request runs while the server is still up, so its confirmation
        // appears.
        until(() -> top().getView().findViewById(R.id.forgot_password_confirmation).getVisibility() == View.VISIBLE);

        // With the server gone, the login call fails and must show the network error instead of
        // opening a session.
        server.stop();
        logIn(PASSWORD);
        until(() -> !dialogMessage().isEmpty());
        assertEquals(host.getString(R.string.error_network), dialogMessage());
        assertFalse(PSCheckoutWallet.isLoggedUser());
    }

    @Test
    public void w2LoginLeftBeforeItsAnswerStillOpensTheSession() throws Exception {
        account(16, null);
        PSCheckoutWallet.showListCards();
        settle();
        logIn(PASSWORD);
        // Home is pressed right after the tap, before the login answer has been handled.
        PSCheckoutWallet.onHomeButtonPressed(host);
        // The late answer still opens the session, and the login screen does not stay on top.
        until(PSCheckoutWallet::isLoggedUser);
        assertFalse(top() instanceof LoginFragment);
    }

    @Test
    public void w2PlatformAccountGoingOnBeforeItsDataCameKeepsItsRegister() throws Exception {
        account(32, null);
        PSCheckoutWallet.showListCards();
        settle();
        logIn(PASSWORD);
        // One main-thread task at a time, so the tap comes before the platform data can.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && (ShadowDialog.getLatestDialog() == null
                || ShadowDialog.getLatestDialog().findViewById(R.id.continue_this_register_button) == null)) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // The continue button is tapped before the account's data has arrived, which is the case
        // this test covers.
        ShadowDialog.getLatestDialog().findViewById(R.id.continue_this_register_button).performClick();
        // The register state must still end up marked as completing a registration once that data
        // arrives.
        until(() -> SafePayRegister.getState().isCompleteRegister());
        assertTrue(top() instanceof RegisterFragment);
    }

    @Test
    public void w2AccountOfThePlatformOnlyCompletesItsRegistration() throws Exception {
        account(32, null);
        PSCheckoutWallet.showListCards();
        settle();
        logIn(PASSWORD);
        // An account created with type 32 logs in only to finish its registration, so the wallet
        // session stays closed.
        until(() -> top() instanceof RegisterFragment && SafePayRegister.getState().isCompleteRegister());

        assertFalse(PSCheckoutWallet.isLoggedUser());
        // The register state reaches step 260 prefilled with the account's email and CPF.
        until(() -> SafePayRegister.getState().getStep() == 260);
        assertEquals(EMAIL, SafePayRegister.getState().getData().getEmail());
        assertEquals(CPF, SafePayRegister.getState().getData().getCPF());
    }

    /** From "create account" on the login screen through the register screens, with a card, to the last one. */
    private void registerUntilTheLastScreen() throws Exception {
        PSCheckoutWallet.showListCards();
        settle();
        // Register flow started from the login screen's create-account button.
        top().getView().findViewById(R.id.create_account_button).performClick();
        settle();
        assertTrue(top() instanceof RegisterFragment);
        View root = top().getView();
        type(root, R.id.mail_field, EMAIL);
        // The email field's error clears asynchronously, so the test waits for it before going on.
        until(() -> !field(root, R.id.mail_field).hasErrors());
        type(root, R.id.password_field, PASSWORD);
        root.findViewById(R.id.continue_button).performClick();
        settle();
        type(root, R.id.cpf_field, CPF);
        until(() -> !field(root, R.id.cpf_field).hasErrors());
        type(root, R.id.name_field, "Ana Souza");
        type(root, R.id.cellphone_field, "11987654321");
        type(root, R.id.birthday_field, "01/01/1990");
        // Continuing from the personal-data step starts the card capture activity, which the host
        // records but Robolectric does not launch.
        root.findViewById(R.id.continue_button).performClick();
        settle();

        // Built from the intent the host started, so the capture activity gets the extras the
        // register flow put in it.
        PSCardScanActivity capture = Robolectric.buildActivity(PSCardScanActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ((FancyEditField) capture.findViewById(R.id.card_number_field)).setValue(VISA);
        ((FancyEditField) capture.findViewById(R.id.card_validity_field)).setValue("1230");
        ((FancyEditField) capture.findViewById(R.id.card_cvv_field)).setValue("123");
        ((FancyEditField) capture.findViewById(R.id.card_holder_field)).setValue("ANA SOUZA");
        // Confirming the capture sends the card off; its answer moves the register state to step
        // 259.
        capture.findViewById(R.id.btn_confirm).performClick();
        until(() -> SafePayRegister.getState().getStep() == 259);

        type(root, R.id.cep_field, "01310100");
        root.findViewById(R.id.search_button).performClick();
        // The city is filled from the CEP search's answer, so the test waits for that answer
        // before typing the number.
        until(() -> !field(root, R.id.city_field).isEmpty());
        type(root, R.id.number_field, "1000");
        root.findViewById(R.id.continue_button).performClick();
        settle();
        // Step 262 is the last register screen, where conclude_button is tapped by the callers.
        assertEquals(262, SafePayRegister.getState().getStep());
    }

    private void type(View root, int id, String value) {
        FancyEditField field = field(root, id);
        // Taking focus, replacing the text and then dropping focus mirrors a user's edit, so
        // focus-driven field checks run as they would on a device.
        field.requestFocus();
        field.setValue("");
        field.setValue(value);
        field.getEditTextReference().clearFocus();
    }

    @Test
    public void w3CreatedAccountEndsInTheSuccessScreenThenLogin() throws Exception {
        registerUntilTheLastScreen();
        top().getView().findViewById(R.id.conclude_button).performClick();
        until(() -> top() instanceof SuccessRegisterFragment);

        assertTrue(shows(top().getView(), EMAIL));
        // The account created on the server holds exactly one card token, the one captured during
        // registration.
        assertEquals(1, server.register.accounts.get(EMAIL).cardTokens.size());
        // Finishing leads back to the login screen, where the new account can log in.
        top().getView().findViewById(R.id.finish_button).performClick();
        settle();
        assertTrue(top() instanceof LoginFragment);
        logIn(PASSWORD);
        until(() -> top() instanceof CardListFragment);
    }

    @Test
    public void w3RefusedAccountEndsInTheFailureScreen() throws Exception {
        registerUntilTheLastScreen();
        // Creating the same email through the API before concluding makes the final request fail.
        account(16, null);
        top().getView().findViewById(R.id.conclude_button).performClick();
        until(() -> top() instanceof FailRegisterFragment);

        // The failure screen shows the server's reason for the refusal.
        assertTrue(shows(top().getView(), "E-mail já cadastrado"));
        top().getView().findViewById(R.id.finish_button).performClick();
        settle();
        assertTrue(top() instanceof LoginFragment);
    }

    @Test
    public void w3EmailInUseOpensTheLoginDialog() throws Exception {
        account(16, null);
        PSCheckoutWallet.showListCards();
        settle();
        top().getView().findViewById(R.id.create_account_button).performClick();
        settle();
        type(top().getView(), R.id.mail_field, EMAIL);
        // Typing an email that is already in use opens a dialog, with no tap needed.
        until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.announcement_text) != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(host.getString(R.string.login_email_in_use_message),
                ((TextView) dialog.findViewById(R.id.announcement_text)).getText().toString());
        // The dialog's own login form comes prefilled with the typed email.
        assertEquals(EMAIL, field(dialog.getWindow().getDecorView(), R.id.mail_field).getValue());
    }

    @Test
    public void w4ChosenCardBecomesTheMainCardWhileTheAccountHasIt() throws Exception {
        accountWithVerifiedCard();
        PSCheckoutWallet.showListCards();
        settle();
        logIn(PASSWORD);
        until(() -> top() instanceof CardListFragment && shows(top().getView(), "visa final 1111"));
        // The validated card carries no "não verificado" marker.
        assertFalse(shows(top().getView(), "não verificado"));
        chooseCard(0);

        // getMainCard asks the server, so its answer arrives through the callback.
        PSCheckoutWallet.getMainCard(mainCardCallback);
        until(() -> mainCards.size() == 1);
        assertEquals("1111", mainCards.get(0).getFinalCard());
        assertEquals("visa", mainCards.get(0).getCardBrand());

        // With the card removed on the server, the stored main card no longer matches any of the
        // account's cards.
        server.register.accounts.get(EMAIL).cardTokens.clear();
        PSCheckoutWallet.getMainCard(mainCardCallback);
        until(() -> mainCards.size() == 2);
        // That case is reported through onSuccess with null, not through onFail.
        assertNull(mainCards.get(1));

        // clearMainCard also removes the locally stored main card.
        PSCheckoutWallet.clearMainCard(host);
        assertNull(DataStorageApp.getMainCard(host));
    }

    @Test
    public void w4CardsShownAfterALeftPaymentPayNothing() throws Exception {
        accountWithVerifiedCard();
        List<PSCheckoutResponse> left = new ArrayList<>();
        // A payment started while logged out goes to the login screen and is then abandoned with
        // Home.
        PSCheckoutWallet.pay(new PSCheckoutRequest(25.0, "Camiseta"), answersInto(left));
        settle();
        assertTrue(top() instanceof LoginFragment);
        PSCheckoutWallet.onHomeButtonPressed(host);
        settle();

        PSCheckoutWallet.showListCards();
        settle();
        logIn(PASSWORD);
        until(() -> top() instanceof CardListFragment && shows(top().getView(), "visa final 1111"));
        chooseCard(0);
        assertNotNull(DataStorageApp.getMainCard(host));

        // With a main card stored and the session open, pay completes without showing the card
        // list.
        PSCheckoutWallet.pay(new PSCheckoutRequest(10.0, "Boné"), paymentListener);
        until(() -> payments.size() == 1);
        assertEquals("no payment reached the server before", "transaction-1", payments.get(0).getCode());
        // The abandoned payment's listener never hears back, even after a card is chosen later.
        assertTrue(left.isEmpty());
    }

    /** An unverified card chosen from the list, and its CVV typed and confirmed. */
    private void verifyFromTheList(String cvv) throws Exception {
        PSCheckoutWallet.showListCards();
        settle();
        logIn(PASSWORD);
        until(() -> top() instanceof CardListFragment && shows(top().getView(), "não verificado"));
        chooseCard(0);
        // Choosing an unverified card asks for its CVV instead of returning it.
        assertTrue(top() instanceof EntryCvvFragment);
        View root = top().getView();
        type(root, R.id.card_cvv_field, cvv);
        root.findViewById(R.id.btn_continue).performClick();
        settle();
        top().getView().findViewById(R.id.conclude_button).performClick();
        // The verification result is shown in a dialog, which the callers then inspect.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void w5VerifiedCardBecomesTheMainCard() throws Exception {
        account(16, card(VISA));
        verifyFromTheList("123");
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue("only OK closes the success", ShadowDialog.getLatestDialog().isShowing());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Only after OK is the card stored as the main card, now marked verified.
        until(() -> DataStorageApp.getMainCard(host) != null);

        assertTrue(DataStorageApp.getMainCard(host).isVerified());
        // The card list is not left on top after a verified choice.
        assertFalse(top() instanceof CardListFragment);
    }

    @Test
    public void w5RefusedCardGoesBackToTheList() throws Exception {
        // The server refuses this card number, so verification fails.
        account(16, card("4111111111111112"));
        verifyFromTheList("123");
        assertEquals(host.getString(R.string.card_register_other), dialogMessage());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(Dialog.BUTTON_POSITIVE).performClick();
        settle();

        // After OK, the list comes back and no main card is stored.
        assertTrue(top() instanceof CardListFragment);
        assertNull(DataStorageApp.getMainCard(host));
    }

    @Test
    public void w5CvvHasTheBrandsLength() throws Exception {
        // An Amex number, which card() registers with a four-digit CVV.
        account(16, card("378282246310005"));
        PSCheckoutWallet.showListCards();
        settle();
        logIn(PASSWORD);
        until(() -> top() instanceof CardListFragment && shows(top().getView(), "amex final 0005"));
        chooseCard(0);
        View root = top().getView();

        // A three-digit CVV is refused for this brand, with the continue button disabled and an
        // error under the field.
        type(root, R.id.card_cvv_field, "123");
        assertFalse(root.findViewById(R.id.btn_continue).isEnabled());
        assertEquals(host.getString(R.string.error_card_cvv_invalid), errorOf(field(root, R.id.card_cvv_field)));
        type(root, R.id.card_cvv_field, "1234");
        assertTrue(root.findViewById(R.id.btn_continue).isEnabled());
    }

    @Test
    public void w6PayLogsInTakesTheChosenCardAndTellsTheOutcome() throws Exception {
        accountWithVerifiedCard();
        PSCheckoutWallet.pay(new PSCheckoutRequest(25.0, "Camiseta"), paymentListener);
        settle();
        logIn(PASSWORD);
        until(() -> top() instanceof CardListFragment && shows(top().getView(), "visa final 1111"));
        // Choosing the card both makes it the main card and pays the pending request.
        chooseCard(0);
        until(() -> payments.size() == 1);

        assertEquals(PSCheckoutResponse.Status.SUCCESS, payments.get(0).getStatus());
        assertEquals("transaction-1", payments.get(0).getCode());

        // The second payment reuses the stored main card and the open session, so no screen is
        // needed.
        PSCheckoutWallet.pay(new PSCheckoutRequest(10.0, "Boné"), paymentListener);
        until(() -> payments.size() == 2);
        assertEquals("transaction-2", payments.get(1).getCode());
    }

    @Test
    public void w7SessionLogoutBackAndHome() throws Exception {
        account(16, null);
        assertFalse(PSCheckoutWallet.isLoggedUser());
        PSCheckoutWallet.showListCards();
        settle();
        logIn(PASSWORD);
        until(PSCheckoutWallet::isLoggedUser);

        // Logout closes the session but keeps the stored email for the next login.
        PSCheckoutWallet.logout(host);
        assertFalse(PSCheckoutWallet.isLoggedUser());
        assertEquals(EMAIL, DataStorageApp.getEmail(host));

        PSCheckoutWallet.showListCards();
        settle();
        top().getView().findViewById(R.id.create_account_button).performClick();
        settle();
        type(top().getView(), R.id.mail_field, "bia@example.com");
        until(() -> !field(top().getView(), R.id.mail_field).hasErrors());
        type(top().getView(), R.id.password_field, PASSWORD);
        top().getView().findViewById(R.id.continue_button).performClick();
        settle();
        // Inside the register flow Back is handled by the flow, which returns false and goes back
        // one step.
        assertFalse("the register flow goes back a step", PSCheckoutWallet.onBackPressed(host));
        // Step 257 is the first register screen, where email and password were typed.
        assertEquals(257, SafePayRegister.getState().getStep());

        // Home is consumed: it returns true, clears the register state and leaves the register
        // screen.
        assertTrue(PSCheckoutWallet.onHomeButtonPressed(host));
        settle();
        assertNull(SafePayRegister.getState());
        assertFalse(top() instanceof RegisterFragment);
    }

    @Test
    public void expiredSessionLeadsToLogin() throws Exception {
        account(16, null);
        // A token the new server does not know, so the stored session is refused.
        DataStorageApp.setToken(host, "session-of-another-run");
        DataStorageApp.setEmail(host, EMAIL);
        PSCheckoutWallet.showListCards();
        // The refused session leads to the login screen without a user action.
        until(() -> top() instanceof LoginFragment);

        assertFalse(PSCheckoutWallet.isLoggedUser());
        assertEquals(EMAIL, DataStorageApp.getEmail(host));
        // Logging in again replaces the refused token and opens the card list.
        logIn(PASSWORD);
        until(() -> top() instanceof CardListFragment);
    }
}
