/*
 * Fetches every league's scoreboard for the current date concurrently and merges the results into
 * one list.
 */
package com.up10.iptv.data

import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore

/**
 * Fetches today's ESPN scoreboard for every league in [GamesRepository.LEAGUES],
 * at most six requests at a time.
 */
suspend fun loadEspn(): List<Game> = coroutineScope {
    // The date is formatted in the device's default time zone, so the day follows local time.
    val date = java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(java.util.Date())
    val gate = Semaphore(6)
    GamesRepository.LEAGUES.map { (code, name) ->
        async {
            gate.loadEspnGame(code, date, name)
        }
    }.awaitAll().flatten()
}
