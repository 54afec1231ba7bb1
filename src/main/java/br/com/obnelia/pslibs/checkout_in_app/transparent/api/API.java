/*
 * A Retrofit interface for the checkout calls. Configuration builds it twice, once for the main
 * base URL and once for the DF base URL, and each call fits only one of the two. With the RxJava2
 * adapter, each method returns an Observable that makes the HTTP call when subscribed, once per
 * subscription. Every path starts with "/", so Retrofit resolves it against the host root and
 * drops any path in the base URL.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.api;

import br.com.obnelia.pslibs.checkout_in_app.psessentials.dna.DnaServerRequest;
import br.com.obnelia.pslibs.checkout_in_app.psessentials.dna.DnaServerResponse;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.BaseDFResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.CardBrandResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.DFStartSessionResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.ModulusExponentVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSInstallmentRequest;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSInstallmentsResponse;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PaymentBilletVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PaymentCheckStatusResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PaymentCheckStatusVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PaymentRequestVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PaymentResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PaymentTransparentDefaultVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PostalCodeResponseVO;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The transparent checkout's calls, both those of the main API and those of the card data (DF)
 * API, whose paths are the card capture's (PSCardDefAPI).
 */
public interface API {

    /**
     * Posts the device data and answers with the device id that withDeviceId stores.
     */
    @POST("/dna/v1/device")
    Observable<DnaServerResponse> createDeviceIdentifier(@Body DnaServerRequest dnaServerRequest);

    /**
     * Has no parameters or body; the answer is the DF session that the card data calls use.
     */
    @POST("/checkout/v1/df/session")
    Observable<DFStartSessionResponseVO> startDFSession();

    /**
     * Gets the public key as a modulus and an exponent; RSACrypt.encript reads both as hexadecimal
     * strings. tk, owner and origin go with every DF call.
     */
    @GET("/df-fe/mvc/creditcard/v1/getPublicKey")
    Observable<ModulusExponentVO> modulusExponent(@Query("tk") String tk,
                                                  @Query("owner") String owner,
                                                  @Query("origin") String origin);

    /**
     * Sends the card number as the creditCard query. The answer names the brand, and a BIN with no
     * brand is what InvalidCardException covers.
     */
    @GET("/df-fe/mvc/creditcard/v1/getBin")
    Observable<CardBrandResponseVO> cardBrand(@Query("creditCard") String card,
                                              @Query("tk") String tk,
                                              @Query("owner") String owner,
                                              @Query("origin") String origin);

    /**
     * Despite the form content type, there is no body: every value goes in the query string.
     * Retrofit URL-encodes each value, so Base64 '+', '/' and '=' arrive escaped, and
     * dateMandatory is sent as "true" or "false".
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("/df-fe/mvc/creditcard/v1/token/getDurable/cc")
    Observable<BaseDFResponseVO> dfDurableToken(@Query("tk") String tk,
                                                @Query("owner") String owner,
                                                @Query("brand") String brand,
                                                @Query("expMonth") String expMonth,
                                                @Query("expYear") String expYear,
                                                @Query("dateMandatory") boolean dateMandatory,
                                                @Query("encrypted-cc") String ccCrypt,
                                                @Query("origin") String origin);

    /**
     * Trades the durable token plus the CVV for a token used in a single checkout.
     */
    @GET("/df-fe/mvc/creditcard/v1/token/getToken/durable")
    Observable<BaseDFResponseVO> dfTransientTokenCheckout(@Query("tk") String tk,
                                                         @Query("owner") String owner,
                                                         @Query("cvv") String cvv,
                                                         @Query("durableToken") String durableToken,
                                                         @Query("origin") String origin);

    /**
     * Gateway and default payments share the PaymentResponseVO answer but take different request
     * bodies.
     */
    @POST("/checkout/v1/payment/gateway")
    Observable<PaymentResponseVO> payGateway(@Body PaymentRequestVO paymentRequestVO);

    @POST("/checkout/v1/payment/default")
    Observable<PaymentResponseVO> payDefault(@Body PaymentTransparentDefaultVO paymentTransparentDefaultVO);

    /**
     * Asks for a payment's current status; the exceptions for a cancelled payment or a status
     * still waiting after the last check both come from this answer.
     */
    @POST("/checkout/v1/payment/status")
    Observable<PaymentCheckStatusResponseVO> checkPaymentStatus(@Body PaymentCheckStatusVO paymentCheckStatusVO);

    @POST("/checkout/v1/installments")
    Observable<PSInstallmentsResponse> getInstallments(@Body PSInstallmentRequest installmentRequest);

    /**
     * A boleto request gets the same PaymentResponseVO answer as the payments.
     */
    @POST("/checkout/v1/boleto")
    Observable<PaymentResponseVO> generateBillet(@Body PaymentBilletVO paymentBilletVO);

    /**
     * The postal code is placed in the path and URL-encoded by Retrofit.
     */
    @GET("/checkout/v1/postal-code/{postalCode}")
    Observable<PostalCodeResponseVO> searchPostalCode(@Path("postalCode") String postalCode);

    @GET
    Observable<ResponseBody> downloadBillet(@Url String url);
}
