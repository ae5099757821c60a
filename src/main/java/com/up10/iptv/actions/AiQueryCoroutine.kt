/*
 * Runs an AI query by passing it and its live and series flags to AiQueryRunner.runQuery.
 */
package com.up10.iptv.actions

import android.content.Context
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.AiQueryCoroutine(
    context: Context,
    query: String,
    live: Boolean,
    series: Boolean
) {
    AiQueryRunner.runQuery(context, query, live, series)
}
