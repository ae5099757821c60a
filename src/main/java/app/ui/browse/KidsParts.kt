/*
 * The pieces the Kids screen (KidsContentLambda) draws with: its colours and tabs, the tab chips
 * and buttons, the search button and results, the channel card with the programme on air, the
 * poster grid of cartoons and movies, the favourites grid (written from FavoritesGridBuilder:
 * favourite cartoons, movies and channels under their headers), the filter that keeps what the
 * kids profile allows (KidsGuard), and the launcher of a direct video URL.
 */
package app.ui.browse

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui2.ScreenConfig
import coil.compose.AsyncImage
import com.up10.iptv.IptvApp
import com.up10.iptv.data.Channel
import com.up10.iptv.data.ContentRules
import com.up10.iptv.data.KidsGuard
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Movie
import com.up10.iptv.data.SeriesItem
import com.up10.iptv.data.VodStream
import focus.GridFocus

/** Laranja de destaque do Kids. */
val KidsAccent = Color(0xFFFF8A00)
/** Texto escuro sobre os botões claros do Kids. */
val KidsDarkText = Color(0xFF23203A)

/** As abas do Kids, na ordem em que a tela as despacha (0 no ar, 1 desenhos, 2 canais, 3 favoritos). */
enum class KidsTab(val icon: String, val label: String, val accent: Color) {
    AIRING("\ud83d\udcfa", "No ar", Color(0xFFFF5E7E)),
    CARTOONS("\ud83c\udfac", "Desenhos", Color(0xFF7C5CFF)),
    CHANNELS("\ud83d\udce1", "Todos os canais", Color(0xFF1FA8F0)),
    FAVORITES("\u2b50", "Favoritos", Color(0xFFFFB400)),
}

/** Telas estreitas (celular em pé) deixam de fora a frase do cabeçalho. */
val ScreenConfig.isNarrow: Boolean get() = widthDp < 600

/** Nome da categoria de cada canal Kids, preenchido pela tela quando carrega as seções. */
internal val kidsCategoryNames = HashMap<String, String>()

/**
 * These extension properties map Channel fields onto the names the poster and card code read.
 */
val Channel.id: Int get() = streamId
val Channel.logo: String? get() = icon
/**
 * This is null when the channel has no categoryId or when kidsCategoryNames has not yet been
 * filled for that id. The map is filled only when the screen loads its sections.
 */
val Channel.group: String? get() = categoryId?.let { kidsCategoryNames[it] }
/**
 * KidsPoster shows this number as the badge on channel posters.
 */
val Channel.number: Int? get() = num

/** Só os canais que o perfil infantil aceita (KidsGuard). */
@JvmName("kidsChannels")
fun kidsList(list: List<Channel>?): List<Channel> =
    list.orEmpty().filter { KidsGuard.allow("live:${it.streamId}", it.name, live = true) }

/** Só os desenhos e filmes que o perfil infantil aceita (KidsGuard). */
@JvmName("kidsMovies")
fun kidsList(list: List<Movie>?): List<Movie> =
    list.orEmpty().filter { KidsGuard.allow(it.id, it.name, it.series?.genre, it.series?.plot) }

/** Toca um endereço de vídeo direto num player do aparelho. */
fun openPlayer(context: Context, url: String, title: String) {
    runCatching {
        // FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that is not an Activity.
        context.startActivity(
            Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*").putExtra(Intent.EXTRA_TITLE, title)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )
    }.onFailure { Toast.makeText(context, "Nenhum player disponível para este vídeo", Toast.LENGTH_SHORT).show() }
}

/**
 * This is the compact tab control: it fills the width of its cell, with smaller padding and font
 * than KidsTabButton.
 */
@Composable
fun KidsTabChip(text: String, accent: Color, selected: Boolean, onClick: () -> Unit) {
    // A selected chip takes its accent with white text, and an unselected one is near-white with
    // dark text. One line with ellipsis is needed because the cell width limits the label.
    Text(
        text,
        Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).background(if (selected) accent else Color.White.copy(alpha = 0.9f))
            .clickable(onClick = onClick).padding(horizontal = 6.dp, vertical = 8.dp),
        color = if (selected) Color.White else KidsDarkText, fontSize = 13.sp, fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center, maxLines = 1, overflow = TextOverflow.Ellipsis,
    )
}

/**
 * This is the wide-screen tab control: it is sized to its text, with larger padding and font, and
 * its label is not ellipsised.
 */
