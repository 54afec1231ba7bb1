/*
 * Static entry point that forwards every call to one of two engines. PSCheckoutWallet handles
 * wallet payments, the card list, the main card, login state and the host lifecycle hooks.
 * PSCheckoutTransparent handles gateway and default payments, installments, postal code lookup and
 * billets. init starts both engines from one PSCheckoutConfig, and the transparent side receives
 * only the seller email and token from it. No state is kept here; anything held between init and
 * later calls lives in those two classes.
 */
package br.com.obnelia.pslibs.checkout_in_app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import br.com.obnelia.pslibs.checkout_in_app.transparent.PSCheckoutTransparent;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSBilletListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSDownloadBilletListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSInstallmentsListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSSearchAddressListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSBilletRequest;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSTransparentDefaultRequest;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.SellerVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.PSCheckoutWallet;
import br.com.obnelia.pslibs.checkout_in_app.wallet.listener.MainCardCallback;
import br.com.obnelia.pslibs.checkout_in_app.wallet.listener.PSCheckoutListener;
import br.com.obnelia.pslibs.checkout_in_app.wallet.util.PSCheckoutConfig;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.PSCheckoutRequest;

public class PSCheckout{

    /**
     * The wallet is set up before the transparent engine. Because initTransparent casts the
     * activity, passing an Activity that is not an AppCompatActivity throws ClassCastException
     * after the wallet has already been initialized.
     */
    public static void init(Activity activity, PSCheckoutConfig config) {
        initWallet(activity, config);
        initTransparent(activity, config);
    }

    // region WALLET
    public static void initWallet(Activity activity, PSCheckoutConfig config) {
        PSCheckoutWallet.init(activity, config);
    }

    public static void payWallet(PSCheckoutRequest request, PSCheckoutListener listener) {
        PSCheckoutWallet.pay(request, listener);
    }

    public static void showListCards() {
        PSCheckoutWallet.showListCards();
    }

    /**
     * Only the wallet engine receives activity results; the transparent side has its own
     * permission hook but no result hook here.
     */
    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        PSCheckoutWallet.onActivityResult(context, requestCode, resultCode, data);
    }

    public static void clearMainCard(Context context) {
        PSCheckoutWallet.clearMainCard(context);
    }

    public static void getMainCard(MainCardCallback mainCardCallback) {
        PSCheckoutWallet.getMainCard(mainCardCallback);
    }

    /**
     * Returns the wallet's answer unchanged, so how the back press is handled depends entirely on
     * PSCheckoutWallet.
     */
    public static boolean onBackPressed(AppCompatActivity appCompatActivity) {
        return PSCheckoutWallet.onBackPressed(appCompatActivity);
    }

    /**
     * Reaches only the wallet engine. Permission results for the transparent engine go through
     * onRequestPermissionsResultTransparent, so a host using both engines must forward to each.
     */
    public static void onRequestPermissionsResult(AppCompatActivity appCompatActivity, int requestCode, String[] permissions, int[] grantResults) {
        PSCheckoutWallet.onRequestPermissionsResult(appCompatActivity, requestCode, permissions, grantResults);
    }

    public static boolean onHomeButtonPressed(AppCompatActivity appCompatActivity) {
        return PSCheckoutWallet.onHomeButtonPressed(appCompatActivity);
    }

    public static boolean isLoggedUser() {
        return PSCheckoutWallet.isLoggedUser();
    }

    public static void onDestroy() {
        PSCheckoutWallet.onDestroy();
    }

    public static void logout(final Activity activity) {
        PSCheckoutWallet.logout(activity);
    }

    // endregion WALLET

    // region TRANSPARENT
    public static void initTransparent(Activity activity, PSCheckoutConfig config) {
        // The cast requires an AppCompatActivity. Only the seller email and token from the config
        // are passed on, wrapped in a new SellerVO.
        PSCheckoutTransparent.init((AppCompatActivity) activity, new SellerVO(config.getSellerEmail(), config.getSellerToken()));
    }

    /**
     * The request and listener are written fully qualified because the wallet types with the same
     * simple names are the ones imported.
     */
    public static void payTransparentGateway(br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSCheckoutRequest request, br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSCheckoutListener listener, AppCompatActivity appCompatActivity) {
        PSCheckoutTransparent.payGateway(request, listener, appCompatActivity);
    }

    public static void payTransparentDefault(PSTransparentDefaultRequest request, br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSCheckoutListener listener, AppCompatActivity appCompatActivity) {
        // The listener is told processing has started before the payment call runs, so it sees
        // onProcessing first whatever payDefault reports. The gateway variant above makes no such
        // call here.
        listener.onProcessing();
        PSCheckoutTransparent.payDefault(request, listener, appCompatActivity);
    }

    public static void getInstallments(String cardBin, String totalAmount, PSInstallmentsListener psInstallmentsListener) {
        PSCheckoutTransparent.getInstallments(cardBin, totalAmount, psInstallmentsListener);
    }

    public static void searchPostalCode(String postalCode, PSSearchAddressListener psSearchAddressListener) {
        PSCheckoutTransparent.searchPostalCode(postalCode, psSearchAddressListener);
    }

    public static void generateBooklet(PSBilletRequest request, PSBilletListener billetListener, AppCompatActivity appCompatActivity) {
        PSCheckoutTransparent.generateBooklet(request, billetListener, appCompatActivity);
    }

    public static void downloadBillet(String urlBilletDownload, String hashOrder, PSDownloadBilletListener callback) {
        PSCheckoutTransparent.downloadBillet(urlBilletDownload, hashOrder, callback);
    }

    public static void onRequestPermissionsResultTransparent(AppCompatActivity appCompatActivity, int requestCode, String[] permissions, int[] grantResults) {
        PSCheckoutTransparent.onRequestPermissionsResult(appCompatActivity, requestCode, permissions, grantResults);
    }
    // endregion TRANSPARENT


}
