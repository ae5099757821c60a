/*
 * Builds the intro dialog's footer from the connection type and two callbacks supplied by the
 * caller, which decide what starting and cancelling actually do.
 */
package app.ui3

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import app.iptv.home.pillButton
import com.up10.iptv.data.NetTest

/** Botões do rodapé do diálogo inicial: Começar/Testar mesmo assim e Cancelar. */
internal class NetTestActionBar(
    private val conn: NetTest.Conn,
    private val startAction: () -> Unit,
    private val cancelAction: () -> Unit,
) {
    @Composable
    fun RowScope.Content() {
    // With no internet ("sem") only Cancelar is shown. On mobile data the start button asks the
    // user to test anyway.
    if (conn.type != "sem") {
        pillButton(
            text = if (conn.type == "dados") "Testar mesmo assim" else "Começar",
            icon = Icons.Filled.PlayArrow,
            primary = true,
            onClick = startAction,
        )
    }
    pillButton(text = "Cancelar", icon = Icons.Filled.Close, onClick = cancelAction)
    }
}
