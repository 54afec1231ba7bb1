/*
 * Drives the checkout facade from a Robolectric host activity whose content is a FrameLayout with
 * a generated id, which is passed as the container in the config, while a local test server
 * answers the library's requests. Each listener appends what it is told to results, and result()
 * runs the main looper until the list is not empty and returns its last entry, so tests clear the
 * list before each new call to wait for that call's answer. The tests cover the phone-state
 * permission, gateway and default card payments, installments, postal-code lookup, and boleto
 * creation and download.
 */
package br.com.obnelia.pslibs.checkout_in_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSBilletListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSCheckoutListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSDownloadBilletListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSInstallmentsListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSSearchAddressListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.util.DataStorageApp;
import br.com.obnelia.pslibs.checkout_in_app.transparent.util.ErrorCode;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.InstallmentVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSBilletRequest;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSCheckoutRequest;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSCheckoutResponse;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSInstallmentsResponse;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSTransparentDefaultRequest;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PaymentResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PostalCodeResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.util.PSCheckoutConfig;
import standin.StandInServer;

/** W1 and T1-T6 through the PSCheckout facade, in a host activity, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PSCheckoutTest {

    /**
     * Passes the Luhn check, unlike the number ending in 2 used in the failure test.
     */
    private static final String VISA = "4111111111111111";

    private StandInServer server;
    private AppCompatActivity host;
    /** What the listeners were told, in order. */
    private final List<Object> results = new ArrayList<>();
    /** How many results there were when onProcessing came. */
    private int processedAfter = -1;

    /**
     * Shared by the payment tests; success and failure both append the response, so its status
     * tells them apart.
     */
    private final PSCheckoutListener payment = new PSCheckoutListener() {
        @Override
        public void onProcessing() {
            // Records how many results had arrived when onProcessing came; 0 means it came before
            // the success or failure.
            processedAfter = results.size();
        }

        @Override
        public void onSuccess(PSCheckoutResponse response) {
            results.add(response);
        }

        @Override
        public void onFailure(PSCheckoutResponse response) {
            results.add(response);
        }
    };

    @Before
    public void setUp() throws Exception {
        // A fresh server per test, stopped in tearDown, so settings such as checksInAnalysis do
        // not carry over.
        server = new StandInServer();
        server.useAsBaseUrls();
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(host);
        frame.setId(View.generateViewId());
        host.setContentView(frame);
        // init runs after setContentView so the container id exists in the host's view tree; w1
        // shows that it also asks for the phone-state permission.
        PSCheckout.init(host, new PSCheckoutConfig("loja@example.com", "seller-token", frame.getId()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The longest the main thread was held at once while answers were handled, in ms. */
    private long longestHold;

    /**
     * Runs the main looper, where the answers arrive, a second of its clock at a time, until a
     * listener has been told something.
     */
    private Object result() throws InterruptedException {
        // Ten seconds of wall-clock time bound the wait, after which the assertFalse below fails
        // the test.
        long end = System.currentTimeMillis() + 10000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            long start = System.currentTimeMillis();
            // Moving the paused looper's clock a second per turn runs tasks posted with delays
            // without waiting for them in real time, and timing the call measures how long the
            // main thread was held.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            longestHold = Math.max(longestHold, System.currentTimeMillis() - start);
            // A short real sleep lets background threads post their answers to the looper.
            Thread.sleep(5);
        }
        assertFalse(results.isEmpty());
        // If results already holds an entry on entry, this returns at once, which is why tests
        // clear it between calls.
        return results.get(results.size() - 1);
    }

    private PSCheckoutRequest gateway(String card, String expYear, String cvv) {
        // The month is fixed at 12; t1 passes the year as 30, as 2030 and, for an expired card, as
        // 20.
        return new PSCheckoutRequest().setCreditCard(card).setExpMonth("12").setExpYear(expYear).setCvv(cvv)
                .setAmountPayment(49.9).setDescriptionPayment("Camiseta").setInstallments(1).setQuantity("1");
    }

    private PSCheckoutResponse pay(PSCheckoutRequest request) throws InterruptedException {
        PSCheckout.payTransparentGateway(request, payment, host);
        return (PSCheckoutResponse) result();
    }

    private static void assertFailure(ErrorCode expected, PSCheckoutResponse response) {
        assertEquals(PSCheckoutResponse.Status.FAIL, response.getStatus());
        // Code and message must both equal those of the ErrorCode, not only the status.
        assertEquals(expected.getCode(), response.getCode());
        assertEquals(expected.getMessage(), response.getMessage());
    }

    private PSBilletRequest billet() {
        return new PSBilletRequest().setEmail("ana@example.com").setName("Ana Souza").setDocumentNumber("52998224725")
                .setAreaCode("11").setPhoneNumber("999990000").setPostalCode("01310100").setCountry("BRA")
                .setState("SP").setCity("São Paulo").setDistrict("Bela Vista").setStreet("Avenida Paulista")
                .setAddressNumber("1000").setAmount(120.5).setDescriptionPayment("Pedido 7").setQuantity(1);
    }

    private PaymentResponseVO boleto() throws InterruptedException {
        PSCheckout.generateBooklet(billet(), new PSBilletListener() {
            @Override
            public void onSuccess(PaymentResponseVO response) {
                results.add(response);
            }

            @Override
            public void onFailure(Exception e) {
                results.add(e);
            }
        }, host);
        PaymentResponseVO boleto = (PaymentResponseVO) result();
        // Cleared so that the next result() waits for the download instead of returning the
        // boleto.
        results.clear();
        return boleto;
    }

    private final PSDownloadBilletListener download = new PSDownloadBilletListener() {
        @Override
        public void onSuccess(File file) {
            results.add(file);
        }

        @Override
        public void onFailure(Exception e) {
            results.add(e);
        }
    };

    @Test
    public void w1InitAsksThePhonePermissionForBothFlowsAndEachRecordsItsAnswer() {
        // init asked with request code 16, and the answer handlers below are called with the same
        // code.
        assertEquals(16, shadowOf(host).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(host).getLastRequestedPermission().requestedPermissions[0]);
        String[] permissions = {Manifest.permission.READ_PHONE_STATE};

        // Both flows keep the answer under the same preference.
        PSCheckout.onRequestPermissionsResultTransparent(host, 16, permissions, new int[] {PackageManager.PERMISSION_DENIED});
        // Denied first and then granted, so each assertion shows the latest handler's answer
        // overwriting the preference.
        assertFalse(DataStorageApp.isPermissionPhoneState(host));
        PSCheckout.onRequestPermissionsResult(host, 16, permissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(DataStorageApp.isPermissionPhoneState(host));
    }

    @Test
    public void t1GatewayPaymentIsApprovedWithTheTransactionCodeAndKeepsTheDeviceId() throws Exception {
        PSCheckoutResponse response = pay(gateway(VISA, "30", "123"));

        assertEquals(PSCheckoutResponse.Status.SUCCESS, response.getStatus());
        assertTrue(response.getCode().startsWith("transaction-"));
        // The device id from the first payment is stored.
        assertEquals("device-1", DataStorageApp.getDnaId(host));

        results.clear();
        // A four-digit year is accepted too, and the stored id is still device-1 after the second
        // payment.
        pay(gateway(VISA, "2030", "123"));
        assertEquals("device-1", DataStorageApp.getDnaId(host));
    }

    @Test
    public void t1FailuresTellTheListenerTheirCode() throws Exception {
        // A card that fails the Luhn check is cancelled by the status check.
        assertFailure(ErrorCode.CANCELED_PAYMENT, pay(gateway("4111111111111112", "30", "123")));
        // A BIN with no brand stops the chain before any token.
        results.clear();
        // results is cleared before each call because result() returns as soon as the list is
        // non-empty.
        assertFailure(ErrorCode.FAILURE_CARD_BRAND, pay(gateway("6011000990139424", "30", "123")));
        // An expired card: the server's error body gives the code and message.
        results.clear();
        PSCheckoutResponse expired = pay(gateway(VISA, "20", "123"));
        assertEquals(PSCheckoutResponse.Status.FAIL, expired.getStatus());
        assertEquals("EXPIRED_CARD", expired.getCode());
        assertEquals("The card has expired", expired.getMessage());
    }

    @Test
    public void t1PaymentsInAnalysisArePolledWithTheMainThreadFreeEachWithItsOwnRetries() throws Exception {
        // With checksInAnalysis at 10 the payment ends in TIMEOUT_ERRROR instead of an answer.
        server.transparent.checksInAnalysis = 10;
        assertFailure(ErrorCode.TIMEOUT_ERRROR, pay(gateway(VISA, "30", "123")));
        // Each one-second looper turn must finish in under 3000 ms, so the waits between status
        // checks do not block the main thread.
        assertTrue("main thread held " + longestHold + " ms", longestHold < 3000);

        results.clear();
        // A later payment with 1 succeeds, so the retry count of the timed-out payment does not
        // carry over.
        server.transparent.checksInAnalysis = 1;
        assertEquals(PSCheckoutResponse.Status.SUCCESS, pay(gateway(VISA, "30", "123")).getStatus());
    }

    @Test
    public void t1WithNoNetworkTheListenerGetsTheNetworkError() throws Exception {
        // The .invalid domain never resolves, so every request fails before reaching a server.
        System.setProperty("checkout.baseUrl", "http://checkout.invalid");
        System.setProperty("checkout.baseUrlDf", "http://checkout.invalid");
        // The properties are set before initTransparent, which is the call this test relies on to
        // use the unreachable URLs.
        PSCheckout.initTransparent(host, new PSCheckoutConfig("loja@example.com", "seller-token", 0));

        assertFailure(ErrorCode.NETWORK_ERROR, pay(gateway(VISA, "30", "123")));
    }

    @Test
    public void t2DefaultPaymentSendsTheBuyerAndChargesTheTotalInOneInstallment() throws Exception {
        PSTransparentDefaultRequest request = new PSTransparentDefaultRequest()
                .setEmail("ana@example.com").setName("Ana Souza").setDocumentNumber("52998224725")
                .setAreaCode("11").setPhoneNumber("999990000").setPostalCode("01310100").setCountry("BRA")
                .setState("SP").setCity("São Paulo").setDistrict("Bela Vista").setStreet("Avenida Paulista")
                .setAddressNumber("1000").setBirthDate("01/01/1990").setCreditCardName("ANA SOUZA")
                .setCreditCard(VISA).setExpMonth("12").setExpYear("30").setCvv("123")
                .setAmount("49,90").setTotalValue("49,90").setDescriptionPayment("Camiseta").setQuantity(1);

        PSCheckout.payTransparentDefault(request, payment, host);
        PSCheckoutResponse response = (PSCheckoutResponse) result();

        // 0 means onProcessing came before any success or failure.
        assertEquals(0, processedAfter);
        assertEquals(PSCheckoutResponse.Status.SUCCESS, response.getStatus());
        assertTrue(response.getCode().startsWith("transaction-"));

        // Without the holder the server refuses the payment with its own code.
        results.clear();
        // The same request is reused; the setter returns it with the holder name set to null.
        PSCheckout.payTransparentDefault(request.setCreditCardName(null), payment, host);
        assertEquals("INVALID_PAYMENT", ((PSCheckoutResponse) result()).getCode());
    }

    @Test
    public void t3InstallmentsAreComputedFromTheAmountForACardWithABrand() throws Exception {
        PSInstallmentsListener listener = new PSInstallmentsListener() {
            @Override
            public void onSuccess(PSInstallmentsResponse response) {
                results.add(response);
            }

            @Override
            public void onFailure(String message) {
                results.add("failure");
            }
        };
        PSCheckout.getInstallments("411111", "100,00", listener);
        List<InstallmentVO> installments = ((PSInstallmentsResponse) result()).getInstallments();

        // 100,00 over up to 12 installments: the first is one payment of 100.0 and the twelfth is
        // 8.33, that is 100 / 12 rounded, within 0.001.
        assertEquals(12, installments.size());
        assertEquals(1, installments.get(0).getQuantity());
        assertEquals(100.0, installments.get(0).getAmount(), 0.001);
        assertEquals(8.33, installments.get(11).getAmount(), 0.001);

        results.clear();
        // A BIN with no brand reaches onFailure, recorded as the string failure.
        PSCheckout.getInstallments("601100", "100,00", listener);
        assertEquals("failure", result());
    }

    @Test
    public void t4PostalCodeGivesTheAddressOrAFailure() throws Exception {
        PSSearchAddressListener listener = new PSSearchAddressListener() {
            @Override
            public void onSuccess(PostalCodeResponseVO response) {
                results.add(response);
            }

            @Override
            public void onFailure(String message) {
                results.add("failure");
            }
        };
        PSCheckout.searchPostalCode("01310100", listener);
        PostalCodeResponseVO address = (PostalCodeResponseVO) result();
        assertEquals("Avenida Paulista", address.getAddress());
        assertEquals("SP", address.getState());

        results.clear();
        // An unknown postal code reaches onFailure.
        PSCheckout.searchPostalCode("99999999", listener);
        assertEquals("failure", result());
    }

    @Test
    public void t5BoletoIsCreatedWithItsCodeAndLink() throws Exception {
        PaymentResponseVO boleto = boleto();

        assertTrue(boleto.getCode().startsWith("boleto-"));
        // The link is the server's URL, the boleto path and the code.
        assertEquals(server.url() + "/checkout/v1/boleto/" + boleto.getCode(), boleto.getPaymentLink());
    }

    @Test
    public void t6BoletoIsWrittenToExternalStorageOnceTheStoragePermissionIsGranted() throws Exception {
        PaymentResponseVO boleto = boleto();
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // Not granted yet: the download waits for the answer, and a denial fails it.
        PSCheckout.downloadBillet(boleto.getPaymentLink(), "pedido-7", download);
        // The storage request uses code 1, and the answer below is passed with that code.
        assertEquals(1, shadowOf(host).getLastRequestedPermission().requestCode);
        PSCheckout.onRequestPermissionsResultTransparent(host, 1, permissions, new int[] {PackageManager.PERMISSION_DENIED});
        // The failure arrives as a SecurityException.
        assertTrue(result() instanceof SecurityException);

        results.clear();
        PSCheckout.downloadBillet(boleto.getPaymentLink(), "pedido-7", download);
        // Both the shadow grant and the granted answer are given, so the download proceeds with
        // the permission actually held.
        shadowOf(host).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PSCheckout.onRequestPermissionsResultTransparent(host, 1, permissions, new int[] {PackageManager.PERMISSION_GRANTED});
        File file = (File) result();

        // The file is named after the second argument plus .pdf, and its text starts with the
        // boleto code and the payer from billet().
        assertEquals("pedido-7.pdf", file.getName());
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                .startsWith("Boleto " + boleto.getCode() + "\nPagador: Ana Souza"));

        // Granted: the download starts at once; an unknown boleto fails, and so does one whose file can't be written.
        results.clear();
        // boleto-99 was never created, so the server has no such boleto.
        PSCheckout.downloadBillet(server.url() + "/checkout/v1/boleto/boleto-99", "pedido-8", download);
        assertTrue(result() instanceof Exception);
        results.clear();
        // A directory named pedido-9.pdf is made in the download folder, so the file for pedido-9
        // cannot be created there.
        assertTrue(new File(file.getParentFile(), "pedido-9.pdf").mkdir());
        PSCheckout.downloadBillet(boleto.getPaymentLink(), "pedido-9", download);
        assertTrue(result() instanceof Exception);
    }
}
