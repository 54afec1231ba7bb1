/*
 * Gathers device attributes through Android system services: telephony ids, the current IP
 * address, Wi-Fi and Bluetooth MAC addresses, Google account names and a stored identifier. Each
 * getter queries its service at call time through the Context given to the constructor, and
 * nothing is cached. DnaRequester calls these getters to fill a DnaServerRequest.
 */
package br.com.obnelia.pslibs.checkout_in_app.psessentials.dna;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class DeviceAnalyzer {

    public static final String GOOGLE_ACCOUNTS_NAMESPACE = "com.google";
    private              Context mContext;

    public DeviceAnalyzer(Context mContext) {
        this.mContext = mContext;
    }

    public int getPhoneType() {
        return getTelephonyManager().getPhoneType();
    }

    public String getEsn() {
        // The telephony device id is returned only on CDMA phones; every other phone type gives
        // null.
        switch (getPhoneType()) {
            case TelephonyManager.PHONE_TYPE_CDMA:
                return getDeviceIdOnNetwork();
        }
        return null;
    }

    public String getImei() {
        // Mirrors getEsn: the same device id is returned only on GSM phones, and null for every
        // other type.
        switch (getPhoneType()) {
            case TelephonyManager.PHONE_TYPE_GSM:
                return getDeviceIdOnNetwork();
        }
        return null;
    }

    @SuppressWarnings("ResourceType")
    public String getDeviceIdOnNetwork() {
        TelephonyManager telephonyManager = getTelephonyManager();
        return telephonyManager.getDeviceId();
    }

    public String getIPAddress() {
        ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This empty string is replaced in every branch below, so the method returns a formatted
        // Wi-Fi address, the local lookup result or null.
        String address = "";
        NetworkInfo networkInfoWifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // Wi-Fi takes priority whenever its network info exists and reports as available, even if
        // mobile data is also up.
        if (networkInfoWifi != null && networkInfoWifi.isAvailable()) {
            WifiManager     myWifiManager   = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo        myWifiInfo      = myWifiManager.getConnectionInfo();
            int ipAddress = myWifiInfo.getIpAddress();
            // formatIpAddress reads the int lowest byte first, so 0x0100A8C0 becomes 192.168.0.1.
            address = Formatter.formatIpAddress(ipAddress);
        } else if (networkInfo != null && networkInfo.isAvailable()) {
            address = getLocalIpAddress();
        } else {
            // When neither network is available, the method returns null rather than an empty
            // string.
            address = null;
        }

        return address;
    }

    /**
     * Walks the network interfaces and returns the first non-loopback address found, which may be
     * IPv4 or IPv6 depending on enumeration order. With no such address it returns "No IP
     * Available", and on SocketException it returns "ERROR Obtaining IP". Callers must treat both
     * texts as non-addresses.
     */
    private String getLocalIpAddress() {
        String ipAddress = "ERROR Obtaining IP";
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        ipAddress = inetAddress.getHostAddress();
                        return ipAddress;
                    }
                }
            }
            ipAddress = "No IP Available";
        } catch (SocketException ex) {
            // keeps the error value set above
        }
        return ipAddress;
    }

    public String getWifiMacAddress() {
        return getWifiManager().getConnectionInfo().getMacAddress();
    }

    public String getBluetoothMacAddress() {
        // Stays empty when the device declares neither Bluetooth feature or when
        // getBluetoothAdapter yields null.
        String bluetoothMacAddress = "";
        if ( mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) || 
                mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH) ) {
            if(getBluetoothAdapter() != null){
            bluetoothMacAddress = getBluetoothAdapter().getAddress();
            }
        }
        return bluetoothMacAddress;
    }

    public String[] getGoogleAccounts() {
        AccountManager accountManager = getAccountManager();
        Account[] accounts = accountManager.getAccountsByType(GOOGLE_ACCOUNTS_NAMESPACE);

        List<String> accountList = new ArrayList<>();

        // Only account names are kept; when no Google accounts exist the result is an empty array,
        // not null.
        for (Account a : accounts) {
            accountList.add(a.name);
        }

        return accountList.toArray(new String[accountList.size()]);
    }

    public TelephonyManager getTelephonyManager() {
        return (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public WifiManager getWifiManager() {
        return (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
    }

    public BluetoothAdapter getBluetoothAdapter() {
        BluetoothAdapter             bluetoothAdapter;
        // Below API 18 (JELLY_BEAN_MR2) the static default adapter is used; from API 18 on, the
        // adapter comes from the BluetoothManager service. Either path can give null on a device
        // without Bluetooth.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        } else {
            BluetoothManager btManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = btManager.getAdapter();
        }
        return bluetoothAdapter;
    }

    public AccountManager getAccountManager() {
        return (AccountManager) mContext.getSystemService(Context.ACCOUNT_SERVICE);
    }

    @SuppressWarnings("ResourceType")
    public String getId() {
        String id = null;
        if (DnaStorage.get(mContext) != null) {
            id = DnaStorage.get(mContext).getId();
        }
        return id;
    }

}
