package app.pix

import android.view.KeyEvent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import app.ui2.DeviceLayout
import com.up10.iptv.IptvApp

/** Campo de texto na TV: só aceita digitação depois de OK no campo (assim o controle navega por ele). */
object TvField {
    class Field(val modifier: Modifier, val readOnly: Boolean)

    fun isTv(): Boolean = DeviceLayout.isTvDevice(IptvApp.instance)

    @Composable
    fun rememberTvField(isTv: Boolean): Field {
        val editing = remember { mutableStateOf(false) }
        val modifier = if (!isTv) Modifier else Modifier.onFocusChanged { if (!it.hasFocus) editing.value = false }.onPreviewKeyEvent { e ->
            val ok = e.key.nativeKeyCode == KeyEvent.KEYCODE_DPAD_CENTER || e.key.nativeKeyCode == KeyEvent.KEYCODE_ENTER
            if (ok && e.type == KeyEventType.KeyUp && !editing.value) { editing.value = true; true } else false
        }
        return Field(modifier, isTv && !editing.value)
    }
}
