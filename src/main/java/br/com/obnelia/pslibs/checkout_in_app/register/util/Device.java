package br.com.obnelia.pslibs.checkout_in_app.register.util;

import android.content.Context;
import android.os.Build;

import br.com.obnelia.pslibs.checkout_in_app.psessentials.dna.DeviceAnalyzer;

public class Device {

    /**
     * The IMEI of a GSM phone, or null: other phones, and apps that may not read it, have none.
     */
    public static String getIMEI(Context context) {
        try {
            return new DeviceAnalyzer(context).getImei();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getDeviceModel(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
