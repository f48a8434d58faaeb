/*
 * Holds app-wide constants and one permission helper: a list of server hosts, a retry count, mode
 * values, permission name arrays, nested groups of integer codes and string names, and URL
 * templates. The nested classes only hold static fields and call nothing. The only mutable state
 * is maxRetry and the non-final ApiUrls fields, which any code can reassign for the whole app.
 * hasPermission is the only method and does not read the other fields.
 */
package com.solvetia.ai.iplay.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.PermissionChecker;

/**
 * Lint's NewApi check is suppressed because hasPermission calls an API 23 method, and the SDK
 * check inside it guards that call.
 */
@SuppressLint("NewApi")
public class AppConfig {
    /**
     * The two host names and the host:port entry share one array. The reference is final, but its
     * elements can still be reassigned.
     */
    public static final String[] serverHosts = new String[] { "upgrade.mediahost-one.example", "upgrade.mediahost-two.example", "203.0.113.40:7780", };
    /**
     * A non-final short, so any code can change it at runtime, and it cannot hold more than 32767.
     */
    public static short maxRetry = 100;

    public static final int MODE_NORMAL = 1;

    public static final int MODE_ALT = 2;

    /**
     * Each name is checked on its own; hasPermission takes one permission string, not an array.
     */
    public static final String storagePermissions[] = {
        "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    public static final String installPermissions[] = {
        "android.permission.INSTALL_PACKAGES",
        "android.permission.REQUEST_INSTALL_PACKAGES"
    };

    /**
     * The values are not contiguous (0, 1, 21, 99, 100, 1001, 1002), so code must compare against
     * these constants and never do arithmetic or range checks on them.
     */
    public static class ErrorCodes {
        public static final int unknown = 0;

        public static final int success = 1;

        public static final int timeout = 21;

        public static final int cancelled = 99;

        public static final int serverError = 100;

        public static final int loginExpired = 1001;

        public static final int gone = 1002;

    }

    /**
     * There is no value 3 here, so code must not treat these codes as a dense sequence.
     */
    public static class RequestCodes {
        public static final int firstRequest = 1;

        public static final int secondRequest = 2;

        public static final int thirdRequest = 4;

        public static final int fourthRequest = 5;

    }

    public static class ResultCodes {
        public static final int firstCode = 17;

        public static final int secondCode = 18;

        public static final int thirdCode = 19;

        public static final int fourthCode = 20;

    }

    /**
     * Each key string is used to put a value in and to read it back, so both sides must use the
     * same constant.
     */
    public static class IntentKeys {
        public static final String titleKey = "title";

        public static final String dramaInfoKey = "dramaInfo";

        public static final String videoTypeKey = "videoType";

    }

    public static class ResultStates {
        public static final int stateError = -1;

        public static final int stateIdle = 0;

        public static final int stateBusy = 1;

        public static final int stateDone = 2;

        public static final int stateCancel = 3;

    }

    public static class LoadStates {
        public static final int loadNone = 0;

        public static final int loadStart = 1;

        public static final int loadProgress = 2;

        public static final int loadEnd = 3;

    }

    /**
     * These are small ordinal codes, not HTTP status numbers. For example, httpNotFound is 4, not
     * 404.
     */
    public static class HttpCodes {
        public static final int httpError = -1;

        public static final int httpOk = 0;

        public static final int httpRedirect = 1;

        public static final int httpBadRequest = 2;

        public static final int httpForbidden = 3;

        public static final int httpNotFound = 4;

        public static final int httpServerError = 5;

    }

    public static class DownloadStates {
        public static final int downloadError = -1;

        public static final int downloadIdle = 0;

        public static final int downloadRunning = 1;

        public static final int downloadFinished = 2;

    }

    public static class CipherSpec {
        /**
         * This is the standard JCA algorithm/mode/padding transformation string. CBC mode needs an
         * IV of one AES block when the cipher is set up.
         */
        public static final String cipherTransform = "AES/CBC/PKCS5Padding";

    }

    public static class CharsetNames {
        public static final String utf8 = "UTF-8";

    }

    public static class CryptoAlgorithms {
        public static final String sha1PrngAlgorithm = "SHA1PRNG";

        public static final String md5Algorithm = "MD5";

        public static final String aesAlgorithm = "AES";

        public static final String rsaAlgorithm = "RSA";
    }

    /**
     * The fields are not final and can be reassigned. Each %s is filled in order by String.format:
     * for the two bosscms templates that is host, content, sign, pkg, vcode, gid, six arguments in
     * total.
     */
    public static class ApiUrls {
        public static String feedbackUrl = "http://message.mediahost-two.example/FeedbackCms/FeedbackApi/addExceptioninfo.action";
        public static String marketAppListUrl = "http://%s/bosscms/market/applist?content=%s&sign=%s&pkg=%s&vcode=%s&gid=%s";
        public static String adInfoUrl = "http://%s/bosscms/ad/info?content=%s&sign=%s&pkg=%s&vcode=%s&gid=%s";
        /**
         * The URL ends with "name=", so the caller appends the host name to look up.
         */
        public static String dnsResolveUrl = "https://dns.google.com/resolve?name=";
        public static String epgBaseUrl = "http://epg.mediahost-three.example/epg0/";
    }

    /**
     * Returns true only when the check result equals PERMISSION_GRANTED. On API 23 and above it
     * asks the Context directly. Below that it uses the support PermissionChecker, which can also
     * report an app-op denial as not granted.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.checkSelfPermission(permission) == PermissionChecker.PERMISSION_GRANTED;
        }
        return PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
    }

}
