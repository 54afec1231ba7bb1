/*
 * Holds card BIN lookup data: the bin number, a nested brand with a name, the CVV length, an
 * expirable marker and a validation algorithm name. Equality and hashing use only bin and brand.
 * Two instances that differ just in cvvSize, expirable or validationAlgorithm therefore compare
 * equal and hash alike.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.vo;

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
        // Brands are compared by value through BrandVO.equals, and two null brands count as equal.
        return brand != null ? brand.equals(binVO.brand) : binVO.brand == null;

    }

    @Override
    public int hashCode() {
        // Mirrors equals so that equal objects hash alike. For bin 123456 and a null brand the
        // result is 123456. With a brand it is 31 * 123456 plus the brand hash, wrapping on int
        // overflow.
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
     * Non-static inner class, so creating one needs an enclosing BinVO instance. Its equality and
     * hash depend on name alone, and null names match each other.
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

            return name != null ? name.equals(brandVO.name) : brandVO.name == null;

        }

        @Override
        public int hashCode() {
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
