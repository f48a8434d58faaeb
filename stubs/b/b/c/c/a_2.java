// Stand-in for the obfuscated OkGo client's Callback (b.b.c.c.a_2): what a request reports to, on the
// main thread.
package b.b.c.c;

import b.b.c.l.f;
import b.b.c.m.i.e;

public interface a_2<T> {

    // onStart
    void a(e<T, ? extends e> request);

    // onError
    void a(f<T> response);

    // onSuccess
    void b(f<T> response);

    // onCacheSuccess
    void c(f<T> response);

    // turns the response body into T (runs off the main thread)
    T convert(String body) throws Exception;
}
