/*
 * Declares the wallet's five server requests: login, password reminder, platform data, the card
 * list and a payment. None of them returns a value; each hands its outcome to a callback, so
 * callers continue their flow inside that callback.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.service;

import br.com.obnelia.pslibs.checkout_in_app.wallet.listener.Callback;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.CardsOneClickResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.CardsOneClickVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.Credentials;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.PlatformDataResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.WalletPaymentResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.WalletPaymentVO;

/**
 * The wallet's requests; each outcome reaches the callback on the main thread.
 */
public interface WalletService {

    void login(String email, String password, Callback<Credentials> callback);

    void forgotPassword(String email, Callback<Void> callback);

    void platformData(String email, String password, Callback<PlatformDataResponseVO> callback);

    /**
     * Callers pass the stored session token; a session the server no longer knows comes back
     * through onFailed with an expiry code.
     */
    void getListCards(String token, CardsOneClickVO cardsOneClickVO, Callback<CardsOneClickResponseVO> callback);

    void pay(String token, WalletPaymentVO payment, Callback<WalletPaymentResponseVO> callback);
}
