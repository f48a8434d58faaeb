package ev.player.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings kept across starts.
 */
public class PrefStore {
    private final SharedPreferences prefs;

    public PrefStore(Context context) {
        // Every instance opens the same private file, so a value written through one instance can
        // be read through any other.
        prefs = context.getSharedPreferences("player_prefs", Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        // apply() returns before the disk write, but later get() calls already see the new value.
        prefs.edit().putString(key, value).apply();
    }

    /**
     * The stored value, or null when there is none.
     */
    public String get(String key) {
        return prefs.getString(key, null);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }
}
