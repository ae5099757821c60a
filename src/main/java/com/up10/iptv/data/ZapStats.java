/*
 * Measures channel switch times. start() stamps the moment a switch begins, and firstFrame() turns
 * the gap to the next frame into a sample and keeps a window of recent samples in last. It then
 * publishes a text summary through summary$delegate, which holds null until the first sample.
 */
package com.up10.iptv.data;

import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.MutableState;

import android.os.SystemClock;

import java.util.Arrays;
import java.util.Iterator;

public final class ZapStats {
    public static final ZapStats INSTANCE;
    private static final kotlin.collections.ArrayDeque<Long> last;
    private static final MutableState<String> summary$delegate;
    private static long startedAt;
    public static final int $stable = 8;

    private ZapStats() {
    }

    static {
        ZapStats zapStats = new ZapStats();
        INSTANCE = zapStats;
        last = new kotlin.collections.ArrayDeque<>();
        summary$delegate = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
    }

    public final String getSummary() {
        return (String) summary$delegate.getValue();
    }

    private final void setSummary(String str) {
        summary$delegate.setValue(str);
    }

    public final void start() {
        startedAt = SystemClock.elapsedRealtime();
    }

    public final void firstFrame() {
        // A startedAt of 0 means no switch is pending. It is reset here so one start yields at
        // most one sample, and samples of 0 ms or of more than 60000 ms are dropped after that
        // reset.
        long j = startedAt;
        if (j == 0) {
            return;
        }
        long elapsed = SystemClock.elapsedRealtime() - j;
        startedAt = 0L;
        if (elapsed <= 0 || elapsed > 60000) {
            return;
        }
        kotlin.collections.ArrayDeque<Long> rollingBuffer = last;
        rollingBuffer.addLast(Long.valueOf(elapsed));
        // keep only the last 10 zap times
        while (rollingBuffer.size() > 10) {
            rollingBuffer.removeFirst();
        }
        double total = 0.0d;
        int i = 0;
        Iterator it = rollingBuffer.iterator();
        while (it.hasNext()) {
            total += ((Number) it.next()).longValue();
            i++;
            if (i < 0) {
                kotlin.collections.CollectionsKt.throwIndexOverflow();
                throw null;
            }
        }
        // With samples of 1200 and 1800 ms, the text carries 1.5 s as the mean, 2 as the count and
        // 1.8 s as the latest. Its decimal points then become commas.
        setSummary(String.format("%.1f s (média das últimas %d trocas · última %.1f s)", Arrays.copyOf(new Object[]{Double.valueOf((i == 0 ? Double.NaN : total / i) / 1000.0d), Integer.valueOf(rollingBuffer.size()), Double.valueOf(elapsed / 1000.0d)}, 3)).replace('.', ','));
    }
}
