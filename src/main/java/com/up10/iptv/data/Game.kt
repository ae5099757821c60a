/*
 * A sports event of the games screen: a match (home and away team) or a fight card (away blank),
 * with its league, start, state ("pre", "in", "post"), status text (the minute while live), scores,
 * the broadcasters the source names and the user's channels that carry it. channelsGuess marks
 * channels that are only likely (GameChannels' table or learning, or a broadcaster name), fallback
 * the ranked channels given when nothing matched.
 */
package com.up10.iptv.data

data class Team(
    val name: String,
    val logo: String? = null,
    /** Nome curto ("FLA"), vazio quando a fonte não tem. */
    val short: String = "",
)

data class Game(
    val id: String,
    val league: String,
    val home: Team,
    val away: Team,
    val startMs: Long,
    val state: String,
    val statusText: String = "",
    val homeScore: String? = null,
    val awayScore: String? = null,
    val broadcasts: List<String> = emptyList(),
    val channels: List<LiveStream> = emptyList(),
    val channelsGuess: Boolean = false,
    val fallback: Boolean = false,
) {
    val live: Boolean get() = state == "in"
}
