/*
 * Process-wide singleton that launches card scanning and hosts the card approval screen.
 * getInstance builds the instance lazily, and its constructor prepares a PSCardServiceImpl.
 * init(activity, listener) must run before scan or manualEntry, because both build their Intent
 * from the stored host activity. The approval methods place an ApprovalCardFragment in a container
 * the caller gives and keep the approval listener. That listener, like the card listener and host
 * activity, is exposed through getters rather than called here.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import br.com.obnelia.pslibs.checkout_in_app.pscard.listener.PSCardInterface;
import br.com.obnelia.pslibs.checkout_in_app.pscard.service.PSCardService;
import br.com.obnelia.pslibs.checkout_in_app.pscard.service.impl.PSCardServiceImpl;
import br.com.obnelia.pslibs.checkout_in_app.pscard.view.activity.PSCardScanActivity;
import br.com.obnelia.pslibs.checkout_in_app.pscard.view.fragment.impl.ApprovalCardFragment;
import br.com.obnelia.pslibs.checkout_in_app.pscard.view.fragment.impl.FragmentFlowManager;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PSCardCreateValidatorPreApproval;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PSCardResult;

public class PSCard implements PSCardInterface {
    private static PSCard psCard;
    /**
     * Passed to the scan activity as the PAGE_INDICATOR extra; it stays 0 unless setPageIndicator
     * is called before scan or manualEntry.
     */
    private int mPageIndicator = 0;
    private Activity mHostActivity;
    private PSCardListener mPsCardListener;
    PSCardApprovalListener mPsCardApprovalListener;
    PSCardService psCardService;

    private PSCard() {
        init();
    }

    public static PSCard getInstance() {
        if(psCard == null) {
            psCard = new PSCard();
        }
        return psCard;
    }

    /**
     * The next getInstance then builds a fresh instance, which reruns the service setup and loses
     * the stored activity and listeners.
     */
    public static void clearInstance() {
        psCard = null;
    }

    /**
     * Replaces the service made by the constructor with a new PSCardServiceImpl, without calling
     * init on it. It also stores the host activity and card listener that scan, manualEntry and
     * getmPsCardListener rely on.
     */
    public void init(Activity activity, PSCardListener listener) {
        psCardService = new PSCardServiceImpl();
        this.mHostActivity = activity;
        this.mPsCardListener = listener;
    }

    public void init() {
        psCardService = new PSCardServiceImpl();
        psCardService.init();
    }


    public void setPageIndicator(int pageResId) {
        this.mPageIndicator = pageResId;
    }

    @Override
    public void scan() {
        // Starts PSCardScanActivity from the host activity, so init(activity, listener) must have
        // run first; the page indicator value is read at call time.
        Intent intent = new Intent(this.mHostActivity, PSCardScanActivity.class);
        intent.putExtra("PAGE_INDICATOR", this.mPageIndicator);
        this.mHostActivity.startActivity(intent);
    }

    /**
     * The activity must be a FragmentActivity for the cast below. The listener is stored before
     * the fragment is shown and replaces any listener from an earlier approval call. The container
     * id is copied into the bundle as well as used to place the fragment.
     */
    public void approvalCard(PSCardCreateValidatorPreApproval psCardCreateValidatorPreApproval, int container, Activity activity, PSCardApprovalListener listener) {
        this.mPsCardApprovalListener = listener;
        Bundle bundle = new Bundle();
        bundle.putParcelable("PSCardCreateValidatorPreApproval", psCardCreateValidatorPreApproval);
        bundle.putInt("container",container);
        ApprovalCardFragment fragment = new ApprovalCardFragment();
        FragmentFlowManager ffm = new FragmentFlowManager(((FragmentActivity)activity).getSupportFragmentManager(), container, bundle);
        ffm.replaceFragment(fragment, ApprovalCardFragment.class.getSimpleName());

    }

    /**
     * Same flow as approvalCard, but it also passes the previous pre-approval code under
     * PRE_APPROVAL_CODE.
     */
    public void retryApprovalCard(String preApprovalCode,PSCardCreateValidatorPreApproval psCardCreateValidatorPreApproval,int container,Activity activity, PSCardApprovalListener listener) {
        this.mPsCardApprovalListener = listener;
        Bundle bundle = new Bundle();
        bundle.putParcelable("PSCardCreateValidatorPreApproval", psCardCreateValidatorPreApproval);
        bundle.putString("PRE_APPROVAL_CODE", preApprovalCode);
        bundle.putInt("container",container);
        ApprovalCardFragment fragment = new ApprovalCardFragment();
        FragmentFlowManager ffm = new FragmentFlowManager(((FragmentActivity) activity).getSupportFragmentManager(), container, bundle);
        ffm.replaceFragment(fragment, ApprovalCardFragment.class.getSimpleName());
    }

    /**
     * Same flow again, with the CVV under PRE_APPROVAL_CODE_CVV instead of a pre-approval code.
     */
    public void authorizeCard(int container,Activity activity,PSCardCreateValidatorPreApproval psCardCreateValidatorPreApproval, String psCardCVV, PSCardApprovalListener listener) {
        this.mPsCardApprovalListener = listener;
        Bundle bundle = new Bundle();
        bundle.putParcelable("PSCardCreateValidatorPreApproval", psCardCreateValidatorPreApproval);
        bundle.putString("PRE_APPROVAL_CODE_CVV", psCardCVV);
        bundle.putInt("container",container);
        ApprovalCardFragment fragment = new ApprovalCardFragment();
        FragmentFlowManager ffm = new FragmentFlowManager(((FragmentActivity) activity).getSupportFragmentManager(), container, bundle);
        ffm.replaceFragment(fragment, ApprovalCardFragment.class.getSimpleName());
    }

    @Override
    public void stop() {

    }

    @Override
    public void manualEntry() {
        // Builds exactly the same Intent as scan, so the scan activity gets no extra that tells
        // the two entry paths apart.
        Intent intent = new Intent(this.mHostActivity, PSCardScanActivity.class);
        intent.putExtra("PAGE_INDICATOR", this.mPageIndicator);
        this.mHostActivity.startActivity(intent);
    }

    public interface PSCardListener {

        void onSuccess(PSCardResult result);

        void onError(Exception exception);

        void onCancelled();
    }

    public interface PSCardApprovalListener {

        void onSuccess(String preApprovalCode);

        void onTimeOut(String preApprovalCode, String errorCode, String errorMessage);

        void onFail(String errorCode, String errorMessage);

        void onRefusedCard();

        void onError(Exception exception);

        void onCancelled();

    }


    public PSCardListener getmPsCardListener() {
        return mPsCardListener;
    }

    public PSCardApprovalListener getmPsCardApprovalListener() {
        return mPsCardApprovalListener;
    }
    public Activity getmHostActivity() {return mHostActivity; }

}
