/*
 * Defers a failure notice for a DeviceTransfer.Sender: index 0 runs notifyTooManyTries and any
 * other index runs notifyTimeout, each returning its handler's result.
 */
package com.up10.iptv.data;

import kotlin.jvm.functions.Function0;
public final class SenderStartTask implements Function0 {
    public final int variant;
    public final DeviceTransfer.Sender sender;

    public SenderStartTask(DeviceTransfer.Sender sender, int variant) {
        this.variant = variant;
        this.sender = sender;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return SenderNotices.notifyTooManyTries(this.sender);
            default:
                return SenderNotices.notifyTimeout(this.sender);
        }
    }
}
