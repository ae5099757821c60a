/*
 * Supplies composable content for two call sites, chosen by kind: kind 0 draws the screen named by
 * the target, and any other kind draws a guide row with a time range and a title. The four untyped
 * arguments are cast inside each branch. Callers must pass a Composer and, depending on kind, a
 * Screen target or a RowScope with a Boolean. The captured value must fit the branch: a callback
 * for the session screen, or a Program for a row.
 */
package app.screens.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.epg.ChannelsContent
import app.games.gamesScreen
import app.movies.RegexFinder
import app.recording.ui.RecordingsList
import app.ui.browse.searchScreen
import app.ui.helpers.AppColors
import app.ui.helpers.Dimens
import app.ui.series.SeriesCatalogScreen
import app.ui3.showSessionScreen
import com.up10.iptv.actions.AiScreen
import com.up10.iptv.data.Program

// kind 0: content of the animated screen switcher; otherwise: one program row of the guide.
class ScreenContentLambda(val captured: Any?, val kind: Int) : (Any?, Any?, Any?, Any?) -> Any?
{
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Any?, target: Any?, composer: Any?, changed: Any?): Any? {
        when (kind)
        {
            0 ->
            {
                val cp = composer as Composer
                when (target as Screen)
                {
                    Screen.LIVE      -> ChannelsContent(null, cp, 0, 1)
                    Screen.GAMES     -> gamesScreen(0, cp)
                    Screen.REGEX     -> RegexFinder.screen(0, cp)
                    Screen.SERIES    -> SeriesCatalogScreen(0, cp)
                    Screen.SEARCH    -> searchScreen(0, cp)
                    Screen.AI        -> AiScreen(0, cp)
                    Screen.RECORDINGS-> RecordingsList(0, cp)
                    // Only the session screen uses the captured value, passing it on as its
                    // callback.
                    Screen.SESSION   -> showSessionScreen(captured as () -> Unit, cp, 0)
                }
            }
            else ->
            {
                val row = scope as RowScope
                target as Boolean
                val cp = composer as Composer
                val program = captured as Program
                // Shows the formatted start and end times joined by an en dash, before the title.
                Text(
                    concat(formatTime(program.startMs), "\u2013", formatTime(program.endMs)),
                    androidx.compose.foundation.layout.a_2.k(Modifier, 10), AppColors.secondaryText, Dimens.sp(13), cp,
                )
                // Weight with fill lets the title take the row's remaining width, and it is cut to
                // one line.
                Text(program.title, with(row) { Modifier.weight(1f, true) }, AppColors.primaryText, Dimens.sp(14), cp, maxLines = 1)
            }
        }
        // Content is emitted through the composer, so the result is always Unit.
        return Unit
    }
}
