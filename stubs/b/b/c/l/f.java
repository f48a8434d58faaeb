// Stand-in for the obfuscated OkGo client's Response (b.b.c.l.f): the converted body, or the error.
package b.b.c.l;

public class f<T> {

    private final T body;
    private final Throwable error;

    public f(T body, Throwable error) {
        this.body = body;
        this.error = error;
    }

    // body
    public T a() {
        return body;
    }

    // the exception of a failed request, else null
    public Throwable b() {
        return error;
    }
}
