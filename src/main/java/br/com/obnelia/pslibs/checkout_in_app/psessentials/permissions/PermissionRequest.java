/*
 * Immutable description of one runtime permission request: a code, the permissions, an optional
 * explanation text and an optional listener, built through the nested Builder. PermissionManager
 * and PermissionRequirer read its fields and call assertPermissions or rejectPermissions to report
 * the outcome to the listener.
 */
package br.com.obnelia.pslibs.checkout_in_app.psessentials.permissions;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequest {

    private final int mRequestCode;
    private final String mPermissions[];
    private final PermissionResultListener mListener;
    private final String mDescription;

    private PermissionRequest(int requestCode, String[] permissions, String description, PermissionResultListener listener) {

        mRequestCode = requestCode;
        mPermissions = permissions;
        mDescription = description;
        mListener = listener;
    }

    /**
     * Reports success; without a listener the outcome is dropped.
     */
    public void assertPermissions() {

        if (mListener != null) {
            mListener.onGranted();
        }
    }

    /**
     * Passes on only the permissions that were refused, not the whole request.
     */
    public void rejectPermissions(String[] rejectedPermissions) {

        if (mListener != null) {
            mListener.onRejected(rejectedPermissions);
        }
    }

    public int getCode() {

        return mRequestCode;
    }

    public String getDescription() {

        return mDescription;
    }

    public String[] getPermissions() {

        return mPermissions;
    }


    /**
     * Collects permissions in the order added, duplicates included; the request code is fixed at
     * construction.
     */
    public static class Builder {

        private final int mRequestCode;

        private List<String> mPermissions = new ArrayList<>();
        private PermissionResultListener mListener;
        private String mDescription;

        public Builder(int requestCode) {

            mRequestCode = requestCode;
        }

        /**
         * At least one permission is required, so an empty builder throws IllegalStateException;
         * description and listener may stay null.
         */
        public PermissionRequest build() {

            if (mPermissions.isEmpty()) {
                throw new IllegalStateException();
            }
            return new PermissionRequest(mRequestCode, mPermissions.toArray(new String[mPermissions.size()]),
                    mDescription, mListener);
        }

        public Builder addPermission(String permission) {

            mPermissions.add(permission);
            return this;
        }

        public Builder setDescription(String description) {

            mDescription = description;
            return this;
        }

        public Builder setListener(PermissionResultListener listener) {

            mListener = listener;
            return this;
        }
    }
}
