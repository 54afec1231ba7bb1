/*
 * Exercises PermissionManager around a Robolectric AppCompatActivity wrapped in ActivityWrapper.
 * Each PermissionRequest has the same description and a listener that appends "granted" or
 * "rejected <list>" to results. Three paths are checked. An already granted request answers at
 * once, without asking the system. Pending permissions are requested under the request's code, and
 * parseResult routes the answer back to it. A permission that needs a rationale shows a dialog
 * with the description first, and is asked for only after that dialog is dismissed.
 */
package br.com.obnelia.pslibs.checkout_in_app.psessentials;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import br.com.obnelia.pslibs.checkout_in_app.psessentials.permissions.PermissionManager;
import br.com.obnelia.pslibs.checkout_in_app.psessentials.permissions.PermissionRequest;
import br.com.obnelia.pslibs.checkout_in_app.psessentials.permissions.PermissionResultListener;

/** E2: runtime permissions through PermissionManager, as a host activity uses it. */
@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

    private AppCompatActivity activity;
    private PermissionManager manager;
    /**
     * Listener calls in order, compared through List.toString, e.g. "[granted]".
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        manager = new PermissionManager(new ActivityWrapper(activity));
    }

    /**
     * The code is both the system request code and the key parseResult matches results against.
     */
    private PermissionRequest request(int code, String... permissions) {
        PermissionRequest.Builder builder = new PermissionRequest.Builder(code)
                .setDescription("needed to pay")
                .setListener(new PermissionResultListener() {
                    @Override
                    public void onGranted() {
                        results.add("granted");
                    }

                    @Override
                    public void onRejected(String[] rejectedPermissions) {
                        // Joined with a bare comma, as the expected strings are written.
                        results.add("rejected " + String.join(",", rejectedPermissions));
                    }
                });
        for (String permission : permissions) {
            builder.addPermission(permission);
        }
        return builder.build();
    }

    @Test
    public void grantedRequestIsReportedAtOnce() {
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        manager.request(request(7, CAMERA));
        assertEquals("[granted]", results.toString());
        // No system request was made.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void pendingPermissionsAreAskedDirectlyAndTheResultReachesTheRequest() {
        // CAMERA is already granted, yet the assert below shows both permissions requested, so the
        // request asks for its whole list.
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        manager.request(request(8, CAMERA, PHONE));
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(8, asked.requestCode);
        assertArrayEquals(new String[] {CAMERA, PHONE}, asked.requestedPermissions);
        assertTrue(results.isEmpty());

        // PHONE denied gives "rejected PHONE"; the next, all granted, gives "granted", so request
        // 8 still answers after its first result.
        manager.parseResult(8, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        manager.parseResult(8, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Code 99 matches no request and adds nothing.
        manager.parseResult(99, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        // Empty arrays under code 8 add "rejected CAMERA,PHONE": an empty answer counts as
        // rejecting the whole request.
        manager.parseResult(8, new String[0], new int[0]);
        assertEquals("[rejected " + PHONE + ", granted, rejected " + CAMERA + "," + PHONE + "]", results.toString());
    }

    @Test
    public void aDeniedPermissionIsExplainedBeforeTheSystemAsks() {
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, true);
        manager.request(request(9, PHONE));
        // Idles so the rationale dialog gets shown.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("needed to pay",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // No system request while the dialog is up.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // Dismissing the dialog leads to the system request under code 9.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, shadowOf(activity).getLastRequestedPermission().requestCode);
        manager.parseResult(9, new String[] {PHONE}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("[granted]", results.toString());
    }
}
