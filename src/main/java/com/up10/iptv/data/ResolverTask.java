/*
 * Runs one of two calls on the stored receiver. Index 0 treats it as a DeviceTransfer.Finder for
 * resolveFailedCallback, and any other index as a LicenseManager for clientCodeOf. A receiver of
 * the wrong type fails the cast with ClassCastException.
 */
package com.up10.iptv.data;

import kotlin.jvm.functions.Function0;
public final class ResolverTask implements Function0 {
    public final int variant;
    public final Object receiver;

    public ResolverTask(Object receiver, int variant) {
        this.variant = variant;
        this.receiver = receiver;
    }

    @Override
    public final Object invoke() {
        int i = this.variant;
        Object obj = this.receiver;
        switch (i) {
            case 0:
                return FinderResolveEvents.resolveFailedCallback((DeviceTransfer.Finder) obj);
            default:
                return LicenseManager.clientCodeOf((LicenseManager) obj);
        }
    }
}
