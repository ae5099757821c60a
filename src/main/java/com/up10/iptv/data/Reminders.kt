/*
 * Keeps program reminders in a list sorted by start time. On first use it loads the list from
 * SharedPreferences, dropping programs that have ended, and it writes the list back after every
 * change. add and remove keep the list, the saved copy and one exact alarm per reminder in step;
 * the alarm reaches ReminderReceiver, which calls notify. Clicking the notification relaunches the
 * app, and handleLaunch turns the extra into the open request. The notified flag set by
 * markNotified keeps due, the receiver and rescheduleAll from acting twice on one reminder.
 */
package com.up10.iptv.data

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.app.NotificationCompat
import app.widgets.formatClock
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.up10.iptv.IptvApp
import com.up10.iptv.R
import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlin.math.max

/**
 * Lembretes de programas: notificação um minuto antes do início, via alarme.
 * Persistido em SharedPreferences, sobrevive ao fechamento do app.
 */
object Reminders {
    private const val CHANNEL = "lembretes"
    /** Janela de aviso antes do início. */
    const val LEAD_MS = 60_000L   // 1 min antes

    /**
     * key joins stream id and start time: stream 7 starting at 3600000 gives "7:3600000". A
     * program on a stream therefore has at most one reminder, and the key also identifies its
     * alarm, notification and extras.
     */
    data class Item(
        val streamId: Int,
        val channelName: String,
        val channelIcon: String?,
        val channelNum: Int?,
        val title: String,
        val startMs: Long,
        val endMs: Long,
        val notified: Boolean = false,
    ) { val key: String get() = "$streamId:$startMs" }

    private val gson = Gson()
    /** Lembretes ordenados pelo início. */
    val items = mutableStateListOf<Item>()
    /** Lembrete cuja notificação foi clicada. */
    var openRequest by mutableStateOf<Item?>(null)

    /** Lembretes cujo alarme disparou com o app à vista (ReminderReceiver), para o cartão na tela. */
    val fired = MutableSharedFlow<Item>(extraBufferCapacity = 8)

    /**
     * Clique na notificação: lê o extra (e o remove do intent), marca o lembrete como avisado
     * e o expõe em [openRequest].
     */
    fun handleLaunch(intent: Intent?) {
        // Removing the extra stops a later call with the same intent from reopening the reminder.
        val key = intent?.getStringExtra("lembrete") ?: return
        intent.removeExtra("lembrete")
        val item = items.firstOrNull { it.key == key } ?: return
        markNotified(item)
        openRequest = item
    }

    /**
     * This is a counter, not a flag: the receiver notifies only when it is zero or below.
     */
    @Volatile var appVisible = 0

    private val prefs get() = IptvApp.instance.getSharedPreferences("lembretes", Context.MODE_PRIVATE)

    init {
        runCatching {
            // A parse or read failure is swallowed by runCatching and leaves the list empty; a
            // null result is skipped as well.
            val list: List<Item>? = gson.fromJson<List<Item>?>(prefs.getString("itens", "[]"), object : TypeToken<List<Item>>() {}.type)
            if (list != null) {
                items.addAll(list.filter { it.endMs > System.currentTimeMillis() }.sortedBy { it.startMs })   // programa já encerrado não vale
            }
        }
    }

    /**
     * Rewrites the whole list under one key; errors are swallowed, so a failed write only loses
     * persistence.
     */
    private fun save() = runCatching { prefs.edit().putString("itens", gson.toJson(items.toList())).apply() }

    /** Remove lembretes de programas já encerrados (chamado em [due]). */
    private fun prune(now: Long) {
        if (items.any { it.endMs <= now }) {
            items.removeAll { it.endMs <= now }
            save()
        }
    }

    fun has(streamId: Int, startMs: Long) = items.any { it.streamId == streamId && it.startMs == startMs }

    /** Agenda o lembrete se o programa ainda não terminou e não houver um igual. */
    fun add(item: Item) {
        val now = System.currentTimeMillis()
        if (item.endMs <= now) return          // programa já encerrado: não agenda
        if (has(item.streamId, item.startMs)) return
        // Sorting after each insert keeps due returning the earliest start first.
        items += item; items.sortBy { it.startMs }; save(); schedule(item)
    }

    fun remove(item: Item) { items.removeAll { it.key == item.key }; save(); cancel(item) }

