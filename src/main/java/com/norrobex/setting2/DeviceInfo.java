/*
 * Collects device identifiers from Android system services (an IMEI or a generated fallback ID,
 * the Wi-Fi MAC address, an IPv4 address, an IMSI and a carrier code) and copies them into static
 * AppConfig fields. The singleton is created lazily without a context, so attachContext must run
 * first. It stores the application context in a static field that the lookups without a context
 * argument read, and it opens the private "KA" preferences file. refreshDeviceInfo gathers fresh
 * values and saves them. loadDeviceInfo restores the saved ones and queries the carrier and IMSI
 * live.
 */
package com.norrobex.setting2;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.norrobex.AppConfig;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Random;

/**
 * attachContext below does not call super. Everything here uses applicationContext and its own "KA" file.
 */
public class DeviceInfo extends SharedPrefsBase {
    /**
     * The instance is created without a context; attachContext must follow before prefs or the
     * static lookups are used, or they dereference null.
     */
    public static DeviceInfo getInstance() {
        if (instance == null)
            instance = new DeviceInfo();
        return instance;
    }

    private static DeviceInfo instance = null;
    private static Context applicationContext = null;

    /**
     * Deletes only the first space found; e.g. "35 12 9" becomes "3512 9". Null passes through
     * unchanged so getDeviceId can detect it.
     */
    private static String removeSpace(String str) {
        if (str == null)
            return str;
        int index = str.indexOf(" ");
        if (index == -1)
            return str;
        return str.substring(0, index) + str.substring(index + 1);
    }

    /**
     * Tries up to four sources in turn, moving on while the result is null or empty: the default
     * subscriber ID, a reflective getSubscriberIdGemini(1), the subscriber ID from a second
     * telephony service named by PhoneFactory, and a reflective getSimSerialNumber(1). Each
     * fallback's exception is turned into null so the next check still runs. If all fail, or the
     * first lookup throws, "000000" is returned.
     */
    public static String getImsi(Context context) {
        String imsi = "000000";
        try {
            TelephonyManager iPhoneManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imsi = iPhoneManager.getSubscriberId();
            if (imsi == null || "".equals(imsi)) {
                try {
                    // 取不到时反射调用 getSubscriberIdGemini
                    Method getSubscriberIdGemini = iPhoneManager.getClass()
                            .getDeclaredMethod("getSubscriberIdGemini",
                                    int.class);
                    // getDeclaredMethod can return a non-public method, so access is forced before
                    // invoking it.
                    getSubscriberIdGemini.setAccessible(true);
                    imsi = (String) getSubscriberIdGemini.invoke(iPhoneManager,
                            Integer.valueOf(1));
                } catch (Exception e) {
                    imsi = null;
                }
            }
            if (imsi == null || "".equals(imsi)) {
                try {
                    // 仍取不到时通过 PhoneFactory 获取第二个电话服务
                    Class<?> c = Class
                            .forName("com.android.internal.telephony.PhoneFactory");
                    Method mMethodAction = c.getMethod("getServiceName",
                            String.class, int.class);
                    String telephonyService = (String) mMethodAction.invoke(c,
                            new Object[]{Context.TELEPHONY_SERVICE,
                                    Integer.valueOf(1)});

                    TelephonyManager secondManager = (TelephonyManager) context
                            .getSystemService(telephonyService);

                    imsi = secondManager.getSubscriberId();

                } catch (Exception e) {
                    imsi = null;
                }
            }
            if (imsi == null || "".equals(imsi)) {// 都取不到时，试试反射序列号的方法
                try {
                    // This step yields a SIM serial number rather than a subscriber ID, yet it is
                    // returned through the same variable.
                    Method getSimSerialNumber = iPhoneManager.getClass()
                            .getDeclaredMethod("getSimSerialNumber", int.class);
                    getSimSerialNumber.setAccessible(true);
                    imsi = (String) getSimSerialNumber.invoke(iPhoneManager,
                            Integer.valueOf(1));
                } catch (Exception e) {
                    imsi = null;
                }
            }

            if (imsi == null || "".equals(imsi)) {
                imsi = "000000";
            }

            return imsi;
        } catch (Exception e) {
            return "000000";
        }
    }

    // 手机获得运营商类型 0:CMCC(中国移动) 1:CUCC(中国联通) 2:CTCC(中国电信) -1:其他

