// Stand-in for the app's JSON callback over the obfuscated OkGo client (b.b.a.f): converts the body to the
// subclass's type argument with Gson; the result methods do nothing until overridden.
package b.b.a;

import b.b.c.c.a_2;
import b.b.c.m.i.e;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class f<T> implements a_2<T> {

    @Override
    public void a(e<T, ? extends e> request) {
    }

    @Override
    public void a(b.b.c.l.f<T> response) {
    }

    @Override
    public void b(b.b.c.l.f<T> response) {
    }

    @Override
    public void c(b.b.c.l.f<T> response) {
    }

    @Override
    public T convert(String body) {
        Class<?> c = getClass();
        while (c.getSuperclass() != f.class) {
            c = c.getSuperclass();
        }
        Type type = ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
        return new Gson().fromJson(body, type);
    }
}
