/*
 * Small controls of the settings screens: the touch check, the state of a text field (on a TV the
 * field is read-only until OK is pressed on it, so the remote can move past it without opening
 * the keyboard) and the recording-target storage that the recording settings row reads.
 */
package controls

import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import app.elbezo.DeviceStorageTarget
import app.elbezo.StorageTarget
import app.elbezo.getAvailableSpace
import app.elbezo.getTargetLabel
import app.elbezo.resolveTarget
import app.ui.components.LocalDeviceInfo
import com.up10.iptv.IptvApp
import java.io.File

/** Aparelho de toque (celular, tablet): tudo o que não é TV. */
@Composable
fun isTouchDevice(): Boolean = LocalDeviceInfo.current.isTouch

/** Estado de um campo de texto: [modifier] vai no campo e [readOnly] diz se ele ainda não abre o teclado. */
class FieldState(val modifier: Modifier, private val editing: androidx.compose.runtime.MutableState<Boolean>) {
    val readOnly: Boolean get() = !editing.value
}

/** No toque o campo já aceita digitação; na TV, só depois do OK no campo. */
@Composable
fun rememberFieldState(touch: Boolean): FieldState {
    val editing = remember(touch) { mutableStateOf(touch) }
    return remember(editing) {
        FieldState(
            Modifier.onPreviewKeyEvent { e ->
                if (e.type == KeyEventType.KeyUp && (e.key == Key.DirectionCenter || e.key == Key.Enter)) editing.value = true
                false
            },
            editing,
        )
    }
}

/**
 * Destino externo das gravações (SettingsStore.recTarget), as the recorder reads it
 * (app/elbezo/StorageUtils.kt): a folder picked in the Android picker ("saf:" tree URI) or a
 * removable volume's folder ("dir:" path); blank records on the device.
 */
object ExternalStorage {
    private var current: StorageTarget = DeviceStorageTarget

    /** Relê o destino guardado. */
    fun refresh() {
        current = resolveTarget()
    }

    fun target(): StorageTarget = current

    /** Nome da pasta escolhida. */
    fun label(): String = getTargetLabel()

    fun isWritable(target: StorageTarget): Boolean = app.elbezo.isWritable(target)

    /** Bytes livres do destino, or null when its volume can't tell. */
    fun freeBytes(target: StorageTarget): Long? = getAvailableSpace(target)

    /** Guarda a permissão de escrita na pasta escolhida. */
    fun grant(uri: Uri) {
        IptvApp.instance.contentResolver.takePersistableUriPermission(
            uri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
        )
    }
}
