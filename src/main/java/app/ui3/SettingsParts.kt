/*
 * The pieces of the settings area that SettingsScreensKt.kt calls: the tab list (SettingsTab) and
 * its two layouts, the rows of each tab, the bodies and buttons of its dialogs and the plain jobs
 * behind them. The row bodies follow the decompiled bodies of the package that stay in pending/
 * (ChannelCardContent: SettingItemContent and CompactSettingItemContent; AccentFocusRow:
 * AccentSwatch; SettingsItems: the cards of the tabs; ContinueWatchingDeleteItem: continueItems);
 * their clicks run the package's first-commit actions (FlagSetterAction, ParentalToggleAction,
 * ClearFieldAction, ClearDataAction, the setters of SettingsItemFactory).
 */
package app.ui3

import android.app.Activity
import android.content.Context
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.BugReport
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.DeleteSweep
import androidx.compose.material.icons.filled.Devices
import androidx.compose.material.icons.filled.Dns
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.automirrored.filled.PlaylistPlay
import androidx.compose.foundation.combinedClickable
import androidx.compose.material.icons.filled.Gavel
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Key
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.LockReset
import androidx.compose.material.icons.filled.Memory
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Storage
import androidx.compose.material.icons.filled.SupportAgent
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.i18n.Translations
import app.theme.AppColors
import app.ui.components.DialogButton
import app.ui2.ClearDataAction
import assistant.VoiceCommands
import com.up10.iptv.IptvApp
import com.up10.iptv.data.AppUpdater
import com.up10.iptv.data.Category
import com.up10.iptv.data.CrashReporter
import com.up10.iptv.data.Demo
import com.up10.iptv.data.ExternalEpg
import com.up10.iptv.data.LibraryStore
import com.up10.iptv.data.ListaSite
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.Parental
import com.up10.iptv.data.Program
import com.up10.iptv.data.RecentChannels
import com.up10.iptv.data.SettingsStore
import com.up10.iptv.data.Startup
import com.up10.iptv.data.UserInfo
import com.up10.iptv.data.clearCatalogFiles
import app.recording.RecordingStore
import com.up10.iptv.actions.ErrorReportAction
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import widgets.FocusCard
import widgets.SettingsDialog

/** As abas dos ajustes; showTab escolhe a tela pela ordem daqui. */
enum class SettingsTab(val label: String, val icon: ImageVector) {
    /**
     * Each Portuguese label goes through tr wherever it is drawn (TabRow, the compact header), so
     * the label is also the translation key.
     */
    ACCOUNT("Conta", Icons.Filled.AccountCircle),
    ACTIVATION("Ativação", Icons.Filled.Key),
    PARENTAL("Controle parental", Icons.Filled.Lock),
    CONTINUE("Continuar assistindo", Icons.Filled.History),
    GUIDE("Guia de programação", Icons.Filled.CalendarMonth),
    DEVICE("Aparelho e dados", Icons.Filled.Storage),
    APPEARANCE("Aparência", Icons.Filled.Palette),
    SUPPORT("Suporte", Icons.Filled.SupportAgent),
    PLAYER("Reprodução", Icons.Filled.PlayCircle),
}

/** Texto na língua escolhida (Translations); em português passa como está. */
internal fun tr(text: String): String = Translations.translate(text)

// ---- layouts ------------------------------------------------------------------------------

/** Telas largas: as abas à esquerda e a aba escolhida ao lado. */
@Composable
internal fun SettingsContent(tab: MutableState<SettingsTab>, pendingTab: MutableState<SettingsTab?>, onLogout: () -> Unit) {
    // In the wide layout this flag fills the slot of tabClick that the compact layout fills with
    // menuOpen.
    val panel = remember { mutableStateOf(false) }
    Row(Modifier.fillMaxWidth()) {
        // The tab list has a fixed width of 250 dp and the full height. The weighted Box below
        // takes the rest of the row's width.
        LazyColumn(Modifier.width(250.dp).fillMaxHeight(), contentPadding = PaddingValues(6.dp)) {
            // listVisibleTabs decides which tabs appear, and a row is selected when it equals
            // tab.value. tabClick runs while the row composes, so its Parental.unlocked check
            // holds for the action built in that composition, not at the moment of the click.
            items(listVisibleTabs()) { t -> TabRow(t, t == tab.value, tabClick(t, tab, pendingTab, panel)) }
        }
        Spacer(Modifier.width(12.dp))
        // showTab draws whatever tab.value holds now, so any write to tab recomposes this pane
        // with the new tab.
        Box(Modifier.weight(1f)) { showTab(tab.value, onLogout) }
    }
}

/** Telas compactas: a lista de abas; a aba escolhida abre por cima, com Voltar. */
@Composable
internal fun CompactSettingsContent(
    menuOpen: MutableState<Boolean>,
    tab: MutableState<SettingsTab>,
    pendingTab: MutableState<SettingsTab?>,
    onLogout: () -> Unit,
) {
    // While menuOpen is true, the open tab replaces the list completely. Its header card shows a
    // back arrow and runs FlagSetterAction(8) on menuOpen. The return keeps the list from being
    // drawn under the tab.
    if (menuOpen.value) {
        Column {
            FocusCard(selected = false, onClick = act(FlagSetterAction(8, menuOpen))) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, null, Modifier.padding(8.dp), AppColors.textPrimary)
                Text(tr(tab.value.label), color = AppColors.textPrimary, fontSize = 17.sp, fontWeight = FontWeight.Bold)
            }
            // Inside the Column, weight(1f) gives the tab all the height left below the header
            // card.
            Box(Modifier.weight(1f)) { showTab(tab.value, onLogout) }
        }
        return
    }
    LazyColumn(contentPadding = PaddingValues(6.dp)) {
        // Rows in the compact list are never marked selected, because this list is only on screen
        // when no tab is open.
        items(listVisibleTabs()) { t -> TabRow(t, false, tabClick(t, tab, pendingTab, menuOpen)) }
    }
}

/** Abrir uma aba: já desbloqueado abre direto; senão a aba do controle parental ativo pede o PIN. */
private fun tabClick(t: SettingsTab, tab: MutableState<SettingsTab>, pendingTab: MutableState<SettingsTab?>, panel: MutableState<Boolean>) =
    if (Parental.unlocked) ParentalToggleAction(t, tab, pendingTab, panel, 0) else ParentalToggleAction(t, pendingTab, tab, panel, 1)

