package br.com.obnelia.pslibs.checkout_in_app.psessentials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    @Test
    public void firstCallStoresTheServersIdAndLaterCallsUseIt() throws Exception {
        Answer first = new Answer();
        assertNull(DnaManager.askForIdentification(context, "Bearer token", first));
        first.await();
        assertNull(first.error);
        String id = first.id.getId();
        assertNotNull(id);
        assertEquals(id, DnaStorage.get(context).getId());

        server.stop();
        Answer second = new Answer();
        assertEquals(id, DnaManager.askForIdentification(context, "Bearer token", second).getId());
        assertEquals(1, second.done.getCount());
    }

    @Test
    public void aNewRequestCarriesTheStoredId() throws Exception {
        Answer first = new Answer();
        DnaManager.requestNewIdentification(context, "1.0", "Bearer token", first);
        String id = first.await().id.getId();
        Answer again = new Answer();
        DnaManager.requestNewIdentification(context, "1.0", "Bearer token", again);
        assertEquals(id, again.await().id.getId());
    }

    @Test
    public void noServerReachesOnDnaFail() throws Exception {
        server.stop();
        Answer answer = new Answer();
        assertNull(DnaManager.requestNewIdentification(context, "", "Bearer token", answer));
        assertNotNull(answer.await().error);
        assertNull(answer.id);
        assertNull(DnaStorage.get(context));
    }
}
