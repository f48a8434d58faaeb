// Stand-in for the obfuscated OkGo client's MemoryCookieStore (b.b.c.g.c.c_2): cookies kept in memory.
package b.b.c.g.c;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class c_2 {

    private final List<Cookie> cookies = new ArrayList<>();

    // a new cookie replaces the one with the same name, domain and path
    public synchronized void save(List<Cookie> received) {
        for (Cookie cookie : received) {
            cookies.removeIf(old -> old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                    && old.path().equals(cookie.path()));
            cookies.add(cookie);
        }
    }

    public synchronized List<Cookie> load(HttpUrl url) {
        long now = System.currentTimeMillis();
        cookies.removeIf(cookie -> cookie.expiresAt() < now);
        List<Cookie> matching = new ArrayList<>();
        for (Cookie cookie : cookies) {
            if (cookie.matches(url)) {
                matching.add(cookie);
            }
        }
        return matching;
    }
}