/**
 * onClick returns Any?, so package actions that hand back Unit as Object can be passed in
 * directly. The wrapping lambda drops the result.
 */
@Composable
private fun TabRow(tab: SettingsTab, selected: Boolean, onClick: () -> Any?) {
    FocusCard(selected = selected, onClick = { onClick() }, modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp)) {
        // The icon turns accent only on the selected row. The label weight also changes to
        // SemiBold, so selection shows without focus.
        Icon(tab.icon, null, Modifier.padding(10.dp).size(22.dp), if (selected) AppColors.accent else AppColors.iconTint)
        Text(tr(tab.label), color = AppColors.textPrimary, fontSize = 15.sp, fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal)
    }
}

// ---- linhas -------------------------------------------------------------------------------

/** Linha normal (ChannelCardContent tipo 1): ícone, título com a dica embaixo, valor e seta. */
@Composable
internal fun RowScope.SettingItemContent(
    icon: ImageVector?, value: String?, trailing: (@Composable () -> Unit)?, title: String, hint: String?,
) {
    // The icon is optional. Because the weighted Column takes all the free width, the value, the
    // trailing slot or the arrow stay on the right edge.
    if (icon != null) Icon(icon, null, Modifier.padding(start = 14.dp).size(20.dp), AppColors.textSecondary)
    Column(Modifier.weight(1f).padding(horizontal = 14.dp, vertical = 8.dp)) {
        Text(tr(title), color = AppColors.textPrimary, fontSize = 14.sp)
        if (hint != null) Text(tr(hint), color = AppColors.textSecondary, fontSize = 12.sp)
    }
    // The value goes through tr like the title and hint, so values such as "Alterar" are
    // translated too.
    if (value != null) Text(tr(value), Modifier.padding(end = 6.dp), color = AppColors.accent, fontSize = 13.sp)
    // A trailing composable replaces the arrow. The arrow only appears when there is a value and
    // no trailing, so a row with "Alterar" gets text plus arrow, and a row with a switch in
    // trailing gets the switch alone.
    if (trailing != null) trailing()
    else if (value != null) Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null, Modifier.padding(end = 10.dp), AppColors.textSecondary)
}

