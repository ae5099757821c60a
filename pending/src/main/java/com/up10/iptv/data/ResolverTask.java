/*
 * Runs one of two calls on the stored receiver. Index 0 treats it as a DeviceTransfer.Finder for
 * resolveFailedCallback, and any other index as a LicenseManager for clientCodeOf. A receiver of
 * the wrong type fails the cast with ClassCastException.
 */
package com.up10.iptv.data;

public final class ResolverTask implements N5.a_2 {
    public final int $r8$classId;
    public final Object receiver;

    public ResolverTask(Object obj, int i) {
        this.$r8$classId = i;
        this.receiver = obj;
    }

    @Override
    public final Object b() {
        int i = this.$r8$classId;
        Object obj = this.receiver;
        switch (i) {
            case 0:
                return DeviceTransfer$Finder$resolveNext$1$1.resolveFailedCallback((DeviceTransfer.Finder) obj);
            default:
                return LicenseManager.clientCodeOf((LicenseManager) obj);
        }
    }
}
