/*
 * Carries the answer to a cards request: an optional operation status, whose error flag and code
 * tell whether it failed, and the account's cards. The class has only getters, so every field
 * keeps its default until filled some other way.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.vo;

import java.util.List;

/**
 * The account's cards.
 */
public class CardsOneClickResponseVO {

    /**
     * The status of the operation, when the server reports one.
     */
    public static class OperationResult {

        private boolean error;
        private String errorCode;

        public boolean isError() {
            return error;
        }

        public String getErrorCode() {
            return errorCode;
        }
    }

    private OperationResult operationResult;
    private List<CreditCardVO> cards;

    public OperationResult getOperationResult() {
        return operationResult;
    }

    /**
     * Returns the cards field, so it is null until that field is set.
     */
    public List<CreditCardVO> getListCreditCardVO() {
        return cards;
    }
}
