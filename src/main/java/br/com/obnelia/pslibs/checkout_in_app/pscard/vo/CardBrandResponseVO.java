/*
 * Wraps a BinVO as a brand lookup response. It always reports success, overriding the inherited
 * status check. It compares and hashes by bin only, so the inherited operationResult plays no part
 * in equality.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.vo;

import br.com.obnelia.pslibs.checkout_in_app.pscard.listener.ResponseInterface;

public class CardBrandResponseVO extends BaseResponseVO implements ResponseInterface {

    private BinVO bin;

    public BinVO getBin() {
        return bin;
    }

    public void setBin(BinVO bin) {
        this.bin = bin;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CardBrandResponseVO that = (CardBrandResponseVO) o;

        if (bin != null ? !bin.equals(that.bin) : that.bin != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return bin != null ? bin.hashCode() : 0;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("CardBrandResponseVO{");
        sb.append("bin=").append(bin);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public OperationResult getOperationResult() {
        // Returns the SUCCESS constant whatever was passed to setOperationResult, so a stored
        // value is never read back through this getter.
        return OperationResult.SUCCESS;
    }

    @Override
    public boolean isSuccess() {
        // Always true, so the inherited comparison against the stored status never runs for this
        // type.
        return true;
    }
}
