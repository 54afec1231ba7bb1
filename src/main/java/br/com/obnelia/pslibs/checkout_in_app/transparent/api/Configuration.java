package br.com.obnelia.pslibs.checkout_in_app.transparent.api;

import br.com.obnelia.pslibs.checkout_in_app.BuildConfig;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class Configuration {

    /**
     * The main API, on BuildConfig.BASE_URL unless the system property checkout.baseUrl is set.
     */
    public static API getApi() {
        return build(System.getProperty("checkout.baseUrl", BuildConfig.BASE_URL));
    }

    /**
     * The card data (DF) API, on BuildConfig.BASE_URL_DF unless checkout.baseUrlDf is set.
     */
    public static API getApiDF() {
        return build(System.getProperty("checkout.baseUrlDf", BuildConfig.BASE_URL_DF));
    }

    private static API build(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(API.class);
    }
}
