/*
 * Measures startup timing from openedAt, taken from SystemClock.elapsedRealtime() when the class
 * initialises. It records when the first screen appears and reports current memory use. It also
 * turns the TOP10_MS, HERO_VIDEO_MS and EXTERNAL_EPG_MS budgets into remaining times that waitCalm
 * can wait out.
 */
package com.up10.iptv.data;

import kotlinx.coroutines.DelayKt;

import android.os.Debug;
import android.os.SystemClock;

import kotlin.ResultKt;
import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.ranges.RangesKt;

public final class Startup {
    public static final long EXTERNAL_EPG_MS = 45000;
    public static final long HERO_VIDEO_MS = 15000;
    public static final Startup INSTANCE = new Startup();
    public static final long TOP10_MS = 8000;
    public static final int $stable = 8;
    private static final long openedAt = SystemClock.elapsedRealtime();
    private static long firstScreenMs = 0;

    private Startup() {
    }

    public final long getFirstScreenMs() {
        return firstScreenMs;
    }

    /**
     * Only the first call records a value; later calls keep it while firstScreenMs is non-zero.
     */
    public final void markFirstScreen() {
        if (firstScreenMs == 0) {
            firstScreenMs = SystemClock.elapsedRealtime() - openedAt;
        }
    }

    public final int memoryMb() {
        Object result;
        try {
            Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
            Debug.getMemoryInfo(memoryInfo);
            // Total PSS is reported in kilobytes, so dividing by 1024 gives megabytes. If reading
            // fails, the Result.Failure makes the method return 0.
            result = Integer.valueOf(memoryInfo.getTotalPss() / 1024);
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        Object value = Integer.valueOf(0);
        if (!(result instanceof Result.Failure)) {
            value = result;
        }
        return ((Number) value).intValue();
    }

    /**
     * Subtracts the time since openedAt from the budget: with TOP10_MS (8000) and 3000 ms elapsed,
     * 5000 goes to coerceAtLeast together with 0.
     */
    public final long remaining(long budgetMs) {
        return RangesKt.coerceAtLeast(budgetMs - (SystemClock.elapsedRealtime() - openedAt), 0L);
    }

    public final Object waitCalm(long budgetMs, Continuation<? super Unit> continuation) {
        long left = remaining(budgetMs);
        Unit unit = Unit.INSTANCE;
        // A budget already used up returns unit at once, without calling delay.
        if (left <= 0) {
            return unit;
        }
        Object objDelay = DelayKt.delay(left, continuation);
        return objDelay == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? objDelay : unit;
    }
}