@Composable
fun KidsTabButton(text: String, accent: Color, selected: Boolean, onClick: () -> Unit) {
    Text(
        text,
        Modifier.clip(RoundedCornerShape(24.dp)).background(if (selected) accent else Color.White.copy(alpha = 0.9f))
            .clickable(onClick = onClick).padding(horizontal = 20.dp, vertical = 12.dp),
        color = if (selected) Color.White else KidsDarkText, fontSize = 17.sp, fontWeight = FontWeight.Bold, maxLines = 1,
    )
}

/**
 * This is a 52dp circle holding a glyph. When active it turns accent-coloured with a white glyph.
 */
@Composable
fun KidsSearchButton(glyph: String, active: Boolean, onClick: () -> Unit) {
    Box(
        Modifier.size(52.dp).clip(CircleShape).background(if (active) KidsAccent else Color.White).clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(glyph, color = if (active) Color.White else KidsDarkText, fontSize = 22.sp)
    }
}

@Composable
fun KidsEmptyMessage(text: String) {
    // The message is centred horizontally, 48dp below the top of where the content would start.
    Box(Modifier.fillMaxWidth().padding(top = 48.dp), contentAlignment = Alignment.Center) {
        Text(text, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
    }
}

/** Card de canal: logo, nome e o programa no ar com a barra de progresso; tocar abre o canal. */
@Composable
fun KidsChannelCard(
    channel: Channel, context: Context, gridFocus: GridFocus, gridState: LazyGridState,
    kidsChannels: MutableState<List<Channel>?>, compact: Boolean,
) {
    // This is read once per composition and used both for the initial on-air pick and for the
    // progress bar. The bar therefore advances only when the card recomposes.
    val now = System.currentTimeMillis()
    // The starting value comes from the cached guide, so a programme can show before any network
    // call. Keying on streamId restarts the producer when the card is reused for another channel.
    val onAir by produceState(IptvApp.repository.cachedEpg(channel.streamId)?.firstOrNull { it.isLive(now) }, channel.streamId) {
        // The fetched guide then replaces the value, and a failed fetch keeps the cached pick. A
        // successful fetch with no live entry sets onAir to null, which hides the programme row.
        runCatching { IptvApp.repository.epg(channel.streamId) }.getOrNull()?.let { guide -> value = guide.firstOrNull { it.isLive(System.currentTimeMillis()) } }
    }
    // The list is the KidsGuard-filtered channel list. It is both what the click plays and what
    // the card's index refers to.
    val list = kidsList(kidsChannels.value)
    // This is -1 when the channel is not in the filtered list. The click clamps it to 0, so a list
    // of three where this channel was filtered out opens the player at its first channel.
    val index = list.indexOfFirst { it.streamId == channel.streamId }
    // The card's focus requester is indexed by its position, and focusedIndex records which card
    // last had focus. This lets GridFocus return focus to that card.
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).background(Color.White)
            .focusRequester(gridFocus.requester(index))
            .onFocusChanged { if (it.isFocused) gridFocus.focusedIndex.intValue = index }
            .clickable { KidsSectionLauncher(context)(list, index.coerceAtLeast(0)) }
            .padding(if (compact) 10.dp else 14.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The logo slot is 40dp compact and 52dp otherwise, with a pale placeholder behind it.
            // The logo is drawn only when the channel has one.
            Box(Modifier.size(if (compact) 40.dp else 52.dp).clip(RoundedCornerShape(10.dp)).background(Color(0xFFEDEAFF))) {
                if (channel.logo != null) AsyncImage(channel.logo, null, Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
            }
            Spacer(Modifier.width(10.dp))
            Text(channel.name, color = KidsDarkText, fontSize = 15.sp, fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis)
        }
        // The programme title and bar appear only when a live programme was found.
        onAir?.let { p ->
            Text(p.title, Modifier.padding(top = 8.dp), color = KidsDarkText.copy(alpha = 0.8f), fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Box(Modifier.padding(top = 6.dp).fillMaxWidth().height(5.dp).clip(RoundedCornerShape(3.dp)).background(Color(0xFFEDEAFF))) {
                // The bar's width is the fraction p.progress(now) of the track, so 0.25 fills a
                // quarter of it.
                Box(Modifier.fillMaxWidth(p.progress(now)).fillMaxHeight().background(KidsAccent))
            }
        }
    }
}

/** Grade de pôsteres (desenhos e filmes, ou canais): [loading] mostra o indicador, vazia a mensagem. */
@Composable
fun <T> KidsMediaGrid(
    items: List<T>, loading: Boolean, idOf: (T) -> Any, nameOf: (T) -> String, imageOf: (T) -> String?,
    lineOf: (T) -> String?, badgeOf: (T) -> Any?, onClick: (T) -> Unit,
) {
    // loading is checked first, so the spinner shows even when items are already present.
    when {
        loading -> common.LoadingIndicator()
        items.isEmpty() -> KidsEmptyMessage("Nada por aqui ainda")
        else -> LazyVerticalGrid(
            GridCells.Adaptive(132.dp),
            contentPadding = PaddingValues(6.dp, 6.dp, 6.dp, 90.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // idOf must give a distinct key for each item, because the lazy grid rejects duplicate
            // keys.
            items(items, key = { idOf(it) }) { item -> KidsPoster(nameOf(item), imageOf(item), lineOf(item), badgeOf(item)) { onClick(item) } }
        }
    }
}

/**
 * The image area keeps a 0.72 width-to-height ratio and crops to fill it. The badge is any value
 * shown through toString in the top-end corner.
 */
@Composable
private fun KidsPoster(name: String, image: String?, line: String?, badge: Any?, onClick: () -> Unit) {
    Column(Modifier.clip(RoundedCornerShape(18.dp)).background(Color.White).clickable(onClick = onClick)) {
        Box(Modifier.fillMaxWidth().aspectRatio(0.72f).background(Color(0xFFEDEAFF))) {
            if (image != null) AsyncImage(image, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            if (badge != null) {
                Text(
                    badge.toString(), Modifier.align(Alignment.TopEnd).padding(6.dp).clip(RoundedCornerShape(8.dp))
                        .background(KidsAccent).padding(horizontal = 6.dp, vertical = 2.dp),
                    color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold,
                )
            }
        }
        Text(name, Modifier.padding(start = 10.dp, end = 10.dp, top = 8.dp), color = KidsDarkText, fontSize = 14.sp,
            fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis)
        // A missing line still renders as an empty Text, which keeps the second row's height so
        // posters in a row line up.
        Text(line ?: "", Modifier.padding(start = 10.dp, end = 10.dp, bottom = 8.dp), color = KidsDarkText.copy(alpha = 0.7f), fontSize = 12.sp, maxLines = 1)
    }
}

/** A busca do Kids: o campo e os canais, desenhos e filmes cujo nome tem o texto. */
@Composable
fun KidsSearchResults(
    query: String, onQuery: (String) -> Unit, live: List<Channel>, movies: List<Movie>, kids: List<Channel>,
    onChannel: (Channel) -> Unit, onMovie: (Movie) -> Unit, onUrl: (String, String) -> Unit,
) {
    Column {
        TextField(
            query, onQuery, Modifier.fillMaxWidth(),
            placeholder = { Text("Nome do desenho, filme ou canal", color = KidsDarkText.copy(alpha = 0.6f)) },
            singleLine = true, shape = RoundedCornerShape(24.dp),
            colors = TextFieldDefaults.colors(
                focusedContainerColor = Color.White, unfocusedContainerColor = Color.White,
                focusedTextColor = KidsDarkText, unfocusedTextColor = KidsDarkText,
                focusedIndicatorColor = Color.Transparent, unfocusedIndicatorColor = Color.Transparent,
            ),
        )
        Spacer(Modifier.height(14.dp))
        // The query and every name go through ContentRules.norm before contains, so matching
        // follows that normalisation rather than the raw text.
        val q = ContentRules.norm(query)
        // A blank query shows only the prompt and returns early, so no grid is built.
        if (q.isBlank()) {
            KidsEmptyMessage("Digite para procurar")
            return@Column
        }
        // Kids channels come before live ones, and distinctBy keeps the first occurrence, so a
        // channel present in both lists appears once.
        val channels = (kids + live).distinctBy { it.streamId }.filter { ContentRules.norm(it.name).contains(q) }
        val titles = movies.filter { ContentRules.norm(it.name).contains(q) }
        // The not-found message is shown only when both channels and titles are empty.
        if (channels.isEmpty() && titles.isEmpty()) {
            KidsEmptyMessage("Nada encontrado para \"$query\"")
            return@Column
        }
        LazyVerticalGrid(
            GridCells.Adaptive(132.dp), contentPadding = PaddingValues(6.dp, 6.dp, 6.dp, 90.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp), horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Titles come before channels in the same grid. Channel keys carry the live: prefix so
            // they stay apart from the title ids.
            items(titles, key = { it.id }) { m -> KidsPoster(m.name, m.poster, m.year, m.rating) { onMovie(m) } }
            items(channels, key = { "live:" + it.streamId }) { c -> KidsPoster(c.name, c.logo, c.group, c.number) { onChannel(c) } }
        }
    }
}

/** A aba de favoritos: os desenhos, filmes e canais do Kids que estão nos favoritos. */
@Composable
fun KidsAllContent(
    live: List<Channel>, movies: List<Movie>, kids: List<Channel>, compact: Boolean,
    onChannel: (Channel) -> Unit, onMovie: (Movie) -> Unit, onUrl: (String, String) -> Unit,
) {
    // Favourites are read from the library during composition. The tab reflects them as of its
    // last recomposition.
    val store = IptvApp.library
    // Cartoons are the movies wrapping a series, with favourites stored as series:id. Films are
    // those wrapping a stream, stored as movie:id.
    val cartoons = movies.mapNotNull { it.series }.filter { store.isFav("series:" + it.seriesId) }
    val films = movies.mapNotNull { it.stream }.filter { store.isFav("movie:" + it.streamId) }
    val channels = (kids + live).distinctBy { it.streamId }.filter { store.isFav("live:" + it.streamId) }
    if (cartoons.isEmpty() && films.isEmpty() && channels.isEmpty()) {
        KidsEmptyMessage("Nenhum favorito ainda")
        return
    }
    // A fixed column count is needed so the section headers can span exactly one full row.
    val columns = if (compact) 2 else 4
    LazyVerticalGrid(
        GridCells.Fixed(columns), contentPadding = PaddingValues(6.dp, 6.dp, 6.dp, 90.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp), horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The cartoon and film callbacks find the Movie that wraps the clicked item by id and pass
        // it to onMovie, and nothing happens if none matches. The channel callback plays only the
        // clicked channel.
        favoritesGrid(
            cartoons, films, channels, columns,
            { s -> movies.firstOrNull { it.series?.seriesId == s.seriesId }?.let(onMovie) },
            { v -> movies.firstOrNull { it.stream?.streamId == v.streamId }?.let(onMovie) },
            { list, i -> onChannel(list[i]) },
        )
    }
}

/** Seções da grade de favoritos (FavoritesGridBuilder): desenhos, filmes e canais, cada uma com o seu título. */
fun LazyGridScope.favoritesGrid(
    cartoons: List<SeriesItem>, movies: List<VodStream>, channels: List<LiveStream>, columns: Int,
    onCartoonClick: (SeriesItem) -> Unit, onMovieClick: (VodStream) -> Unit, onChannelClick: (List<LiveStream>, Int) -> Unit,
) {
    // Each section is added only when it has items, and its header always comes first.
    if (cartoons.isNotEmpty()) {
        // Spanning all columns puts the header on its own row above the posters.
        spanningHeader(columns, "\ud83e\uddf8 Desenhos favoritos")
        items(cartoons, key = { "series:" + it.seriesId }) { s -> KidsPoster(s.name, s.cover, s.releaseDate?.take(4), s.rating) { onCartoonClick(s) } }
    }
    if (movies.isNotEmpty()) {
        spanningHeader(columns, "\ud83c\udfac Filmes favoritos")
        items(movies, key = { "movie:" + it.streamId }) { v -> KidsPoster(v.name, v.icon, null, v.rating) { onMovieClick(v) } }
    }
    if (channels.isNotEmpty()) {
        spanningHeader(columns, "\ud83d\udcfa Canais favoritos")
        // itemsIndexed gives the click both the channel list and the position in it.
        itemsIndexed(channels, key = { _, c -> "live:" + c.streamId }) { i, c -> KidsPoster(c.name, c.logo, c.group, c.number) { onChannelClick(channels, i) } }
    }
}

private fun LazyGridScope.spanningHeader(columns: Int, title: String) {
    // The title doubles as the key. The three headers differ, and item keys carry series:, movie:
    // or live: prefixes.
    item(key = title, span = { GridItemSpan(columns) }) {
        Text(title, Modifier.padding(top = 8.dp, bottom = 2.dp), color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
    }
}
