/*
 * Maps the finished-channel count to a fraction from 0.05 to 1.0, so 10 of 100 gives 0.145.
 */
package com.up10.iptv.data

internal fun reportEpgProgress(
    onProgress: (Float, String) -> Unit,
    n: Int,
    list: List<LiveStream>,
) {
    val f = 0.05f + n * 0.95f / list.size
    onProgress(f, "Programação: $n de ${list.size} canais")
}
