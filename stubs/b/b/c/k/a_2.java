// Stand-in for the obfuscated OkGo client's HttpLoggingInterceptor (b.b.c.k.a_2): the app sets its print level
// and log level but never adds it to the client, so it only takes those settings.
package b.b.c.k;

import java.util.logging.Level;

public class a_2 {

    // print level
    public enum a_3 {
        NONE, BODY
    }

    public a_2(String tag) {
    }

    public void a(a_3 printLevel) {
    }

    public void a(Level level) {
    }
}
