package br.com.obnelia.pslibs.checkout_in_app.register.listener;

import br.com.obnelia.pslibs.checkout_in_app.register.vo.RegisterData;

public interface StateListener {

    /**
     * The flow ended with the collected data and one of the SafePayRegister result codes.
     */
    void onFinish(RegisterData data, int resultCode);
}