/** Linha compacta (ChannelCardContent tipo 0): título em cima, dica e valor embaixo. */
@Composable
internal fun RowScope.CompactSettingItemContent(
    hint: String?, value: String?, icon: ImageVector?, title: String, trailing: (@Composable () -> Unit)?,
) {
    // The compact row stacks its parts vertically: the title line (icon, title, trailing) first,
    // then the hint and value lines below.
    Column(Modifier.weight(1f).padding(horizontal = 14.dp, vertical = 11.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            if (icon != null) Icon(icon, null, Modifier.padding(end = 12.dp).size(20.dp), AppColors.textSecondary)
            Text(tr(title), Modifier.weight(1f), color = AppColors.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Medium)
            if (trailing != null) trailing()
        }
        // 32 dp equals the 20 dp icon plus its 12 dp end padding, so the hint and value start
        // under the title text and not under the icon.
        val inset = if (icon != null) 32.dp else 0.dp
        if (hint != null) Text(tr(hint), Modifier.padding(start = inset, top = 4.dp), color = AppColors.textSecondary, fontSize = 12.sp)
        // Unlike the wide row, the compact row always shows an arrow after a value, even when
        // there is a trailing composable.
        if (value != null) {
            Row(Modifier.padding(start = inset, top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(tr(value), color = AppColors.accent, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null, Modifier.size(18.dp), AppColors.accent)
            }
        }
    }
}

/** Amostra de uma cor de destaque (AccentFocusRow), com a marca quando é a escolhida. */
@Composable
internal fun AccentSwatch(color: Color, store: SettingsStore, key: String) {
    // A 52 dp circle filled with the colour, with 6 dp padding around it. The check mark compares
    // store.accent with the string key and never with the colour itself.
    Box(Modifier.padding(6.dp).size(52.dp).clip(CircleShape).background(color), contentAlignment = Alignment.Center) {
        if (store.accent == key) Icon(Icons.Filled.Check, null, tint = AppColors.textOnLight)
    }
}

/**
 * live tints the icon accent. title and subtitle are shown as given, without tr.
 */
@Composable
internal fun RowScope.RemovableItemContent(live: Boolean, icon: ImageVector, title: String, subtitle: String) {
    Icon(icon, null, Modifier.padding(start = 12.dp).size(20.dp), if (live) AppColors.accent else AppColors.textSecondary)
    Column(Modifier.weight(1f).padding(horizontal = 12.dp, vertical = 6.dp)) {
        Text(title, color = AppColors.textPrimary, fontSize = 14.sp)
        Text(subtitle, color = AppColors.textSecondary, fontSize = 12.sp)
    }
}

/** showChoiceSetting, showTextSetting e showToggleSetting com os nomes que SettingsItemFactory usa. */
object SettingsSetting {
    /**
     * A null subtitle becomes "" before delegating. The fully qualified name makes the call reach
     * the top-level function and not this member of the same name, which would otherwise resolve
     * first and call itself.
     */
    @Composable
    fun showChoiceSetting(title: String, subtitle: String?, options: List<Pair<String, String>>, selectedCode: String, onChange: (String) -> Unit) =
        app.ui3.showChoiceSetting(title, subtitle ?: "", options, selectedCode, onChange)

    /**
     * If the caller gives no placeholder, the field shows the example JSON link.
     */
    @Composable
    fun showTextSetting(title: String, subtitle: String, value: String, placeholder: String = "https://…/jogos.json", onChange: (String) -> Unit) =
        app.ui3.showTextSetting(title, subtitle, value, placeholder, onChange)

    /**
     * Passes the call straight on to the top-level showToggleSetting.
     */
    @Composable
    fun showToggleSetting(title: String, subtitle: String, checked: Boolean, onChange: (Boolean) -> Unit) =
        app.ui3.showToggleSetting(title, subtitle, checked, onChange)
}

/** Uma linha de SettingsItemFactory do tipo [kind]. */
private fun LazyListScope.factoryItem(store: SettingsStore, kind: Int) {
    // Each call adds exactly one lazy item. SettingsItemFactory(store, kind) picks what renderItem
    // draws, so the order of calls sets the order of the rows.
    item { with(SettingsItemFactory(store, kind)) { renderItem() } }
}

private fun LazyListScope.title(text: String) {
    // A section title is its own lazy item, translated when added.
    item { showSectionTitle(tr(text)) }
}

// ---- aba Conta ----------------------------------------------------------------------------

/** Cartão da conta: usuário, situação, vencimento e telas; abre os detalhes. */
@Composable
internal fun AccountPanel(info: UserInfo?, df: SimpleDateFormat, onClick: () -> Unit) {
    // With an M3U list the user reads "Lista M3U". Otherwise it is the saved username, or "—" when
    // there are no credentials.
    val repo = IptvApp.repository
    val user = if (repo.isM3u) "Lista M3U" else repo.credentials?.username ?: "—"
    // expDate is a string of seconds and is multiplied by 1000 for Date; "86400" becomes 86 400
    // 000 ms. A missing or non-numeric value leaves expiry null.
    val expiry = info?.expDate?.toLongOrNull()?.let { "Vence em " + df.format(Date(it * 1000)) }
    // listOfNotNull drops a null expiry, so the subtitle may be just "N tela(s)". A null status
    // shows no value.
    showSettingItem(
        title = "Usuário: $user",
        value = info?.status,
        subtitle = listOfNotNull(expiry, "${repo.maxConnections} tela(s)").joinToString(" · "),
        icon = Icons.Filled.Person,
        onClick = onClick,
    )
}

/**
 * Builds the Conta tab as lazy items. Most rows only flip one of the MutableState flags handed in
 * by the caller, through a numbered FlagSetterAction.
 */
internal fun LazyListScope.accountItems(
    repo: com.up10.iptv.data.IptvRepository,
    info: UserInfo?,
    df: SimpleDateFormat,
    inputDialog: MutableState<Boolean>,
    userConfirm: MutableState<Boolean>,
    accountDialog: MutableState<Boolean>,
    serversOpen: MutableState<Boolean>,
    refreshing: MutableState<Boolean>,
    scope: CoroutineScope,
    onLogout: () -> Unit,
) {
    // The panel's click sets accountDialog through FlagSetterAction(0).
    item { AccountPanel(info, df, act(FlagSetterAction(0, accountDialog))) }
    item {
        // For an M3U list the value shows "Lista M3U" and not the base URL.
        showSettingItem(
            "Servidores", if (repo.isM3u) "Lista M3U" else repo.baseUrl,
            "Adicionar, testar e trocar de servidor ou de lista M3U", Icons.Filled.Dns,
            onClick = act(FlagSetterAction(1, serversOpen)),
        )
    }
    item {
        showSettingItem(
            "Atualizar listas", subtitle = "Recarrega canais, filmes e séries do servidor", icon = Icons.Filled.Sync,
            onClick = act(FlagSetterAction(2, refreshing)),
        )
    }
    item {
        // Com o usuário conhecido só confirma; senão pede o usuário.
        val known = repo.credentials?.username?.takeUnless { repo.isM3u }
        showSettingItem(
            "Renovar assinatura", subtitle = "Renove a sua lista com Pix", icon = Icons.Filled.Refresh,
            onClick = act(FlagSetterAction(3, if (known != null) userConfirm else inputDialog)),
        )
    }
    // The store contact card is added only when ListaSite.loja() returns a value while the list is
    // being built.
    ListaSite.loja()?.let { loja -> item { StoreContactCard(loja).invoke(this) } }
    item {
        // The open flag is remembered inside the item, and its dialog is composed in the same item
        // right under the row.
        val open = remember { mutableStateOf(false) }
        showSettingItem(
            "Enviar para outro aparelho", subtitle = "Passa a conta e os ajustes para outro aparelho na mesma rede",
            icon = Icons.Filled.Devices, onClick = act(FlagSetterAction(0, open)),
        )
        // Dismiss runs FlagSetterAction(9) on the same flag that FlagSetterAction(0) set to open
        // it.
        if (open.value) TransferSendDialog(onDismiss = act(FlagSetterAction(9, open)))
    }
    item {
        // Same pattern as the send item: a per-item flag, with the receive dialog composed beside
        // its row.
        val open = remember { mutableStateOf(false) }
        showSettingItem(
            "Receber de outro aparelho", subtitle = "Traz a conta e os ajustes de outro aparelho na mesma rede",
            icon = Icons.Filled.Download, onClick = act(FlagSetterAction(0, open)),
        )
        if (open.value) TransferReceiveDialog(onDismiss = act(FlagSetterAction(9, open)))
    }
    item {
        // Logout is not confirmed here; the click calls onLogout directly.
        showSettingItem(
            "Sair da conta", subtitle = "Remove o usuário e a senha deste aparelho",
            icon = Icons.AutoMirrored.Filled.Logout, onClick = onLogout,
        )
    }
}

/** Confirmado o usuário: liga a conta ao aparelho no site de ativação. */
internal fun confirmUser(scope: CoroutineScope, userConfirm: MutableState<Boolean>) {
    // The flag is cleared first, so the dialog closes even when there are no credentials and the
    // function returns at once.
    userConfirm.value = false
    val cred = IptvApp.repository.credentials ?: return
    // runCatching swallows a failing vincular call, and its result is not read here.
    scope.launch { runCatching { ListaSite.vincular(cred.username, cred.password) } }
}

/** Usuário informado: confere no site de ativação se ele pode ser renovado aqui. */
internal fun submitAccountInput(scope: CoroutineScope, inputDialog: MutableState<Boolean>, user: String) {
    inputDialog.value = false
    // The dialog closes before the check. autorizado runs in the background, and its result and
    // any failure are dropped here.
    scope.launch { runCatching { ListaSite.autorizado(user) } }
}

/**
 * Thin wrapper over reloadAll. The progress callback receives a fraction and a stage text, and the
 * returned string passes through unchanged.
 */
internal suspend fun refreshLists(onProgress: (Float, String) -> Unit): String = IptvApp.repository.reloadAll(onProgress)

/**
 * Same wrapper shape as refreshLists, over reloadEpg.
 */
internal suspend fun refreshEpg(onProgress: (Float, String) -> Unit): String = IptvApp.repository.reloadEpg(onProgress)

/** Roda [work], passando o progresso; termina em [done] (a última etapa) ou em [error]. */
internal suspend fun runReload(
    work: suspend (onProgress: (Float, String) -> Unit) -> Unit,
    progress: MutableFloatState,
    stage: MutableState<String>,
    done: MutableState<String?>,
    error: MutableState<String?>,
) {
    // Each progress report writes both states. On success progress is forced to 1 and done takes
    // the last stage text. On failure error takes the exception's message, or "Sem resposta do
    // servidor" when the message is null.
    runCatching { work { p, s -> progress.floatValue = p; stage.value = s } }
        .onSuccess { progress.floatValue = 1f; done.value = stage.value }
        .onFailure { error.value = it.message ?: "Sem resposta do servidor" }
}

@Composable
internal fun ReloadProgressContent(
    animatedProgress: State<Float>, error: MutableState<String?>, done: MutableState<String?>, stage: MutableState<String>,
) {
    // Progress is passed as a lambda, so the indicator reads animatedProgress while drawing.
    LinearProgressIndicator(progress = { animatedProgress.value }, modifier = Modifier.fillMaxWidth(), color = AppColors.accent)
    // The text shows error first, then done, then stage. After a failure the danger colour marks
    // the error, and after success done repeats the last stage.
    Text(
        tr(error.value ?: done.value ?: stage.value), Modifier.padding(top = 10.dp).testTag("reload-stage"),
        color = if (error.value != null) AppColors.danger else AppColors.textSecondary, fontSize = 13.sp,
    )
}

@Composable
internal fun ReloadButtons(onDismiss: () -> Unit) {
    // The single OK button only runs onDismiss.
    DialogButton("OK", Icons.Filled.Check, primary = true, onClick = onDismiss)
}

// ---- aba Controle parental ----------------------------------------------------------------

/** Tipos com alguma categoria trancada. */
internal suspend fun loadHiddenKinds(hiddenKinds: MutableState<List<String>>) {
    // Locked keys are "kind:id". ["live:3", "live:9", "movie:2"] gives ["live", "movie"], and a
    // key with no ':' is kept whole.
    hiddenKinds.value = IptvApp.settings.lockedCategories.map { it.substringBefore(':') }.distinct()
}

/** PIN criado: o controle parental fica ligado. */
internal fun onPinCreated(store: SettingsStore, pinDialog: MutableState<Boolean>, hiddenKinds: MutableState<List<String>>) {
    // The dialog closes, parental control turns on and the session is marked unlocked, so tabClick
    // afterwards takes the direct branch. The kinds are then read again from the store.
    pinDialog.value = false
    store.parentalOn = true
    Parental.unlocked = true
    hiddenKinds.value = store.lockedCategories.map { it.substringBefore(':') }.distinct()
}

internal fun LazyListScope.parentalItems(
    store: SettingsStore,
    kinds: List<Pair<String, String>>,
    pinDialog: MutableState<Boolean>,
    hiddenKinds: MutableState<List<String>>,
    contentDialog: MutableState<Boolean>,
    hiddenTick: MutableIntState,
) {
    // Switching off never asks for the PIN here. Switching on with no PIN only opens the PIN
    // dialog and leaves parentalOn false.
    item {
        // Ligar sem PIN começa criando o PIN (onPinCreated liga).
        showToggleSetting(
            "Ativar controle parental",
            "Pede o PIN para abrir as categorias bloqueadas e o conteúdo adulto",
            store.parentalOn,
        ) { on -> if (on && !Parental.hasPin) pinDialog.value = true else store.parentalOn = on }
    }
    item {
        // The value shows "Alterar" once a PIN exists, or "Criar" before that.
        showSettingItem(
            "Senha (PIN)", if (Parental.hasPin) "Alterar" else "Criar",
            "4 números, pedidos para abrir o que estiver bloqueado", Icons.Filled.Key,
            onClick = act(FlagSetterAction(14, pinDialog)),
        )
    }
    item {
        // Counts are per kind, by key prefix. With kinds [("live","TV"),("movie","Filmes")] and
        // locked ["live:1","live:4"] the value is "TV: 2". If nothing is locked the value is null.
        val locked = store.lockedCategories
        val counts = kinds.mapNotNull { (k, label) ->
            locked.count { it.startsWith("$k:") }.takeIf { it > 0 }?.let { "$label: $it" }
        }
        showSettingItem(
            "Escolher categorias bloqueadas", counts.joinToString(" · ").ifEmpty { null },
            "Categorias de TV ao vivo, filmes e séries que pedem o PIN", Icons.Filled.Lock,
            onClick = act(FlagSetterAction(15, contentDialog)),
        )
    }
    // Three factory rows, drawn in the order of these calls.
    factoryItem(store, 12)
    factoryItem(store, 13)
    factoryItem(store, 14)
    item {
        // lockNow is followed by a bump of hiddenTick, so any code reading that state recomposes
        // or restarts.
        showSettingItem(
            "Bloquear novamente agora", subtitle = "Volta a pedir o PIN (o desbloqueio vale até fechar o aplicativo)",
            icon = Icons.Filled.LockReset, onClick = { Parental.lockNow(); hiddenTick.intValue += 1 },
        )
    }
    title("Categorias bloqueadas")
    // The panel sits under its section title and lists each locked key.
    item { BlockedCategoriesPanel(kinds) }
}

/** As categorias trancadas, cada uma com "Remover" (destranca). */
@Composable
internal fun BlockedCategoriesPanel(kinds: List<Pair<String, String>>) {
    // LoadSectionsCoroutine fills sections once. Until then each name falls back to the raw id.
    val sections = remember { mutableStateOf<Map<String, List<Category>>>(emptyMap()) }
    LaunchedEffect(Unit) { LoadSectionsCoroutine(sections)(this) }
    // The list is read again and sorted on every composition. Sorting the "kind:id" strings keeps
    // each kind's keys together.
    val locked = IptvApp.settings.lockedCategories.sorted()
    // The empty message is drawn above the Column, which stays empty in that case.
    if (locked.isEmpty()) {
        Text(tr("Nenhuma categoria bloqueada"), Modifier.padding(8.dp), color = AppColors.textMuted, fontSize = 13.sp)
    }
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        locked.forEach { key ->
            val kind = key.substringBefore(':')
            val id = key.substringAfter(':')
            // The name is looked up among the categories of the key's kind. The subtitle is the
            // kind's label, or the raw kind when kinds has no label for it.
            val name = sections.value[kind]?.firstOrNull { it.id == id }?.name ?: id
            // "Remover" calls Parental.toggle with the key's kind and id. onPlay does nothing and
            // live is false.
            showRemovableItem(
                false, name, kinds.firstOrNull { it.first == kind }?.second ?: kind, Icons.Filled.Lock,
                Modifier, onPlay = {}, onRemove = { Parental.toggle(kind, id) },
            )
        }
    }
}

