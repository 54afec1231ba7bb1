/*
 * Declares the wallet endpoints as Retrofit calls, each a POST with a body. Login, forgotten
 * password and platform data all take the same LoginVO and need no token. Listing cards and paying
 * also send a token in the Authorization header.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.api;

import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.CardsOneClickResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.CardsOneClickVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.Credentials;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.LoginVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.PlatformDataResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.WalletPaymentResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.WalletPaymentVO;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface WalletApi {

    @POST("wallet/v1/login")
    Call<Credentials> login(@Body LoginVO login);

    /**
     * The Void type means success carries no body, only the HTTP status.
     */
    @POST("wallet/v1/password/forgot")
    Call<Void> forgotPassword(@Body LoginVO login);

    @POST("wallet/v1/platform-data")
    Call<PlatformDataResponseVO> platformData(@Body LoginVO login);

    /**
     * Retrofit sends the header value exactly as passed, so any scheme prefix must already be part
     * of the token.
     */
    @POST("wallet/v1/cards")
    Call<CardsOneClickResponseVO> listCards(@Header("Authorization") String token, @Body CardsOneClickVO cards);

    @POST("wallet/v1/payment")
    Call<WalletPaymentResponseVO> pay(@Header("Authorization") String token, @Body WalletPaymentVO payment);
}
