/*
 * Builds the full-screen search. It normalizes the query, deduplicates and filters the caller's
 * results, and hands everything to SearchContent inside an AmbientBackground. The filtered list is
 * remembered against the normalized query and the results list. Edits that change only case,
 * accents or edge spaces therefore reuse it.
 */
package app.ui2

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import com.up10.iptv.actions.startVoiceSearch
import com.up10.iptv.data.DIACRITICS
import java.text.Normalizer

/**
 * Tela de busca em tela cheia: digitar ou voz (🎤), com os resultados em cards em grade.
 * Filtro: substring exata, acento removido (NFD), maiúsculas ignoradas; itens com o mesmo id aparecem uma vez.
 */
@Composable
fun showSearchField(
    query: String,
    onQuery: (String) -> Unit,
    hint: String,
    voiceTag: String,
    voiceEnabled: Boolean,
    focus: androidx.compose.ui.focus.FocusRequester,
    results: ArrayList<Any>,
    toUi: (Any) -> ChannelItem,
    onBack: () -> Unit,
    onOpen: (Any) -> Unit,
) {
    BackHandler(onBack = onBack)
    val context = LocalContext.current
    val keyboard = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    // The Unit key makes this run once, on first composition. If the screen opens with a query
    // already filled in, focus is cleared and the keyboard hidden so the results are not covered.
    LaunchedEffect(Unit) {
        if (query.isNotEmpty()) {
            focusManager.clearFocus()
            keyboard?.hide()
        }
    }
    val normalizedQuery = query.norm()
    // distinctBy keeps the first item for each id before filtering, so a later item with the same
    // id never appears, even if its title would match. For example, the query "CAFE " normalizes
    // to "cafe" and matches the title "Café Brasil".
    val filtered = remember(normalizedQuery, results) {
        if (normalizedQuery.isEmpty()) emptyList<Any>()
        else results.toList().distinctBy { toUi(it).id }
            .filter { toUi(it).title.norm().contains(normalizedQuery) }
    }
    val onVoice: () -> Unit = { startVoiceSearch(context, voiceTag) }
    AmbientBackground(Modifier.fillMaxSize().testTag("phone-search")) {
        SearchContent(normalizedQuery, filtered, toUi, query, onOpen, onBack, focus, onQuery, voiceEnabled, voiceTag, onVoice, hint)
    }
}

/** Acento removido (NFD) + maiúsculas ignoradas + espaços das pontas removidos. */
fun String.norm(): String =
    Normalizer.normalize(this, Normalizer.Form.NFD)
        .replace(DIACRITICS, "").lowercase().trim()
