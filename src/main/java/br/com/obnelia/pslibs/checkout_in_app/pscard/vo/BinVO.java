/*
 * Carries card bin details: the bin number, an inner brand object holding a name, the CVV length
 * and two text attributes. Equality and hashing rest on bin and brand alone. Two objects that
 * differ only in cvvSize, expirable or validationAlgorithm therefore compare equal and hash alike.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.vo;

public class BinVO {

    private int bin;
    private BrandVO brand;
    private int cvvSize;
    private String expirable;
    private String validationAlgorithm;

    public int getBin() {
        return bin;
    }

    public void setBin(int bin) {
        this.bin = bin;
    }

    public BrandVO getBrand() {
        return brand;
    }

    public void setBrand(BrandVO brand) {
        this.brand = brand;
    }

    public int getCvvSize() {
        return cvvSize;
    }

    public void setCvvSize(int cvvSize) {
        this.cvvSize = cvvSize;
    }

    public String getExpirable() {
        return expirable;
    }

    public void setExpirable(String expirable) {
        this.expirable = expirable;
    }

    public String getValidationAlgorithm() {
        return validationAlgorithm;
    }

    public void setValidationAlgorithm(String validationAlgorithm) {
        this.validationAlgorithm = validationAlgorithm;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BinVO binVO = (BinVO) o;

        if (bin != binVO.bin) return false;
        // Brands are compared null-safely: two null brands match, but a null brand does not match
        // a non-null one.
        if (brand != null ? !brand.equals(binVO.brand) : binVO.brand != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the fields with a multiplier of 31. For bin 123456 with a null brand, the hash
        // is 123456 * 31 + 0 = 3827136.
        int result = bin;
        result = 31 * result + (brand != null ? brand.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("BinVO{");
        sb.append("bin=").append(bin);
        sb.append(", brand=").append(brand);
        sb.append(", cvvSize=").append(cvvSize);
        sb.append(", expirable='").append(expirable).append('\'');
        sb.append(", validationAlgorithm='").append(validationAlgorithm).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * BrandVO is an inner, non-static class, so code that creates one needs an enclosing BinVO
     * instance, as in binVO.new BrandVO().
     */
    public class BrandVO {

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            BrandVO brandVO = (BrandVO) o;

            // Brands match by name only, and two null names count as equal.
            if (name != null ? !name.equals(brandVO.name) : brandVO.name != null) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // A null name hashes to 0, which agrees with equals treating two null names as equal.
            return name != null ? name.hashCode() : 0;
        }

        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("BrandVO{");
            sb.append("name='").append(name).append('\'');
            sb.append('}');
            return sb.toString();
        }

    }

}
