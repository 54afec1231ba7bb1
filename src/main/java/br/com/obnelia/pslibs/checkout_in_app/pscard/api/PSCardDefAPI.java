/*
 * Retrofit declaration of four card endpoints: a public key lookup, a card brand lookup by card
 * number, creation of a durable token from an encrypted card number, and a token request that
 * sends a durable token with a CVV. Each call also sends tk, owner and origin as query parameters.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.api;

import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.BaseDFResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.CardBrandResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.ModulusExponentVO;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PSCardDefAPI {

    /**
     * Although declared as a form-encoded POST, every argument is sent as a query parameter, so
     * the body carries no fields; Retrofit leaves out any query parameter whose value is null.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("/df-fe/mvc/creditcard/v1/token/getDurable/cc")
    Call<BaseDFResponseVO> dfDurableToken(
                                    @Query("tk") String tk,
                                    @Query("owner") String owner,
                                    @Query("brand") String brand,
                                    @Query("expMonth") String expirationMonth,
                                    @Query("expYear") String expirationYear,
                                    @Query("dateMandatory") Boolean dateMandatory,
                                    @Query("encrypted-cc") String encryptedCardNumber,
                                    @Query("origin") String origin);

    @GET("/df-fe/mvc/creditcard/v1/getPublicKey")
    Call<ModulusExponentVO> modulusExponent(@Query("tk") String transactionId,
                                            @Query("owner") String vendorId,
                                            @Query("origin") String origin);

    @GET("/df-fe/mvc/creditcard/v1/getBin")
    Call<CardBrandResponseVO> cardBrand(@Query("creditCard") String cardNumber,
                                        @Query("tk") String transactionId,
                                        @Query("owner") String vendorId,
                                        @Query("origin") String origin);

    /**
     * This is a GET, yet it returns the same BaseDFResponseVO wrapper as the durable token POST.
     */
    @GET("/df-fe/mvc/creditcard/v1/token/getToken/durable")
    Call<BaseDFResponseVO> dfTransientTokenCheckout( @Query("tk") String tk,
                                                    @Query("owner") String owner,
                                                    @Query("cvv") String cvv,
                                                    @Query("durableToken") String durableToken,
                                                    @Query("origin") String origin);
}
