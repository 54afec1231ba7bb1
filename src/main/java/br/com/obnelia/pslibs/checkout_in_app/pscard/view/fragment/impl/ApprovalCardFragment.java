/*
 * Shows a rotating loading image while a presenter runs one pre-approval request chosen from the
 * fragment's arguments, and carries the action bar title across recreation through the inherited
 * oldTitle field. onViewCreated creates the presenter and then calls initComponents, which reads
 * the arguments, passes the validator data to the presenter, starts one request and then the
 * animation. The inherited mLoading dialog is dismissed on pause and on view destruction.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.view.fragment.impl;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.pscard.presenter.impl.ApprovalPresenter;
import br.com.obnelia.pslibs.checkout_in_app.pscard.presenter.impl.ApprovalPresenterImpl;
import br.com.obnelia.pslibs.checkout_in_app.pscard.view.activity.PSCardScanActivity;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PSCardCreateValidatorPreApproval;

import butterknife.ButterKnife;

/**
 * Class to call a loading screen
 */
public class ApprovalCardFragment extends BaseFragment {

    public static final String TAG = "ApprovalCardFragment";

    //Presenter
    private ApprovalPresenter presenter;

    //Components
    private ImageView imgLoading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws a NullPointerException unless the host is an AppCompatActivity whose support
        // action bar exists and has a non-null title.
        oldTitle = ((AppCompatActivity) getActivity()).getSupportActionBar().getTitle().toString();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.pre_approval_code, container, false);

        this.imgLoading = (ImageView) this.rootView.findViewById(R.id.img_loading);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter must exist before initComponents runs, because that method calls it at
        // once.
        this.presenter = new ApprovalPresenterImpl();

        this.initComponents();
    }

    /**
     * Method to initialize component in this screen
     */
    public void initComponents() {
        ButterKnife.bind(this, getView());

        // getArguments() must be non-null here, or this line throws.
        PSCardCreateValidatorPreApproval psCardCreateValidatorPreApproval = getArguments().getParcelable("PSCardCreateValidatorPreApproval");

        presenter.setPSCardCreateValidatorPreApproval(psCardCreateValidatorPreApproval);

        String preApprovalCode = getArguments().getString("PRE_APPROVAL_CODE");
        String preApprovalCodeCVV = getArguments().getString("PRE_APPROVAL_CODE_CVV");

        // The CVV code takes priority. If both codes are present, only the CVV validation runs. If
        // neither is present, the plain validator transaction runs.
        if(preApprovalCodeCVV != null) {

            presenter.createValidatorTransactionCvv(this.getActivity(), preApprovalCodeCVV);

        } else if(preApprovalCode != null) {

            presenter.checkPreApprovalCode(psCardCreateValidatorPreApproval, preApprovalCode);

        } else {

            presenter.createValidatorTransaction(this.getActivity());

        }

        this.startLoading();
    }

    /**
     * Show rotating image when loading data
     */
    private void startLoading(){
        // Posting defers the animation until the view's message queue runs it, so it starts on an
        // attached view instead of during setup.
        this.imgLoading.post(new Runnable() {
            @Override
            public void run() {
                Animation animation = AnimationUtils.loadAnimation(imgLoading.getContext(), R.anim.anim_loading_rotation);
                imgLoading.startAnimation(animation);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // onViewStateRestored reads both keys back: OLD_TITLE refills oldTitle and TITLE is set
        // again on the action bar.
        outState.putString("OLD_TITLE", oldTitle);
        // Activity's title
        outState.putString("TITLE", ((AppCompatActivity) getActivity()).getSupportActionBar().getTitle().toString());
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            oldTitle = savedInstanceState.getString("OLD_TITLE");
            ((AppCompatActivity) this.getActivity()).getSupportActionBar().setTitle(savedInstanceState.getString("TITLE"));
        }
        super.onViewStateRestored(savedInstanceState);
    }

    private void stopLoading(){
        // The null and isShowing checks, plus nulling the field, make repeat calls no-ops. onPause
        // normally dismisses the dialog first, so the later call from onDestroyView does nothing.
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
            mLoading = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopLoading();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopLoading();
    }
}
