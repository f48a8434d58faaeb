// Stand-in for the obfuscated OkGo client's Response (b.b.c.l.f): the converted body, null when the request failed.
package b.b.c.l;

public class f<T> {

    private final T body;

    public f(T body) {
        this.body = body;
    }

    // body
    public T a() {
        return body;
    }
}
