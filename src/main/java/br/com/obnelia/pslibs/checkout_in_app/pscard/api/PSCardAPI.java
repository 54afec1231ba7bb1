/*
 * Declares the four POST endpoints of the card API for Retrofit. Configuration.getApi builds it
 * with only the Gson converter and delivers callbacks on the main thread.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.api;

import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.DFStartSessionResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PreApprovalCodeResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PreApprovalCodeVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.ValidatorTransactionCvvVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.ValidatorTransactionResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.ValidatorTransactionVO;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Each method returns an unexecuted Call; nothing is sent until the caller enqueues or executes
 * it.
 */
public interface PSCardAPI {

    /**
     * The only endpoint without an Authorization header. Because the only converter is Gson, the
     * String body is serialized as a JSON string.
     */
    @POST("/checkout/v1/df/session")
    Call<DFStartSessionResponseVO> startDFSession(@Body String body);

    /**
     * The token goes into the Authorization header exactly as passed. A path starting with "/"
     * replaces any path part of the base URL.
     */
    @POST("/wallet/v1/card/validator")
    Call<ValidatorTransactionResponseVO> validatorTransaction(@Header("Authorization") String token,
                                                             @Body ValidatorTransactionVO validatorTransactionVO);

    /**
     * Same header and path rule as above; the body also carries the CVV.
     */
    @POST("/wallet/v1/card/validator/cvv")
    Call<ValidatorTransactionResponseVO> validatorTransactionCvv(@Header("Authorization") String token,
                                                                @Body ValidatorTransactionCvvVO validatorTransactionCvvVO);

    /**
     * Returns a PreApprovalCodeResponseVO, which ApprovalPresenterImpl handles with the same
     * status checks as the validator answers.
     */
    @POST("/wallet/v1/card/pre-approval")
    Call<PreApprovalCodeResponseVO> checkPreApprovalCode(@Header("Authorization") String token,
                                                         @Body PreApprovalCodeVO preApprovalCodeVO);
}
