/*
 * Lays out the expired-license screen full size by calling background once inside either a
 * scrolling column or a scrolling row. The choice depends only on the isCompact flag of
 * LocalScreenConfig. Both branches stack their modifiers the same way, with system-bar insets
 * first, then scrolling, then inner padding.
 */
package app.pix

import android.app.Activity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.up10.iptv.data.LicenseStatus
import app.ui.LocalScreenConfig

// Modo compacto: conteúdo em coluna. Senão: em linha, 40dp entre os itens e
// centralizado na vertical. Nos dois casos rola se não couber.
@Composable
fun BoxScope.AmbientBackgroundContent(
    license: LicenseStatus.Expired,
    activity: Activity,
) {
    // The compact flag picks the container and is also passed to background, so the content can
    // adapt its own children to the same mode.
    val compact = LocalScreenConfig.current.isCompact
    // Wrapping the call in one lambda means both branches render exactly the same content, with
    // the same arguments.
    val content: @Composable () -> Unit = { background(compact, license, activity) }
    if (compact) {
        // Because padding comes after verticalScroll, the 16dp margin scrolls along with the
        // content, while the system-bar insets stay fixed outside it.
        Column(
            modifier = Modifier.fillMaxSize().systemBarsPadding().verticalScroll(rememberScrollState()).padding(16.dp)
        ) { content() }
    } else {
        Row(
            modifier = Modifier.fillMaxSize().systemBarsPadding().verticalScroll(rememberScrollState()).padding(32.dp),
            horizontalArrangement = Arrangement.spacedBy(40.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) { content() }
    }
}
