/*
 * Keeps one psessentials PermissionManager per activity in a static WeakHashMap and creates it on
 * first use, so a request and its later result go through the same manager. requestPermission asks
 * for READ_PHONE_STATE. The activity must forward its onRequestPermissionsResult here so the
 * result reaches the listener that records it.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.impl;

import android.Manifest;
import android.support.v7.app.AppCompatActivity;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.psessentials.ActivityWrapper;
import br.com.obnelia.pslibs.checkout_in_app.psessentials.permissions.PermissionRequest;
import br.com.obnelia.pslibs.checkout_in_app.psessentials.permissions.PermissionResultListener;
import br.com.obnelia.pslibs.checkout_in_app.wallet.bo.DataStorageApp;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * READ_PHONE_STATE for the wallet, asked through the psessentials PermissionManager of each
 * activity; the answer is recorded by DataStorageApp.setPermissionPhoneState.
 */
public class PermissionManager {

    /**
     * The request code given to the builder for this permission request.
     */
    private static final int PERMISSION_READ_PHONE_STATE = 16;

    /**
     * Weak keys let a destroyed activity and its manager be collected. The map is static and
     * unsynchronized, so calls should stay on one thread.
     */
    private static final Map<AppCompatActivity, br.com.obnelia.pslibs.checkout_in_app.psessentials.permissions.PermissionManager> managers = new WeakHashMap<>();

    private static br.com.obnelia.pslibs.checkout_in_app.psessentials.permissions.PermissionManager manager(AppCompatActivity activity) {
        // A first-seen activity gets a new manager wrapping it, and later calls with the same
        // activity reuse that one.
        if (!managers.containsKey(activity)) {
            managers.put(activity, new br.com.obnelia.pslibs.checkout_in_app.psessentials.permissions.PermissionManager(new ActivityWrapper(activity)));
        }
        return managers.get(activity);
    }

    /**
     * Already granted: recorded at once. Otherwise the system asks, after the rationale dialog when
     * one is due.
     */
    public static void requestPermission(final AppCompatActivity activity) {
        manager(activity).request(new PermissionRequest.Builder(PERMISSION_READ_PHONE_STATE)
                .addPermission(Manifest.permission.READ_PHONE_STATE)
                .setDescription(activity.getString(R.string.permission_phone_state_description))
                .setListener(new PermissionResultListener() {
                    @Override
                    public void onGranted() {
                        // The answer is only stored; no callback informs the caller.
                        DataStorageApp.setPermissionPhoneState(activity, true);
                    }

                    @Override
                    public void onRejected(String[] rejectedPermissions) {
                        DataStorageApp.setPermissionPhoneState(activity, false);
                    }
                })
                .build());
    }

    /**
     * An activity instance seen here for the first time gets a fresh manager, which does not hold
     * the request made through an earlier instance.
     */
    public static void onRequestPermissionsResult(AppCompatActivity activity, int requestCode, String[] permissions, int[] grantResults) {
        manager(activity).parseResult(requestCode, permissions, grantResults);
    }
}
