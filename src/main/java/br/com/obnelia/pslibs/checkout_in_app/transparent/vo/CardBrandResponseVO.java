/*
 * Wraps one BinVO as the result of a card brand lookup and delegates equality, hashing and text
 * form to it.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

public class CardBrandResponseVO {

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

        return bin != null ? bin.equals(that.bin) : that.bin == null;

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

    /**
     * Returns true whatever bin holds, null included, so it says nothing about the response
     * content.
     */
    public boolean isSuccess() {
        return true;
    }

}
