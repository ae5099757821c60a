/*
 * Stores the login username, password and server in the shared preferences DataStore and rebuilds
 * Credentials from them, deciding which server to use on load.
 */
package com.up10.iptv.data

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class SessionStore(private val context: Context) {
    private val kServer = stringPreferencesKey("server")
    private val kUser = stringPreferencesKey("user")
    private val kPass = stringPreferencesKey("pass")

    /** Servidor escolhido; gravado em segundo plano. */
    var serverUrl: String? = null
        set(value) {
            field = value
            if (value != null) CoroutineScope(Dispatchers.IO).launch { context.dataStore.edit { it[kServer] = value } }
        }

    suspend fun lastServer(): String {
        val prefs = context.dataStore.data.first()
        // builtInServers is never empty, so first() cannot throw here.
        return prefs[kServer] ?: builtInServers().first()
    }

    suspend fun load(): Credentials? {
        val prefs = context.dataStore.data.first()
        val username = prefs[kUser]
        val password = prefs[kPass]
        if (username == null || password == null) return null

        val servers = knownServers()
        val lastServer = prefs[kServer]
        val server = if (username == "\u0001m3u" && lastServer != null) {
            lastServer
        } else if (servers.isEmpty()) {
            lastServer ?: builtInServers().first()
        } else if (lastServer != null && lastServer in servers) {
            lastServer
        } else {
            servers.first()
        }

        return Credentials(server, username, password)
    }

    suspend fun save(credentials: Credentials): Preferences =
        context.dataStore.edit { prefs ->
            prefs[kUser] = credentials.username
            prefs[kPass] = credentials.password
            prefs[kServer] = credentials.server
        }

    /**
     * The server is kept, so lastServer still returns it after logout.
     */
    suspend fun clear(): Preferences =
        context.dataStore.edit { prefs ->
            prefs.remove(kUser)
            prefs.remove(kPass)
        }
}
