/*
 * Holds app-wide static settings: a debug flag, the channel code, request and message codes, a
 * package name, intent parameter names, cache paths, and update settings. Several fields are
 * computed when a class is first initialized. They use MyApplication.getInstance(),
 * DeviceUtils.getSign() and AppVersionUtils.getPackageName(), so those must already be usable when
 * GlobalConfig or a nested class is first touched. autoUpdate, saveName and savePath are mutable
 * state shared across the app.
 */
package com.solvetia.ai.iplay.util;

import android.os.Environment;

import com.solvetia.ai.iplay.MyApplication;

public class GlobalConfig {
    /**
     * As static final constant values, debugMode and channelCode are inlined into the classes that
     * read them. Changing either one needs those classes to be recompiled.
     */
    public static final boolean debugMode = false;
    public static final String channelCode = "22202";

    /**
     * requestCode1 to requestCode9 are consecutive, but requestCode10 jumps to 2097936 rather than
     * 2097930. Code must not assume a contiguous block.
     */
    public static final int requestCode1 = 2097921;
    public static final int requestCode2 = 2097922;
    public static final int requestCode3 = 2097923;
    public static final int requestCode4 = 2097924;
    public static final int requestCode5 = 2097925;
    public static final int requestCode6 = 2097926;
    public static final int requestCode7 = 2097927;
    public static final int requestCode8 = 2097928;
    public static final int requestCode9 = 2097929;
    public static final int requestCode10 = 2097936;

    public static final int requestCode11 = 3146513;

    public static final int requestCode12 = 4195345;


    /**
     * This is a fixed string and is not read from the running app, unlike DataPaths, which asks
     * AppVersionUtils for the package name.
     */
    public static final String packageName = "com.moon.android.moonplayer";
    public static final String updateApkName = "update.apk";
    public static final String intentParam1 = "intent_param1";
    public static final String intentParam2 = "intent_param2";
    /**
     * This resolves to the cache dir plus "/just22202" when the class loads, and it fails if the
     * application instance is not ready yet.
     */
    public static final String justCachePath = MyApplication.getInstance().getCacheDir().getAbsolutePath() + "/just" + channelCode;
    public static final String allListCachePath = MyApplication.getInstance().getCacheDir().getAbsolutePath() + "/AllList" + channelCode;
    /**
     * These are plain mutable statics with no synchronization. saveName and savePath start as null
     * until some code sets them.
     */
    public static boolean autoUpdate = true;
    public static String saveName;
    public static String savePath;

    /**
     * The values run 17 to 25 and then jump to 32 and 33.
     */
    public static class MessageTypes {
        public static final int msgType17 = 17;

        public static final int msgType18 = 18;

        public static final int msgType19 = 19;

        public static final int msgType20 = 20;

        public static final int msgType21 = 21;

        public static final int msgType22 = 22;

        public static final int msgType23 = 23;

        public static final int msgType24 = 24;

        public static final int msgType25 = 25;

        public static final int msgType32 = 32;

        public static final int msgType33 = 33;

    }

    public static class ViewTypes {
        public static final int view1 = 1;

        public static final int view2 = 2;

        public static final int view3 = 3;

        public static final int view4 = 4;

        public static final int view5 = 5;

        public static final int view6 = 6;

        public static final int view7 = 7;

        public static final int view8 = 8;

        public static final int view9 = 9;

        public static final int view16 = 16;

        public static final int view4097 = 4097;

    }

    public static final class ActivityRequestCodes {
        public static final int activityRequest1 = 3145729;

        public static final int activityRequest2 = 3145730;

        public static final int activityRequest3 = 3145731;

    }

    public static final class EpgSources {

        public static final String whlistUrl = "http://whlist.listhost.example:9011";

        /**
         * This reads the private ChannelConfig.channelSign, which is allowed inside the same
         * top-level class. It makes ChannelConfig initialize and call DeviceUtils.getSign().
         * Because its value comes from a method call, it is not inlined.
         */
        public static final String whlistChannelCode = ChannelConfig.channelSign;

    }

    public static final class PlayerStates {
        public static final int state0 = 0;

        public static final int state1 = 1;

        public static final int state2 = 2;

        public static final int state3 = 3;

        public static final int state4 = 4;

        public static final int state5 = 5;

        public static final int state6 = 6;

        public static final int state7 = 7;
    }

    public static class ChannelConfig {
        /**
         * This private field has the same value as the outer channelCode and hides it inside
         * ChannelConfig.
         */
        private static final String channelCode = "22202";

        private static final String channelSign = DeviceUtils.getSign();

    }

    public static class RetryConfig {
        public static final int retryLimit = 6;

    }

    public static class DataPaths {

        public static final int dataPathCode = 257;

        /**
         * If getDataDirectory returns "/data", the result is "/data/data/<package>/", with a
         * trailing slash.
         */
        public static final String dataDirPath = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + AppVersionUtils.getPackageName() + "/";
    }

    public static class DefaultValues {
        public static final String defaultZero = "0";

    }

    public static class CachePaths {
        /**
         * Both paths use the outer channelCode. For example, authPath becomes the cache dir plus
         * "/auth22202".
         */
        private static final String cacheDir = MyApplication.getInstance().getCacheDir().getAbsolutePath();

        public static final String authPath = cacheDir + "/auth" + channelCode;

        public static final String leftMenuPath = cacheDir + "/leftmenu" + channelCode;

    }
}
