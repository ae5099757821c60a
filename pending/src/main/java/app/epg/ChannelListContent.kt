/*
 * Fills a lazy list scope in one of two layouts, chosen by constructor. The channel constructor
 * (mode 0) adds an optional featured item and a title, then one row per stream. The reminder
 * constructor (mode 1) adds one row per reminder. Both store their arguments in the shared extra
 * and owner slots, which invoke casts back according to mode.
 */
package app.epg

import android.content.Context

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance

import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.RecentChannels

import app.ui2.ListIndexFunction
import app.ui.browse.ListCursor
import app.recording.ui.ReminderItemRow
import app.player2.ItemSelector

import kotlinx.coroutines.CoroutineScope

import java.text.SimpleDateFormat

/** Content of a vertical lazy list: live channels (mode 0) or reminders (mode 1). */
internal class ChannelListContent
private constructor(
    private val mode: Int,
    private val items: List<*>,
    private val nowMs: Long,
    private val extra: Any?,
    private val owner: Any?,
    private val context: Context,
) : (LazyListScope) -> Unit {
    constructor(
        reminders: ArrayList<*>,
        nowMs: Long,
        timeFormat: SimpleDateFormat,
        scope: CoroutineScope,
        context: Context,
    ) : this(1, reminders, nowMs, timeFormat, scope, context)

    constructor(
        sections: List<LiveStream>,
        collapsed: MutableState<Boolean>,
        viewModel: LiveViewModel,
        nowMs: Long,
        context: Context,
    ) : this(0, sections, nowMs, collapsed, viewModel, context)

    override fun invoke(scope: LazyListScope) {
        when (mode) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val streams = items as List<LiveStream>
                // Feature the most recent channel still present in the list, else the first channel.
                var featured: LiveStream? = null
                // RecentChannels.ids is walked in order and the first id found among the streams
                // wins. For example, with ids [7, 3] and only stream 3 listed, channel 3 is
                // featured. With an empty stream list, featured stays null.
                for (id in RecentChannels.ids) {
                    featured = streams.firstOrNull { it.streamId == id }
                    if (featured != null) break
                }
                if (featured == null) {
                    featured = streams.firstOrNull()
                }
                @Suppress("UNCHECKED_CAST")
                val collapsed = extra as MutableState<Boolean>
                val viewModel = owner as LiveViewModel
                // While collapsed, both the featured item and the title are left out, and only the
                // channel rows remain.
                if (!collapsed.value) {
                    scope.item(
                        key = "destaque",
                        content =
                            composableLambdaInstance(
                                725889855,
                                true,
                                FeaturedChannelContent(nowMs, context, featured, viewModel),
                            ),
                    )
                }
                if (!collapsed.value) {
                    // Item keys must be unique within the list. These fixed strings sit beside the
                    // keys the StreamKey function gives the channel rows.
                    scope.item(key = "titulo", content = LiveListSingletons.title)
                }
                // The key function and the row content both index into the same streams list, so
                // each row's key and content stay aligned with its position.
                scope.items(
                    streams.size,
                    key = StreamKey(0, streams),
                    itemContent =
                        composableLambdaInstance(
                            100457389,
                            true,
                            ChannelRowItems(streams, viewModel, nowMs, context),
                        ),
                )
            }
            else -> {
                val selector = ItemSelector(3)
                val reminders = items as ArrayList<*>
                val size = reminders.size
                // The positional arguments follow items(count, key, contentType, itemContent), and
                // the key, contentType and row content are all built over the same reminders list.
                scope.items(
                    size,
                    ListIndexFunction(selector, 25, reminders),
                    ListCursor(11, reminders),
                    composableLambdaInstance(
                        -632812321,
                        true,
                        ReminderItemRow(
                            reminders,
                            nowMs,
                            extra as SimpleDateFormat,
                            owner as CoroutineScope,
                            context,
                        ),
                    ),
                )
            }
        }
    }
}
