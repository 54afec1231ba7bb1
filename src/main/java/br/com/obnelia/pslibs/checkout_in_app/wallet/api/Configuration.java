package br.com.obnelia.pslibs.checkout_in_app.wallet.api;

import br.com.obnelia.pslibs.checkout_in_app.BuildConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Configuration {

    /**
     * Reads error bodies (the transparent ErrorUtils); it exists without any call.
     */
    public static Retrofit retrofit = build(BuildConfig.BASE_URL);

    /**
     * The wallet API, on BuildConfig.BASE_URL unless the system property checkout.baseUrl is set.
     */
    public WalletApi getApi() {
        return build(System.getProperty("checkout.baseUrl", BuildConfig.BASE_URL)).create(WalletApi.class);
    }

    private static Retrofit build(String baseUrl) {
        // Answers reach the screens on the main thread.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callbackExecutor(br.com.obnelia.pslibs.checkout_in_app.pscard.api.Configuration.MAIN_THREAD)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
