/*
 * Shows the current reminder as a clickable banner over the player. The current time comes from
 * rememberNowMillis with 1000L, and getCurrentReminder() then decides whether anything is drawn;
 * with no reminder, no node is emitted and the call returns Unit.
 */
package app.player2

import app.ui2.ReminderComposables
import app.components.TimeTicker
import com.up10.iptv.data.Reminders
import com.up10.iptv.ui.player.PlayerActivity

class ReminderOverlay(
    val activity: PlayerActivity,
) : N5.f_2 {

    override fun d(
        animatedScope: Any?,
        composer: Any?,
        int: Any?
    ): Any {
        val composer2 = composer as R.s_2
        // This is called before the null check, so it runs on every call even when no reminder is
        // shown.
        val now = TimeTicker.rememberNowMillis(1000L, composer2, 6, 0)

        val activity = this.activity

        val reminder: Reminders.Item? = activity.getCurrentReminder()
        if (reminder != null) {
            val modifier = d0.m_2.a
            composer2.b0(1731800086)
            val activityChanged = composer2.h(activity)
            var onClick = composer2.P()
            // The click handler, PlayerDialogActions code 6, is rebuilt only when h(activity) is
            // true or the slot holds R.l_2.a.
            if (activityChanged || onClick == R.l_2.a) {
                onClick = PlayerDialogActions(activity, 6)
                composer2.m0(onClick)
            }
            val clickAction = onClick as N5.a_2
            composer2.p(false)
            val clickable = androidx.compose.foundation.a_2.f(modifier, false, null, clickAction, 7)
            val boxPolicy = z.n_2.e(d0.c_2.k, false)
            val boxHash = R.A_2.r(composer2)
            val boxLocals = composer2.l()
            val boxModifier = d0.a_2.d(composer2, clickable)

            val nodeConstructor = C0.j_2.b
            composer2.f0()
            if (composer2.S_3) {
                composer2.k(nodeConstructor)
            } else {
                composer2.p0()
            }
            R.A_2.E(C0.j_2.f, composer2, boxPolicy)
            R.A_2.E(C0.j_2.e, composer2, boxLocals)
            val setHash = C0.j_2.g
            if (composer2.S_3 || composer2.P() != boxHash) {
                d.b_2.E(boxHash, composer2, boxHash, setHash)
            }
            R.A_2.E(C0.j_2.d, composer2, boxModifier)
            // now is passed into the banner, and the p(true) that follows closes the clickable box
            // opened by f0.
            ReminderComposables.ReminderBanner(reminder, now, null, null, composer2, 0, 12)
            composer2.p(true)
        }
        return Unit
    }
}
