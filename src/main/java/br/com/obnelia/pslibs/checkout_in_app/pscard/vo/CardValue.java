/*
 * Carries one card number between screens as a Parcelable; the scan result reaches the entry form
 * this way as its argument.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The card number that the entry screen starts with, such as a scan result.
 */
public class CardValue implements Parcelable {

    private String cardNumber;

    public CardValue() {
    }

    /**
     * Reads the one string that writeToParcel writes; the two must stay in step.
     */
    protected CardValue(Parcel in) {
        cardNumber = in.readString();
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel and to make arrays of them.
     */
    public static final Creator<CardValue> CREATOR = new Creator<CardValue>() {
        @Override
        public CardValue createFromParcel(Parcel in) {
            return new CardValue(in);
        }

        @Override
        public CardValue[] newArray(int size) {
            return new CardValue[size];
        }
    };
}