// ---- aba Continuar assistindo -------------------------------------------------------------

internal fun LazyListScope.continueItems(library: LibraryStore, clearKind: MutableState<String?>, store: SettingsStore) {
    // The counts come from library.continueCount for "movie" and "episode". Each row sets
    // clearKind through its own numbered FlagSetterAction.
    item {
        showSettingItem(
            "Apagar Continuar assistindo – filmes", null,
            "${library.continueCount("movie")} filme(s) · para tirar só um, segure OK no card",
            Icons.Filled.DeleteSweep, onClick = act(FlagSetterAction(5, clearKind)),
        )
    }
    item {
        showSettingItem(
            "Apagar Continuar assistindo – séries", null,
            "${library.continueCount("episode")} série(s) · para tirar só uma, segure OK no card",
            Icons.Filled.DeleteSweep, onClick = act(FlagSetterAction(6, clearKind)),
        )
    }
    item {
        // Clears at once with no confirmation. The channel count in the hint is read when the item
        // composes.
        showSettingItem(
            "Limpar canais assistidos recentemente", null,
            "Limpa a fileira Assistidos recentemente da TV ao vivo (${RecentChannels.INSTANCE.ids.size} canais)",
            Icons.Filled.DeleteSweep, onClick = { RecentChannels.INSTANCE.clear() },
        )
    }
}