    public static int getCarrierType() {
        // Needs attachContext first, since applicationContext is null until then. The static helpers
        // below share this precondition.
        TelephonyManager mTelephonyMgr = (TelephonyManager) applicationContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        // getSimOperator gives the MCC+MNC digits; null, an empty string or any code not listed
        // below falls through to -1.
        String operator = mTelephonyMgr.getSimOperator();// 返回运营商代码
        if (operator != null) {
            if (operator.equals("46000") || operator.equals("46002")
                    || operator.equals("46007")) {// 中国移动
                return 0;
            } else if (operator.equals("46001")) {// 中国联通
                return 1;
            } else if (operator.equals("46003")) {// 中国电信
                return 2;
            }
        }
        return -1;

    }

    /**
     * 返回mac地址
     *
     * @return
     */
    public static String getMacAddress() {
        WifiManager wifiMan = (WifiManager) applicationContext
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifi = wifiMan.getConnectionInfo();
        return wifi.getMacAddress();
    }

    public static String getLocalIpAddress() {

        WifiManager wifiManager = (WifiManager) applicationContext.getSystemService(Context.WIFI_SERVICE);

        if (!wifiManager.isWifiEnabled()) {
            // Wifi is not enabled
            try {
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                        .hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf
                            .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        // Returns the first non-loopback IPv4 address in interface enumeration
                        // order; IPv6 addresses are passed over.
                        if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress().toString();
                        }
                    }
                }
            } catch (SocketException ex) {
                ex.printStackTrace();
            }
            return "127.0.0.1";
        } else {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            int ip = wifiInfo.getIpAddress();

            // getIpAddress packs the address with the first octet in the lowest byte, so bytes are
            // read from low to high; e.g. 0x0100A8C0 gives 192.168.0.1. A value of 0, reported
            // when there is no connection, decodes as 0.0.0.0.
            return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "."
                    + ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF);
        }
    }

    /**
     * 获取手机IMEI码
     *
     * @return
     */
    private static String getImei() {
        TelephonyManager m = (TelephonyManager) applicationContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imei = m.getDeviceId();
        imei = removeSpace(imei);
        return imei;
    }

    /**
     * 获取设备ID
     *
     * @return
     */
    private static String getDeviceId() {
        String deviceId = "";
        try {

            deviceId = getImei();
            // A null or empty IMEI, or any exception from getImei such as one from a missing
            // context, switches to a generated ID; AppConfig.isImei records which source was used.
            if (deviceId == null || deviceId.equals("")) {
                AppConfig.isImei = false;
                deviceId = generateRandomId();
            } else {
                AppConfig.isImei = true;
            }
        } catch (Exception e) {
            AppConfig.isImei = false;
            deviceId = generateRandomId();
        }
        return deviceId;
    }

    /**
     * 生成随机ID
     */
    private static String generateRandomId() {
        // Builds "JS1" + current millis + id2 + id. For non-negative draws, id2 lies in 100..198
        // and id in 100000000..199999998, giving 3- and 9-digit tails; e.g. draws 5 and 1234 yield
        // "JS1" + millis + "105" + "100001234".
        String sdid = "JS1" + System.currentTimeMillis();
        Random mathRandom = new Random();
        int id = Math.abs(mathRandom.nextInt()) % 99999999;
        int id2 = Math.abs(mathRandom.nextInt()) % 99;
        id2 = id2 + 100;
        id = id + 100000000;
        sdid = sdid + String.valueOf(id2) + String.valueOf(id);
        return sdid;
    }

    @Override
    public void attachContext(Context context) {
        applicationContext = context.getApplicationContext();
        prefs = applicationContext.getSharedPreferences("KA", Context.MODE_PRIVATE);
    }

    /**
     * getDeviceId also sets AppConfig.isImei, which saveDeviceInfo stores together with the ID and
     * the MAC address.
     */
    public void refreshDeviceInfo() {
        AppConfig.imei = getDeviceId();
        AppConfig.macAddress = getMacAddress();
        saveDeviceInfo();
    }

    public void saveDeviceInfo() {
        prefs.edit().putString("KA", AppConfig.imei)
                .putBoolean("IsImei", AppConfig.isImei).putString("mac", AppConfig.macAddress)
                .commit();
    }

    public void loadDeviceInfo() {
        AppConfig.imei = prefs.getString("KA", null);
        AppConfig.isImei = prefs.getBoolean("IsImei", false);
        AppConfig.macAddress = prefs.getString("mac", null);
        // Carrier type and IMSI are never saved; they are queried on every load, and the IMSI
        // result is stored in AppConfig.pageTurnMode.
        AppConfig.carrierType = getCarrierType();
        AppConfig.pageTurnMode = DeviceInfo.getImsi(applicationContext);
    }

}
