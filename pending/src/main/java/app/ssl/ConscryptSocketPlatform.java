/*
 * Recognises SSL sockets by passing their class name, the com.google.android.gms.org.conscrypt.
 * prefix and false to t_2.T. For such a socket it walks up the class chain and wraps the
 * OpenSSLSocketImpl class in f_2.
 */
package app.ssl;

import W5.t_2;

import javax.net.ssl.SSLSocket;

import app.ssl.f_2;
import app.ssl.k_2;
import app.ssl.m_2;

public final class ConscryptSocketPlatform implements k_2 {
    @Override
    public final boolean a(SSLSocket sSLSocket) {
        return t_2.T(sSLSocket.getClass().getName(), "com.google.android.gms.org.conscrypt.", false);
    }

    @Override
    public final m_2 b(SSLSocket sSLSocket) {
        Class<?> cls = sSLSocket.getClass();
        Class<?> superclass = cls;
        // Matching uses the simple name only; if the chain runs out, an AssertionError naming the
        // socket's class is thrown.
        while (!(superclass.getSimpleName().equals("OpenSSLSocketImpl"))) {
            superclass = superclass.getSuperclass();
            if (superclass == null) {
                throw new AssertionError("No OpenSSLSocketImpl superclass of socket of type " + cls);
            }
        }
        return new f_2(superclass);
    }
}
