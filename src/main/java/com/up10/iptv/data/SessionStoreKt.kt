/*
 * Defines the preferences DataStore used by SessionStore and the server lists it falls back on.
 */
@file:JvmName("SessionStoreKt")

package com.up10.iptv.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

internal val Context.dataStore: DataStore<Preferences> by preferencesDataStore(
    name = "session",
    scope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
)

fun knownServers(): List<String> {
    return (ListaSite.urlsSalvas() + "".split(';', ',', ' '))
        .map { it.trim().trimEnd('/') }
        .filter { it.length > 8 }
        .map { if (it.startsWith("http", ignoreCase = true)) it else "http://$it" }
        .distinct()
}

fun builtInServers(): List<String> {
    return knownServers().ifEmpty { listOf("http://localhost") }
}
