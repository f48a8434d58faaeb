// Stand-in for the native SDK's configuration: the API hosts and the text for each result code.
package com.lanvelor.jni;

import android.content.Context;

public class ApiConfig {
    public static String host = "";
    public static String[] domains = {"api1.example", "api2.example"};
    public static String[] ips = {"127.0.0.2", "127.0.0.3"};

    public static String getMessage(Context context, int code) {
        switch (code) {
            case 0:
                return "OK";
            case 10:
                return "This account is not activated";
            case 50:
                return "This account is disabled";
            case 101:
                return "Cannot reach the server";
            case 105:
                return "Wrong account name or password";
            case 106:
                return "This account has expired";
            case 107:
                return "No network: turning Wi-Fi on";
            case 224:
                return "This version is no longer supported: please update";
            case 231:
                return "No account is bound to this device: please sign in";
            default:
                return "Account error (" + code + ")";
        }
    }
}
