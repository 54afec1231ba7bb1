/*
 * Response value holding a token, an access id and a CVV-required flag alongside the inherited
 * operation result. Equality and hashing use only the token and the access id.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.vo;

public class DFStartSessionResponseVO extends BaseResponseVO {

    private String dfToken;
    private String accessID;
    /**
     * Defaults to true, so a response that never sets the flag is treated as requiring CVV.
     */
    private boolean requiredCVV = true;

    public String getDfToken() {
        return dfToken;
    }

    public void setDfToken(String dfToken) {
        this.dfToken = dfToken;
    }

    public String getAccessID() {
        return accessID;
    }

    public void setAccessID(String accessID) {
        this.accessID = accessID;
    }

    public boolean isRequiredCVV() {
        return requiredCVV;
    }

    public void setRequiredCVV(boolean requiredCVV) {
        this.requiredCVV = requiredCVV;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DFStartSessionResponseVO that = (DFStartSessionResponseVO) o;

        // requiredCVV and the inherited operationResult are left out, so two responses that differ
        // only in those compare equal and hash alike.
        if (accessID != null ? !accessID.equals(that.accessID) : that.accessID != null) return false;
        if (dfToken != null ? !dfToken.equals(that.dfToken) : that.dfToken != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = dfToken != null ? dfToken.hashCode() : 0;
        result = 31 * result + (accessID != null ? accessID.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("DFStartSessionResponseVO{");
        sb.append("dfToken='").append(dfToken).append('\'');
        sb.append(", accessID='").append(accessID).append('\'');
        // The boolean is quoted like the string fields, producing text such as requiredCVV='true'.
        sb.append(", requiredCVV='").append(requiredCVV).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
