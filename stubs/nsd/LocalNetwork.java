/*
 * Stands in for the local network's multicast DNS (what NsdManager does between two devices): on
 * this machine both ends of a transfer register and discover through Robolectric's NsdManager,
 * which keeps the registrations and listeners but sends nothing. announce hands a registered
 * service to the discoveries of its type (onServiceFound), resolve answers the resolves waiting for
 * it with this machine's address (127.0.0.1) and the registered port.
 */
package nsd;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNsdManager;

import java.net.InetAddress;
import java.net.UnknownHostException;

public final class LocalNetwork {
    private LocalNetwork() {}

    private static ShadowNsdManager nsd(Context ctx) {
        return Shadow.extract(ctx.getSystemService(Context.NSD_SERVICE));
    }

    /** The service registered under [name] and [type] (with its port), or null. */
    public static NsdServiceInfo registered(Context ctx, String name, String type) {
        NsdServiceInfo key = new NsdServiceInfo();
        key.setServiceName(name);
        key.setServiceType(type);
        NsdManager.RegistrationListener l = nsd(ctx).getRegistrationListener(key);
        return l == null ? null : nsd(ctx).getRegisteredServiceInfo(l);
    }

    /** Whether something on this machine is discovering [type]. */
    public static boolean discovering(Context ctx, String type) {
        java.util.List<NsdManager.DiscoveryListener> discoveries = nsd(ctx).getDiscoveryListeners(type);
        return discoveries != null && !discoveries.isEmpty();
    }

    /** The registered service reaches every discovery of its type, without an address yet. */
    public static void announce(Context ctx, NsdServiceInfo service) {
        java.util.List<NsdManager.DiscoveryListener> discoveries = nsd(ctx).getDiscoveryListeners(service.getServiceType());
        if (discoveries != null) for (NsdManager.DiscoveryListener l : discoveries) {
            NsdServiceInfo seen = new NsdServiceInfo();
            seen.setServiceName(service.getServiceName());
            seen.setServiceType(service.getServiceType());
            l.onServiceFound(seen);
        }
    }

    /** Whether a resolve of [service] is waiting. */
    public static boolean resolving(Context ctx, NsdServiceInfo service) {
        java.util.List<NsdManager.ResolveListener> waiting = nsd(ctx).getResolveListeners(service);
        return waiting != null && !waiting.isEmpty();
    }

    /** Answers the resolves of [service]: this machine's address and the registered port. */
    public static void resolve(Context ctx, NsdServiceInfo service) throws UnknownHostException {
        NsdServiceInfo answer = new NsdServiceInfo();
        answer.setServiceName(service.getServiceName());
        answer.setServiceType(service.getServiceType());
        answer.setHost(InetAddress.getByName("127.0.0.1"));
        answer.setPort(service.getPort());
        java.util.List<NsdManager.ResolveListener> waiting = nsd(ctx).getResolveListeners(service);
        if (waiting != null) for (NsdManager.ResolveListener l : waiting) l.onServiceResolved(answer);
    }
}
