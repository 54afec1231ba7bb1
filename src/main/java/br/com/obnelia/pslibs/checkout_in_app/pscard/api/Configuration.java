package br.com.obnelia.pslibs.checkout_in_app.pscard.api;

import android.os.Handler;
import android.os.Looper;

import br.com.obnelia.pslibs.checkout_in_app.BuildConfig;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Configuration {

    /**
     * Answers reach the callbacks on the main thread, where the card screens are changed (the
     * register Configuration uses it too).
     */
    public static final Executor MAIN_THREAD = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    /**
     * The checkout API, on BuildConfig.BASE_URL unless the system property checkout.baseUrl is set.
     */
    public PSCardAPI getApi() {
        return build(System.getProperty("checkout.baseUrl", BuildConfig.BASE_URL)).create(PSCardAPI.class);
    }

    /**
     * The card data (DF) API, on BuildConfig.BASE_URL_DF unless checkout.baseUrlDf is set.
     */
    public PSCardDefAPI getApiDF() {
        return build(System.getProperty("checkout.baseUrlDf", BuildConfig.BASE_URL_DF)).create(PSCardDefAPI.class);
    }

    private Retrofit build(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callbackExecutor(MAIN_THREAD)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
