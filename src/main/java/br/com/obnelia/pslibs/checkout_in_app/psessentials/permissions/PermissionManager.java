/*
 * Entry point for runtime permission requests: request asks PermissionRequirer which of the
 * request's permissions are still missing, then either reports success at once or asks the system,
 * with or without a description dialog first, and remembers the request by its code. When the
 * activity later receives the system's answer it hands it to parseResult, which finds the stored
 * request by code and calls its listener with either the rejected permissions or success.
 */
package br.com.obnelia.pslibs.checkout_in_app.psessentials.permissions;

import android.content.pm.PackageManager;
import android.support.v4.util.SparseArrayCompat;

import br.com.obnelia.pslibs.checkout_in_app.psessentials.ActivityWrapper;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {

    /**
     * Status codes returned by PermissionRequirer.checkPermissionStatus and compared in request.
     */
    public static final int ALL_GRANTED = 1;
    public static final int ASK_DIRECTLY = 2;
    public static final int ASK_DESCRIBING = 3;

    /**
     * Pending requests keyed by request code; append replaces an earlier request stored under the
     * same code.
     */
    private final SparseArrayCompat<PermissionRequest> mRequestStorage =
            new SparseArrayCompat<>();

    private PermissionRequirer mRequirer;

    public PermissionManager(ActivityWrapper wrapper) {

        initialize(new PermissionRequirer(new DialogPresenter(wrapper), new PermissionAuthority(wrapper)));
    }

    /**
     * Takes a ready-made requirer in place of building one from an activity wrapper.
     */
    PermissionManager(PermissionRequirer requirer) {

        initialize(requirer);
    }

    private void initialize(PermissionRequirer requirer) {

        mRequirer = requirer;
    }

    /**
     * permissions and granteds are parallel arrays. A shorter granteds throws
     * ArrayIndexOutOfBoundsException, which the catch below also swallows. Empty arrays, a request
     * cancelled or interrupted, reject all the request's permissions.
     */
    public void parseResult(int requestCode, String permissions[], int[] granteds) {

        try {
            PermissionRequest request = findRequest(requestCode);

            String[] results = permissions.length == 0 ? request.getPermissions()
                    : getRejectedPermissions(permissions, granteds);

            if (results.length > 0) {
                request.rejectPermissions(results);
            }
            else {
                request.assertPermissions();
            }

        }
        catch (IndexOutOfBoundsException exception) {
            // Unknown request code: the result is ignored.
        }
    }

    /**
     * A missing code is reported as IndexOutOfBoundsException so the catch in parseResult drops
     * that result.
     */
    private PermissionRequest findRequest(int requestCode) {

        PermissionRequest request = mRequestStorage.get(requestCode);

        if (request == null) {
            throw new IndexOutOfBoundsException();
        }
        return request;
    }

    /**
     * Example: permissions {A, B} with granteds {PERMISSION_GRANTED, PERMISSION_DENIED} yield {B};
     * all granted yields an empty array, which parseResult turns into success.
     */
    private String[] getRejectedPermissions(String[] permissions, int[] granteds) {

        List<String> output = new ArrayList<>();

        for (int i = 0; i < permissions.length; i++) {

            if (granteds[i] != PackageManager.PERMISSION_GRANTED) {
                output.add(permissions[i]);
            }
        }
        return output.toArray(new String[output.size()]);
    }

    public void request(PermissionRequest request) {

        int permissionStatus = mRequirer.checkPermissionStatus(request);

        if (areAllPermissionsAlreadyGranted(permissionStatus)) {
            request.assertPermissions();
        }
        else {

            if (permissionStatus == ASK_DESCRIBING) {
                mRequirer.requireWithDescription(request);
            }
            else {
                mRequirer.requireDirectly(request);
            }
            // Stored only when a system request was made, since only then will parseResult be
            // called with this code.
            storeRequest(request);
        }
    }

    private void storeRequest(PermissionRequest request) {

        mRequestStorage.append(request.getCode(), request);
    }

    private boolean areAllPermissionsAlreadyGranted(int status) {

        return status == ALL_GRANTED;
    }
}
