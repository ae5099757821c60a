/*
 * Registers a page when its disposable effect starts and returns the handle that later unregisters
 * it. page is stored under pagesByLane[pageIndex][slot], and the inner map is created on first
 * use. It is also stored under pagesByKeyParam[key]. The handle receives the same maps and values,
 * so its identity checks can find this exact instance.
 */
package app.ui2

import androidx.compose.runtime.DisposableEffectScope
import kotlinx.coroutines.CoroutineScope

internal class PageEffectFactory(
    private val pagesByLane: MutableMap<Int, MutableMap<Int, i0.o_2>>,
    private val pageIndex: Int,
    private val slot: Int,
    private val page: i0.o_2,
    private val pagesByKeyParam: MutableMap<String, i0.o_2>,
    private val key: String,
    private val keys: Array<String>,
    private val timestamps: LongArray,
    private val focused: R.i0_2<Boolean>,
    private val scope: CoroutineScope,
    private val items: List<B.t_2>,
    private val lastPages: Map<Int, i0.o_2>,
    private val onRemove: R.h0_2
) : (DisposableEffectScope) -> PageEffectHandle {
    override fun invoke(scopeArg: DisposableEffectScope): PageEffectHandle {
        pagesByLane.getOrPut(pageIndex) { mutableMapOf() }[slot] = page
        pagesByKeyParam[key] = page
        return PageEffectHandle(
            pagesByLane, pageIndex, slot, page, pagesByKeyParam, key,
            keys, timestamps, focused, scope, items, lastPages, onRemove
        )
    }
}
