/*
 * Cancels the wrapped OkHttp call and swallows any exception thrown by cancel.
 */
package com.up10.iptv.actions

import okhttp3.Call

internal class AiPostCancellation(private val call: Call) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        runCatching { call.cancel() }
    }
}
