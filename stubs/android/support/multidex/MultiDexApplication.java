// Stand-in for the multidex support library's Application: one dex is all the JVM needs.
package android.support.multidex;

import android.app.Application;

/**
 * Skips MultiDex.install, which the library's attachBaseContext calls.
 */
public class MultiDexApplication extends Application {
}