@Composable
internal fun ClearContinueContent(label: String) {
    // The label is put into the sentence before tr, so tr receives the full sentence.
    Text(tr("Os títulos saem da fileira e o ponto em que você parou em $label é esquecido."), color = AppColors.textSecondary, fontSize = 13.sp)
}

@Composable
internal fun ClearContinueButtons(library: LibraryStore, kind: String, clearKind: MutableState<String?>) {
    // "Apagar" clears that kind and then resets clearKind to null. "Cancelar" goes through
    // FlagSetterAction(4).
    DialogButton("Apagar", Icons.Filled.Delete, primary = true) { library.clearContinue(kind); clearKind.value = null }
    DialogButton("Cancelar", Icons.Filled.Close, onClick = act(FlagSetterAction(4, clearKind)))
}

// ---- aba Guia -----------------------------------------------------------------------------

internal fun LazyListScope.guideItems(store: SettingsStore, timeShiftOpen: MutableState<Boolean>, refreshing: MutableState<Boolean>) {
    // Factory rows 0 and 11 come before the manual rows of the guide tab.
    factoryItem(store, 0)
    factoryItem(store, 11)
    item {
        // Opens the time-shift picker through FlagSetterAction(10).
        showSettingItem(
            "Acertar o horário", null, "Escolha o programa que está passando agora e o guia se ajusta",
            Icons.Filled.Schedule, onClick = act(FlagSetterAction(10, timeShiftOpen)),
        )
    }
    item {
        showSettingItem(
            "Atualizar programação (EPG)", subtitle = "Baixa de novo a programação dos canais", icon = Icons.Filled.Sync,
            onClick = act(FlagSetterAction(11, refreshing)),
        )
    }
    title("Guia externo")
    factoryItem(store, 1)
    factoryItem(store, 2)
    item {
        // The title follows epg.loading, and a blank status shows the default hint. Both are read
        // when the item composes.
        val epg = ExternalEpg
        // The scope belongs to this item, so a running refresh is cancelled if the item leaves
        // composition. Failures are swallowed.
        val scope = androidx.compose.runtime.rememberCoroutineScope()
        showSettingItem(
            if (epg.loading) "Baixando o guia externo…" else "Atualizar guia externo agora", null,
            if (epg.status.isBlank()) "Guias públicos no formato XMLTV · atualizado automaticamente a cada 12 h" else epg.status,
            Icons.Filled.Sync, onClick = { scope.launch { runCatching { epg.refresh() } } },
        )
    }
    title("Jogos")
    // The games section is a single factory row.
    factoryItem(store, 3)
}

/** O último canal assistido e a programação dele. */
internal suspend fun loadNowPlaying(channel: MutableState<LiveStream?>, programs: MutableState<Any?>) {
    // The most recent channel is the first entry of RecentChannels ids, and it is looked up only
    // in the first live section.
    val repo = IptvApp.repository
    val id = RecentChannels.INSTANCE.ids.firstOrNull() ?: return
    // With no recent channel, no match or a failing liveSections call, the function returns
    // without touching either state.
    val live = runCatching { repo.liveSections().firstOrNull()?.items?.firstOrNull { it.streamId == id } }.getOrNull() ?: return
    channel.value = live
    // If epg fails, programs becomes an empty list.
    programs.value = runCatching { repo.epg(live.streamId) }.getOrDefault(emptyList())
}

