/*
 * Thin wrapper over the support library's ActivityCompat permission calls, each made against the
 * activity the wrapper currently holds.
 */
package br.com.obnelia.pslibs.checkout_in_app.psessentials.permissions;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import br.com.obnelia.pslibs.checkout_in_app.psessentials.ActivityWrapper;

class PermissionAuthority {

    private final ActivityWrapper mActivity;

    public PermissionAuthority(ActivityWrapper activity) {

        mActivity = activity;
    }

    public boolean isGranted(String permission) {

        return ActivityCompat.checkSelfPermission(mActivity.get(), permission)
            == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when the platform advises explaining the permission before asking, typically after an
     * earlier denial.
     */
    public boolean shouldDescribe(String permission) {

        return ActivityCompat.shouldShowRequestPermissionRationale(mActivity.get(), permission);
    }

    /**
     * The answer arrives asynchronously in the activity's onRequestPermissionsResult under this
     * request's code.
     */
    public void requestPermission(PermissionRequest request) {

        ActivityCompat.requestPermissions(
            mActivity.get(),
            request.getPermissions(),
            request.getCode());
    }
}