    fun toggle(item: Item): Boolean {    // true se ficou agendado
        val existing = items.firstOrNull { it.key == item.key }
        return if (existing != null) { remove(existing); false } else { add(item); true }
    }

    /** Lembrete de um jogo no canal [stream] (duas horas de jogo): marca, ou desmarca se já houver. */
    fun set(ctx: Context, stream: LiveStream, game: Game) {
        val title = if (game.away.name.isBlank()) game.home.name else "${game.home.name} x ${game.away.name}"
        toggle(Item(stream.streamId, stream.name, stream.icon, stream.num, title, game.startMs, game.startMs + 7_200_000L))
    }

    /** Marca como avisado, para não avisar de novo. */
    fun markNotified(item: Item) {
        val idx = items.indexOfFirst { it.key == item.key }
        // Item is immutable, so a copy replaces the element; it saves only when the flag actually
        // changes.
        if (idx >= 0 && !items[idx].notified) { items[idx] = items[idx].copy(notified = true); save() }
    }

    /** Primeiro lembrete ainda não avisado que está na janela de aviso e cujo programa não terminou. */
    fun due(now: Long): Item? {
        prune(now)
        // With LEAD_MS at 60000, a program from 600000 to 900000 is due from 540000 up to, but not
        // including, 900000.
        return items.firstOrNull { !it.notified && now >= it.startMs - LEAD_MS && now < it.endMs }
    }

    /**
     * Reminders already notified get no alarm; the key-based request code makes a second schedule
     * replace the earlier alarm rather than add one.
     */
    fun rescheduleAll() { items.filter { !it.notified }.forEach { schedule(it) } }

    private fun pending(ctx: Context, item: Item): PendingIntent {
        val i = Intent(ctx, ReminderReceiver::class.java).putExtra("key", item.key)
        // The request code from key.hashCode() with FLAG_UPDATE_CURRENT lets cancel rebuild a
        // PendingIntent that matches the scheduled one.
        return PendingIntent.getBroadcast(ctx, item.key.hashCode(), i, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    private fun schedule(item: Item) = runCatching {
        val ctx = IptvApp.instance
        // A trigger time that has already passed is pushed 5 s ahead: start 600000 and now 580000
        // give max(540000, 585000) = 585000.
        val am = ctx.getSystemService(AlarmManager::class.java)!!
        val at = max(item.startMs - LEAD_MS, System.currentTimeMillis() + 5_000)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || am.canScheduleExactAlarms())
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, pending(ctx, item))
        else am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, pending(ctx, item))
    }

    private fun cancel(item: Item) = runCatching {
        val ctx = IptvApp.instance
        ctx.getSystemService(AlarmManager::class.java)!!.cancel(pending(ctx, item))
    }

    /** Notificação do lembrete; o clique abre o app com o extra "lembrete". */
    internal fun notify(ctx: Context, item: Item) {
        val nm = ctx.getSystemService(NotificationManager::class.java)!!
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O; creating an existing channel again keeps the one
            // already registered.
            nm.createNotificationChannel(NotificationChannel(CHANNEL, "Lembretes", NotificationManager.IMPORTANCE_HIGH))
        }
        val launch = ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)
            ?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            ?.putExtra("lembrete", item.key)
        // If the package has no launch intent, the notification gets no click action.
        val pi = launch?.let { PendingIntent.getActivity(ctx, item.key.hashCode(), it, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE) }
        val b = NotificationCompat.Builder(ctx, "lembretes")
        b.setSmallIcon(R.drawable.ic_bell)
        b.setContentTitle("⏰ Vai começar: ${item.title}")
        // "CANAL · HORÁRIO", com o número do canal à frente quando houver
        b.setContentText("${item.channelNum?.let { "$it · " } ?: ""}${item.channelName} · ${formatClock(item.startMs)}")
        b.setPriority(1)                 // prioridade alta
        b.setCategory("reminder")
        b.setAutoCancel(true)                 // auto-cancelar ao clicar
        if (pi != null) b.setContentIntent(pi)
        val n = b.build()
        // Posting under the same key-based id replaces an earlier notification for the same
        // reminder.
        runCatching { nm.notify(item.key.hashCode(), n) }     // erros ao notificar são ignorados
    }
}
