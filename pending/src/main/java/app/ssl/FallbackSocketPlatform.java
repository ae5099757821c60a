/*
 * a always returns false, after reading p6.e.d and calling p6.d_2.E(); b returns a new h_2.
 */
package app.ssl;

import javax.net.ssl.SSLSocket;

import app.ssl.h_2;
import app.ssl.k_2;
import app.ssl.m_2;

public final class FallbackSocketPlatform implements k_2 {
    @Override
    public final boolean a(SSLSocket sSLSocket) {
        boolean platformFlag = p6.e.d;
        p6.d_2.E();
        return false;
    }

    @Override
    public final m_2 b(SSLSocket sSLSocket) {
        return new h_2();
    }
}
