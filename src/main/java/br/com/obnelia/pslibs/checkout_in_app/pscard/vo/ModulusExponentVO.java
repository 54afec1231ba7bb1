/*
 * Holds a modulus and an exponent as strings and derives its success state from them rather than
 * from a stored status. It succeeds only when StringHelper.isNotBlank accepts both values, and
 * getOperationResult maps that outcome to SUCCESS or ERROR.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.vo;

import br.com.obnelia.pslibs.checkout_in_app.pscard.listener.ResponseInterface;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.helper.StringHelper;

public class ModulusExponentVO implements ResponseInterface {

    private String modulus;
    private String exponent;

    public String getModulus() {
        return modulus;
    }

    public void setModulus(String modulus) {
        this.modulus = modulus;
    }

    public String getExponent() {
        return exponent;
    }

    public void setExponent(String exponent) {
        this.exponent = exponent;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ModulusExponentVO that = (ModulusExponentVO) o;

        if (exponent != null ? !exponent.equals(that.exponent) : that.exponent != null) return false;
        if (modulus != null ? !modulus.equals(that.modulus) : that.modulus != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = modulus != null ? modulus.hashCode() : 0;
        result = 31 * result + (exponent != null ? exponent.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("ModulusExponentVO{");
        sb.append("modulus='").append(modulus).append('\'');
        sb.append(", exponent='").append(exponent).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public OperationResult getOperationResult() {
        // Recomputed on every call, so setting either field later changes the reported result. For
        // example, a set modulus with a null exponent yields ERROR.
        return isSuccess() ? OperationResult.SUCCESS : OperationResult.ERROR;
    }

    @Override
    public boolean isSuccess() {
        // Both strings must pass the check; if either one fails, the whole result is false.
        return StringHelper.isNotBlank(exponent) && StringHelper.isNotBlank(modulus);
    }

}
