/*
 * Wraps a status string. SUCCESS and ERROR are shared instances whose status is the name of the
 * matching OperationResultStatus constant, OK or ERROR.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.vo;

import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.helper.OperationResultStatus;

/**
 * The status of an operation as the server reports it.
 */
public class OperationResult {

    public static final OperationResult SUCCESS = new OperationResult(OperationResultStatus.OK.toString());
    public static final OperationResult ERROR = new OperationResult(OperationResultStatus.ERROR.toString());

    private String status;

    public OperationResult(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
