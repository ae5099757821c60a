/*
 * Defers a failure notice for a DeviceTransfer.Sender: index 0 runs notifyTooManyTries and any
 * other index runs notifyTimeout, each returning its handler's result.
 */
package com.up10.iptv.data;

public final class SenderStartTask implements N5.a_2 {
    public final int $r8$classId;
    public final DeviceTransfer.Sender sender;

    public SenderStartTask(DeviceTransfer.Sender sender, int i) {
        this.$r8$classId = i;
        this.sender = sender;
    }

    @Override
    public final Object b() {
        switch (this.$r8$classId) {
            case 0:
                return DeviceTransfer$Sender$start$1.notifyTooManyTries(this.sender);
            default:
                return DeviceTransfer$Sender$start$1.notifyTimeout(this.sender);
        }
    }
}
