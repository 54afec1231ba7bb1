/*
 * Holds six strings about a card under verification and lets it pass between Android components as
 * a Parcelable. writeToParcel writes the fields in a fixed order, and the Parcel constructor reads
 * them back in that same order through the main constructor.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A card to verify: what the screens show of it, the token of the card and the session token
 * that the validation requests carry.
 */
public class PSCardCreateValidatorPreApproval implements Parcelable {

    /**
     * Only the constructors set these fields and there are no setters, so an instance does not
     * change after it is built.
     */
    private String holderNumber;
    private String creditCardBrand;
    private String holderName;
    private String expirationDate;
    private String cardToken;
    private String token;

    public PSCardCreateValidatorPreApproval(String holderNumber, String creditCardBrand, String holderName,
            String expirationDate, String cardToken, String token) {
        this.holderNumber = holderNumber;
        this.creditCardBrand = creditCardBrand;
        this.holderName = holderName;
        this.expirationDate = expirationDate;
        this.cardToken = cardToken;
        this.token = token;
    }

    /**
     * Java evaluates the arguments left to right, so each readString fills the field in the
     * matching slot of the public constructor. Reordering either this list or writeToParcel would
     * shift values, for example putting the name into holderNumber.
     */
    protected PSCardCreateValidatorPreApproval(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    public String getHolderNumber() {
        return holderNumber;
    }

    public String getCreditCardBrand() {
        return creditCardBrand;
    }

    public String getHolderName() {
        return holderName;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getCardToken() {
        return cardToken;
    }

    public String getToken() {
        return token;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(holderNumber);
        dest.writeString(creditCardBrand);
        dest.writeString(holderName);
        dest.writeString(expirationDate);
        dest.writeString(cardToken);
        dest.writeString(token);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel and to make arrays of them.
     */
    public static final Creator<PSCardCreateValidatorPreApproval> CREATOR = new Creator<PSCardCreateValidatorPreApproval>() {
        @Override
        public PSCardCreateValidatorPreApproval createFromParcel(Parcel in) {
            return new PSCardCreateValidatorPreApproval(in);
        }

        @Override
        public PSCardCreateValidatorPreApproval[] newArray(int size) {
            return new PSCardCreateValidatorPreApproval[size];
        }
    };
}
