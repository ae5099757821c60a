/*
 * Renders a movie detail view as three siblings emitted straight into the caller's layout: a
 * poster column, a 32 dp gap and a details column, so the parent decides how they line up. All
 * data arrives as parameters: the stream, the optional watch entry, the library store and shared
 * states for metadata, trailer visibility and the trailer flag. The details column reads
 * vodInfoState on each recomposition, so the labels, plot, cast and director appear once that
 * state is filled. Every click handler is built through remember, and the focusRequester parameter
 * lets the caller move focus onto the primary play button.
 */
package app.movies

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Replay
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui3.FlagSetterAction
import app.ui.series.FavoriteToggleAction
import app.theme.AppColors
import app.ui.ActionButton
import app.ui.PosterCard
import app.ui.RatingBadge
import app.ui.RatingStars
import app.ui.TitleLogo
import app.ui.formatDuration
import app.ui.rememberFocusRestorer
import app.ui.restoreFocus
import app.ui2.CardInfo
import app.widgets.ShimmerBox
import app.widgets.WatchProgressBar
import com.up10.iptv.data.LibraryStore
import com.up10.iptv.data.VodInfo
import com.up10.iptv.data.VodStream
import com.up10.iptv.data.WatchEntry

@Composable
fun MovieDetailScreen(
    isCompact: Boolean,
    movieId: String,
    stream: VodStream,
    collectionName: String,
    libraryStore: LibraryStore,
    watchEntry: WatchEntry?,
    context: Context,
    vodInfoState: MutableState<VodInfo?>,
    onBackClick: () -> Unit,
    trailerVisible: MutableState<Boolean>,
    focusRequester: FocusRequester,
    trailerState: MutableState<Any?>,
) {
    // Compact mode narrows the poster column from 230 dp to 160 dp; the logo limits and heading
    // style below shrink under the same flag.
    Column(Modifier.width(if (isCompact) 160.dp else 230.dp)) {
        // Favorite status and watch progress are read at composition time, so the card shows new
        // values only when this composable recomposes.
        val cardInfo = CardInfo(
            cardId = movieId,
            title = stream.name,
            imageUrl = stream.icon,
            rating = collectionName,
            isFavorite = libraryStore.isFav(movieId),
            watchProgress = watchEntry?.progress,
        )
        // The handler is rebuilt only when one of these keys changes; vodInfoState is passed in
        // but is not a key, so swapping in a different state object alone keeps the old handler.
        val onCardClick = remember(context, movieId, stream, watchEntry, collectionName) {
            MovieAction(context, movieId, stream, watchEntry, collectionName, vodInfoState, 2)
        }
        PosterCard(cardInfo = cardInfo, onClick = onCardClick)
    }

    Spacer(Modifier.width(32.dp))

    Column(Modifier.widthIn(max = 620.dp)) {
        IconButton(onClick = onBackClick) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
        }

        // The cache key is built from streamId rather than movieId, and the trailing lambda
        // supplies a text heading, headlineSmall or headlineLarge by mode, for when no logo is
        // drawn.
        TitleLogo(
            cacheKey = "movie:${stream.streamId}",
            title = stream.name,
            showTitle = false,
            maxWidth = if (isCompact) 260.dp else 440.dp,
            maxHeight = if (isCompact) 80.dp else 120.dp,
        ) {
            // Título em texto quando não há logo
            Text(
                text = stream.name,
                style = if (isCompact) MaterialTheme.typography.headlineSmall else MaterialTheme.typography.headlineLarge,
            )
        }

        Spacer(Modifier.height(6.dp))

        Row(verticalAlignment = Alignment.CenterVertically) {
            // Badge and stars both take collectionName as their text, the same value the poster
            // card gets as its rating.
            RatingBadge(
                label = collectionName,
            )

            Spacer(Modifier.width(8.dp))
            RatingStars(
                text = collectionName,
                size = 14.dp,
            )

            Spacer(Modifier.width(12.dp))

            // Ano, duração e primeiro gênero como etiquetas
            val metaItems = listOf(
                vodInfoState.value?.releaseDate?.take(4),
                vodInfoState.value?.duration,
                vodInfoState.value?.genre?.split(",")?.firstOrNull()?.trim(),
            )
            // Releases are cut to their first four characters and only the first comma-separated
            // genre is kept, trimmed; for example "2019-05-01" and "Drama, Crime" give "2019" and
            // "Drama". Null or blank entries are skipped, so the row may show no pills.
            metaItems.forEach { label ->
                if (!label.isNullOrBlank()) {
                    // Padding before the background leaves an 8 dp gap outside each pill; the
                    // padding after it is the space inside the circular fill.
                    Text(
                        text = label,
                        modifier = Modifier
                            .padding(end = 8.dp)
                            .background(Color.White.copy(alpha = 0.12f), CircleShape)
                            .padding(horizontal = 11.dp, vertical = 4.dp),
                        color = AppColors.textPrimary,
                        fontSize = 12.sp,
                    )
                }
            }
        }

        Spacer(Modifier.height(14.dp))

        // While trailerVisible is false, three shimmer bars at 92%, 85% and 60% of the width hold
        // the plot's place; once it turns true they are removed and the plot fades in.
        if (!trailerVisible.value) {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                ShimmerBox(
                    modifier = Modifier.fillMaxWidth(0.92f).height(14.dp),
                    shape = RoundedCornerShape(6.dp),
                )
                ShimmerBox(
                    modifier = Modifier.fillMaxWidth(0.85f).height(14.dp),
                    shape = RoundedCornerShape(6.dp),
                )
                ShimmerBox(
                    modifier = Modifier.fillMaxWidth(0.6f).height(14.dp),
                    shape = RoundedCornerShape(6.dp),
                )
            }
        }

        // The plot falls back to an empty string when metadata or its plot is missing, so the fade
        // can reveal an empty text.
        AnimatedVisibility(visible = trailerVisible.value, enter = fadeIn()) {
            Text(
                text = vodInfoState.value?.plot.orEmpty(),
                color = AppColors.textSecondary,
            )
        }

        Spacer(Modifier.height(10.dp))

        // Cast and director lines render only when their fields are non-null; the cast line is
        // clipped to two lines.
        vodInfoState.value?.cast?.let { cast ->
            Text(
                text = "Elenco: $cast",
                color = AppColors.textSecondary,
                fontSize = 12.sp,
                maxLines = 2,
            )
        }
        vodInfoState.value?.director?.let { director ->
            Text(
                text = "Direção: $director",
                color = AppColors.textSecondary,
                fontSize = 12.sp,
            )
        }

        Spacer(Modifier.height(22.dp))

        // The progress row and its trailing spacer exist only when a watch entry is present.
        watchEntry?.let { entry ->
            Row(Modifier.widthIn(max = 360.dp), verticalAlignment = Alignment.CenterVertically) {
                // Weight 1 lets the bar fill whatever the remaining-time text leaves of the 360 dp
                // cap.
                WatchProgressBar(
                    progress = entry.progress,
                    modifier = Modifier.weight(1f, fill = true),
                    height = 4.dp,
                )
                // Remaining time is durationMs minus positionMs; an entry of 6,000,000 ms at
                // position 1,800,000 ms passes 4,200,000 ms to formatDuration. The leading spaces
                // separate the text from the bar.
                Text(
                    text = "  Restam " + formatDuration(entry.durationMs - entry.positionMs),
                    color = AppColors.textSecondary,
                    fontSize = 12.sp,
                )
            }
            Spacer(Modifier.height(10.dp))
        }

        // Seção de Ações
        Row(
            modifier = Modifier
                .restoreFocus(rememberFocusRestorer())
                .padding(horizontal = 10.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The Box carries the caller's focusRequester, so requesting focus lands on whichever
            // primary button is shown.
            Box(Modifier.focusRequester(focusRequester)) {
                // A watch entry switches the primary button from ASSISTIR to CONTINUAR; each
                // variant passes its own integer to MovieAction.
                if (watchEntry != null) {
                    ActionButton(
                        label = "CONTINUAR",
                        icon = Icons.Filled.PlayArrow,
                        primary = true,
                        onClick = remember(context, movieId, stream, watchEntry, collectionName) {
                            MovieAction(context, movieId, stream, watchEntry, collectionName, vodInfoState, 3)
                        },
                    )
                } else {
                    ActionButton(
                        label = "ASSISTIR",
                        icon = Icons.Filled.PlayArrow,
                        primary = true,
                        onClick = remember(context, movieId, stream, watchEntry, collectionName) {
                            MovieAction(context, movieId, stream, watchEntry, collectionName, vodInfoState, 4)
                        },
                    )
                }
            }

            // The restart button appears beside the primary one only when a watch entry exists.
            watchEntry?.let {
                ActionButton(
                    label = "Do início",
                    icon = Icons.Filled.Replay,
                    onClick = remember(context, movieId, stream, watchEntry, collectionName) {
                        MovieAction(context, movieId, stream, watchEntry, collectionName, vodInfoState, 5)
                    },
                )
            }

            // This remember has no keys, so the action is built once and keeps the trailerState
            // given on first composition.
            ActionButton(
                label = "Trailer",
                icon = Icons.Filled.Movie,
                onClick = remember { FlagSetterAction(15, trailerState) },
            )

            // Favorite status is read again here and drives label, icon and color; the toggle's
            // remember is keyed only on libraryStore and movieId.
            val isFav = libraryStore.isFav(movieId)
            ActionButton(
                label = if (isFav) "Favorito" else "Favoritar",
                icon = if (isFav) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                color = if (isFav) AppColors.accent else AppColors.textPrimary,
                onClick = remember(libraryStore, movieId) { FavoriteToggleAction(libraryStore, movieId, 5) },
            )
        }

    }

}
