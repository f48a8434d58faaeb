// Stand-in for the obfuscated OkGo client's CookieJarImpl (b.b.c.g.a_2): an OkHttp cookie jar over a store.
package b.b.c.g;

import b.b.c.g.c.c_2;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class a_2 implements CookieJar {

    private final c_2 store;

    public a_2(c_2 store) {
        this.store = store;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        store.save(cookies);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return store.load(url);
    }
}
