/*
 * Renders the search screen body: a top row with a back button, the query field and an optional
 * mic button, then one of four states chosen from the normalized query and the results. The raw
 * query is used for the field and for every message shown. The normalized query only decides
 * whether a search is active. Results stay opaque values: toUi turns each one into a ChannelItem
 * for drawing, while onOpen always receives the original value. The caller in this package passes
 * results that are already filtered and deduplicated.
 */
package app.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.icons.AskAiIcon
import app.icons.MicIcon
import app.icons.PlayIcon
import app.iptv.home.MovieCard
import app.iptv.home.TextLabel
import app.iptv.home.pillButton
import app.theme.AppColors
import app.voice.speakButton
import com.up10.iptv.actions.askAssistant

/** Conteúdo da busca: campo com voz opcional e resultados (dica, vazio, único ou grade). */
@Composable
internal fun BoxWithConstraintsScope.SearchContent(
    normalizedQuery: String,
    results: List<Any>,
    toUi: (Any) -> ChannelItem,
    query: String,
    onOpen: (Any) -> Unit,
    onBack: () -> Unit,
    focus: androidx.compose.ui.focus.FocusRequester,
    onQuery: (String) -> Unit,
    voiceEnabled: Boolean,
    voiceTag: String,
    onVoice: () -> Unit,
    hint: String,
) {
    // LocalTopInset is applied as top padding before the fixed 12dp horizontal and 10dp vertical
    // padding, so the two top spacings add up.
    Column(
        Modifier.fillMaxSize().padding(top = LocalTopInset.current).padding(horizontal = 12.dp, vertical = 10.dp),
    ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // This button calls the same onBack that showSearchField also registers with
                    // BackHandler, so the on-screen arrow and system back act alike.
                    IconButton(onClick = onBack, modifier = Modifier.testTag("search-back")) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, null)
                    }
                    // The field is controlled: it shows the query it is given, and each edit only
                    // reaches onQuery. The text changes only when the caller passes a new query
                    // back. weight(1f) gives it whatever width the back and mic buttons leave.
                    TextField(
                        value = query, onValueChange = onQuery,
                        modifier = Modifier.weight(1f).focusRequester(focus).testTag("phone-search-field"),
                        placeholder = { TextLabel(hint, color = AppColors.textSecondary) },
                        leadingIcon = { Icon(Icons.Filled.Search, null) },
                        trailingIcon = if (query.isNotEmpty())
                            ({ IconButton(onClick = { onQuery("") }) { Icon(Icons.Filled.Close, null) } }) else null,
                        singleLine = true,
                        shape = CircleShape,
                        colors = TextFieldDefaults.colors(
                            focusedContainerColor = Color.White.copy(alpha = 0.1f),
                            unfocusedContainerColor = Color.White.copy(alpha = 0.06f),
                            focusedIndicatorColor = Color.White,
                            unfocusedIndicatorColor = Color.White.copy(alpha = 0.14f),
                        ),
                    )
                    // The tag embeds voiceTag, so voiceTag "tv" gives "mic-search-tv". The click
                    // runs onVoice, which showSearchField wires to startVoiceSearch with that same
                    // voiceTag.
                    if (voiceEnabled) speakButton(Modifier.padding(start = 6.dp), 44.dp, "mic-search-$voiceTag") { onVoice() }
                }
                Spacer(Modifier.height(10.dp))
                // Branch order matters because the first match wins. An empty normalized query
                // shows the hint even if results are non-empty. A query of only spaces or only
                // combining accents also normalizes to empty, so it lands here too.
                when {
                    normalizedQuery.isEmpty() ->
                        TextLabel("Digite ou toque no 🎤 e fale o nome", modifier = Modifier.padding(8.dp),
                            color = AppColors.textSecondary, fontSize = 15.sp)
                    // This branch is reached only with a non-empty normalized query. The message
                    // quotes the raw query exactly as typed.
                    results.isEmpty() ->
                        Column(
                            Modifier.fillMaxWidth().padding(top = 40.dp).testTag("search-empty"),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            TextLabel("Não achei \"$query\"", color = AppColors.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                            TextLabel("Confira o nome ou peça ao assistente", modifier = Modifier.padding(top = 4.dp),
                                color = AppColors.textSecondary, fontSize = 14.sp)
                            Spacer(Modifier.height(16.dp))
                            // The assistant receives the raw query, not the normalized one.
                            pillButton("Perguntar à IA", AskAiIcon, true, onClick = { askAssistant(query) })
                            // This repeat-voice button follows the same voiceEnabled flag as the
                            // mic next to the field, so both appear together or neither does.
                            if (voiceEnabled) {
                                Spacer(Modifier.height(10.dp))
                                pillButton("Falar de novo", MicIcon, onClick = { onVoice() })
                            }
                        }
                    // A single match gets its own layout: a count line, a centered 220dp card, the
                    // title and a play button. Both the card and the button open the same original
                    // value.
                    results.size == 1 -> {
                        val first = results.first()
                        // toUi runs once here, and the result feeds both the card and the title
                        // below.
                        val it = toUi(first)
                        TextLabel("1 resultado para \"$query\"", modifier = Modifier.padding(start = 4.dp, bottom = 8.dp),
                            color = AppColors.textSecondary, fontSize = 14.sp)
                        Column(
                            Modifier.fillMaxWidth().testTag("search-single"),
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            // Card único com 220dp de largura.
                            Box(Modifier.width(220.dp)) { MovieCard(item = it, onClick = { onOpen(first) }) }
                            TextLabel(it.title, modifier = Modifier.padding(top = 8.dp),
                                color = AppColors.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                            Spacer(Modifier.height(12.dp))
                            pillButton("▶ Assistir", PlayIcon, true, onClick = { onOpen(first) })
                        }
                    }
                    else -> {
                        // The count is the size of the list as received, so duplicates and
                        // non-matches removed by the caller are not counted.
                        TextLabel("Resultados para \"$query\" (${results.size})", modifier = Modifier.padding(start = 4.dp, bottom = 6.dp).testTag("search-count"),
                            color = AppColors.textSecondary, fontSize = 14.sp)
                        // Resultados em grade de 3 colunas, na ordem recebida.
                        LazyVerticalGrid(
                            columns = GridCells.Fixed(3),
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalArrangement = Arrangement.spacedBy(4.dp),
                            contentPadding = PaddingValues(bottom = 24.dp),
                            modifier = Modifier.fillMaxSize().testTag("search-grid"),
                        ) {
                            // toUi is called for each cell as it is composed. Clicks pass the
                            // original element r to onOpen, not the converted ChannelItem.
                            items(results) { r -> MovieCard(item = toUi(r), onClick = { onOpen(r) }) }
                        }
                    }
                }
    }
}