/** Os programas do canal em torno de agora; o escolhido passa a ser o "agora" do guia. */
@Composable
internal fun TimeShiftContent(store: SettingsStore, onAction: () -> Unit, programs: MutableState<Any?>) {
    // A null or non-list value gives an empty list.
    @Suppress("UNCHECKED_CAST")
    val list = (programs.value as? List<Program>).orEmpty()
    val now = System.currentTimeMillis()
    // The formatter is created on each composition with the device locale.
    val fmt = SimpleDateFormat("HH:mm", java.util.Locale.getDefault())
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // Only programs starting within 7 hours of now are kept (25 200 000 ms). On a tap at
        // 21:10, a program that began at 18:00 gives 3.17 h, rounded to 3. At 21:10 a program
        // starting at 23:00 gives -1.83, rounded to -2. The sum with the current offset is clamped
        // to -6..6, the EPG is cleared and onAction runs.
        list.filter { kotlin.math.abs(it.startMs - now) < 7 * 3_600_000L }.forEach { p ->
            FocusCard(selected = p.startMs <= now && now < p.endMs, onClick = {
                // O programa escolhido está no ar: a diferença de horas até o início dele é o ajuste.
                val shift = ((now - p.startMs) / 3_600_000.0).roundToInt()
                store.epgOffsetHours = (store.epgOffsetHours + shift).coerceIn(-6, 6)
                IptvApp.repository.clearEpg()
                onAction()
            }, modifier = Modifier.fillMaxWidth()) {
                // Each card shows the start time as HH:mm, then the title.
                Text("${fmt.format(Date(p.startMs))}  ${p.title}", Modifier.padding(8.dp), color = AppColors.textPrimary, fontSize = 14.sp)
            }
        }
    }
}

@Composable
internal fun TimeShiftButtons(onAction: () -> Unit) {
    // The only button closes the picker through onAction.
    DialogButton("Fechar", Icons.Filled.Close, onClick = onAction)
}

// ---- aba Aparelho e dados -----------------------------------------------------------------

internal fun LazyListScope.cacheItems(store: SettingsStore, recordingStore: RecordingStore) {
    item { PerformanceCard(store) }
    item {
        // External app storage is used, or internal storage when it is missing. mkdirs runs during
        // composition, so usableSpace reads an existing folder. Dividing by 2^30 truncates, so 5.9
        // GB shows as 5.
        val dir = File(IptvApp.instance.getExternalFilesDir(null) ?: IptvApp.instance.filesDir, "gravacoes")
        showSettingItem(
            "Espaço livre", null, "${dir.apply { mkdirs() }.usableSpace / 1073741824} GB disponíveis no aparelho · " +
                "${recordingStore.recordings.size} gravação(ões)",
            Icons.Filled.Storage,
        )
    }
    item {
        val context = LocalContext.current
        val cleared = remember { mutableStateOf(false) }
        // The catalog files are cleared first, then ClearDataAction(2) with cleared. Once cleared
        // is true the value shows "Limpo".
        showSettingItem(
            "Limpar cache", if (cleared.value) "Limpo" else null,
            "Apaga as imagens guardadas e o catálogo salvo (baixados de novo quando precisar)", Icons.Filled.DeleteSweep,
            onClick = { IptvApp.repository.clearCatalogFiles(); ClearDataAction(context, cleared, 2).invoke() },
        )
    }
    // The DNS toggle is the last row of this tab.
    item { showDnsSetting(store) }
}

/** Memória, tempo de abertura e modo leve (SettingsItems, Desempenho). */
@Composable
private fun PerformanceCard(store: SettingsStore) {
    // Starts with a single reading of memoryMb. MemoryReportTask, launched once, updates it
    // afterwards.
    val memory = remember { mutableIntStateOf(Startup.INSTANCE.memoryMb()) }
    LaunchedEffect(Unit) { MemoryReportTask(memory)(this) }
    val firstScreenMs = Startup.INSTANCE.firstScreenMs
    // 1840 ms becomes "1.8 s" in the default locale, so the decimal separator may be a comma. Zero
    // or less shows "—".
    val openTime = if (firstScreenMs > 0L) String.format("%.1f s", firstScreenMs / 1000.0f) else "—"
    // " · modo leve ativo" is added only while store.lowEnd is true.
    showSettingItem(
        "Desempenho", null,
        "Memória em uso: ${memory.intValue} MB · Abertura: $openTime" + (if (store.lowEnd) " · modo leve ativo" else ""),
        Icons.Filled.Memory,
    )
}

/** DNS seguro (SettingsItems): liga e desliga o DNS sobre HTTPS. */
@Composable
private fun showDnsSetting(store: SettingsStore) {
    // Keyed on store, so the same callback object is kept until the store changes.
    val onToggle = remember(store) { SettingsSetter(store, 0) }
    showToggleSetting(
        "DNS seguro",
        "Usa DNS criptografado (DNS sobre HTTPS) para mais privacidade e uma conexão mais estável. Se não responder, o aplicativo usa o DNS padrão da rede.",
        store.dnsSeguro, onToggle,
    )
}

/**
 * A blank key returns recording to the device. Any other key only launches the folder picker with
 * no starting URI, and the choice arrives in onRecordingFolderPicked.
 */
internal fun pickRecordingTarget(
    store: SettingsStore, recTarget: MutableState<String>, grantMsg: MutableState<String?>,
    launcher: ManagedActivityResultLauncher<Uri?, Uri?>, key: String,
) {
    if (key.isBlank()) {
        store.recTarget = ""
        recTarget.value = ""
        grantMsg.value = null
    } else {
        launcher.launch(null)
    }
}

internal fun onRecordingFolderPicked(store: SettingsStore, recTarget: MutableState<String>, grantMsg: MutableState<String?>, uri: Uri?) {
    // With no folder, the earlier target stays and only the message is set.
    if (uri == null) {
        grantMsg.value = "Nenhuma pasta escolhida: continua gravando no aparelho"
        return
    }
    // A failing grant is swallowed, and the folder is saved anyway.
    runCatching { controls.ExternalStorage.grant(uri) }
    // The recorder (StorageUtils.resolveTarget) reads a picked folder under the "saf:" prefix.
    store.recTarget = "saf:$uri"
    // The screen state mirrors the stored value, prefix included.
    recTarget.value = store.recTarget
    grantMsg.value = null
}

// ---- aba Suporte --------------------------------------------------------------------------

