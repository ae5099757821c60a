/*
 * Turns an async OkHttp callback into a resumed coroutine, which gets the body text or null on
 * failure.
 */
package com.up10.iptv.actions

import java.io.IOException
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class AiPostCallback(
    private val cont: CancellableContinuation<String?>
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        // Resumes only while the continuation is active, so a wait that was already cancelled is
        // left alone.
        if (cont.isActive) {
            cont.resume(null)
        }
    }

    override fun onResponse(call: Call, response: Response) {
        // The body is read inside use, which closes the response. An error while reading becomes
        // null, just like a network failure.
        val body = runCatching {
            response.use {
                it.body?.string()
            }
        }.getOrNull()

        if (cont.isActive) {
            cont.resume(body)
        }
    }
}
