/*
 * Pieces of the category page (CategoryPageContent): its back handling, the chip button that
 * opens the category list, the kids page's background and title, and the lock test of a page.
 */
package components

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import com.up10.iptv.data.Section

/** Voltar do sistema fecha a página de categorias (o estado diz se ela está aberta). */
@Composable
fun CategoryEffects(open: MutableState<*>) {
    @Suppress("UNCHECKED_CAST")
    val state = open as MutableState<Boolean>
    BackHandler(enabled = state.value) { state.value = false }
}

@Composable
fun ChipButton(label: String, icon: ImageVector, onClick: () -> Unit) {
    Row(
        Modifier.clip(RoundedCornerShape(18.dp)).background(AppColors.surface).clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, null, Modifier.size(18.dp), tint = AppColors.accent)
        Spacer(Modifier.width(8.dp))
        Text(label, color = AppColors.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    }
}

/** Fundo colorido da página Kids. */
@Composable
fun KidsBackground(modifier: Modifier, content: @Composable BoxScope.() -> Unit) {
    Box(modifier.background(Brush.verticalGradient(listOf(Color(0xFF5B3FD9), Color(0xFF2E8BEF)))), content = content)
}

/** O título "Kids" em letras coloridas. */
@Composable
fun KidsTitle(fontSize: TextUnit, modifier: Modifier = Modifier) {
    Row(modifier) {
        val colors = listOf(Color(0xFFFF5E7E), Color(0xFFFFB400), Color(0xFF21C07A), Color(0xFF1FA8F0))
        "Kids".forEachIndexed { i, c -> Text(c.toString(), color = colors[i % colors.size], fontSize = fontSize, fontWeight = FontWeight.Black) }
    }
}

/** A página [page] (as extras vêm antes das seções) é de uma categoria bloqueada. */
fun isPageLocked(lockedIds: Set<String>, sections: List<Section<*>>, extraPages: List<*>, page: Int): Boolean =
    sections.getOrNull(page - extraPages.size)?.category?.id?.let { it in lockedIds } ?: false
