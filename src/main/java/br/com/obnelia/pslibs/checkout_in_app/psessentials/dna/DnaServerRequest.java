/*
 * Accumulates device attributes as a list of one-entry maps, which DnaManager passes to the
 * identifier API call. Entry 0 is always the build map created by the constructor, and its value
 * is a nested list that the build setters append to. Every other setter appends a new top-level
 * entry. Setters never replace anything, so calling one twice adds a second entry with the same
 * key. The id is kept in its own field, outside the list.
 */
package br.com.obnelia.pslibs.checkout_in_app.psessentials.dna;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DnaServerRequest {

    /**
     * These constants are the map keys, so changing one changes the key under which that value
     * appears.
     */
    public static final String BUILD_FLAG = "build";
    public static final String ESN_FLAG = "ens";
    public static final String IMEI_FLAG = "imei";
    public static final String ANDROID_ID_FLAG = "androidId";
    public static final String VERSION_NAME_FLAG = "versionName";
    public static final String VERSION_NUMBER_FLAG = "versionNumber";
    public static final String MODEL_FLAG = "model";
    public static final String PRODUCT_FLAG = "product";
    public static final String BOARD_FLAG = "board";
    public static final String DEVICE_FLAG = "device";
    public static final String HARDWARE_FLAG = "hw";
    public static final String SERIAL_FLAG = "serial";
    public static final String WIFI_MAC_FLAG = "macAddrWifi";
    public static final String BT_MAC_FLAG = "macAddrBlue";


    public static final String VERSION_LIB_FLAG = "versionLib";


    public static final String IP_ADDRESS_FLAG = "ipAddress";
    public static final String GOOGLE_ACCOUNTS_FLAG = "googlePlayAccounts";


    /**
     * Example shape after a few setters: [{build=[{versionName=M}, {model=X}]}, {ens=null},
     * {imei=...}]. Null values are kept as entries.
     */
    private List<Map<String, Object>> attributes = null;

    private String _id;

    public DnaServerRequest() {
        super();
        this.attributes = new ArrayList<Map<String, Object>>();
        // Creating the build entry first places it at index 0, the position the build setters read
        // from.
        this.attributes.add(getProperty(BUILD_FLAG, new ArrayList<Map<String,Object>>()));
    }

    public void setId(String id) {
        this._id = id;

    }

    public void setEns(String ens) {
        this.attributes.add(getProperty(ESN_FLAG, ens));
    }

    public void setVersionLib(String versionLib) {
        this.attributes.add(getProperty(VERSION_LIB_FLAG, versionLib));
    }

    public void setImei(String imei) {
        this.attributes.add(getProperty(IMEI_FLAG, imei));
    }

    public void setAndroidId(String androidId) {
        this.attributes.add(getProperty(ANDROID_ID_FLAG, androidId));
    }

    /**
     * attributes is private and only ever appended to, so entry 0 stays the build map. That keeps
     * this unchecked cast valid for every build setter.
     */
    public void setVersionName(String versionName) {
        ((List<Map<String, Object>>)this.attributes.get(0).get(BUILD_FLAG)).add(getProperty(VERSION_NAME_FLAG, versionName));
    }

    public void setVersionNumber(String versionNumber) {
        ((List<Map<String, Object>>)this.attributes.get(0).get(BUILD_FLAG)).add(getProperty(VERSION_NUMBER_FLAG, versionNumber));
    }

    public void setModel(String model) {
        ((List<Map<String, Object>>)this.attributes.get(0).get(BUILD_FLAG)).add(getProperty(MODEL_FLAG, model));
    }

    public void setProduct(String product) {
        ((List<Map<String, Object>>)this.attributes.get(0).get(BUILD_FLAG)).add(getProperty(PRODUCT_FLAG, product));
    }

    public void setBoard(String board) {
        ((List<Map<String, Object>>)this.attributes.get(0).get(BUILD_FLAG)).add(getProperty(BOARD_FLAG, board));
    }

    public void setDevice(String device) {
        ((List<Map<String, Object>>)this.attributes.get(0).get(BUILD_FLAG)).add(getProperty(DEVICE_FLAG, device));
    }

    public void setHw(String hw) {
        ((List<Map<String, Object>>)this.attributes.get(0).get(BUILD_FLAG)).add(getProperty(HARDWARE_FLAG, hw));
    }

    public void setSerial(String serial) {
        ((List<Map<String, Object>>)this.attributes.get(0).get(BUILD_FLAG)).add(getProperty(SERIAL_FLAG, serial));
    }

    public void setMacAddrWifi(String macAddrWifi) {
        this.attributes.add(getProperty(WIFI_MAC_FLAG, macAddrWifi));
    }

    public void setMacAddrBlue(String macAddrBlue) {
        this.attributes.add(getProperty(BT_MAC_FLAG, macAddrBlue));
    }

    public void setIpAddressFlag(String ipAddressFlag) {
        this.attributes.add(getProperty(IP_ADDRESS_FLAG, ipAddressFlag));
    }

    /**
     * The array itself is stored, so later changes to it show up in the request.
     */
    public void setGooglePlayAccounts(String[] googlePlayAccounts) {
        this.attributes.add(getProperty(GOOGLE_ACCOUNTS_FLAG, googlePlayAccounts));
    }

    /**
     * Unlike the other setters, this one uses an inline key rather than a constant.
     */
    public void setDisplay(String display) {
        this.attributes.add(getProperty("display", display));
    }

    /**
     * Each call makes a new HashMap with exactly one key, so each entry prints as {key=value}.
     */
    private Map<String, Object> getProperty(String key, Object value) {
        Map<String, Object> property = new HashMap<String, Object>();
        property.put(key, value);
        return property;
    }

    @Override
    public String toString() {
        // Prints the full attribute list, including device identifiers and account names, together
        // with the id.
        return "DnaServerRequest{" +
                "attributes=" + attributes +
                ", _id='" + _id + '\'' +
                '}';
    }
}
