/*
 * Fills the home grid or the settings list, or applies a pasted server link, with the path chosen
 * by the mode value given at construction. The six untyped slots are cast differently in each
 * mode, so the caller must fill them in the order that mode expects; the secondary constructor
 * does this for the settings list. Grid and list content is emitted as lazy items wrapped in
 * composable lambdas, while the link path only writes to the MutableState slots it was handed.
 */
package app.ui.browse

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import cards.ChannelItemContent
import cards.VodItemContent
import com.up10.iptv.actions.ContentTypeFunction
import com.up10.iptv.actions.ListItemContent
import com.up10.iptv.data.IptvRepository
import com.up10.iptv.data.SettingsStore
import components.IndexedKey
import components.ItemKey
import components.SettingsRowContent
import keys.PrefixedKey
import parental.StateItemContent
import settings.SettingsSection
import settings.SettingsSingletons
import settings.setFlag

/**
 * Mode 0 fills the home grid, mode 1 fills the settings list and any other mode
 * handles a pasted server link.
 */
class HomeScreenBuilder(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
    val sixth: Any?,
    val mode: Int
) : (Any?) -> Unit {

    /**
     * Puts entries in first, settings in second, the three states in third to fifth and selected
     * in sixth, with mode fixed at 1, which matches the casts in the mode 1 branch.
     */
    constructor(
        settings: SettingsStore,
        entries: List<*>,
        textState: MutableState<*>,
        allowedState: MutableState<*>,
        flagState: MutableState<*>,
        selected: R.h0_2
    ) : this(entries, settings, textState, allowedState, flagState, selected, 1)

    override fun invoke(obj: Any?) {
        when (mode) {
            0 -> {
                // In mode 0, first, second and third hold the cartoon, movie and channel lists,
                // fourth and fifth hold their one-argument click handlers, and sixth holds the
                // two-argument channel handler.
                val scope = obj as LazyGridScope
                val cartoons = first as List<*>
                // A section is emitted only when its list is non-empty, so an empty list drops
                // both its title and its cells; sections always come in the order cartoons,
                // movies, channels.
                if (cartoons.isNotEmpty()) {
                    sectionTitle(scope, "\ud83d\udcfa Desenhos")
                    val key = ItemKey(19)
                    val size = cartoons.size
                    scope.items(
                        size,
                        key = IndexedKey(key, 15, cartoons),
                        contentType = ContentTypeFunction(15, cartoons),
                        itemContent = composableLambdaInstance(
                            699646206,
                            true,
                            VodItemContent(fourth as Function1<*, *>, cartoons, 3)
                        )
                    )
                }
                val movies = second as List<*>
                if (movies.isNotEmpty()) {
                    sectionTitle(scope, "\ud83c\udfac Filmes")
                    val key = ItemKey(20)
                    val size = movies.size
                    scope.items(
                        size,
                        key = IndexedKey(key, 16, movies),
                        contentType = ContentTypeFunction(16, movies),
                        itemContent = composableLambdaInstance(
                            699646206,
                            true,
                            VodItemContent(fifth as Function1<*, *>, movies, 2)
                        )
                    )
                }
                val channels = third as List<*>
                if (channels.isNotEmpty()) {
                    sectionTitle(scope, "\ud83d\udce1 Canais")
                    val key = ItemKey(21)
                    val size = channels.size
                    scope.items(
                        size,
                        key = IndexedKey(key, 14, channels),
                        contentType = ContentTypeFunction(14, channels),
                        itemContent = composableLambdaInstance(
                            699646206,
                            true,
                            ChannelItemContent(channels, sixth as Function2<*, *, *>, channels, 2)
                        )
                    )
                }
            }
            1 -> {
                // Mode 1 reads second as the SettingsStore, third and fourth as the text and
                // allowed-map states, fifth as the flag state and sixth as the selection.
                val scope = obj as LazyListScope
                val settings = second as SettingsStore
                val textState = third as MutableState<*>
                val allowedState = fourth as MutableState<*>
                scope.item(
                    content = composableLambdaInstance(
                        97112148,
                        true,
                        SettingsRowContent(settings, textState, allowedState, 10)
                    )
                )
                scope.item(content = composableLambdaInstance(858142063, true, SettingsSection(settings, 12)))
                scope.item(
                    content = composableLambdaInstance(
                        78280267,
                        true,
                        StateItemContent(6, fifth as MutableState<*>)
                    )
                )
                // parentalOn is read once per invoke; when it is false the list ends after the
                // three rows above, and first and sixth are never read.
                if (settings.parentalOn) {
                    scope.item(content = composableLambdaInstance(1283588262, true, SettingsSection(settings, 13)))
                    scope.item(content = composableLambdaInstance(-1895928803, true, StateItemContent(7, textState)))
                    scope.item(content = composableLambdaInstance(-930365986, true, SettingsSection(settings, 14)))
                    scope.item(content = SettingsSingletons.parentalHeader)
                    scope.item(content = SettingsSingletons.parentalHint)
                    val entries = first as List<*>
                    val selected = sixth as R.h0_2
                    scope.item(
                        content = composableLambdaInstance(
                            1966322465,
                            true,
                            SettingsRowContent(entries, allowedState, selected, 11)
                        )
                    )
                    // Names allowed for the currently selected category
                    val category = (entries[(selected as R.n0_2).f()] as Pair<*, *>).first as String
                    // The category is the String first element of the Pair that the selected index
                    // picks from entries. A category with no key in the allowed map yields an
                    // empty list, so items gets size 0 and no cells appear; for example, a map
                    // holding only "A" with category "B" gives zero rows.
                    val list = (allowedState.value as Map<String, *>)[category] as List<*>?
                        ?: emptyList<Any?>()
                    val keyFunction = PrefixedKey(category, 4)
                    val size = list.size
                    scope.items(
                        size,
                        key = t.o0_2(keyFunction, 5, list),
                        contentType = ContentTypeFunction(28, list),
                        itemContent = composableLambdaInstance(
                            -632812321,
                            true,
                            ListItemContent(list, category, 2)
                        )
                    )
                }
            }
            else -> {
                // Any other mode treats obj as the pasted text, first as the repository, and
                // second through sixth as the user, password, server, flag and message states.
                val text = obj as String
                val builder = StringBuilder()
                // Every whitespace character is dropped, not just the ends, so " host :8080 "
                // becomes "host:8080".
                for (i in 0 until text.length) {
                    val c = text[i]
                    if (!c.isWhitespace()) {
                        builder.append(c)
                    }
                }
                val cleaned = builder.toString()
                val link = (first as IptvRepository).parseLink(cleaned)
                val hasQuery = cleaned.contains('?')
                val serverState = fourth as MutableState<Any?>
                // A text counts as a full link when it contains '?' or "/live/" in any letter
                // case. "host:8080" takes the first branch, while "h/LIVE/1" or "h/get?x=1" take
                // the second.
                if (!hasQuery && !cleaned.contains("/live/", ignoreCase = true)) {
                    // Not a full player link: keep the text as the server address
                    serverState.value = cleaned
                } else {
                    // Credentials are copied only when both user and pass are non-null, so a link
                    // with just one of them leaves the user and password states unchanged.
                    if (link.user != null && link.pass != null) {
                        val user = link.user
                        (second as MutableState<Any?>).value = user
                        val pass = link.pass
                        (third as MutableState<Any?>).value = pass
                    }
                    // The server state and the flag are set on every full link, whatever
                    // credentials it held; the message chosen below depends on whether both were copied.
                    serverState.value = link.server
                    setFlag(fifth as MutableState<Boolean>, true)
                    val message = if (link.user != null && link.pass != null)
                        "Link colado: servidor, usu\u00e1rio e senha preenchidos."
                    else
                        "Link colado: s\u00f3 o servidor foi mantido."
                    (sixth as MutableState<Any?>).value = message
                }
            }
        }
    }
}
