/*
 * Groups three deferred tasks under one N5.a_2 type, chosen by index. They read a boolean setting,
 * raise a state flag, or toggle a live channel's favourite from the player. The shared fields are
 * cast differently in each branch, so the constructor arguments must fit the index given.
 */
package com.up10.iptv.data;

import R.h0_2;
import R.i0_2;
import R.n0_2;

import com.up10.iptv.ui.player.PlayerActivity;

import core.ServiceLocator;

import d.b_2;

public final class SettingsTask implements N5.a_2 {
    public final int $r8$classId;
    public final Object subject;
    public final Object argument;
    public final boolean flag;

    public SettingsTask(int i, Object obj, Object obj2, boolean z) {
        this.$r8$classId = i;
        this.subject = obj;
        this.argument = obj2;
        this.flag = z;
    }

    /**
     * Fixes the index at 1, with state stored in subject and status stored in argument.
     */
    public SettingsTask(boolean z, i0_2 state, h0_2 status) {
        this.$r8$classId = 1;
        this.flag = z;
        this.subject = state;
        this.argument = status;
    }

    @Override
    public final Object b() {
        A5.p_2 unit = A5.p_2.a;
        boolean z = this.flag;
        Object obj = this.argument;
        Object obj2 = this.subject;
        switch (this.$r8$classId) {
            case 0:
                // subject must be the SettingsStore and argument the key; flag goes to readBoolean
                // as its third argument.
                return SettingsStore.readBoolean((SettingsStore) obj2, (String) obj, z);
            case 1:
                ((i0_2) obj2).setValue(Boolean.TRUE);
                // The state is set to TRUE either way; b_2.G runs only when flag is set.
                if (z) {
                    b_2.G((n0_2) obj, 1);
                }
                return unit;
            default:
                LibraryStore store = ServiceLocator.libraryStore();
                LiveStream liveStream = (LiveStream) obj2;
                // The favourite key is "live:" plus the stream id. flag only picks the toast, the
                // removal text when true or the star message with the channel name when false; the
                // toggle itself runs the same either way.
                store.toggleFav("live:" + liveStream.getStreamId());
                PlayerActivity playerActivity = (PlayerActivity) obj;
                playerActivity.setIsMuted(false);
                playerActivity.showToast(z ? "Removido dos favoritos" : S0.n_2.v("★ ", liveStream.getName(), " nos favoritos"));
                b_2.H(playerActivity.zapCounter, 1, playerActivity);
                return unit;
        }
    }
}
