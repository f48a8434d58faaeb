/*
 * Reads a hardware MAC address from named network interfaces and derives a lowercase hex MD5 sign
 * from it. getSign calls getMac on each call and hashes whatever it returns, including its empty
 * result.
 */
package com.solvetia.ai.iplay.util;

import java.net.NetworkInterface;
import java.security.MessageDigest;

public class DeviceUtils {

    /**
     * The wired or wireless MAC as "AA:BB:CC:DD:EE:FF", or "" when the device shows none.
     */
    public static String getMac() {
        // eth0 is tried before wlan0, so a device with both reports the wired address.
        for (String name : new String[]{"eth0", "wlan0"}) {
            try {
                NetworkInterface networkInterface = NetworkInterface.getByName(name);
                // An absent interface gives null, and a present one may have no hardware address;
                // both fall through to the next name.
                byte[] address = networkInterface == null ? null : networkInterface.getHardwareAddress();
                if (address != null && address.length > 0) {
                    StringBuilder mac = new StringBuilder();
                    for (byte b : address) {
                        // Each byte becomes two uppercase hex digits, joined by colons with none
                        // in front; bytes 0x0A, 0xFF give "0A:FF".
                        mac.append(mac.length() == 0 ? "" : ":").append(String.format("%02X", b));
                    }
                    return mac.toString();
                }
            } catch (Exception e) {
                // A failure on one interface is only logged, so the loop still tries the other
                // name.
                AppLogger.getInstance().debug("getMac " + name + ": " + e);
            }
        }
        return "";
    }

    /**
     * MD5 of the MAC, in hex.
     */
    public static String getSign() {
        try {
            byte[] digest = MessageDigest.getInstance(AppConfig.CryptoAlgorithms.md5Algorithm).digest(getMac().getBytes(AppConfig.CharsetNames.utf8));
            StringBuilder sign = new StringBuilder();
            for (byte b : digest) {
                // Two lowercase hex digits per byte, so the 16-byte MD5 digest gives 32
                // characters.
                sign.append(String.format("%02x", b));
            }
            return sign.toString();
        } catch (Exception e) {
            // Any failure, such as an unknown algorithm or charset name, yields an empty sign
            // instead of an exception.
            return "";
        }
    }
}