internal fun LazyListScope.supportItems(
    running: MutableState<Boolean>,
    voiceHelpOpen: MutableState<Boolean>,
    context: Context,
    noErrors: MutableState<Boolean>,
    crash: MutableState<String?>,
) {
    // Starts the test dialog by setting running through FlagSetterAction(0).
    item {
        showSettingItem(
            "Testar a internet", null, "Velocidade, latência e um canal do seu provedor, com o que dá para assistir",
            Icons.Filled.Wifi, onClick = act(FlagSetterAction(0, running)),
        )
    }
    // A null report sets noErrors. Any text goes into crash instead.
    item {
        showSettingItem(
            "Último erro do aplicativo", null, "Mostra o relatório do último fechamento por erro, para enviar ao suporte",
            Icons.Filled.BugReport,
            onClick = {
                val text = CrashReporter.lastForSupport(context)
                if (text == null) noErrors.value = true else crash.value = text
            },
        )
    }
    item {
        // Runs ClearDataAction(1) with the crash state.
        showSettingItem(
            "Apagar relatórios de erro", subtitle = "Inclusive o último já visto",
            icon = Icons.Filled.Delete, onClick = act(ClearDataAction(context, crash, 1)),
        )
    }
    title("Como falar")
    item {
        // Opens the voice help list through FlagSetterAction(1).
        showSettingItem(
            "Comandos de voz", subtitle = "Exemplos do que dizer ao microfone", icon = Icons.Filled.Visibility,
            onClick = act(FlagSetterAction(1, voiceHelpOpen)),
        )
    }
    title("Sobre")
    // Fixed text with no click.
    item { showSettingItem("MEGATV PRO", subtitle = "Versão 3.41.2", icon = Icons.Filled.Info) }
    item {
        // O resultado da verificação (AppUpdater.lastCheckMsg) fica no subtítulo.
        val scope = androidx.compose.runtime.rememberCoroutineScope()
        // The task is remembered once and receives the launched coroutine's scope.
        val check = remember { UpdateCheckTask(AppUpdater) }
        showSettingItem(
            "Verificar atualização agora", null, AppUpdater.lastCheckMsg ?: "Procura uma nova versão do MEGATV PRO",
            Icons.Filled.Sync, onClick = { scope.launch { check(this) } },
        )
    }
    // The demo row exists only while Demo.ativo is true as the list is built.
    if (Demo.ativo) {
        item {
            showSettingItem(
                "Modo demonstração", subtitle = "Lista de canais públicos · acesso liberado enquanto esta lista estiver em uso",
                icon = Icons.Filled.PlayCircle,
            )
        }
    }
    // Information row with no click.
    item { showSettingItem("Player de vídeo", subtitle = "ExoPlayer (AndroidX Media3)", icon = Icons.Filled.PlayCircle) }
    // Fixed legal notice with no click.
    item {
        showSettingItem(
            "Aviso legal",
            subtitle = "O MEGATV PRO é um reprodutor de mídia e não fornece, hospeda nem vende conteúdo. O usuário é responsável por usar apenas listas e conteúdos que tenha autorização para acessar.",
            icon = Icons.Filled.Gavel,
        )
    }
}

/** Envia o relatório de erro por um app de mensagens. */
internal fun shareLastError(context: Context, crash: MutableState<String?>) {
    // Does nothing when no report is held.
    val text = crash.value ?: return
    ErrorReportAction(1, context, text).invoke()
}

@Composable
internal fun NoErrorsButtons(noErrors: MutableState<Boolean>) {
    // OK clears the flag through FlagSetterAction(9).
    DialogButton("OK", Icons.Filled.Check, primary = true, onClick = act(FlagSetterAction(9, noErrors)))
}

/**
 * The header card with a back arrow runs onDismiss. Examples are drawn by ListItemRenderer(0), and
 * each section's items by ListItemRenderer(1) under that section's title.
 */
internal fun LazyListScope.voiceHelpItems(commands: VoiceCommands, onDismiss: () -> Unit) {
    item {
        FocusCard(selected = false, onClick = onDismiss) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, null, Modifier.padding(8.dp), AppColors.textPrimary)
            Text(tr("Como falar"), color = AppColors.textPrimary, fontSize = 17.sp, fontWeight = FontWeight.Bold)
        }
    }
    val examples = commands.examples
    // A renderer is built for each index and given the item scope.
    items(examples.size) { i -> ListItemRenderer(0, examples)(this, i) }
    commands.sections.forEach { section ->
        title(section.title)
        items(section.items.size) { i -> ListItemRenderer(1, section.items)(this, i) }
    }
}

// ---- aba Reprodução -----------------------------------------------------------------------

internal fun LazyListScope.extraTabItems() {
    // Reads IptvApp.settings directly. The order of the calls is the order on screen: 23, 27, 28,
    // 24, 26, 29.
    val store = IptvApp.settings
    title("Player")
    for (kind in listOf(23, 27, 28, 24, 26, 29)) factoryItem(store, kind)
    title("Canais ao vivo")
    // 4..10 includes both ends, so seven rows; 15..19 gives five.
    for (kind in 4..10) factoryItem(store, kind)
    title("Legendas")
    for (kind in 15..19) factoryItem(store, kind)
    title("Trailers")
    // Trailers show kind 22 before 21.
    factoryItem(store, 22)
    factoryItem(store, 21)
    title("Transmitir")
    factoryItem(store, 25)
    title("Voz")
    // Voice mode and hands-free have their own composables. Factory row 20 comes last.
    item { showVoiceModeSetting() }
    item { showHandsFreeSetting() }
    factoryItem(store, 20)
}

/** Liga ou desliga a escuta de "Ok Mega". */
internal fun setHandsFree(store: SettingsStore, activity: Activity, on: MutableState<Boolean>, value: Boolean) {
    // Stored true only when requested and supported. For an unsupported activity, true becomes
    // false, and on follows the stored value back to off.
    store.handsFree = value && assistant.HandsFree.isSupported(activity)
    on.value = store.handsFree
}

// ---- diálogos de texto e de servidores ----------------------------------------------------

@Composable
internal fun TextSettingField(editValue: MutableState<String>, placeholder: String) {
    // A single-line field bound to editValue. The tag lets tests find it.
    OutlinedTextField(
        editValue.value, { editValue.value = it }, Modifier.fillMaxWidth().testTag("texto-ajuste"),
        singleLine = true, placeholder = { Text(placeholder) },
    )
}

@Composable
internal fun TextSettingButtons(onCommit: (String) -> Unit, editValue: MutableState<String>, open: MutableState<Boolean>) {
    // Both buttons use ClearFieldAction with the same onCommit, editValue and open. Only the
    // number, 0 or 1, differs.
    DialogButton("Salvar", Icons.Filled.Check, primary = true, onClick = act(ClearFieldAction(onCommit, editValue, open, 0)))
    DialogButton("Limpar", Icons.Filled.Delete, onClick = act(ClearFieldAction(onCommit, editValue, open, 1)))
}

