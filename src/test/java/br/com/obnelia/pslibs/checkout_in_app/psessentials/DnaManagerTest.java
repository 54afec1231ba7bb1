/*
 * Tests DnaManager's device identification with Robolectric's application context. Results reach a
 * DnaListener, which Answer turns into a latch the test can wait on. The tests check that a served
 * id is written to DnaStorage and reused, and that an error status or an unreachable server goes
 * to onDnaFail with nothing stored. They also check what the device description holds. Each test
 * starts a StandInServer and stops it in tearDown; one also sets the checkout.baseUrl system
 * property to a throwaway HttpServer.
 */
package br.com.obnelia.pslibs.checkout_in_app.psessentials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import br.com.obnelia.pslibs.checkout_in_app.psessentials.dna.DeviceAnalyzer;
import br.com.obnelia.pslibs.checkout_in_app.psessentials.dna.DnaId;
import br.com.obnelia.pslibs.checkout_in_app.psessentials.dna.DnaManager;
import br.com.obnelia.pslibs.checkout_in_app.psessentials.dna.DnaStorage;
import standin.StandInServer;

/** E1: device identification against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DnaManagerTest {

    private StandInServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        server.useAsBaseUrls();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits for the one answer that reaches the listener. */
    private static class Answer implements DnaManager.DnaListener {
        /**
         * Count of one, so await returns at the first callback of either kind; a second callback
         * goes unnoticed.
         */
        final CountDownLatch done = new CountDownLatch(1);
        DnaId id;
        String error;

        @Override
        public void onDnaSuccess(DnaId dnaId) {
            id = dnaId;
            done.countDown();
        }

        @Override
        public void onDnaFail(String error) {
            this.error = error;
            done.countDown();
        }

        Answer await() throws InterruptedException {
            // Fails the test if no callback arrives within ten seconds.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    @Test
    public void firstCallStoresTheServersIdAndLaterCallsUseIt() throws Exception {
        Answer first = new Answer();
        // With nothing stored yet, the call returns null and the id comes only through the
        // listener; the stored id must then equal the served one.
        assertNull(DnaManager.askForIdentification(context, "Bearer token", first));
        first.await();
        assertNull(first.error);
        String id = first.id.getId();
        assertNotNull(id);
        assertEquals(id, DnaStorage.get(context).getId());

        // With the server stopped, the second call can only succeed from storage. It returns the
        // stored DnaId at once, and the listener is never called, since the latch count stays at
        // 1.
        server.stop();
        Answer second = new Answer();
        assertEquals(id, DnaManager.askForIdentification(context, "Bearer token", second).getId());
        assertEquals(1, second.done.getCount());
    }

    @Test
    public void aNewRequestCarriesTheStoredId() throws Exception {
        Answer first = new Answer();
        // A second request returns the first id, so the stored id goes out with the request and
        // comes back.
        DnaManager.requestNewIdentification(context, "1.0", "Bearer token", first);
        String id = first.await().id.getId();
        Answer again = new Answer();
        DnaManager.requestNewIdentification(context, "1.0", "Bearer token", again);
        assertEquals(id, again.await().id.getId());
    }

    @Test
    public void anErrorStatusOrNoServerReachesOnDnaFail() throws Exception {
        // Port 0 takes a free loopback port; every request gets 503 with no body, since the length
        // is -1.
        HttpServer busy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        busy.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        busy.start();
        // Requests now go to busy instead of server.
        System.setProperty("checkout.baseUrl", "http://" + busy.getAddress().getAddress().getHostAddress()
                + ":" + busy.getAddress().getPort());
        Answer refused = new Answer();
        DnaManager.requestNewIdentification(context, "", "Bearer token", refused);
        // The failure text starts with the status, and nothing is stored.
        assertTrue(refused.await().error.startsWith("503"));
        assertNull(DnaStorage.get(context));
        busy.stop(0);

        // Nothing listens once server stops; the call returns null and fails through the listener
        // with no id.
        server.stop();
        Answer answer = new Answer();
        assertNull(DnaManager.requestNewIdentification(context, "", "Bearer token", answer));
        assertNotNull(answer.await().error);
        assertNull(answer.id);
        assertNull(DnaStorage.get(context));
    }

    @Test
    public void theDeviceIsDescribedByItsVersionNameAndAnOfflineWifiOnlyTabletWithNoAddress() {
        // Serialises the request with Gson and expects the device's version name as a quoted JSON
        // string.
        assertTrue(new Gson().toJson(DnaManager.getDnaServerRequest(context)).contains("\"VANILLA_ICE_CREAM\""));

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No mobile network and a disconnected Wi-Fi: a request is still built, but no IP address
        // is found.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, false));
        assertNotNull(DnaManager.getDnaServerRequest(context));
        assertNull(new DeviceAnalyzer(context).getIPAddress());
    }
}
