/*
 * Decides how a PermissionRequest must be asked for and carries it out, using PermissionAuthority
 * for permission checks and system requests and DialogPresenter for the explanation dialog.
 */
package br.com.obnelia.pslibs.checkout_in_app.psessentials.permissions;

import java.util.ArrayList;
import java.util.List;

class PermissionRequirer {

    private final DialogPresenter mPresenter;
    private final PermissionAuthority mAuthority;


    public PermissionRequirer(DialogPresenter presenter, PermissionAuthority authority) {

        mPresenter = presenter;
        mAuthority = authority;
    }

    /**
     * Example: with A already granted and B not, pending is {B}; if the platform advises
     * explaining B the result is ASK_DESCRIBING, otherwise ASK_DIRECTLY; with nothing pending it
     * is ALL_GRANTED.
     */
    public int checkPermissionStatus(PermissionRequest request) {

        String[] pendingPermissions = filterPendingPermissions(request);

        return pendingPermissions.length == 0 ? PermissionManager.ALL_GRANTED :
                isDescriptionNeeded(pendingPermissions) ? PermissionManager.ASK_DESCRIBING
                : PermissionManager.ASK_DIRECTLY;
    }

    /**
     * One permission advising an explanation is enough, so the loop stops at the first.
     */
    private boolean isDescriptionNeeded(String[] pendingPermissions) {

        boolean needDescription = false;

        for(String permission : pendingPermissions) {

            if (mAuthority.shouldDescribe(permission)) {
                needDescription = true;
                break;
            }
        }
        return needDescription;
    }

    private String[] filterPendingPermissions(PermissionRequest request) {

        List<String> permissions = new ArrayList<>();

        for(String permission : request.getPermissions()) {

            if (!mAuthority.isGranted(permission)) {
                permissions.add(permission);
            }
        }
        return permissions.toArray(new String[permissions.size()]);
    }

    /**
     * The system request is deferred until the dialog is dismissed, so the user sees the
     * description first.
     */
    public void requireWithDescription(final PermissionRequest request) {

        mPresenter.show(request.getDescription(),
                new Runnable() {
                    @Override public void run() {
                        requireDirectly(request);
                    }
                });
    }

    public void requireDirectly(PermissionRequest request) {

        mAuthority.requestPermission(request);
    }
}
