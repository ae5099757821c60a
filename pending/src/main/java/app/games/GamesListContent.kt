/*
 * Builds the games list: favourite-team games first, then the remaining games split into live,
 * "pre" and "post" sections, each rendered by addGameSections with the shared header mode,
 * favourites, context and callback; a toggle row follows when channels are missing.
 */
package app.games

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.graphics.Color
import com.up10.iptv.data.FavTeams
import com.up10.iptv.data.Game
import com.up10.iptv.data.Team
import v5.AppColors

/**
 * Lambda LazyListScope que monta as seções da lista de jogos.
 */
internal class GamesListContent(
    private val games: List<Game>,
    private val showLive: Boolean,
    private val missingChannelCount: Int,
    private val favTeams: List<Team>,
    private val context: Context,
    private val onSelect: (Game) -> Unit,
    private val enabledState: R.i0_2<Boolean>,
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        val liveGames = games.filter { FavTeams.any(it) }
        val favSet = liveGames.toSet()
        // Favourite games are left out of the other sections; when none match, the full list is
        // copied without filtering.
        val nonFav = if (favSet.isEmpty()) games.toList() else games.filter { it !in favSet }
        // 1 with live display on, 2 otherwise; every section gets the same mode.
        val showHeaders = if (showLive) 1 else 2
        addGameSections(scope, showHeaders, favTeams, context, onSelect, "fav", "★ Meus times", Color(0xFFFFD54F), liveGames, false)
        addGameSections(scope, showHeaders, favTeams, context, onSelect, "agora", "Agora", k0.s_2.c, nonFav.filter { it.live }, true)
        addGameSections(scope, showHeaders, favTeams, context, onSelect, "tarde", "Mais tarde", k0.s_2.c, nonFav.filter { it.state == "pre" }, false)
        // Non-favourites that are neither live nor "pre"/"post" appear in no section.
        addGameSections(scope, showHeaders, favTeams, context, onSelect, "fim", "Encerrados", AppColors.ended, nonFav.filter { it.state == "post" }, false)
        if (missingChannelCount > 0) {
            scope.item("sem-canal") { ToggleHeaderItem(missingChannelCount, enabledState) }
        }
    }
}
