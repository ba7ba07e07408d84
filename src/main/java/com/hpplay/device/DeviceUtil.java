/*
 * Supplies device identity and network details: the local IP and MAC sit in static fields that
 * callers fill through the setters, and their getters return those cached values without reading
 * the passed Context. Other methods query the platform directly: settings for the Android ID,
 * network interfaces for a hardware or IPv4 address, the Bluetooth adapter for a name, and sysfs
 * for CPU entries. Each of these catches failures and returns a fallback value instead of
 * throwing.
 */
package com.hpplay.device;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.hpplay.sdk.source.log.Logger;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class DeviceUtil {
    private static final String TAG = "DeviceUtil";
    /**
     * Empty until setLocalIp is called; both getLocalIp and getIpAddress return this value.
     */
    private static String localIp = "";
    /**
     * Empty until setMac is called; getMac returns it unchanged.
     */
    private static String mac = "";
    /**
     * Returned by getMacAddress whenever no usable hardware address is found.
     */
    public static final String DEFAULT_MAC = "02:00:00:00:00:00";
    /**
     * A formatted address equal to this is skipped, so the search can go on to a later interface
     * with the same name.
     */
    public static final String EMPTY_MAC = "00:00:00:00:00:00";

    private static String deviceId = "";

    public static String getLocalIp(Context context) {
        return localIp;
    }

    public static void setLocalIp(String ip) {
        localIp = ip;
    }

    public static void setMac(String macAddress) {
        mac = macAddress;
    }

    public static String getMac(Context context) {
        return mac;
    }

    public static String getAndroidId(Context context) {
        // Secure settings are tried first, and the System settings lookup runs only after an
        // exception or error. An empty string is returned only if both lookups throw; a null
        // result from either lookup is returned as is.
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Logger.warn(TAG, "getAndroidID Settings.Secure can not get androidID");
        } catch (Error e) {
            Logger.warn(TAG, "getAndroidID Settings.Secure can not get androidID");
        }
        try {
            return Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
        } catch (Exception e) {
            Logger.warn(TAG, "getAndroidID Settings.System can not get androidID");
        } catch (Error e) {
            Logger.warn(TAG, "getAndroidID Settings.System can not get androidID");
        }
        return "";
    }

    public static String getIpAddress(Context context) {
        return localIp;
    }

    public static String getSerial() {
        String serial = "";
        try {
            serial = Build.SERIAL;
        } catch (Exception e) {
            Logger.warn(TAG, "getAndroidSerial Build can not get androidSerial");
        } catch (Error e) {
            Logger.warn(TAG, "getAndroidSerial Build can not get androidSerial");
        }
        return serial;
    }

    public static String getMacAddress(String interFaceName) {
        String macSerial = DEFAULT_MAC;
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkinterface : all) {
                // The match ignores case, so "WLAN0" selects the interface named wlan0.
                if (!interFaceName.equalsIgnoreCase(networkinterface.getName())) {
                    continue;
                }
                byte b[] = networkinterface.getHardwareAddress();
                if (b == null) {
                    return DEFAULT_MAC;
                }
                StringBuilder stb = new StringBuilder();
                for (byte b1 : b) {
                    // Each byte becomes two uppercase hex digits and a colon, and a byte such as
                    // 0xAB prints as AB rather than a sign-extended value. Bytes 0A 1B 2C build
                    // "0A:1B:2C:" before the trailing colon is removed below.
                    stb.append(String.format("%02X:", b1));
                }
                if (stb.length() > 0) {
                    stb.deleteCharAt(stb.length() - 1);
                }
                macSerial = stb.toString();
                if (!EMPTY_MAC.equalsIgnoreCase(macSerial)) {
                    return macSerial;
                }
            }
        } catch (Exception ex) {
            Logger.warn(TAG, "getMacAddr failure");
        }
        return DEFAULT_MAC;
    }

    public static void setDeviceId(String id) {
        deviceId = id;
    }

    /**
     * 已弃用，始终返回固定的占位ID
     */
    @Deprecated
    public static String getFixedId(){
        return "0000000000000000";
    }

        public static String fetchIpAddress(Context context) {
        boolean isEthernetConnect = false;
        boolean isWifiConnect = false;
        boolean isMobileConnect = false;
        String ip = "";
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                String connectWay = activeNetworkInfo.getTypeName();
                if (connectWay.equalsIgnoreCase("Ethernet") || connectWay.equalsIgnoreCase("ETH")) {
                    isEthernetConnect = true;
                } else if (connectWay.equalsIgnoreCase("WIFI")) {
                    isWifiConnect = true;
                } else if (connectWay.equalsIgnoreCase("MOBILE")) {
                    isMobileConnect = true;
                }
            }

            Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces();
            if (networkInterfaceEnumeration == null) {
                return "";
            }
            while (networkInterfaceEnumeration.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaceEnumeration.nextElement();
                Enumeration<InetAddress> inetAddressEnumeration = networkInterface.getInetAddresses();
                while (inetAddressEnumeration.hasMoreElements()) {
                    InetAddress inetAddress = inetAddressEnumeration.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        ip = inetAddress.getHostAddress();
                        if (isEthernetConnect) {
                            String displayName = networkInterface.getDisplayName();
                            if (displayName.equals("eth0")) {
                                return ip;
                            }
                            // Leaves this interface's address loop after its first IPv4 candidate
                            // and moves on to the next interface.
                            break;
                        }
                        if (isWifiConnect) {
                            String displayName = networkInterface.getDisplayName();
                            if (displayName.equals("wlan0")) {
                                return ip;
                            }
                            break;
                        }
                        if (isMobileConnect) {
                            return ip;
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG,e);
        }
        return ip;
    }

    public static String getBluetoothName() {
        try {
            // If the call throws, for example with no adapter available, the manufacturer and
            // model string is used instead; a null name from a working adapter is returned
            // unchanged.
            return BluetoothAdapter.getDefaultAdapter().getName();
        } catch (Exception e) {
        }
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static int getCpuCoreCount() {
        Logger.info(TAG, "getNumCores");
        try {
            File dir = new File("/sys/devices/system/cpu/");
            // Counts the entries under the CPU sysfs directory that CpuDirFilter accepts; an
            // unreadable directory yields null and a count of 1.
            File[] files = dir.listFiles(new CpuDirFilter());
            if (files == null) {
                return 1;
            }
            return files.length;
        } catch (Exception e) {
            Logger.error(TAG, e);
            return 1;
        }
    }

}
