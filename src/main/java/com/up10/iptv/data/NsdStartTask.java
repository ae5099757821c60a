/*
 * Defers a service-discovery event for a DeviceTransfer.Finder. The stored finder and
 * NsdServiceInfo go to onServiceFound when the index is 0 and to onServiceLost for any other
 * index, and b() returns what that handler returns.
 */
package com.up10.iptv.data;

import kotlin.jvm.functions.Function0;
import android.net.nsd.NsdServiceInfo;

public final class NsdStartTask implements Function0 {
    public final int variant;
    public final DeviceTransfer.Finder finder;
    public final NsdServiceInfo serviceInfo;

    public NsdStartTask(DeviceTransfer.Finder finder, NsdServiceInfo nsdServiceInfo, int variant) {
        this.variant = variant;
        this.finder = finder;
        this.serviceInfo = nsdServiceInfo;
    }

    @Override
    public final Object invoke() {
        int i = this.variant;
        NsdServiceInfo nsdServiceInfo = this.serviceInfo;
        DeviceTransfer.Finder finder = this.finder;
        switch (i) {
            case 0:
                return FinderDiscoveryEvents.onServiceFound(finder, nsdServiceInfo);
            default:
                return FinderDiscoveryEvents.onServiceLost(finder, nsdServiceInfo);
        }
    }
}
