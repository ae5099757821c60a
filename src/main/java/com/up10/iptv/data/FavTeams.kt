/*
 * Stores favorite teams as true flags in a private preferences file, keyed by normalized team
 * name. Preference writes are not observed on their own, so toggle bumps a Compose int state that
 * has reads. A game counts as a favorite when either of its teams is one.
 */
package com.up10.iptv.data

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import com.up10.iptv.IptvApp

/** Times favoritos, persistidos pelo nome normalizado do time. */
object FavTeams {
    private val prefs: SharedPreferences
        get() = IptvApp.instance.getSharedPreferences("times_fav", Context.MODE_PRIVATE)
    private fun key(t: Team) = GamesRepository.norm(t.name)

    /** Muda a cada alteração, para quem a lê recompor. */
    var version by mutableIntStateOf(0)
        private set

    /**
     * Reading version makes Compose callers recompose after a toggle. A blank name is never a
     * favorite.
     */
    fun has(t: Team): Boolean { version; return !t.name.isBlank() && prefs.getBoolean(key(t), false) }

    /** O jogo envolve um time favorito (em casa ou fora). */
    fun any(g: Game): Boolean = has(g.home) || has(g.away)

    fun toggle(t: Team) {
        val k = key(t)
        val p = prefs
        val on = p.getBoolean(k, false)
        // Switching a favorite off removes the key instead of storing false.
        p.edit().apply { if (on) remove(k) else putBoolean(k, true) }.apply()
        version++
    }
}
