/*
 * Holds the register flow's settings and passes between Android components as a Parcelable. Only
 * registerType can change after construction. initialRegisterType keeps the value it started with,
 * so the flow can tell the type the host asked for from the one the user picked.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How the register flow runs: the register type (16 buyer, 32 seller, 48 the user chooses),
 * whether a buyer registers a card, and the host app's name for the texts.
 */
public class RegisterConfig implements Parcelable {

    private int registerType;
    /**
     * Final and set from the constructor's argument, so setRegisterType never reaches it.
     */
    private final int initialRegisterType;
    private final boolean cardRegisterOn;
    private final String appName;

    public RegisterConfig(int registerType, boolean cardRegisterOn, String appName) {
        this.registerType = registerType;
        this.initialRegisterType = registerType;
        this.cardRegisterOn = cardRegisterOn;
        this.appName = appName;
    }

    /**
     * Reads the fields in the order writeToParcel writes them: registerType, initialRegisterType,
     * the card flag, then appName. Reordering one side without the other silently swaps the two
     * type ints.
     */
    private RegisterConfig(Parcel in) {
        registerType = in.readInt();
        initialRegisterType = in.readInt();
        // The flag travels as a byte, 1 for true and 0 for false, and any nonzero byte reads back
        // as true.
        cardRegisterOn = in.readByte() != 0;
        appName = in.readString();
    }

    public int getRegisterType() {
        return registerType;
    }

    /**
     * The type chosen on the first screen; the initial type stays.
     */
    public void setRegisterType(int registerType) {
        this.registerType = registerType;
    }

    public int getInitialRegisterType() {
        return initialRegisterType;
    }

    public boolean isCardRegisterOn() {
        return cardRegisterOn;
    }

    public String getAppName() {
        return appName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(registerType);
        dest.writeInt(initialRegisterType);
        dest.writeByte((byte) (cardRegisterOn ? 1 : 0));
        dest.writeString(appName);
    }

    public static final Creator<RegisterConfig> CREATOR = new Creator<RegisterConfig>() {
        @Override
        public RegisterConfig createFromParcel(Parcel in) {
            return new RegisterConfig(in);
        }

        @Override
        public RegisterConfig[] newArray(int size) {
            return new RegisterConfig[size];
        }
    };
}
