/*
 * Defers a single static call on the given target by a fixed pause, all inside runCatching.
 */
package com.up10.iptv.actions

import i0.o_2
import kotlinx.coroutines.delay

/** Aguarda 150 ms e então pede o foco; falhas são ignoradas. */
private suspend fun delayedActionJob(target: o_2) {
    runCatching {
        delay(150)
        o_2.b(target)
    }
}
