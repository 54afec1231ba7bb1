/*
 * Static facade that runs the registration flow inside a host's ViewGroup. start creates or reuses
 * a FlowStatePresenter, builds a PhoneScreenManager and inflates the base screen; later calls such
 * as changeScreen, back and resume work on the views and screen manager it set up, so start must
 * come first. The flow state and config live in static fields shared by every method, survive
 * recreation through save and restore, and are cleared by reset. The API endpoint and debug
 * logging both switch on an optional test server URL.
 */
package br.com.obnelia.pslibs.checkout_in_app.register;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.register.api.Configuration;
import br.com.obnelia.pslibs.checkout_in_app.register.api.RegisterApi;
import br.com.obnelia.pslibs.checkout_in_app.register.listener.StateListener;
import br.com.obnelia.pslibs.checkout_in_app.register.presenter.impl.FlowStatePresenter;
import br.com.obnelia.pslibs.checkout_in_app.register.view.DialogHostClosedObserver;
import br.com.obnelia.pslibs.checkout_in_app.register.view.ScreenManager;
import br.com.obnelia.pslibs.checkout_in_app.register.view.screen.PhoneScreenManager;
import br.com.obnelia.pslibs.checkout_in_app.register.view.screen.RegisterScreen;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.RegisterConfig;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.RegisterData;

import com.google.gson.Gson;

public class SafePayRegister {

    //region CALLBACK CODES
    public final static int RESULT_CODE_SUCCESS = 0;
    public final static int RESULT_CODE_EMAIL_ALREADY_REGISTERED = 1;
    public final static int RESULT_CODE_EMAIL_ALREADY_REGISTERED_PLATFORM = 2;
    public final static int RESULT_CODE_CPF_ALREADY_REGISTERED_1 = 3;
    public final static int RESULT_CODE_CPF_ALREADY_REGISTERED_2 = 4;
    public final static int RESULT_CODE_CNPJ_ALREADY_REGISTERED_1 = 5;
    public final static int RESULT_CODE_CNPJ_ALREADY_REGISTERED_2 = 6;
    public final static int RESULT_CODE_ERROR = -1;
    //endregion
    public static final LinearLayout.LayoutParams FILL_CONTAINER = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    private static final String STATE_FLAG = "SAFE_PAY_REGISTER_STATE";
    private static final String REGISTER_CONFIG_FLAG = "REGISTER_CONFIG_FLAG";
    /**
     * Set by the first start after a reset, or by restore; a later start keeps it rather than the
     * config passed in.
     */
    private static RegisterConfig mRegisterConfig;
    private static ScreenManager mScreenManager;
    private static FlowStatePresenter sState;
    private static DialogHostClosedObserver mDialogHostClosedObserver;
    /**
     * Null means the default API and no logging; enableTestServer sets it.
     */
    private static String mTestServer = null;


    /**
     * When a flow state already exists, as after restore, only the new listener is attached and
     * the config argument is ignored; the screen manager is rebuilt on every call.
     */
    public static void start(ViewGroup rootView, RegisterConfig config, StateListener listener) {

        if (sState == null) {
            sState = new FlowStatePresenter(config, listener);
            mRegisterConfig = config;
        }
        else {
            sState.attachListener(listener);
        }
        mScreenManager = new PhoneScreenManager(mRegisterConfig);
        show(initialize(rootView));
    }

    public static void enableTestServer(String serverUrl) {

        mTestServer = serverUrl;
    }

    public static RegisterApi getApi() {

        Configuration configuration = new Configuration();
        return mTestServer == null ? configuration.getApi() : configuration.getApi(mTestServer);
    }

    /**
     * Inflates the base layout into rootView and returns its inner screen_container, which is
     * where screens are shown.
     */
    private static ViewGroup initialize(ViewGroup rootView) {

        LayoutInflater factory = (LayoutInflater) rootView.getContext()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = factory.inflate(R.layout.base_register_screen, null, false);
        rootView.addView(view, FILL_CONTAINER);

        return (ViewGroup) view.findViewById(R.id.screen_container);
    }

    private static void show(ViewGroup rootView) {

        mScreenManager.show(rootView);
    }

    public static void changeScreen(ViewGroup rootView, RegisterScreen screen) {

        mScreenManager.changeScreen(rootView, screen);
    }

    /**
     * The config is always saved; the flow state only if one exists, serialized by Gson from its
     * fields but the listener, which start attaches again.
     */
    public static void save(Bundle bundle) {

        Gson gson = new Gson();

        bundle.putParcelable(REGISTER_CONFIG_FLAG, mRegisterConfig);

        if (sState != null) {
            bundle.putString(STATE_FLAG, gson.toJson(sState));
        }
    }

    /**
     * Does nothing unless save stored a flow state; the config is read back only in that case.
     */
    public static void restore(Bundle bundle) {

        if (bundle.containsKey(STATE_FLAG)) {
            Gson gson = new Gson();
            sState = gson.fromJson(bundle.getString(STATE_FLAG), FlowStatePresenter.class);

            mRegisterConfig = bundle.getParcelable(REGISTER_CONFIG_FLAG);
        }
    }

    public static void onDestroy() {

        if (sState != null) {
            sState.dispose();
        }
    }

    public static void log(String msg) {

        if (mTestServer != null) {
            Log.d("REGISTER_LIB", msg);
        }
    }

    /**
     * Returns true when the screen manager handled the step back; otherwise it tears the flow down
     * through reset and returns false.
     */
    public static boolean back(ViewGroup rootView) {

        boolean ret = false;
        if (mScreenManager.back(rootView)) {
            ret = true;
        }
        else {
            reset(rootView);
        }
        return ret;
    }

    /**
     * Clearing sState makes the next start build a fresh presenter from its new config.
     */
    public static void reset(ViewGroup rootView) {

        if (rootView != null) {
            rootView.removeAllViews();
        }

        if (sState != null) {
            sState.dispose();
        }
        sState = null;
    }

    public static FlowStatePresenter getState() {

        return sState;
    }

    public static void attachDialogHostObserver(DialogHostClosedObserver closedObserver) {

        mDialogHostClosedObserver = closedObserver;
    }

    /**
     * Forwards the result code to the attached observer, if any.
     */
    public static void closeDialogListen(int resultCode) {

        if (mDialogHostClosedObserver != null) {
            mDialogHostClosedObserver.onDialogClose(resultCode);
        }
    }

    /**
     * Needs a flow state from start or restore, since sState is used without a null check.
     */
    public static void completeRegister(RegisterData data) {

        sState.setCompleteRegisterOn(data);
    }

    /**
     * Expects the view start inflated into, and that the first child of its screen_container is a
     * RegisterScreen.
     */
    public static void resume(ViewGroup rootView) {

        ((RegisterScreen) ((ViewGroup) rootView.findViewById(R.id.screen_container))
            .getChildAt(0)).resume();
    }
}
