// Stand-in for the obfuscated OkGo client's HttpLoggingInterceptor (b.b.c.k.a_2): an OkHttp interceptor that
// logs requests and responses, with their bodies at level BODY, to java.util.logging.
package b.b.c.k;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

public class a_2 implements Interceptor {

    // print level
    public enum a_3 {
        NONE, BODY
    }

    private final Logger logger;
    private a_3 printLevel = a_3.NONE;
    private Level level = Level.INFO;

    public a_2(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void a(a_3 printLevel) {
        this.printLevel = printLevel;
    }

    public void a(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (printLevel == a_3.NONE) {
            return chain.proceed(request);
        }
        StringBuilder sb = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url())
                .append('\n').append(request.headers());
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            sb.append(buffer.readString(StandardCharsets.UTF_8)).append('\n');
        }
        logger.log(level, sb.toString());
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException ex) {
            logger.log(level, "<-- HTTP FAILED: " + ex);
            throw ex;
        }
        logger.log(level, "<-- " + response.code() + ' ' + response.message() + ' ' + request.url() + " ("
                + (System.nanoTime() - start) / 1000000 + " ms)\n" + response.headers()
                + response.peekBody(1024 * 1024).string());
        return response;
    }
}
