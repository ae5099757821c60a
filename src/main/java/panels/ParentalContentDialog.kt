/*
 * The parental control's category chooser: the live, movie and series categories of the account
 * (loaded by LoadSectionsCoroutine), one switch each that locks or unlocks it with
 * Parental.toggle; the kind is picked with the chips at the top.
 */
package panels

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppColors
import app.ui.components.DialogButton
import app.ui3.LoadSectionsCoroutine
import app.ui3.showToggleSetting
import com.up10.iptv.IptvApp
import com.up10.iptv.data.Category
import com.up10.iptv.data.Parental
import widgets.FocusCard
import widgets.SettingsDialog

/**
 * Each kind key names the sections map entry to list and the prefix of a locked id; each label is
 * its chip text.
 */
private val KINDS = listOf("live" to "TV ao vivo", "movie" to "Filmes", "series" to "Séries")

@Composable
fun ParentalContentDialog(onDismiss: () -> Unit) {
    // Empty until loading finishes, so the list starts blank.
    val sections = remember { mutableStateOf<Map<String, List<Category>>>(emptyMap()) }
    // The dialog always opens on live TV.
    val kind = remember { mutableStateOf("live") }
    // Keyed on Unit, so the categories load once while the dialog stays open.
    LaunchedEffect(Unit) { LoadSectionsCoroutine(sections)(this) }
    // Lido aqui para recompor quando uma categoria é trancada ou destrancada.
    val locked = IptvApp.settings.lockedCategories
    // Widened to 620 dp to fit the chip row and the category names.
    SettingsDialog(
        onDismiss = onDismiss,
        title = "Categorias bloqueadas",
        icon = Icons.Filled.Lock,
        subtitle = "Categorias trancadas pedem o PIN para abrir",
        width = 620.dp,
        content = {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The selected chip is the one whose key matches the current kind, and tapping a
                // chip swaps the list below.
                KINDS.forEach { (k, label) ->
                    FocusCard(selected = kind.value == k, onClick = { kind.value = k }) {
                        // The minimum height keeps every chip at least 32 dp tall.
                        Text(label, color = AppColors.textPrimary, modifier = androidx.compose.ui.Modifier.heightIn(min = 32.dp))
                    }
                }
            }
            LazyColumn(Modifier.heightIn(max = 360.dp)) {
                // A kind with no loaded entry shows an empty list. A switch is on when "kind:id",
                // for example "movie:12", is in the locked set. Its note stays blank unless the
                // name looks adult. Toggling goes through Parental.toggle with the same kind and
                // id.
                items(sections.value[kind.value].orEmpty()) { category ->
                    showToggleSetting(
                        category.name,
                        if (Parental.looksAdult(category.name)) "Classificada como conteúdo adulto" else "",
                        "${kind.value}:${category.id}" in locked,
                    ) { Parental.toggle(kind.value, category.id) }
                }
            }
        },
        buttons = { DialogButton("Concluir", Icons.Filled.Check, primary = true, onClick = onDismiss) },
    )
}
