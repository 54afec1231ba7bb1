package br.com.obnelia.pslibs.checkout_in_app.wallet.listener;

import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.PSWalletMainCardVO;

public interface MainCardCallback {

    /**
     * The main card, or null when there is none.
     */
    void onSuccess(PSWalletMainCardVO mainCard);

    /**
     * The stored main card is no longer in the account, during a payment.
     */
    void onFail();
}
