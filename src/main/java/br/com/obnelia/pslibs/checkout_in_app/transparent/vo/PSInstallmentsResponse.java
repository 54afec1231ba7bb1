package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

import java.util.List;

/**
 * The installment options for an amount; one of them may go into a default payment.
 */
public class PSInstallmentsResponse {

    private List<InstallmentVO> installments;

    public List<InstallmentVO> getInstallments() {
        return installments;
    }
}
