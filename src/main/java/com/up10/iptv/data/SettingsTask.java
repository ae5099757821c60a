/*
 * Groups three deferred tasks under one Function0 type, chosen by index. They read a boolean
 * setting, raise a state flag, or toggle a live channel's favourite from the player. The shared
 * fields are cast differently in each branch, so the constructor arguments must fit the index
 * given.
 */
package com.up10.iptv.data;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;

import com.up10.iptv.ui.player.PlayerActivity;

import com.up10.iptv.IptvApp;

import kotlin.jvm.functions.Function0;

public final class SettingsTask implements Function0<Object> {
    public final int variant;
    public final Object subject;
    public final Object argument;
    public final boolean flag;

    public SettingsTask(int variant, Object subject, Object argument, boolean flag) {
        this.variant = variant;
        this.subject = subject;
        this.argument = argument;
        this.flag = flag;
    }

    /**
     * Fixes the index at 1, with state stored in subject and status stored in argument.
     */
    public SettingsTask(boolean flag, MutableState state, MutableIntState status) {
        this.variant = 1;
        this.flag = flag;
        this.subject = state;
        this.argument = status;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        boolean z = this.flag;
        Object obj = this.argument;
        Object obj2 = this.subject;
        switch (this.variant) {
            case 0:
                // subject must be the SettingsStore and argument the key; flag goes to readBoolean
                // as its third argument.
                return ((SettingsStore) obj2).readBoolean((String) obj, z);
            case 1:
                ((MutableState) obj2).setValue(Boolean.TRUE);
                // The state is set to TRUE either way; b_2.G runs only when flag is set.
                if (z) {
                    ((MutableIntState) obj).setIntValue(((MutableIntState) obj).getIntValue() + 1);
                }
                return unit;
            default:
                LibraryStore store = IptvApp.Companion.getLibrary();
                LiveStream liveStream = (LiveStream) obj2;
                // The favourite key is "live:" plus the stream id. flag only picks the toast, the
                // removal text when true or the star message with the channel name when false; the
                // toggle itself runs the same either way.
                store.toggleFav("live:" + liveStream.getStreamId());
                PlayerActivity playerActivity = (PlayerActivity) obj;
                playerActivity.setIsMuted(false);
                playerActivity.showToast(z ? "Removido dos favoritos" : "★ " + liveStream.getName() + " nos favoritos");
                playerActivity.zapCounter.setIntValue(playerActivity.zapCounter.getIntValue() + 1);
                return unit;
        }
    }
}
