/*
 * Holds the operation result shared by response value objects and reports success by comparing its
 * status text with OperationResultStatus.OK. Subclasses inherit the field and may override both
 * the getter and the check.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.vo;

import br.com.obnelia.pslibs.checkout_in_app.pscard.listener.ResponseInterface;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.helper.OperationResultStatus;

import java.io.Serializable;

public class BaseResponseVO extends RestResponseVO implements Serializable, ResponseInterface {

    private OperationResult operationResult;

    public OperationResult getOperationResult() {
        return operationResult;
    }

    public void setOperationResult(OperationResult operationResult) {
        this.operationResult = operationResult;
    }

    @Override
    public boolean isSuccess() {
        // operationResult must be set before this call. The status must equal the OK constant's
        // toString text exactly, so any other text counts as failure.
        return OperationResultStatus.OK.toString().equals(operationResult.getStatus());
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("BaseResponseVO{");
        sb.append("operationResult=").append(operationResult);
        sb.append('}');
        return sb.toString();
    }

}
