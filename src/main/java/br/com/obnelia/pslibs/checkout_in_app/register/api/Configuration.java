package br.com.obnelia.pslibs.checkout_in_app.register.api;

import br.com.obnelia.pslibs.checkout_in_app.BuildConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Configuration {

    /**
     * Reads the error bodies of the register answers (ErrorUtils); it exists without any call.
     */
    public static Retrofit retrofit = build(BuildConfig.BASE_URL);

    /**
     * The register API, on BuildConfig.BASE_URL unless the system property checkout.baseUrl is set.
     */
    public RegisterApi getApi() {
        return getApi(System.getProperty("checkout.baseUrl", BuildConfig.BASE_URL));
    }

    /** The register API on the given server, as SafePayRegister.enableTestServer sets it. */
    public RegisterApi getApi(String baseUrl) {
        return build(baseUrl).create(RegisterApi.class);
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
