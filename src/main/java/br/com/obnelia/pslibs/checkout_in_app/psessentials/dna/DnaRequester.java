/*
 * Fills a DnaServerRequest from a DeviceAnalyzer and the static Build fields. The order of the
 * setter calls fixes the order of entries in the request, with the build fields nested under the
 * first entry. The id is held apart from the entry list.
 */
package br.com.obnelia.pslibs.checkout_in_app.psessentials.dna;

import android.os.Build;
import android.support.annotation.NonNull;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class DnaRequester {

    private static final String TAG = DnaRequester.class.getSimpleName();

    @NonNull
    public static DnaServerRequest createRequest(DeviceAnalyzer deviceAnalyzer) {
        DnaServerRequest dnaServerRequest = new DnaServerRequest();

        dnaServerRequest.setId(deviceAnalyzer.getId());

        dnaServerRequest.setEns(deviceAnalyzer.getEsn());

        dnaServerRequest.setImei(deviceAnalyzer.getImei());

        // Filled from getDeviceIdOnNetwork, the same telephony id that getEsn and getImei return
        // on CDMA and GSM phones.
        dnaServerRequest.setAndroidId(deviceAnalyzer.getDeviceIdOnNetwork());

        // The name of the static VERSION_CODES field whose value is SDK_INT.
        for (Field field : Build.VERSION_CODES.class.getFields()) {
            try {
                // The first static field, in getFields order, whose int value equals SDK_INT wins;
                // for example, 23 gives M. With no match, no version name entry is added. Fields
                // that are not ints throw IllegalArgumentException and are skipped.
                if (Modifier.isStatic(field.getModifiers())
                        && field.getInt(null) == Build.VERSION.SDK_INT) {
                    dnaServerRequest.setVersionName(field.getName());
                    break;
                }
            } catch (IllegalAccessException | IllegalArgumentException e) {
                // not a version code
            }
        }

        dnaServerRequest.setVersionNumber(Build.VERSION.RELEASE);

        dnaServerRequest.setModel(Build.MODEL);

        dnaServerRequest.setProduct(Build.PRODUCT);

        dnaServerRequest.setBoard(Build.BOARD);

        dnaServerRequest.setDevice(Build.DEVICE);

        dnaServerRequest.setHw(Build.HARDWARE);

        dnaServerRequest.setSerial(Build.SERIAL);

        dnaServerRequest.setMacAddrWifi(deviceAnalyzer.getWifiMacAddress());

        dnaServerRequest.setMacAddrBlue(deviceAnalyzer.getBluetoothMacAddress());

        dnaServerRequest.setIpAddressFlag(deviceAnalyzer.getIPAddress());
        dnaServerRequest.setGooglePlayAccounts(deviceAnalyzer.getGoogleAccounts());

        return dnaServerRequest;
    }

}
