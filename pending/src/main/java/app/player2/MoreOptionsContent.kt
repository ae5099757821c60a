/*
 * Builds the player's options menu as a Column whose first entry, the channel list, sits inside a
 * Box bound to focusRequester. Below it come entries for channel sources and the previous channel,
 * each shown only when the activity has data for it, then the favorite toggle, captions and close.
 * Each entry's callback is read back from the composer and rebuilt only when the values it
 * captures have changed. The source count and previous channel are read from the activity on every
 * run, so the menu reflects its current state.
 */
package app.player2

import app.iptv.home.StreamingUiKt
import app.ui2.DelegatingAction
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.SettingsTask
import com.up10.iptv.ui.player.PlayerActivity

/**
 * Holds only the values passed in; d draws the menu from them and keeps no state of its own.
 */
class MoreOptionsContent(
    val focusRequester: i0.o_2,
    val activity: PlayerActivity,
    val isFavorite: Boolean,
    val stream: LiveStream,
    val onDismiss: N5.a_2
) : N5.f_2 {
    override fun d(p1: Any?, p2: Any?, p3: Any?): Any? {
        val composer = p2 as R.s_2
        val changed = (p3 as Number).toInt()
        // The body is skipped, running only composer.V(), when changed masked with 0x11 equals 16
        // and composer.E() is true: changed 0x10 gives 16 and may skip, while 0x11 gives 17 and
        // always draws.
        if ((changed and 0x11) == 16 && composer.E()) {
            composer.V()
        } else {
            val baseModifier = d0.m_2.a
            // Column that holds every option of the dialog
            val columnModifier = androidx.compose.ui.platform.a_2.a(baseModifier, "mais-opcoes")
            val columnPolicy = z.t_2.a(z.i_2.h(10), d0.c_2.w, composer, 6)
            val columnHash = R.A_2.r(composer)
            val columnLocals = composer.l()
            val columnNodeModifier = d0.a_2.d(composer, columnModifier)
            val nodeConstructor = C0.j_2.b
            // Opens the Column node, choosing composer.k with nodeConstructor when composer.S_3 is
            // true and composer.p0 otherwise. The policy, locals, hash and modifier setters must
            // follow in this order, and the final composer.p(true) closes the node.
            composer.f0()
            if (composer.S_3) {
                composer.k(nodeConstructor)
            } else {
                composer.p0()
            }
            val setMeasurePolicy = C0.j_2.f
            R.A_2.E(setMeasurePolicy, composer, columnPolicy)
            val setLocals = C0.j_2.e
            R.A_2.E(setLocals, composer, columnLocals)
            val setHash = C0.j_2.g
            // The hash setter runs only for a new node or when the value read back differs from
            // columnHash.
            if (composer.S_3 || composer.P() != columnHash) {
                d.b_2.E(columnHash, composer, columnHash, setHash)
            }
            val setModifier = C0.j_2.d
            R.A_2.E(setModifier, composer, columnNodeModifier)
            // Box around the first option, bound to the focus requester
            val boxModifier = androidx.compose.ui.focus.a_2.a(baseModifier, focusRequester)
            val boxPolicy = z.n_2.e(d0.c_2.k, false)
            val boxHash = R.A_2.r(composer)
            val boxLocals = composer.l()
            val boxNodeModifier = d0.a_2.d(composer, boxModifier)
            // Same node steps as the Column; this Box is closed by the composer.p(true) right
            // after the channel-list option, so it wraps that option alone.
            composer.f0()
            if (composer.S_3) {
                composer.k(nodeConstructor)
            } else {
                composer.p0()
            }
            R.A_2.E(setMeasurePolicy, composer, boxPolicy)
            R.A_2.E(setLocals, composer, boxLocals)
            if (composer.S_3 || composer.P() != boxHash) {
                d.b_2.E(boxHash, composer, boxHash, setHash)
            }
            R.A_2.E(setModifier, composer, boxNodeModifier)
            val listIcon = app.movies.A_2.s()
            val listModifier = androidx.compose.ui.platform.a_2.a(baseModifier, "mais-lista")
            // Each composer.b0 here is matched by a composer.p(false) further down; keep the pairs
            // balanced when adding or removing options.
            composer.b0(-1877694365)
            val activity = this.activity
            val activityChanged = composer.h(activity)
            var listAction = composer.P()
            val empty = R.l_2.a
            // PlayerActionCallback with code 19 is rebuilt only when the activity changed or the
            // read value is the empty marker, and is then stored with composer.m0.
            if (activityChanged || listAction === empty) {
                listAction = PlayerActionCallback(activity, 19)
                composer.m0(listAction)
            }
            composer.p(false)
            // Only this option passes true as its third argument and sits inside the focus-bound
            // Box.
            StreamingUiKt.MenuOption("Lista de canais", listIcon, true, 0L, listModifier, false, listAction as N5.a_2, composer, 24966, 40)
            composer.p(true)
            composer.b0(-1360610411)
            val activeFlag = PlayerActivity.isActive
            // Shown only with more than one source: three sources give a label that d.b_2.u builds
            // from the prefix and 3, while a single source hides the option.
            if (activity.channelSources().size > 1) {
                val sourcesLabel = d.b_2.u("Sinais do canal · ", activity.channelSources().size)
                val sourcesIcon = o4.a_2.s()
                val sourcesModifier = androidx.compose.ui.platform.a_2.a(baseModifier, "mais-sinais")
                composer.b0(-1360605823)
                val sourcesChanged = composer.h(activity)
                var sourcesAction = composer.P()
                if (sourcesChanged || sourcesAction === empty) {
                    sourcesAction = PlayerActionCallback(activity, 20)
                    composer.m0(sourcesAction)
                }
                composer.p(false)
                StreamingUiKt.MenuOption(sourcesLabel, sourcesIcon, false, 0L, sourcesModifier, false, sourcesAction as N5.a_2, composer, 24576, 44)
            }
            composer.p(false)
            val previous = activity.previousChannel()
            composer.b0(-1360601593)
            // Shown only when previousChannel() is not null; the label joins the prefix with that
            // channel's name through d.b_2.K.
            if (previous != null) {
                val previousLabel = d.b_2.K("Canal anterior · ", previous.name)
                val previousIcon = a4.d_2.q()
                val previousModifier = androidx.compose.ui.platform.a_2.a(baseModifier, "mais-anterior")
                composer.b0(-1877677110)
                val previousChanged = composer.h(activity)
                var previousAction = composer.P()
                if (previousChanged || previousAction === empty) {
                    previousAction = PlayerActionCallback(activity, 21)
                    composer.m0(previousAction)
                }
                composer.p(false)
                StreamingUiKt.MenuOption(previousLabel, previousIcon, false, 0L, previousModifier, false, previousAction as N5.a_2, composer, 24576, 44)
            }
            composer.p(false)
            val isFavorite = this.isFavorite
            val favoriteLabel = if (isFavorite) "Tirar dos favoritos" else "Favoritar este canal"
            val favoriteIcon = a.a_2.J()
            val favoriteModifier = androidx.compose.ui.platform.a_2.a(baseModifier, "mais-fav")
            composer.b0(-1360590414)
            val stream = this.stream
            // The action is rebuilt when any of stream, activity or isFavorite changed, so a
            // toggled flag yields a new SettingsTask carrying the new value.
            val favoriteChanged = composer.f(stream) or composer.h(activity) or composer.g(isFavorite)
            var favoriteAction = composer.P()
            if (favoriteChanged || favoriteAction === empty) {
                favoriteAction = SettingsTask(2, stream, activity, isFavorite)
                composer.m0(favoriteAction)
            }
            composer.p(false)
            StreamingUiKt.MenuOption(favoriteLabel, favoriteIcon, false, 0L, favoriteModifier, false, favoriteAction as N5.a_2, composer, 24576, 44)
            val captionsIcon = com.google.android.gms.internal.cast.n_2.y()
            val captionsModifier = androidx.compose.ui.platform.a_2.a(baseModifier, "mais-cc")
            composer.b0(-1360580287)
            val captionsChanged = composer.h(activity)
            var captionsAction = composer.P()
            if (captionsChanged || captionsAction === empty) {
                // Captions use code 22, while the list, sources and previous-channel options use
                // 19, 20 and 21 on the same callback class.
                captionsAction = PlayerActionCallback(activity, 22)
                composer.m0(captionsAction)
            }
            composer.p(false)
            StreamingUiKt.MenuOption("Legendas", captionsIcon, false, 0L, captionsModifier, false, captionsAction as N5.a_2, composer, 24582, 44)
            val closeIcon = a.a_2.B()
            composer.b0(-1360575347)
            val onDismiss = this.onDismiss
            val dismissChanged = composer.f(onDismiss)
            var closeAction = composer.P()
            if (dismissChanged || closeAction === empty) {
                // Close depends only on onDismiss, which is wrapped in DelegatingAction with 19;
                // unlike the other options, it passes a null modifier.
                closeAction = DelegatingAction(onDismiss, 19)
                composer.m0(closeAction)
            }
            composer.p(false)
            StreamingUiKt.MenuOption("Fechar", closeIcon, false, 0L, null, false, closeAction as N5.a_2, composer, 6, 60)
            // Closes the Column opened before the Box.
            composer.p(true)
        }
        return Unit
    }
}
