/*
 * Builds the activation panel as an object that a caller can invoke with a Composer and an Int and
 * pass around as a composable body. The content lambda is created once per instance and shows
 * licenseManager.clientCode. It never navigates by itself. Pressing the key button writes true
 * into onEnterKey, and the keypad placeholder's Boolean callback is copied into onExit, so whoever
 * owns those two MutableState objects must observe them and react.
 */
package app.pix

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Keyboard
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.iptv.home.pillButton
import com.up10.iptv.data.LicenseManager
import theme.AppColors

// Mostra o código desta TV, o botão para digitar a chave e o painel abaixo dele.
internal class ActivationContent(
    private val licenseManager: LicenseManager,
    private val onEnterKey: MutableState<Boolean>,
    private val onExit: MutableState<Boolean>
) : (Composer, Int) -> Unit {

    /**
     * Emits a 210dp column and a full-width panel as sibling nodes with no wrapping layout, so the
     * layout that invokes this object decides how they are arranged. The square 18dp Spacer
     * separates them whether that layout is a row or a column.
     */
    private val content: @Composable () -> Unit = {
        Column(modifier = Modifier.width(210.dp)) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp))
                    .background(Color.White.copy(alpha = 0.05f))
                    .border(1.dp, Color.White.copy(alpha = 0.1f), RoundedCornerShape(16.dp))
                    .padding(horizontal = 14.dp, vertical = 10.dp)
            ) {
                Text(
                    text = "CÓDIGO DESTA TV",
                    color = AppColors.surface,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.SemiBold,
                    letterSpacing = 1.sp
                )
                // Kept to a single line: the column is 210dp wide with 14dp padding on each side,
                // which leaves 182dp for 24sp monospace text, and longer codes are clipped instead
                // of wrapping.
                Text(
                    text = licenseManager.clientCode,
                    color = AppColors.accent,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily.Monospace,
                    letterSpacing = 2.sp,
                    softWrap = false,
                    maxLines = 1
                )
            }
            Text(
                text = "Recebeu uma chave do revendedor?",
                modifier = Modifier.padding(top = 12.dp),
                color = AppColors.surface,
                fontSize = 12.sp
            )
            // remember has no keys because onEnterKey is a val of this instance, so one click
            // lambda stays valid across recompositions.
            pillButton(
                label = "Digitar chave",
                leftIconPainter = Icons.Filled.Keyboard,
                modifier = Modifier.padding(top = 6.dp),
                wide = true,
                onClick = remember { { onEnterKey.value = true } }
            )
        }
        Spacer(modifier = Modifier.size(18.dp))
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(20.dp))
                .background(Color.White.copy(alpha = 0.05f))
                .border(1.dp, Color.White.copy(alpha = 0.1f), RoundedCornerShape(20.dp))
                .padding(14.dp)
        ) {
            // Every Boolean that keypadPlaceholder reports is written into onExit, false as well
            // as true.
            keypadPlaceholder(140.dp, remember { { it -> onExit.value = it } })
        }
    }

    // O lambda @Composable compilado é chamado com (Composer, Int).
    override fun invoke(p1: Composer, p2: Int) {
        // Passes both arguments through unchanged, so the caller's Composer drives the composition
        // of content.
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit).invoke(p1, p2)
    }
}
