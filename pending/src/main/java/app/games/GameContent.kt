/*
 * Renders parts of a game card chosen by variant; each part receives the scope, Composer and
 * changed flags as untyped arguments. Variant 0 lays out one pill button per team, home first,
 * then away. Variant 1 wraps a fresh GameContent of variant 0 in HoldSafeRow, so it draws the same
 * pills inside that row. Variant 2 shows reminderButton, and any other value shows gameInfo for
 * the same game.
 */
package app.games

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import app.iptv.home.HoldSafeRow
import app.iptv.home.pillButton
import com.up10.iptv.data.FavTeams
import com.up10.iptv.data.Game
import com.up10.iptv.data.Team

class GameContent(
    val game: Game,
    val variant: Int
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(scopeArg: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val result = Unit
        val game = this.game
        when (variant) {
            0 -> {
                scopeArg as z.g0_2
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                // The body is skipped when changed masked with 0x11 is 16 and the composer is
                // skipping; otherwise the two-team list is rebuilt on each run.
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    for (team in listOf<Team>(game.home, game.away)) {
                        // FavTeams.has decides both the icon and the flag handed to pillButton.
                        // For example, a favorite home team with a non-favorite away team gives
                        // true, then false.
                        val isFavorite = FavTeams.has(team)
                        val name = team.name
                        // Favorite teams get a different icon
                        val icon = if (isFavorite) a.a_2.J() else app.movies.A_2.x()
                        // The same group key is opened once per loop pass, and the two passes sit
                        // one after the other. Each team therefore keeps its own remembered action
                        // by position, and changed(team) rebuilds it if home and away ever trade
                        // places.
                        composer.startReplaceGroup(228377268)
                        val teamChanged = composer.changed(team)
                        var action = composer.rememberedValue()
                        if (teamChanged || action === Composer.Empty) {
                            action = TeamClickAction(team, 1)
                            composer.updateRememberedValue(action)
                        }
                        val onClick = action as () -> Unit
                        composer.endReplaceGroup()
                        pillButton(name, icon, isFavorite, 0L, null, false, onClick, composer, 0, 56)
                    }
                }
                return result
            }
            1 -> {
                scopeArg as z.g0_2
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    HoldSafeRow(Z.g_2.d(150503474, GameContent(game, 0), composer), composer, 6)
                }
                return result
            }
            2 -> {
                scopeArg as LazyItemScope
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    reminderButton(game, composer, 0)
                }
                return result
            }
            else -> {
                scopeArg as LazyItemScope
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    gameInfo(game, composer, 0)
                }
                return result
            }
        }
    }
}
