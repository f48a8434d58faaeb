/*
 * Holds player event name strings in a nested class, and each value equals its own field name, for
 * example onPrepared is "onPrepared".
 */
package com.solvetia.ai.iplay.util;

public class PlayerEvents {

    public static final class PlayerEventNames {

        public static final String onInited = "onInited";

        public static final String onPrepared = "onPrepared";

        public static final String onStart = "onStart";

        public static final String onInfo = "onInfo";

        public static final String onStop = "onStop";

        public static final String onQuit = "onQuit";

    }

}