internal suspend fun focusServerField(focusRequester: FocusRequester) {
    // Waits 150 ms before asking for focus. requestFocus throws when the requester is not attached
    // to a node yet, and runCatching drops that.
    kotlinx.coroutines.delay(150)
    runCatching { focusRequester.requestFocus() }
}

/** Um clique que roda uma ação do pacote (as classes Java devolvem Unit como Object). */
internal fun act(action: () -> Any?): () -> Unit = { action() }

/** Rótulos, exemplos e ícones dos campos do diálogo de servidores (SetupComposableLambda). */
internal object ServerFieldLabels {
    /**
     * The lambdas are built once and reused. Labels go through tr, while the example addresses do
     * not.
     */
    val m3uLabel: @Composable () -> Unit = { Text(tr("Link da lista M3U")) }
    val m3uPlaceholder: @Composable () -> Unit = { Text("http://servidor.com/get.php?…") }
    val m3uIcon: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.PlaylistPlay, null) }
    val nameLabel: @Composable () -> Unit = { Text(tr("Nome da lista (opcional)")) }
    val nameIcon: @Composable () -> Unit = { Icon(Icons.Filled.Edit, null) }
    val urlLabel: @Composable () -> Unit = { Text(tr("URL do servidor")) }
    val urlPlaceholder: @Composable () -> Unit = { Text("http://servidor.com:8080") }
    val urlIcon: @Composable () -> Unit = { Icon(Icons.Filled.Dns, null) }
    val userLabel: @Composable () -> Unit = { Text(tr("Usuário")) }
    val userIcon: @Composable () -> Unit = { Icon(Icons.Filled.Person, null) }
    val passLabel: @Composable () -> Unit = { Text(tr("Senha")) }
    val passIcon: @Composable () -> Unit = { Icon(Icons.Filled.Lock, null) }
}

/** Um servidor salvo: OK usa, segurar OK (toque longo) esquece a conta salva dele. */
@OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)
@Composable
internal fun serverRow(
    isHome: Boolean, url: String, label: String, icon: ImageVector, modifier: Modifier,
    onClick: () -> Any?, onSecondary: () -> Unit,
) {
    // The click modifier comes before the padding, so the padded rounded area responds too. A tap
    // runs onClick (result dropped), and a long press runs onSecondary.
    Row(
        modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))
            .background(if (isHome) AppColors.accent.copy(alpha = 0.22f) else Color.White.copy(alpha = 0.05f))
            .combinedClickable(onClick = { onClick() }, onLongClick = onSecondary)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon and background use the accent only for the server in use.
        Icon(icon, null, Modifier.size(20.dp), if (isHome) AppColors.accent else AppColors.textSecondary)
        Column(Modifier.weight(1f).padding(start = 12.dp)) {
            Text(url, color = AppColors.textPrimary, fontSize = 14.sp)
            // "Em uso · " is added before tr, so the whole phrase is translated.
            Text(tr(if (isHome) "Em uso · $label" else label), color = AppColors.textSecondary, fontSize = 12.sp)
        }
    }
}

/** Corpo do diálogo de servidores: os campos e os servidores salvos (AddServerDialog). */
@Composable
internal fun ServersContent(
    urlFieldState: controls.FieldState, fieldColors: androidx.compose.material3.TextFieldColors,
    listFieldState: controls.FieldState, serverFieldState: controls.FieldState,
    repository: com.up10.iptv.data.IptvRepository, touch: Boolean, m3uMode: MutableState<Boolean>,
    message: MutableState<String?>, m3uLink: MutableState<String>, m3uName: MutableState<String>,
    server: MutableState<String>, user: MutableState<String>, pass: MutableState<String>,
    success: MutableState<Boolean>, userFieldState: controls.FieldState, passwordFieldState: controls.FieldState,
    passwordVisible: MutableState<Boolean>, pending: MutableState<String?>,
    savedServers: MutableState<List<String>>, username: String?, focusRequester: FocusRequester,
    scope: CoroutineScope, savedM3u: MutableState<List<com.up10.iptv.data.IptvRepository.SavedM3u>>,
    reloadTick: MutableIntState,
) {
    // Either mode card sets m3uMode and clears message. AddServerDialog then receives every state,
    // with !touch in place of the touch flag.
    Column {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            FocusCard(selected = !m3uMode.value, onClick = { m3uMode.value = false; message.value = null }) {
                Text(tr("Servidor (Xtream)"), Modifier.padding(8.dp), color = AppColors.textPrimary)
            }
            FocusCard(selected = m3uMode.value, onClick = { m3uMode.value = true; message.value = null }) {
                Text(tr("Lista M3U"), Modifier.padding(8.dp), color = AppColors.textPrimary)
            }
        }
        AddServerDialog(
            urlFieldState, fieldColors, listFieldState, serverFieldState, repository, !touch, m3uMode,
            message, m3uLink, m3uName, server, user, pass, success, userFieldState, passwordFieldState,
            passwordVisible, pending, savedServers, username, focusRequester, scope, savedM3u, reloadTick,
        ).invoke(this)
    }
}

/** Botões do diálogo de servidores: conectar, testar e fechar (ServerDialogContent). */
@Composable
internal fun ServersButtons(
    repository: com.up10.iptv.data.IptvRepository, scope: CoroutineScope, onDismiss: () -> Unit,
    pending: MutableState<String?>, m3uMode: MutableState<Boolean>, m3uLink: MutableState<String>,
    success: MutableState<Boolean>, message: MutableState<String?>, m3uName: MutableState<String>,
    savedServers: MutableState<List<String>>, savedM3u: MutableState<List<com.up10.iptv.data.IptvRepository.SavedM3u>>,
    reloadTick: MutableIntState, server: MutableState<String>, user: MutableState<String>, pass: MutableState<String>,
) {
    // A Row spaced by 10 dp, in which ServerDialogContent is invoked with the RowScope.
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        ServerDialogContent(
            repository, scope, onDismiss, pending, m3uMode, m3uLink, success, message, m3uName,
            savedServers, savedM3u, reloadTick, server, user, pass,
        ).invoke(this)
    }
}
