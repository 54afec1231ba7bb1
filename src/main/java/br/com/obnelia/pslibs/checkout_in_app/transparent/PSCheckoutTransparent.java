/*
 * init must run first, since every other method uses the static activity, seller and restClient
 * that init sets; before it they are null. Payments and boletos first resolve a device id through
 * withDeviceId, then hand it with the stored seller to RestClient. Installments and postal code
 * lookups go straight to RestClient. A boleto download may wait in the pending fields until the
 * host forwards the permission answer to onRequestPermissionsResult.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.transparent.api.RestClient;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.NotifyProcess;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSBilletListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSCheckoutListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSDownloadBilletListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSInstallmentsListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSSearchAddressListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.util.DataStorageApp;
import br.com.obnelia.pslibs.checkout_in_app.transparent.util.PermissionManager;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSBilletRequest;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSCheckoutRequest;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSInstallmentRequest;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSTransparentDefaultRequest;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.SellerVO;

/**
 * The transparent checkout behind PSCheckout: keeps the host's activity, the seller and one
 * RestClient, and runs each entry through that client. Payments and boletos carry the device id,
 * which RestClient.getDNA asks for and DataStorageApp keeps.
 */
public class PSCheckoutTransparent {

    /**
     * Shared by every caller in the process; calling init again replaces all three.
     */
    private static AppCompatActivity activity;
    private static SellerVO seller;
    private static RestClient restClient;

    /**
     * A download that waits for WRITE_EXTERNAL_STORAGE.
     */
    private static String pendingUrl;
    private static String pendingFileName;
    private static PSDownloadBilletListener pendingListener;

    public static void init(AppCompatActivity appCompatActivity, SellerVO sellerVO) {
        activity = appCompatActivity;
        seller = sellerVO;
        restClient = new RestClient().initApi();
        // Starts a permission request with the library's app name as its text, right after the
        // client is built.
        PermissionManager.requestPermission(activity, activity.getString(R.string.ps_lib_app_name));
    }

    /**
     * The activity given here serves only as the Context for the device-id step; the payment
     * itself always uses the seller from init.
     */
    public static void payGateway(final PSCheckoutRequest request, final PSCheckoutListener listener,
                                  AppCompatActivity appCompatActivity) {
        withDeviceId(appCompatActivity, new NotifyProcess() {
            @Override
            public void notifyProcess(String dnaId) {
                restClient.payGateway(dnaId, seller, request, listener);
            }
        });
    }

    public static void payDefault(final PSTransparentDefaultRequest request, final PSCheckoutListener listener,
                                  AppCompatActivity appCompatActivity) {
        withDeviceId(appCompatActivity, new NotifyProcess() {
            @Override
            public void notifyProcess(String dnaId) {
                restClient.payDefault(dnaId, seller, request, listener);
            }
        });
    }

    /**
     * No device id is involved here; the amount goes as the string given, wrapped in
     * PSInstallmentRequest.
     */
    public static void getInstallments(String cardBin, String totalAmount, PSInstallmentsListener listener) {
        restClient.getInstallments(cardBin, new PSInstallmentRequest(totalAmount), listener);
    }

    public static void searchPostalCode(String postalCode, PSSearchAddressListener listener) {
        restClient.searchPostalCode(postalCode, listener);
    }

    public static void generateBooklet(final PSBilletRequest request, final PSBilletListener listener,
                                       AppCompatActivity appCompatActivity) {
        withDeviceId(appCompatActivity, new NotifyProcess() {
            @Override
            public void notifyProcess(String dnaId) {
                restClient.generateBooklet(dnaId, seller, request, listener);
            }
        });
    }

    /**
     * Writes the boleto to external storage as "<hashOrder>.pdf", once WRITE_EXTERNAL_STORAGE is
     * granted (at once, or by the answer handed to onRequestPermissionsResult).
     */
    public static void downloadBillet(String url, String hashOrder, PSDownloadBilletListener listener) {
        // The leading slash is part of the name: hashOrder "abc123" gives "/abc123.pdf", and
        // RestClient decides which directory it is joined to.
        String fileName = "/" + hashOrder + ".pdf";
        // A true answer means the permission is already held; otherwise a request has been started
        // and the download waits for its answer.
        if (PermissionManager.requestPermissionExternalStorage(activity, activity.getString(R.string.ps_lib_app_name))) {
            restClient.downloadBillet(url, fileName, listener);
        } else {
            // Only one download can wait. A second call before the answer overwrites these fields,
            // and the first listener is never told anything.
            pendingUrl = url;
            pendingFileName = fileName;
            pendingListener = listener;
        }
    }

    /**
     * Records the READ_PHONE_STATE answer, and starts the download that waits for
     * WRITE_EXTERNAL_STORAGE, or fails it when that is denied.
     */
    public static void onRequestPermissionsResult(AppCompatActivity appCompatActivity, int requestCode,
                                                  String[] permissions, int[] grantResults) {
        // Each request code gets its own handling; any other code is ignored.
        if (requestCode == PermissionManager.PERMISSION_READ_PHONE_STATE) {
            DataStorageApp.setPermissionPhoneState(appCompatActivity,
                    PermissionManager.onRequestPermissionsResult(requestCode, grantResults));
        } else if (requestCode == PermissionManager.PERMISSION_WRITE_EXTERNAL_STORAGE && pendingListener != null) {
            PSDownloadBilletListener listener = pendingListener;
            // Cleared before acting, so a repeated callback cannot start the same download twice;
            // pendingUrl and pendingFileName are simply overwritten on the next wait.
            pendingListener = null;
            if (PermissionManager.onRequestPermissionsExternalStorageResult(requestCode, grantResults)) {
                restClient.downloadBillet(pendingUrl, pendingFileName, listener);
            } else {
                // A denial reaches the listener as a SecurityException, and no request is made.
                listener.onFailure(new SecurityException("WRITE_EXTERNAL_STORAGE denied"));
            }
        }
    }

    /**
     * Asks the server to identify the device, carrying the stored id, keeps the id it answers and
     * goes on with it; with no answer, goes on with the stored one.
     */
    private static void withDeviceId(final Context context, final NotifyProcess next) {
        // The stored id goes along with the request, so the server can recognise a device it has
        // seen before.
        restClient.getDNA(context, DataStorageApp.getDnaId(context), new NotifyProcess() {
            @Override
            public void notifyProcess(String dnaId) {
                // Null means identification failed, so the stored id is left as it was.
                if (dnaId != null) {
                    DataStorageApp.setDnaId(context, dnaId);
                }
                // Reads the id back from storage, so the next step gets the new id when one came
                // and the stored one otherwise.
                next.notifyProcess(DataStorageApp.getDnaId(context));
            }
        });
    }
}
