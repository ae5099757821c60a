/*
 * Keeps a most-recent-first list of up to 20 channel ids in memory and mirrors it to the
 * "canais_recentes" preferences under "ids", as a single string joined with ",". The list is
 * loaded once, when the class initialises. add, remove and clear change the in-memory list first
 * and then rewrite or delete the stored value, catching any storage failure and passing it to
 * ResultKt.createFailure.
 */
package com.up10.iptv.data;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.compose.runtime.snapshots.SnapshotStateList;
import app.services.ServiceLocator;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class RecentChannels {
    public static final int $stable = 0;
    public static final RecentChannels INSTANCE;
    public static final SnapshotStateList ids;

    private RecentChannels() {
    }

    private final SharedPreferences getPrefs() {
        Context appContext = ServiceLocator.appContext();
        return appContext.getSharedPreferences("canais_recentes", 0);
    }

    static {
        RecentChannels recentChannels = new RecentChannels();
        INSTANCE = recentChannels;
        SnapshotStateList loaded = new SnapshotStateList();
        try {
            String string = recentChannels.getPrefs().getString("ids", "");
            if (string == null) {
                string = "";
            }
            // Parts that are not whole numbers are skipped, so one damaged entry drops only
            // itself. If anything throws, the error goes to createFailure; because addAll is the
            // last step, ids then starts empty.
            Iterable parts = StringsKt.split(string, new char[]{','}, false, 0);
            ArrayList arrayList = new ArrayList();
            Iterator it = parts.iterator();
            while (it.hasNext()) {
                Integer intOrNull = StringsKt.toIntOrNull((String) it.next());
                if (intOrNull != null) {
                    arrayList.add(intOrNull);
                }
            }
            loaded.addAll(arrayList);
        } catch (Throwable th) {
            ResultKt.createFailure(th);
        }
        ids = loaded;
    }

    public final SnapshotStateList getIds() {
        return ids;
    }

    /**
     * Removing the id before inserting it at index 0 keeps each id once and moves a replayed
     * channel to the front. The trim loop then removes the last index until only 20 remain.
     */
    public final void add(int channelId) {
        SnapshotStateList list = ids;
        list.remove(Integer.valueOf(channelId));
        list.add(0, Integer.valueOf(channelId));
        while (list.size() > 20) {
            list.remove(CollectionsKt.getLastIndex(list));
        }
        // The in-memory list is already updated before this write, so a storage failure leaves
        // memory and preferences out of step until the next successful write.
        try {
            getPrefs().edit().putString("ids", CollectionsKt.joinToString(list, ",", "", "", -1, "...", null)).apply();
        } catch (Throwable th) {
            ResultKt.createFailure(th);
        }
    }

    public final void remove(int channelId) {
        SnapshotStateList list = ids;
        list.remove(Integer.valueOf(channelId));
        try {
            getPrefs().edit().putString("ids", CollectionsKt.joinToString(list, ",", "", "", -1, "...", null)).apply();
        } catch (Throwable th) {
            ResultKt.createFailure(th);
        }
    }

    public final void clear() {
        ids.clear();
        try {
            getPrefs().edit().remove("ids").apply();
        } catch (Throwable th) {
            ResultKt.createFailure(th);
        }
    }
}
