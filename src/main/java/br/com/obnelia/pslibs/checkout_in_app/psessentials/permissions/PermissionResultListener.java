/*
 * Callback for a permission request: granted, or with the rejected permissions.
 */
package br.com.obnelia.pslibs.checkout_in_app.psessentials.permissions;

public interface PermissionResultListener {

    void onGranted();

    void onRejected(String[] rejectedPermissions);
}
