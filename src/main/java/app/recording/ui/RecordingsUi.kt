/*
 * The main screen's "Gravações" section (ScreenContentLambda's RECORDINGS branch calls
 * RecordingsList): where new recordings go ("Onde gravar": the device or a removable volume, with
 * its free space), then every recording of IptvApp.recorder, newest first. A finished recording
 * plays in PlayerActivity (the "url" and "title" extras of a recording) and can be deleted with its
 * file; a running one can be stopped (through RecordingService, what was written stays saved), a
 * scheduled one cancelled. The reminders follow (ReminderItemRow): watching a programme on air,
 * removing a reminder.
 */
package app.recording.ui

import android.content.Context
import android.content.Intent
import android.os.Environment
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material.icons.filled.Usb
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.elbezo.getStorageInfo
import app.elbezo.getTargetLabel
import app.theme.AppColors
import app.widgets.formatClock
import app.widgets.rememberNowMs
import buttons.PillButton
import com.up10.iptv.IptvApp
import com.up10.iptv.data.Reminders
import com.up10.iptv.data.SettingsStore
import com.up10.iptv.rec.RecStatus
import com.up10.iptv.rec.Recording
import com.up10.iptv.rec.RecordingService
import com.up10.iptv.ui.player.PlayerActivity
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun RecordingsList() {
    val context = LocalContext.current
    val store = IptvApp.recorder
    Column(Modifier.fillMaxSize().padding(horizontal = 24.dp, vertical = 18.dp)) {
        Text("Gravações", color = AppColors.textPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        StorageTargetRow(IptvApp.settings)
        // Sorting makes a new list on each recomposition, newest start first; because the store's
        // list is a snapshot state list, any schedule, update or delete redraws this screen. A
        // recording starting at 2000 ms lists above one starting at 1000 ms, so future scheduled
        // programmes sit at the top.
        val list = store.recordings.sortedByDescending { it.startMs }
        // The empty message depends only on recordings; reminders can still show below it.
        if (list.isEmpty()) {
            Text(
                "Nenhuma gravação. Grave um canal ao vivo ou agende um programa no guia.",
                Modifier.padding(top = 24.dp), color = AppColors.textSecondary, fontSize = 14.sp,
            )
        }
        // Reminders are listed under the recordings, each with its watch and remove actions.
        val reminders = ReminderItemRow(ArrayList(Reminders.items), rememberNowMs(), remember { SimpleDateFormat("EEE dd/MM", Locale("pt", "BR")) }, rememberCoroutineScope(), context)
        LazyColumn(Modifier.padding(top = 12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Keys are recording ids, which LazyColumn requires to be unique;
            // RecordingStore.schedule keeps them unique by removing any row with the same id
            // before adding.
            items(list, key = { it.id }) { rec ->
                val color = when (rec.status) {
                    // The when must cover every status; CANCELLED and FAILED fall to the muted
                    // colour.
                    RecStatus.RECORDING -> AppColors.danger
                    RecStatus.SCHEDULED -> AppColors.warning
                    RecStatus.COMPLETED -> AppColors.accent
                    else -> AppColors.textMuted
                }
                RecordingItem(rec, color, context)
            }
            // The heading and reminder rows appear only when there are reminders; the "lembrete:"
            // prefix keeps their keys apart from recording ids and from the heading's "lembretes"
            // key.
            if (reminders.items.isNotEmpty()) {
                item(key = "lembretes") {
                    Text("Lembretes", Modifier.padding(top = 10.dp), color = AppColors.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                }
                // Each reminder row is drawn by the value ReminderItemRow returned, called with
                // the item scope and the row's index.
                items(reminders.items.size, key = { "lembrete:" + reminders.items[it].key }) { reminders(this, it) }
            }
        }
    }
}

/** One recording: status dot in [color], title, channel and time, state, and its actions. */
@Composable
fun RecordingItem(recording: Recording, color: Color, context: Context) {
    val store = IptvApp.recorder
    // The formatter is remembered per row, so it is not rebuilt on every recomposition.
    val date = remember { SimpleDateFormat("EEE dd/MM", Locale("pt", "BR")) }
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(AppColors.surface).padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(Modifier.size(10.dp).clip(CircleShape).background(color))
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(recording.title, color = AppColors.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // The formatted date gets its first character upper-cased before the start and end
            // clock times are appended.
            Text(
                "${recording.channelName} · ${date.format(Date(recording.startMs)).replaceFirstChar { it.uppercase() }} · " +
                    "${formatClock(recording.startMs)}–${formatClock(recording.endMs)}",
                color = AppColors.textSecondary, fontSize = 12.sp, maxLines = 1,
            )
            Text(statusText(recording), Modifier.padding(top = 2.dp), color = color, fontSize = 12.sp, fontWeight = FontWeight.Medium)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            when (recording.status) {
                // "Assistir" needs a positive size: a completed recording that wrote nothing gets
                // no play button, while an unplayable but non-empty one still gets it, with a
                // warning in its status text.
                RecStatus.COMPLETED -> if (recording.sizeBytes > 0L) {
                    PillButton("Assistir", Icons.Filled.PlayArrow, accent = true) { playRecording(context, recording) }
                }
                // Stopping goes through RecordingService, as PlayerActivity.stopRecording does,
                // rather than calling the store's stop directly.
                RecStatus.RECORDING -> PillButton("Parar", Icons.Filled.Stop) { RecordingService.stop(context, recording.id) }
                // RecordingStore.cancel clears the start alarm and marks the row CANCELLED only if
                // it is still SCHEDULED.
                RecStatus.SCHEDULED -> PillButton("Cancelar", Icons.Filled.Close) { store.cancel(recording.id) }
                else -> Unit
            }
            // There is no delete while recording; the recording must be stopped first. Deleting a
            // scheduled one also cancels its alarm inside deleteRecording.
            if (recording.status != RecStatus.RECORDING) {
                PillButton("Apagar", Icons.Filled.Delete) { store.deleteRecording(recording.id) }
            }
        }
    }
}

/**
 * This when has no else, so it compiles only while it covers every RecStatus; a new status must be
 * added here.
 */
private fun statusText(r: Recording): String = when (r.status) {
    RecStatus.SCHEDULED -> "Agendada"
    RecStatus.RECORDING -> "● Gravando"
    // For example, a completed recording of 734003200 bytes with no storage note and playable
    // false reads "Concluída · 700,0 MB · pode não abrir".
    RecStatus.COMPLETED -> "Concluída · ${formatSize(r.sizeBytes)}" + (r.storageNote?.let { " · $it" } ?: "") +
        (if (r.sizeBytes > 0L && !r.playable) " · pode não abrir" else "")
    RecStatus.CANCELLED -> "Cancelada"
    // With no error text this reads just "Falhou".
    RecStatus.FAILED -> "Falhou" + (r.error?.let { ": $it" } ?: "")
}

/**
 * The switch to GB is at 1 GiB (1L shl 30 = 1073741824 bytes): 1610612736 bytes gives "1,5 GB",
 * 524288000 gives "500,0 MB" and 0 gives "0,0 MB", with the pt-BR decimal comma.
 */
private fun formatSize(bytes: Long): String =
    if (bytes >= 1L shl 30) String.format(Locale("pt", "BR"), "%.1f GB", bytes / 1073741824.0)
    else String.format(Locale("pt", "BR"), "%.1f MB", bytes / 1048576.0)

/**
 * The player plays a recording from its "url" extra (the first part; all parts in the "parts"
 * extra), titled by its "title" extra.
 */
private fun playRecording(context: Context, r: Recording) {
    // A recording with no parts opens nothing.
    val part = r.allParts.firstOrNull() ?: return
    context.startActivity(
        Intent(context, PlayerActivity::class.java).putExtra("url", part).putExtra("title", r.title)
            .putStringArrayListExtra("parts", ArrayList(r.allParts))
    )
}

/**
 * "Onde gravar": the device (an empty rec_target) or the app's folder on a removable volume
 * ("dir:" path), with the chosen place's free space and what the last choice did.
 */
@Composable
private fun StorageTargetRow(store: SettingsStore) {
    // The remembered target starts from the saved setting; pickRecordingTarget writes both the
    // setting and this state, so the two stay equal.
    val target = remember { mutableStateOf(store.recTarget) }
    val status = remember { mutableStateOf("") }
    val onDevice = target.value.isBlank()
    // Storage info is read again only when the target changes, so the free space shown does not
    // refresh while the choice stays the same.
    val info = remember(target.value) { getStorageInfo() }
    // With no available-bytes figure, the free-space part is left out; 32212254720 bytes shows " ·
    // 30,0 GB livres".
    val free = info.availableBytes?.let { String.format(Locale("pt", "BR"), " · %.1f GB livres", it / 1073741824.0) } ?: ""
    // A removable target that the storage info does not report as selected is labelled
    // disconnected, and the text says recordings go to the device.
    val place = if (!onDevice && !info.selected) "${getTargetLabel()} · desconectado: grava no aparelho" else getTargetLabel()
    Text("Onde gravar: $place$free", Modifier.padding(top = 8.dp), color = AppColors.textSecondary, fontSize = 13.sp)
    Row(Modifier.padding(top = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // The accent marks the current choice; each button writes the setting at once.
        PillButton("Aparelho", Icons.Filled.PhoneAndroid, accent = onDevice) { pickRecordingTarget(store, target, status, "") }
        PillButton("Pen drive / cartão", Icons.Filled.Usb, accent = !onDevice) { pickRecordingTarget(store, target, status, "usb") }
    }
    // Status is empty until a button is pressed, so no line shows at first.
    if (status.value.isNotEmpty()) Text(status.value, Modifier.padding(top = 6.dp), color = AppColors.textMuted, fontSize = 12.sp)
}

/**
 * An empty [value] switches recordings back to the device; otherwise the app's folder on the last
 * mounted removable volume becomes the target.
 */
private fun pickRecordingTarget(store: SettingsStore, target: MutableState<String>, status: MutableState<String>, value: String) {
    // An empty value always succeeds; only the removable choice can fail.
    if (value == "") {
        store.recTarget = ""
        target.value = ""
        status.value = "Gravações novas ficam no aparelho"
        return
    }
    // Any exception while listing volumes yields an empty list, which leads to the "not found"
    // message.
    val dirs = runCatching {
        // getExternalFilesDirs can hold null entries for volumes not available now; only mounted,
        // removable ones are kept, and each gets a "gravacoes" folder, though mkdirs' result is
        // not checked.
        IptvApp.instance.getExternalFilesDirs(null).filterNotNull()
            .filter { Environment.getExternalStorageState(it) == "mounted" }
            .filter { Environment.isExternalStorageRemovable(it) }
            .map { dir -> File(dir, "gravacoes").also { it.mkdirs() } }
    }.getOrDefault(emptyList())
    // When several removable volumes are mounted, the last one listed is chosen.
    val dir = dirs.lastOrNull()
    if (dir == null) {
        status.value = "Nenhum pen drive ou cartão encontrado. Conecte o pen drive e tente de novo."
    } else {
        // The "dir:" prefix makes the setting non-blank, which is what StorageTargetRow reads as
        // "not on the device".
        store.recTarget = "dir:" + dir.absolutePath
        target.value = store.recTarget
        status.value = "Gravações novas vão para o pen drive (pasta do app: " + dir.absolutePath + ")"
    }
}
