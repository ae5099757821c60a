/*
 * The live TV section of the main screen (ScreenContentLambda's Screen.LIVE branch calls
 * ChannelsContent with its view model left to the default), from the time the section was
 * opened. The live layout setting (SettingsStore.liveLayout) chooses between "Só guia", the TV
 * guide alone (LiveTvScreen: categories and programme grid), and "Vitrine + guia", the showcase
 * with the guide below (HomeContent); a phone held upright always gets its portrait guide. Over
 * both: digits typed on the remote go to that channel number (a locked one after the PIN), the
 * favourites card confirms a channel added to or taken out of the favourites (SelectionState),
 * and the hint on holding OK to favourite shows a few times (FavoriteHintTimer).
 */
package app.epg

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.parental.PinDialog
import app.theme.AppColors
import app.ui2.LocalScreenConfig
import app.ui2.SelectionState
import app.ui2.clearDelayed
import com.up10.iptv.IptvApp
import kotlinx.coroutines.delay

@Composable
fun ChannelsContent(vm: LiveViewModel = viewModel()) {
    val context = LocalContext.current
    val config = LocalScreenConfig.current
    val startMs = remember { System.currentTimeMillis() }
    val typed = remember { mutableStateOf("") }
    val homeFocus = remember { androidx.compose.ui.focus.FocusRequester() }
    LaunchedEffect(typed.value) {
        if (typed.value.isEmpty()) return@LaunchedEffect
        delay(1_500L)
        typed.value.toIntOrNull()?.let { vm.streamByNumber(it) }?.let { vm.jumpTo(it) }
        typed.value = ""
    }
    BoxWithConstraints(
        Modifier.fillMaxSize().onPreviewKeyEvent { e ->
            val c = e.utf16CodePoint
            if (e.type == KeyEventType.KeyDown && c in '0'.code..'9'.code) {
                if (typed.value.length < 4) typed.value += c.toChar()
                true
            } else false
        },
    ) {
        val portraitPhone = config.isCompact && maxHeight > maxWidth
        if (IptvApp.settings.liveLayout == "guide" || portraitPhone) {
            LiveTvScreen(vm, startMs, context)
        } else {
            GuideHost(vm) { HomeContent(vm, startMs, homeFocus) { vm.playStream(context, it) } }
        }
        if (typed.value.isNotEmpty()) {
            Text(
                "Canal " + typed.value,
                Modifier.align(Alignment.TopEnd).padding(16.dp).background(AppColors.surface, RoundedCornerShape(10.dp)).padding(horizontal = 14.dp, vertical = 8.dp),
                color = AppColors.textPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold,
            )
        }
        FavoriteCard(Modifier.align(Alignment.BottomCenter).padding(bottom = 24.dp))
        val hint = remember { mutableStateOf(false) }
        val canShow = remember { mutableStateOf(true) }
        LaunchedEffect(Unit) { FavoriteHintTimer(hint, canShow) }
        if (hint.value) {
            Text(
                if (config.isTouch) "Toque e segure um canal para favoritar" else "Segure OK em um canal para favoritar",
                Modifier.align(Alignment.BottomStart).padding(16.dp).background(AppColors.surface, RoundedCornerShape(10.dp)).padding(horizontal = 12.dp, vertical = 6.dp),
                color = AppColors.textSecondary, fontSize = 12.sp,
            )
        }
    }
    vm.pinStream.value?.let { stream ->
        PinDialog("Canal bloqueado", onDismiss = { vm.pinStream.value = null }) {
            vm.pinStream.value = null
            vm.jumpTo(stream, pinOk = true)
        }
    }
}

/** Cartão que confirma um canal posto nos favoritos ou tirado deles; some depois de 3 s. */
@Composable
fun FavoriteCard(modifier: Modifier) {
    val (name, added) = SelectionState.appLogs.value ?: return
    LaunchedEffect(SelectionState.zona.intValue) { clearDelayed(SelectionState.appLogs.value) }
    Column(modifier.background(AppColors.surface, RoundedCornerShape(14.dp)).padding(horizontal = 18.dp, vertical = 10.dp)) {
        Text(name + if (added) " adicionado aos Favoritos" else " removido dos Favoritos", color = AppColors.textPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
        Text(
            if (added) "Veja em Categorias \u203a Favoritos \u00b7 segure de novo para remover" else "Segure de novo para adicionar",
            color = AppColors.textSecondary, fontSize = 11.sp, maxLines = 1,
        )
    }
}
