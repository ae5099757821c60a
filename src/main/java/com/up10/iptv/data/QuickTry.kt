package com.up10.iptv.data

// Runs the block and yields null if it fails.
internal suspend inline fun <T> quickTry(crossinline block: suspend () -> T): T? =
    runCatching { block() }.getOrNull()
