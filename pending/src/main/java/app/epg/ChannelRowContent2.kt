/*
 * Renders one channel cell as a cover box followed by a text block. The cover uses the first
 * source that exists: a live game or fight that lists this stream, then an event image resolved in
 * the background, then the latest captured frame, and finally the channel logo over a gradient
 * derived from keywords. The live, favourite and now-playing badges are laid over whichever cover
 * was chosen. Data comes from GamesRepository, ChannelFrames and LiveViewModel, and the remember
 * and produceState keys decide which of these changes trigger a recompute.
 */
package app.epg

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times
import app.theme.AppColors
import app.ui.LiveIndicator
import app.ui.ProgressBar
import app.ui.formatTime
import coil3.compose.AsyncImage
import com.up10.iptv.data.ChannelFrames
import com.up10.iptv.data.GamesRepository
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Program

/**
 * Conteúdo da linha de um canal: a capa (placar do jogo, imagem do evento,
 * quadro capturado ou ícone do canal) e, abaixo, número, nome e programa atual.
 */
private class ChannelRowContent2(
    private val stream: LiveStream,
    private val program: Program?,
    private val viewModel: LiveViewModel,
    /** Medida de referência da capa (altura = metade). */
    private val scale: Dp,
    /** Mostra o selo "AO VIVO". */
    private val isLive: Boolean,
    /** Mostra o coração no canto superior esquerdo. */
    private val showIcon: Boolean,
    /** Quando presente, substitui o título do programa atual. */
    private val fallbackTitle: String?,
    private val now: Long
) {

    /**
     * Derives every value from the constructor fields plus shared repository state, then emits a
     * Column whose Box stacks its children in call order, so each later child is drawn above the
     * earlier ones.
     */
    @Composable
    operator fun invoke(
        scope: RowScope,
        focused: Boolean
    ) {
        val ch = stream
        // Games are searched before fights, so if a stream belongs to both a live game and a live
        // fight the game wins. Among games, the first live entry whose channels include this
        // streamId is used.
        val game =
            remember(ch.streamId, GamesRepository.games, GamesRepository.fights) {
                (GamesRepository.games + GamesRepository.fights).firstOrNull { g ->
                    g.live && g.channels.any { it.streamId == ch.streamId }
                }
            }

        // The title serves both as a produceState key and as a remember key, so changing programme
        // re-resolves the image and the visual.
        val p = program?.title
        // Imagem do evento, resolvida em background para este canal e programa.
        val eventImage = produceState<String?>(null, stream.streamId, p) {
            // The keys are only the stream id and the title. Until eventImageFor returns, the
            // value stays null and the cover falls through to the frame or the icon.
            value = eventImageFor(game, stream, program)
        }

        val streamName = stream.name

        // ChannelFrames.version entra nas chaves para que capturas novas
        // cheguem à UI.
        val frame2 = ChannelFrames.version
        // The returned pair is used below as image model (first) and capture time (second). A null
        // result means there is no capture and selects the icon cover.
        val streamFrame = remember(stream.streamId, frame2) {
            ChannelFrames.of(stream.streamId)
        }

        val category = stream.categoryId
        // Holds the name of the matching section's category. It is an empty string when no section
        // of viewModel.sections has this stream's categoryId.
        val categoryId =
            remember(category, viewModel.sections) {
                val hit = viewModel.sections.firstOrNull { section -> section.category.id == stream.categoryId }
                hit?.category?.name ?: ""
            }

        // channelVisual receives "title category name"; for example, a null program with category
        // "Desporto" and name "Canal X" gives " Desporto Canal X". Its colors, icon and label are
        // used below.
        val bottom = remember(p, categoryId, streamName) {
            channelVisual("${program?.title ?: ""} $categoryId ${stream.name}")
        }

        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            // The cover is always half of scale tall, for example 80.dp for a scale of 160.dp. The
            // bottom gradient is painted underneath every cover branch.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(0.5f * scale)
                    .background(Brush.linearGradient(bottom.colors)),
                contentAlignment = Alignment.Center
            ) {
                // These are held as lambdas so that three branches can reuse them. The BoxScope
                // receiver lets ChannelOverlay align itself inside this Box.
                val overlay: @Composable BoxScope.() -> Unit = { ChannelOverlay(stream) }
                val scrim: @Composable () -> Unit = { ImageScrim() }

                // Capa: jogo ao vivo → placar; imagem do evento; quadro capturado; ícone do canal.
                if (game != null) {
                    // An event counts as a fight when it has no away side or when it is found in
                    // the fights list. Fights get the first gradient and all other games get the
                    // second.
                    val isFight = game.away.name.isBlank() || GamesRepository.fights.contains(game)
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(
                                Brush.verticalGradient(
                                    if (isFight) {
                                        listOf(Color(0xFF7A2E2E), Color(0xFF2A0F12))
                                    } else {
                                        listOf(Color(0xFF2F8A45), Color(0xFF0E3A1A))
                                    }
                                )
                            )
                    )
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The badge label is the short name, or the first three characters of the
                        // full name when the short name is blank; for example, "Benfica" becomes
                        // "Ben".
                        TeamBadge(
                            game.home.logo,
                            game.home.short.ifBlank { game.home.name.take(3) }
                        )
                        // With homeScore 2 and awayScore null, the text reads "2 x 0". Without a
                        // home score only "x" is shown, at 14.sp.
                        Text(
                            text = game.homeScore?.let { "$it x ${game.awayScore ?: 0}" }
                                ?: "x",
                            color = Color.White,
                            fontSize = if (game.homeScore != null) 16.sp else 14.sp,
                            fontWeight = FontWeight.Bold
                        )
                        // One-sided events show only the home badge beside the score text.
                        if (game.away.name.isNotBlank()) {
                            TeamBadge(
                                game.away.logo,
                                game.away.short.ifBlank { game.away.name.take(3) }
                            )
                        }
                    }
                    // The overlay is drawn after the scoreboard so that it sits on top of it.
                    overlay()
                } else if (eventImage.value != null) {
                    AsyncImage(
                        model = eventImage.value,
                        contentDescription = program?.title,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                    // The scrim is drawn over the cropped image and under the overlay. Reordering
                    // these calls would change which layer hides which.
                    scrim()
                    overlay()
                } else if (streamFrame != null) {
                    AsyncImage(
                        model = streamFrame.first,
                        contentDescription = stream.name,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                    scrim()
                    overlay()
                    // This label shows when the frame was captured, formatted from the pair's
                    // second value, in the bottom-end corner.
                    Text(
                        text = "visto às ${formatTime(streamFrame.second)}",
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .padding(8.dp)
                            .clip(RoundedCornerShape(4.dp))
                            .background(Color.Black.copy(alpha = 0.55f))
                            .padding(horizontal = 5.dp, vertical = 1.dp),
                        color = Color.White.copy(alpha = 0.85f),
                        fontSize = 8.sp,
                        fontWeight = FontWeight.Medium
                    )
                } else {
                    // A faint watermark icon sits at the end edge and is sized to 34% of scale,
                    // for example 54.4.dp for a scale of 160.dp.
                    Icon(
                        imageVector = bottom.icon,
                        contentDescription = null,
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .padding(end = 6.dp)
                            .size(0.34f * scale),
                        tint = Color.White.copy(alpha = 0.1f)
                    )
                    // The logo is fitted inside 66% of the cover's height and 62% of its width,
                    // and the Box's center alignment keeps it centered.
                    AsyncImage(
                        model = stream.icon,
                        contentDescription = stream.name,
                        modifier = Modifier
                            .fillMaxHeight(0.66f)
                            .fillMaxWidth(0.62f),
                        contentScale = ContentScale.Fit
                    )
                    Text(
                        text = bottom.label,
                        modifier = Modifier
                            .align(Alignment.BottomStart)
                            .padding(7.dp),
                        color = Color.White.copy(alpha = 0.75f),
                        fontSize = 8.sp,
                        fontWeight = FontWeight.SemiBold,
                        letterSpacing = 1.sp
                    )
                }

                // The badges come after every cover branch, so they are always drawn on top of the
                // cover.
                if (isLive) {
                    Text(
                        text = "AO VIVO",
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(6.dp)
                            .clip(RoundedCornerShape(4.dp))
                            .background(AppColors.live)
                            .padding(horizontal = 5.dp, vertical = 1.dp),
                        color = Color.White,
                        fontSize = 8.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
                if (showIcon) {
                    Icon(
                        imageVector = Icons.Filled.Favorite,
                        contentDescription = null,
                        modifier = Modifier
                            .align(Alignment.TopStart)
                            .padding(6.dp)
                            .size(12.dp),
                        tint = Color(0xFFFF4D6D)
                    )
                }
                // Indicador no canal que está a tocar.
                val playing = viewModel.currentStream
                // The indicator appears only when the view model's current stream has this
                // streamId, whatever cover is shown.
                if (playing != null && playing.streamId == stream.streamId) {
                    LiveIndicator(
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .padding(6.dp)
                    )
                }
            }

            Column(
                modifier = Modifier.padding(start = 9.dp, top = 6.dp, end = 9.dp, bottom = 8.dp)
            ) {
                // A null num still keeps the separator, so a name of "X" renders as " · X".
                Text(
                    text = "${stream.num ?: ""} · ${stream.name}",
                    color = AppColors.subtitle,
                    fontSize = 10.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // The order of precedence is the explicit fallback, then the programme title, then
                // the fixed placeholder.
                Text(
                    text = fallbackTitle ?: p ?: "Sem programação",
                    color = AppColors.title,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                if (program != null) {
                    // Progress is computed against the now passed at construction, so the bar
                    // moves only when a new now is supplied.
                    ProgressBar(
                        progress = program.progress(now),
                        modifier = Modifier
                            .padding(top = 5.dp)
                            .fillMaxWidth(),
                        color = AppColors.accent
                    )
                }
            }
        }
    }
}
