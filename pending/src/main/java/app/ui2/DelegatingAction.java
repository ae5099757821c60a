/*
 * Wraps an N5.a_2 action and chooses by kind what b() does with it. Most kinds simply run the
 * inner action. A few kinds add a side step first or replace the call entirely. Every path returns
 * the unit value A5.p_2.a.
 */
package app.ui2;

import com.up10.iptv.data.NetTest;

import java.util.AbstractCollection;

import app.cast.CastManager;
import app.player2.ListenerRegistry;

public final class DelegatingAction implements N5.a_2 {
    public final int kind;
    public final N5.a_2 inner;

    public DelegatingAction(N5.a_2 inner, int kind) {
        this.kind = kind;
        this.inner = inner;
    }

    @Override
    public final Object b() {
        // Kinds 0 to 15, 17 and 19 to 26 only run the inner action once.
        switch (this.kind) {
            case 0:
                this.inner.b();
                return A5.p_2.a;
            case 1:
                this.inner.b();
                return A5.p_2.a;
            case 2:
                this.inner.b();
                return A5.p_2.a;
            case 3:
                this.inner.b();
                return A5.p_2.a;
            case 4:
                this.inner.b();
                return A5.p_2.a;
            case 5:
                this.inner.b();
                return A5.p_2.a;
            case 6:
                this.inner.b();
                return A5.p_2.a;
            case 7:
                this.inner.b();
                return A5.p_2.a;
            case 8:
                this.inner.b();
                return A5.p_2.a;
            case 9:
                this.inner.b();
                return A5.p_2.a;
            case 10:
                this.inner.b();
                return A5.p_2.a;
            case 11:
                this.inner.b();
                return A5.p_2.a;
            case 12:
                this.inner.b();
                return A5.p_2.a;
            case 13:
                this.inner.b();
                return A5.p_2.a;
            case 14:
                this.inner.b();
                return A5.p_2.a;
            case 15:
                this.inner.b();
                return A5.p_2.a;
            case 16:
                // Kind 16 disconnects through CastManager before running the inner action, so the
                // inner action runs after the disconnect call returns.
                R.q0_2 observableState = CastManager.routes;
                CastManager.disconnect();
                this.inner.b();
                return A5.p_2.a;
            case 17:
                this.inner.b();
                return A5.p_2.a;
            case 18:
                // Kind 18 never runs the inner action. It removes that action from the shared
                // ListenerRegistry.listeners collection instead.
                N5.a_2 clickAction = this.inner;
                AbstractCollection listeners = ListenerRegistry.listeners;
                // The collection is locked while it is changed, so other code that synchronizes on
                // it sees no half-done removal. If the action is absent, nothing changes.
                synchronized (listeners) {
                    listeners.remove(clickAction);
                }
                return A5.p_2.a;
            case 19:
                this.inner.b();
                return A5.p_2.a;
            case 20:
                this.inner.b();
                return A5.p_2.a;
            case 21:
                this.inner.b();
                return A5.p_2.a;
            case 22:
                this.inner.b();
                return A5.p_2.a;
            case 23:
                this.inner.b();
                return A5.p_2.a;
            case 24:
                this.inner.b();
                return A5.p_2.a;
            case 25:
                this.inner.b();
                return A5.p_2.a;
            case 26:
                this.inner.b();
                return A5.p_2.a;
            default:
                // Any kind outside 0 to 26, negative values included, runs the inner action only
                // while NetTest reports no test running. Otherwise the click does nothing.
                if (!NetTest.INSTANCE.getRunning()) {
                    this.inner.b();
                }
                return A5.p_2.a;
        }
    }
}
