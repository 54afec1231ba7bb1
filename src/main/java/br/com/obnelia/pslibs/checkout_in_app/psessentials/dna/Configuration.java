package br.com.obnelia.pslibs.checkout_in_app.psessentials.dna;

import br.com.obnelia.pslibs.checkout_in_app.BuildConfig;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Configuration {

    /**
     * The base URL is BuildConfig.BASE_URL unless the system property checkout.baseUrl is set.
     */
    public static <T> T getApi(Class<T> api) {

        return new Retrofit.Builder()
                .baseUrl(System.getProperty("checkout.baseUrl", BuildConfig.BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(api);
    }
}
