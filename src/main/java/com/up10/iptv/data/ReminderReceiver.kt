/*
 * Handles the reminder alarm: it finds the stored reminder by the key extra and notifies once, and
 * only while the app's visible counter is zero or below; with the app visible it hands the
 * reminder to Reminders.fired for the on-screen card.
 */
package com.up10.iptv.data

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Disparado pelo alarme do lembrete; mostra a notificação se o app não estiver visível. */
class ReminderReceiver : BroadcastReceiver() {
    override fun onReceive(ctx: Context, intent: Intent) {
        val key = intent.getStringExtra("key") ?: return
        val item = Reminders.items.firstOrNull { it.key == key } ?: return
        if (Reminders.appVisible <= 0 && !item.notified) {
            Reminders.notify(ctx, item)
            // Marking it stops a repeated alarm from notifying again.
            Reminders.markNotified(item)
        }
        // With the app in front the reminder shows as a card on screen instead (ReminderOverlay).
        if (Reminders.appVisible > 0 && !item.notified) Reminders.fired.tryEmit(item)
    }
}
