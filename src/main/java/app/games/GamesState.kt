/*
 * State the games screen shares between its composables and loops: the chip whose quality picker
 * is open (qualityRequest, written by groupChip, read by gamesScreen) and the games whose score
 * just changed for a favourite team (GamesFilterState.favMatchIds, published by the live loop for
 * eight seconds; gameTeams paints their scores green while they are in it).
 */
package app.games

import androidx.compose.runtime.mutableStateOf
import com.up10.iptv.data.LiveStream

/** Nome do grupo e as versões do canal cuja qualidade se escolhe; null com o diálogo fechado. */
val qualityRequest = mutableStateOf<Pair<String, List<LiveStream>>?>(null)

object GamesFilterState {
    /** Ids dos jogos de time favorito com placar novo. */
    val favMatchIds = mutableStateOf<Set<String>>(emptySet())
}
