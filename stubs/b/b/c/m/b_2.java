// Stand-in for the obfuscated OkGo client's GetRequest (b.b.c.m.b_2).
package b.b.c.m;

import b.b.c.m.i.e;

import okhttp3.Request;

public class b_2<T> extends e<T, b_2<T>> {

    public b_2(String url) {
        super(url);
    }

    @Override
    protected Request.Builder method(Request.Builder builder) {
        return builder.get();
    }
}
