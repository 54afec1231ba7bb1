/*
 * Walks the SafePayRegister flow inside a FrameLayout set as a Robolectric host's content. start
 * shows the first screen; the test types into FancyEditFields, taps continue, and reads
 * SafePayRegister.getState() for the step reached. Screen swaps slide, so settle advances the main
 * looper by a second after each action. Server answers are awaited with until, which idles the
 * looper until a condition holds. The flow ends in StateListener.onFinish, whose data and code are
 * kept. The StandInServer's register records show what was stored. setUp calls reset(null) so no
 * flow state carries over.
 */
package br.com.obnelia.pslibs.checkout_in_app.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.pscard.view.activity.PSCardScanActivity;
import br.com.obnelia.pslibs.checkout_in_app.register.listener.StateListener;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.RegisterConfig;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.RegisterData;
import br.com.obnelia.pslibs.ui.FancyEditField;
import br.com.obnelia.pslibs.ui.FancySpinner;
import standin.RegisterEndpoints;
import standin.StandInServer;

/** R1: the register flow from SafePayRegister.start, its screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "io.card.payment")
public class SafePayRegisterTest {

    /**
     * Both have valid check digits; tests get invalid ones by changing the last digit, as in
     * 52998224724 and 11222333000180.
     */
    private static final String CPF = "52998224725";
    private static final String CNPJ = "11222333000181";

    private StandInServer server;
    private AppCompatActivity host;
    private FrameLayout root;
    /**
     * Nullable code, so null means onFinish has not been called; until waits on it.
     */
    private RegisterData finishedData;
    private Integer finishedCode;

    private final StateListener listener = new StateListener() {
        @Override
        public void onFinish(RegisterData data, int resultCode) {
            finishedData = data;
            finishedCode = resultCode;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        server.useAsBaseUrls();
        SafePayRegister.reset(null);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        root = new FrameLayout(host);
        host.setContentView(root);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void start(int registerType) {
        // The false and null are the arguments the card-registration test sets to true and a store
        // name.
        start(new RegisterConfig(registerType, false, null));
    }

    private void start(RegisterConfig config) {
        SafePayRegister.start(root, config, listener);
        settle();
    }

    /** Runs the screen swap's slides to their end. */
    private void settle() {
        // Runs every task due within the next second, which covers the slides.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Idles the main looper, where the server's answers arrive, until the condition holds. */
    private void until(BooleanSupplier condition) throws InterruptedException {
        // Ten-second limit; unlike a plain wait, the assert after the loop fails the test on
        // timeout.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
        settle();
    }

    private int step() {
        return SafePayRegister.getState().getStep();
    }

    private FancyEditField field(int id) {
        return (FancyEditField) root.findViewById(id);
    }

    /** The text under the field, where its error shows. */
    private String errorOf(int id) {
        FancyEditField field = field(id);
        // The last child is taken as the error text, so this depends on FancyEditField's child
        // order.
        return ((TextView) field.getChildAt(field.getChildCount() - 1)).getText().toString();
    }

    /** Clears a field, types into it and leaves it, which validates it. */
    private void type(int id, String value) {
        FancyEditField field = field(id);
        // Focus is taken first so clearFocus is a real focus loss. The empty setValue clears old
        // text, and leaving the field runs its validation.
        field.requestFocus();
        field.setValue("");
        field.setValue(value);
        field.getEditTextReference().clearFocus();
    }

    private View button() {
        return root.findViewById(R.id.continue_button);
    }

    private void tapContinue() {
        assertTrue("continue is enabled", button().isEnabled());
        button().performClick();
        settle();
    }

    private String string(int id) {
        return host.getString(id);
    }

    /** The account step with a new e-mail checked by the server and a good password. */
    private void account(String email) throws InterruptedException {
        type(R.id.mail_field, email);
        // The e-mail check waits on the server, so the test waits for the error to clear.
        until(() -> !field(R.id.mail_field).hasErrors());
        type(R.id.password_field, "senha1234");
        tapContinue();
    }

    private void individual(String cpf) throws InterruptedException {
        type(R.id.cpf_field, cpf);
        // Also stops once the flow finishes, because a CPF already in use ends the flow instead of
        // clearing the error; r1CpfInUse relies on this.
        until(() -> !field(R.id.cpf_field).hasErrors() || finishedCode != null);
        type(R.id.name_field, "Ana Souza");
        type(R.id.cellphone_field, "11987654321");
        type(R.id.birthday_field, "01/01/1990");
    }

    private void address() throws InterruptedException {
        type(R.id.cep_field, "01310100");
        root.findViewById(R.id.search_button).performClick();
        // A filled city shows the CEP answer has arrived; the number is typed after the search
        // fills the address.
        until(() -> !field(R.id.city_field).isEmpty());
        type(R.id.number_field, "1000");
    }

    /** An account created on the stand-in through the register API. */
    private void existingAccount(String email, String cpf) throws Exception {
        RegisterData data = new RegisterData();
        data.setEmail(email);
        data.setPassword("senha1234");
        data.setCPF(cpf);
        // Goes straight to the API with type 16, bypassing the screens; 201 is expected.
        assertEquals(201, SafePayRegister.getApi().createAccount(16, data).execute().code());
    }

    @Test
    public void r1BuyerRegistersFromTheFirstScreenToACreatedAccount() throws Exception {
        start(16);
        // Type 16 starts at 257, where the account is typed. It then goes to 260 for personal
        // data, 259 for the address and 262 last, skipping the 258 the seller passes through.
        assertEquals(257, step());
        account("ana@example.com");

        assertEquals(260, step());
        individual(CPF);
        tapContinue();

        assertEquals(259, step());
        address();
        assertEquals("Avenida Paulista", field(R.id.address_field).getValue());
        assertEquals("Bela Vista", field(R.id.district_field).getValue());
        assertEquals("São Paulo", field(R.id.city_field).getValue());
        assertEquals("SP", ((FancySpinner) root.findViewById(R.id.state_field)).getValue());
        tapContinue();

        assertEquals(262, step());
        // Continue on the last step sends the account; code 0 comes through onFinish.
        tapContinue();
        until(() -> finishedCode != null);

        assertEquals(0, (int) finishedCode);
        RegisterEndpoints.Account stored = server.register.accounts.get("ana@example.com");
        assertEquals("senha1234", stored.get("password"));
        assertEquals(CPF, stored.get("cpf"));
        assertEquals("11987654321", stored.get("cellphone"));
        assertEquals("01310100", stored.get("postalCode"));
        assertEquals("1000", stored.get("addressNumber"));
    }

    @Test
    public void r1BuyerWithCardRegistrationOnRegistersTheTypedCard() throws Exception {
        start(new RegisterConfig(16, true, "Loja da Ana"));
        account("ana@example.com");
        individual(CPF);
        tapContinue();

        assertEquals(261, step());
        // With card registration on, continue at 260 leads to 261 and the host starts
        // PSCardScanActivity, built here from that intent.
        PSCardScanActivity capture = Robolectric.buildActivity(PSCardScanActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ((FancyEditField) capture.findViewById(R.id.card_number_field)).setValue("4111111111111111");
        ((FancyEditField) capture.findViewById(R.id.card_validity_field)).setValue("1230");
        ((FancyEditField) capture.findViewById(R.id.card_cvv_field)).setValue("123");
        ((FancyEditField) capture.findViewById(R.id.card_holder_field)).setValue("ANA SOUZA");
        capture.findViewById(R.id.btn_confirm).performClick();
        // A confirmed card moves the flow on to 259.
        until(() -> step() == 259);

        address();
        tapContinue();
        assertEquals(262, step());
        String message = ((TextView) root.findViewById(R.id.tv_card_message)).getText().toString();
        // The message names the card's last four digits and the name given in the config.
        assertTrue(message, message.contains("1111") && message.contains("Loja da Ana"));
        // On this path conclude_button ends the flow.
        root.findViewById(R.id.conclude_button).performClick();
        until(() -> finishedCode != null);

        assertEquals(0, (int) finishedCode);
        assertEquals(1, server.register.accounts.get("ana@example.com").cardTokens.size());
    }

    /**
     * Typing the e-mail alone, without a tap, is enough: its server check ends the flow, and the
     * data carries the typed e-mail.
     */
    @Test
    public void r1EmailInUseEndsTheFlowInCodeOne() throws Exception {
        existingAccount("ana@example.com", CPF);
        start(16);
        type(R.id.mail_field, "ana@example.com");
        until(() -> finishedCode != null);

        assertEquals(SafePayRegister.RESULT_CODE_EMAIL_ALREADY_REGISTERED, (int) finishedCode);
        assertEquals("ana@example.com", finishedData.getEmail());
    }

    @Test
    public void r1CpfInUseEndsTheFlowWithItsLinkedEmails() throws Exception {
        existingAccount("ana@example.com", CPF);
        start(16);
        account("ana.souza@example.com");
        individual(CPF);

        // individual returns as soon as the flow finishes; the first linked e-mail is the existing
        // account's.
        assertEquals(SafePayRegister.RESULT_CODE_CPF_ALREADY_REGISTERED_1, (int) finishedCode);
        assertEquals("ana@example.com", finishedData.getLinkedEmails()[0]);
        assertTrue(finishedData.isRegistrationEnabled());
    }

    @Test
    public void unknownCepMarksTheFieldAndLeavesTheAddressToTheUser() throws Exception {
        start(16);
        account("ana@example.com");
        individual(CPF);
        tapContinue();

        // A CEP the server does not know shows the error, disables continue, and shows
        // hidden_field_group for manual entry.
        type(R.id.cep_field, "99999999");
        root.findViewById(R.id.search_button).performClick();
        until(() -> !errorOf(R.id.cep_field).isEmpty());
        assertEquals(string(R.string.error_cep_not_found), errorOf(R.id.cep_field));
        assertFalse(button().isEnabled());
        assertEquals(View.VISIBLE, root.findViewById(R.id.hidden_field_group).getVisibility());
    }

    @Test
    public void aCepSearchedAgainKeepsTheTypedNumberAndLetsTheUserGoOn() throws Exception {
        start(16);
        account("ana@example.com");
        individual(CPF);
        tapContinue();
        address();

        // Retyping the CEP disables continue until it is searched again; the typed number survives
        // the new search.
        type(R.id.cep_field, "01310100");
        assertFalse(button().isEnabled());
        root.findViewById(R.id.search_button).performClick();
        until(() -> button().isEnabled());
        assertEquals("1000", field(R.id.number_field).getValue());
    }

    @Test
    public void aTestServerTakesTheRegisterCalls() throws Exception {
        StandInServer testServer = new StandInServer();
        // Register calls go to testServer. The finally passes null and stops testServer even when
        // an assert fails.
        SafePayRegister.enableTestServer(testServer.url());
        try {
            existingAccount("ana@example.com", CPF);
            assertNotNull(testServer.register.accounts.get("ana@example.com"));
            assertNull(server.register.accounts.get("ana@example.com"));
        } finally {
            SafePayRegister.enableTestServer(null);
            testServer.stop();
        }
    }

    @Test
    public void passwordMustMeetEveryRule() throws Exception {
        start(16);
        type(R.id.mail_field, "ana@example.com");
        until(() -> !field(R.id.mail_field).hasErrors());

        // Each password pairs with the message it must bring up; the last equals the typed e-mail.
        String[][] cases = {
                {"abc12", string(R.string.error_password_length_rule)},
                {"12345678", string(R.string.error_password_case_rule)},
                {"abcdefgh", string(R.string.error_password_special_rule)},
                {"abcd 1234", string(R.string.error_password_invalid_char)},
                {"ana@example.com", string(R.string.error_password_same_as_mail)},
        };
        for (String[] rule : cases) {
            type(R.id.password_field, rule[0]);
            tapContinue();
            // The password is the assert message, so a failure names its case.
            assertEquals(rule[0], rule[1], errorOf(R.id.password_field));
            assertEquals(257, step());
        }
    }

    @Test
    public void userInfoChecksDigitsNamePhoneAndBirthday() throws Exception {
        start(16);
        account("ana@example.com");

        // The changed last digit is flagged at once, with no server wait.
        type(R.id.cpf_field, "52998224724");
        assertEquals(string(R.string.error_cpf_invalid), errorOf(R.id.cpf_field));
        individual(CPF);

        String[][] cases = {
                {"name", "Ana", string(R.string.error_invalid_name)},
                {"phone", "119876543", string(R.string.error_cellphone_invalid)},
                {"phone", "11887654321", string(R.string.error_cellphone_invalid)},
                {"phone", "01987654321", string(R.string.error_invalid_ddd)},
                {"birthday", "31/02/1990", string(R.string.error_birthday_invalid)},
                {"birthday", "01/01/2020", string(R.string.error_birthday_too_young)},
        };
        for (String[] rule : cases) {
            // Retypes all valid values each round, so only the broken field shows an error.
            individual(CPF);
            int id = rule[0].equals("name") ? R.id.name_field
                    : rule[0].equals("phone") ? R.id.cellphone_field : R.id.birthday_field;
            type(id, rule[1]);
            // Clicked without tapContinue's enabled check, and the step must stay at 260.
            button().performClick();
            settle();
            assertEquals(rule[1], rule[2], errorOf(id));
            assertEquals(260, step());
        }
    }

    @Test
    public void sellerWalksEveryStepForwardAndBackWithACnpj() throws Exception {
        // Type 48 starts at 256, and continue stays disabled until a radio is chosen.
        start(48);
        assertEquals(256, step());
        assertFalse(button().isEnabled());
        root.findViewById(R.id.radio_seller).performClick();
        tapContinue();
        account("loja@example.com");

        assertEquals(258, step());
        root.findViewById(R.id.radio_legal_entity).performClick();
        tapContinue();

        assertEquals(260, step());
        type(R.id.company_name_field, "Loja da Ana");
        type(R.id.cnpj_field, "11222333000180");
        assertEquals(string(R.string.error_cnpj_invalid), errorOf(R.id.cnpj_field));
        type(R.id.cnpj_field, CNPJ);
        until(() -> !field(R.id.cnpj_field).hasErrors());
        individual(CPF);
        tapContinue();

        assertEquals(259, step());
        address();
        tapContinue();

        assertEquals(262, step());
        // A seller's last step stays disabled until its extra fields are filled.
        assertFalse("a seller gives a category, phrase and bill name", button().isEnabled());

        // Back walks the forward path in reverse, keeping the typed data. At 256, back returns
        // false and clears the state.
        int[] backSteps = {259, 260, 258, 257, 256};
        for (int expected : backSteps) {
            assertTrue(SafePayRegister.back(root));
            settle();
            assertEquals(expected, step());
        }
        assertEquals(CNPJ, SafePayRegister.getState().getData().getCNPJ());
        assertFalse("the first step hands back to the host", SafePayRegister.back(root));
        assertNull(SafePayRegister.getState());
    }

    /** A host screen that hears the flow's end, as an app's does. */
    public static class HostScreen extends AppCompatActivity implements StateListener {
        @Override
        public void onFinish(RegisterData data, int resultCode) {
        }
    }

    @Test
    public void savedFlowIsRestoredAtItsStepWithItsData() throws Exception {
        HostScreen screen = Robolectric.buildActivity(HostScreen.class).setup().get();
        SafePayRegister.start(root, new RegisterConfig(16, false, null), screen);
        settle();
        account("ana@example.com");
        Bundle saved = new Bundle();
        // Saved after the account step, so the bundle holds step 260 and the e-mail.
        SafePayRegister.save(saved);

        SafePayRegister.reset(root);
        SafePayRegister.restore(saved);
        // Started with type 32 and another listener, yet the restored step, type 16 and data win
        // over the new config.
        SafePayRegister.start(root, new RegisterConfig(32, false, null), listener);
        settle();

        assertEquals(260, step());
        assertEquals(16, SafePayRegister.getState().getRegisterConfig().getRegisterType());
        assertEquals("ana@example.com", SafePayRegister.getState().getData().getEmail());
    }
}
