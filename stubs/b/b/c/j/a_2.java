// Stand-in for the obfuscated OkGo client's HttpsUtils (b.b.c.j.a_2): SSL parameters from the platform's
// default trust manager.
package b.b.c.j;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class a_2 {

    // SSLParams
    public static class c_2 {
        public SSLSocketFactory a;
        public X509TrustManager b;
    }

    // getSslSocketFactory
    public static c_2 a() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    SSLContext context = SSLContext.getInstance("TLS");
                    context.init(null, new TrustManager[]{manager}, null);
                    c_2 params = new c_2();
                    params.a = context.getSocketFactory();
                    params.b = (X509TrustManager) manager;
                    return params;
                }
            }
            throw new IllegalStateException("no X509TrustManager");
        } catch (GeneralSecurityException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
