/*
 * Remembers per-stream quality choices in the "signals" preferences. A manual choice is kept under
 * "m" plus the id, and a working choice under "w" plus the id, with its save time under "wt" plus
 * the id. The preferences come lazily through LazyProvider(9), whose default branch calls
 * defaultPrefs(). A stored 0 reads back as no value, so quality 0 cannot be told apart from unset.
 */
package com.up10.iptv.data;

import android.content.Context;
import android.content.SharedPreferences;

import app.services.ServiceLocator;

import kotlin.Lazy;

public final class SignalMemory {
    private static final long WORKING_TTL_MS = 21600000;
    public static final SignalMemory INSTANCE = new SignalMemory();
    private static final Lazy prefs$delegate = kotlin.LazyKt.lazy(SignalMemory::defaultPrefs);
    public static final int $stable = 8;

    private SignalMemory() {
    }

    public static SharedPreferences defaultPrefs() {
        Context appContext = ServiceLocator.appContext();
        return appContext.getSharedPreferences("signals", 0);
    }

    private final SharedPreferences getPrefs() {
        return (SharedPreferences) prefs$delegate.getValue();
    }

    public final Integer manual(int streamId) {
        int i = getPrefs().getInt("m" + streamId, 0);
        if (i == 0) {
            return null;
        }
        return Integer.valueOf(i);
    }

    /**
     * A working value expires WORKING_TTL_MS (21600000 ms, six hours) after it was saved: saved at
     * t, a read at t+5 h returns it and a read at t+6 h returns null. A missing time reads as 0,
     * which makes the difference huge, so null comes back.
     */
    public final Integer working(int streamId) {
        int i = getPrefs().getInt("w" + streamId, 0);
        long j = getPrefs().getLong("wt" + streamId, 0L);
        if (i == 0 || System.currentTimeMillis() - j >= 21600000) {
            return null;
        }
        return Integer.valueOf(i);
    }

    public final void setWorking(int streamId, int quality) {
        getPrefs().edit().putInt("w" + streamId, quality).putLong("wt" + streamId, System.currentTimeMillis()).apply();
    }

    public final void clearWorking(int streamId) {
        getPrefs().edit().remove("w" + streamId).remove("wt" + streamId).apply();
    }

    /**
     * Setting or clearing the manual choice also drops the working value and its time, so a
     * remembered working quality never outlives a manual change.
     */
    public final void setManual(int streamId, Integer quality) {
        SharedPreferences.Editor editorEdit = getPrefs().edit();
        if (quality == null) {
            editorEdit.remove("m" + streamId);
        } else {
            editorEdit.putInt("m" + streamId, quality.intValue());
        }
        editorEdit.remove("w" + streamId).remove("wt" + streamId).apply();
    }
}
