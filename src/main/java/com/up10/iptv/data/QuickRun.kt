/*
 * Runs the block directly with no error handling and returns its nullable result.
 */
package com.up10.iptv.data

internal suspend inline fun <T> quickRun(crossinline block: suspend () -> T?): T? = block()
