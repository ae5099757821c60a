/*
 * A no-argument action whose behavior is chosen by kind, which each constructor sets; first,
 * second and third hold that constructor's arguments in untyped slots and are cast back in invoke.
 * Kind 0 sets two boolean states to true and, when flag is set, passes the counter and 1 to
 * Helpers.updateIntState. Kind 1 schedules a recording of the program on the stream with argument
 * 60 and shows a short toast. Kind 2 searches every season's episodes for the watch entry and
 * reports each match.
 */
package app.ui2

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.epg.LiveViewModel
import app.ui.series.SeriesScreen
import app.util.Helpers
import com.up10.iptv.data.Episode
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Program
import com.up10.iptv.data.WatchEntry

class ScheduleActions : Function0<Unit> {

    /**
     * Each branch of invoke casts the slots to the types its constructor stored, so mixing kinds
     * throws ClassCastException.
     */
    val kind: Int
    val first: Any?
    val second: Any?
    val third: Any?
    val flag: Boolean

    constructor(
        episodesBySeason: Map<*, *>,
        entry: WatchEntry,
        onEpisode: Function4<Episode, String, Boolean, Boolean, *>,
        flag: Boolean
    ) {
        kind = 2
        first = episodesBySeason
        second = entry
        third = onEpisode
        this.flag = flag
    }

    override fun invoke() {
        when (kind) {
            0 -> {
                val state = first as MutableState<Boolean>
                val value = true
                state.value = value
                (second as MutableState<Boolean>).value = value
                if (flag) {
                    Helpers.updateIntState(third as R.n0_2, 1)
                }
            }
            1 -> {
                val stream = first as LiveStream
                val program = second as Program
                LiveViewModel.scheduleRecording(stream, program, 60)
                val title: String
                val prefix: String
                // flag picks the toast prefix, the Gravando one when true and the Gravação
                // agendada one when false; the program title follows it.
                if (flag) {
                    title = program.title
                    prefix = "\u25cf Gravando: "
                } else {
                    title = program.title
                    prefix = "\u25cf Grava\u00e7\u00e3o agendada: "
                }
                val message = Helpers.concat(prefix, title)
                Toast.makeText(third as Context, message, Toast.LENGTH_SHORT).show()
            }
            else -> {
                // Find the episode matching the watch entry in each group and report it
                for ((key, value) in first as Map<String, List<Episode>>) {
                    val iterator = value.iterator()
                    var found: Any?
                    do {
                        if (!iterator.hasNext()) {
                            found = null
                            break
                        }
                        found = iterator.next()
                    } while (SeriesScreen.episodeKey(found as Episode) != (second as WatchEntry).key)
                    // Every season with a match fires its own callback, receiving the season key,
                    // the negation of flag and false.
                    val episode = found as Episode?
                    if (episode != null) {
                        (third as Function4<Episode, String, Boolean, Boolean, *>).invoke(episode, key, !flag, false)
                    }
                }
            }
        }
    }

    constructor(
        liveViewModel: LiveViewModel,
        stream: LiveStream,
        program: Program,
        context: Context,
        flag: Boolean
    ) {
        kind = 1
        first = stream
        second = program
        third = context
        this.flag = flag
    }

    constructor(
        flag: Boolean,
        firstState: MutableState<Boolean>,
        secondState: MutableState<Boolean>,
        counter: R.h0_2
    ) {
        kind = 0
        this.flag = flag
        first = firstState
        second = secondState
        third = counter
    }
}
