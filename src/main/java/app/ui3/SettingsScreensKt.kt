/*
 * Builds the settings area: a session screen that picks a tab, one composable per tab, and shared
 * rows for choices, toggles, text values and removable entries. Most screens read the global
 * settings store and repository from IptvApp. They keep each dialog's open or closed state in a
 * remembered flag and compose the dialog whenever its flag is set, ahead of the list that sets it.
 * Long work such as connecting to a server or refreshing lists runs in coroutines, and progress
 * and messages are written back into state objects the caller passed in. The tab shown is chosen
 * by SettingsTab order, so the tab list and the ordinal mapping must stay aligned.
 */
@file:JvmName("SettingsScreensKt")

package app.ui3

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.DeleteSweep
import androidx.compose.material.icons.filled.Dns
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material.icons.filled.Tune
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import assistant.HandsFree
import assistant.VoiceCommands
import assistant.VoiceInput
import com.up10.iptv.IptvApp
import com.up10.iptv.data.ActivationSite
import com.up10.iptv.data.Demo
import com.up10.iptv.data.IptvRepository
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.NetTest
import com.up10.iptv.data.Parental
import com.up10.iptv.data.PlayLicenca
import common.ActionButton
import common.ErrorReportDialog
import controls.ExternalStorage
import app.parental.PinDialog
import controls.isTouchDevice
import controls.rememberFieldState
import dialogs.AccountDialog
import dialogs.AccountInputDialog
import dialogs.ActivationPanel
import dialogs.ConfirmUserDialog
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import panels.ParentalContentDialog
import app.theme.AppColors
import widgets.FocusCard
import app.ui.components.LocalDeviceInfo as LocalDeviceForm
import widgets.SettingsDialog
import widgets.SettingsSurface

/**
 * Starts a connection from outside composition. The shared state objects are updated at once so
 * the UI shows the chosen server, then the work runs in runConnection on the given scope, which
 * receives every state it may later fill. The coroutine lives only as long as that scope, so a
 * scope tied to a dialog cancels the connection when the dialog leaves composition.
 */
internal fun connectToServer(
    scope: CoroutineScope,
    pending: MutableState<String?>,
    success: MutableState<Boolean>,
    message: MutableState<String>,
    repository: IptvRepository,
    serverState: MutableState<String>,
    userState: MutableState<String>,
    passState: MutableState<String>,
    savedServers: MutableState<List<String>>,
    savedM3u: MutableState<List<IptvRepository.SavedM3u>>,
    reloadTick: MutableIntState,
    server: String,
    username: String,
    password: String
) {
    pending.value = server
    setBooleanState(success, false)
    // The status text is written before launching, so it is visible even before the coroutine is
    // first scheduled.
    message.value = "Conectando em $server…"
    scope.launch {
        loginCoroutine(
            repository, server, username, password, success, message,
            serverState, userState, passState, pending, savedServers, savedM3u, reloadTick
        )
    }
}

/**
 * Re-reads both saved lists from the repository and bumps the counter. Anything that reads
 * reloadTick recomposes, even when the lists come back equal to the old ones.
 */
internal fun loadSavedLists(
    repository: IptvRepository,
    savedServers: MutableState<List<String>>,
    savedM3u: MutableState<List<IptvRepository.SavedM3u>>,
    reloadTick: MutableIntState
) {
    savedServers.value = repository.savedServers()
    savedM3u.value = repository.savedM3uLists()
    reloadTick.intValue += 1
}

/**
 * Returns tabs in SettingsTab declaration order and drops only ACTIVATION. For example, with demo
 * mode off and either the activation site or the license enabled, every entry is kept.
 */
internal fun listVisibleTabs(): ArrayList<SettingsTab> {
    val out = ArrayList<SettingsTab>()
    SettingsTab.entries.forEach { t ->
        // Ativação some no modo demonstração ou quando nenhum meio de ativação está habilitado.
        if (t == SettingsTab.ACTIVATION &&
            (Demo.ativo ||
                (!ActivationSite.enabled && !PlayLicenca.enabled))
        ) return@forEach
        out.add(t)
    }
    return out
}

@Composable
internal fun showProgressCard() {
    // Rows come entirely from extraTabItems inside a padded lazy list; this is the screen for
    // ordinal 8 in showTab.
    LazyColumn(contentPadding = PaddingValues(6.dp)) { extraTabItems() }
}

/**
 * Each dialog flag is checked before the list is built, so any row in accountItems can open a
 * dialog just by setting its flag while the list keeps rendering underneath.
 */
@Composable
internal fun showAccountTab(onLogout: () -> Unit) {
    val repo = IptvApp.repository
    val info = repo.userInfo
    val scope = rememberCoroutineScope()
    // Dates are shown as day/month/year in the Brazilian Portuguese locale; the formatter is
    // rebuilt on every recomposition.
    val df = SimpleDateFormat("dd/MM/yyyy", Locale("pt", "BR"))
    val refreshing = remember { mutableStateOf(false) }
    val serversOpen = remember { mutableStateOf(false) }
    val accountDialog = remember { mutableStateOf(false) }
    if (accountDialog.value) AccountDialog(onDismiss = { accountDialog.value = false })
    if (serversOpen.value) showServersScreen(onDismiss = { serversOpen.value = false })
    val userConfirm = remember { mutableStateOf(false) }
    // A second scope is handed to the confirm and submit work of the dialogs. Like scope, it is
    // cancelled when this screen leaves composition.
    val dialogScope = rememberCoroutineScope()
    if (userConfirm.value) {
        // Without saved credentials the dialog receives an empty user name rather than null.
        val username = repo.credentials?.username ?: ""
        ConfirmUserDialog(
            username,
            onDismiss = { userConfirm.value = false },
            onConfirm = { confirmUser(dialogScope, userConfirm) },
        )
    }
    val inputDialog = remember { mutableStateOf(false) }
    if (inputDialog.value) {
        AccountInputDialog(
            onDismiss = { inputDialog.value = false },
            onSubmit = { submitAccountInput(dialogScope, inputDialog, it) },
        )
    }
    if (refreshing.value) {
        // The refresh dialog stays composed until its onDismiss clears the flag;
        // showUpdateProgress runs refreshLists once when it enters composition.
        showUpdateProgress(
            "Atualizando listas…",
            "Listas atualizadas!",
            work = { refreshLists(it) },
            onDismiss = { refreshing.value = false },
        )
    }
    LazyColumn(contentPadding = PaddingValues(6.dp)) {
        accountItems(repo, info, df, inputDialog, userConfirm, accountDialog, serversOpen, refreshing, scope, onLogout)
    }
}

/**
 * The row shows the label of the selected option, falling back to the raw key when nothing
 * matches; for example, options ["pt" to "Português"] with selected "fr" shows "fr". Picking
 * reports the key through onPick and closes the dialog, but the highlighted card only moves when
 * the caller passes a new selected value.
 */
@Composable
internal fun showChoiceSetting(
    title: String, subtitle: String,
    options: List<Pair<String, String>>, selected: String,
    onPick: (String) -> Unit
) {
    val open = remember { mutableStateOf(false) }
    val current = options.firstOrNull { it.first == selected }?.second ?: selected
    showSettingItem(title, current, subtitle, onClick = { open.value = true })
    if (open.value) {
        SettingsDialog(
            onDismiss = { open.value = false },
            title = title,
            icon = Icons.Filled.Tune,
            subtitle = subtitle,
            content = {
                options.forEach { (key, label) ->
                    FocusCard(
                        selected = key == selected,
                        onClick = { onPick(key); open.value = false },
                    ) { Text(label) }
                }
            },
        )
    }
}

/**
 * channel and programs start null and are filled once by loadNowPlaying when the dialog enters
 * composition; until a channel is known the subtitle asks the user to watch one first. onAction
 * serves both as the dismiss callback and for the buttons.
 */
@Composable
internal fun showEpgTimeShift(onAction: () -> Unit) {
    val store = IptvApp.settings
    val channel = remember { mutableStateOf<LiveStream?>(null) }
    val programs = remember { mutableStateOf<Any?>(null) }
    LaunchedEffect(Unit) { loadNowPlaying(channel, programs) }
    SettingsDialog(
        onDismiss = onAction,
        title = "Acertar o horário",
        icon = Icons.Filled.Schedule,
        subtitle = channel.value?.let { "${it.name} · qual programa está passando AGORA?" }
            ?: "Assista um canal primeiro e volte aqui",
        width = 560.dp,
        content = { TimeShiftContent(store, onAction, programs) },
        buttons = { TimeShiftButtons(onAction) },
    )
}

@Composable
internal fun showExpandableText(
    text: String,
    modifier: Modifier,
) {
    val expanded = remember { mutableStateOf(false) }
    // overflowing is only ever set to true, never back to false. After expanding, when the layout
    // no longer overflows, the "ver menos" link therefore stays and the text can be collapsed
    // again.
    val overflowing = remember { mutableStateOf(false) }
    Column(modifier) {
        Text(
            text,
            color = AppColors.textMuted,
            fontSize = 12.sp,
            lineHeight = 16.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = if (expanded.value) Int.MAX_VALUE else 2,
            onTextLayout = { if (it.hasVisualOverflow) overflowing.value = true },
        )
        // O link só aparece quando o texto não cabe em duas linhas.
        if (overflowing.value || expanded.value) {
            Text(
                if (expanded.value) "ver menos" else "ver mais",
                modifier = Modifier.padding(top = 2.dp).clickable { expanded.value = !expanded.value },
                color = AppColors.accent(),
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}

/**
 * Shows nothing when the context is not an Activity or hands-free mode is unsupported. The switch
 * is seeded from the store only on first composition; setHandsFree receives the store, the
 * activity and this state, so the switch shows whatever setHandsFree leaves in on.
 */
@Composable
internal fun showHandsFreeSetting() {
    val context = LocalContext.current
    val activity = context as? Activity ?: return
    if (!HandsFree.isSupported(context)) return
    val store = IptvApp.settings
    val on = remember { mutableStateOf(store.handsFree) }
    showToggleSetting(
        "Modo mãos livres \"Ok Mega\"",
        "Diga \"Ok Mega\" seguido do comando (ex.: \"Ok Mega, abrir " +
            "filmes\") sem apertar botões. A escuta é feita no próprio " +
            "aparelho e nada é enviado antes de você dizer \"Ok Mega\". " +
            "Consome um pouco mais de bateria",
        on.value
    ) { setHandsFree(store, activity, on, it) }
}

@Composable
internal fun showSectionTitle(text: String) {
    // Uppercasing with Locale.ROOT keeps the title independent of the device language, so letters
    // such as "i" are not changed by locale-specific rules.
    val u = tr(text).uppercase(Locale.ROOT)
    Text(
        u,
        modifier = Modifier.padding(start = 4.dp, top = 16.dp, bottom = 6.dp),
        color = AppColors.accent(),
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = 1.2.em,
    )
}

/**
 * Base row used by the other setting rows. Compact devices get CompactSettingItemContent with 4 dp
 * vertical padding, and other forms get SettingItemContent with 3 dp padding and a minimum height
 * of 56 dp. Both share the translucent white background and 14 dp corners.
 */
@Composable
internal fun showSettingItem(
    title: String, value: String? = null, subtitle: String? = null,
    icon: ImageVector? = null, trailing: (@Composable () -> Unit)? = null,
    onClick: () -> Unit = {}
) {
    val deviceForm = LocalDeviceForm.current
    // Em aparelhos de toque, as dicas do controle remoto viram gestos.
    val hint = if (subtitle != null) {
        if (deviceForm.isTouch) {
            // Replacements run in order and are case-sensitive, so each capitalized variant is
            // listed separately. For example, "Aperte OK no canal" becomes "Toque no canal" at the
            // "Aperte OK" step, and "aperte OK no item" becomes "toque no item" before the "OK no
            // " step could match.
            subtitle.replace("segure OK", "toque e segure")
                .replace("Segure OK", "Toque e segure")
                .replace("aperte OK", "toque")
                .replace("Aperte OK", "Toque")
                .replace(" (OK)", "")
                .replace("OK no ", "toque no ")
                .replace("◀ ▶", "deslize para o lado")
        } else {
            subtitle
        }
    } else {
        null
    }
    // The early return keeps the regular card from being emitted as well.
    if (deviceForm.isCompact) {
        FocusCard(
            selected = false,
            onClick = onClick,
            modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)
                .background(Color.White.copy(alpha = 0.05f), RoundedCornerShape(14.dp)),
            cornerRadius = 14.dp,
        ) { CompactSettingItemContent(hint, value, icon, title, trailing) }
        return
    }
    FocusCard(
        selected = false,
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().padding(vertical = 3.dp)
            .background(Color.White.copy(alpha = 0.05f), RoundedCornerShape(14.dp))
            .heightIn(min = 56.dp),
        cornerRadius = 14.dp,
    ) { SettingItemContent(icon, value, trailing, title, hint) }
}

/**
 * The time-shift dialog and the EPG refresh dialog are driven by flags that guideItems sets.
 */
@Composable
internal fun showGuideTab() {
    val store = IptvApp.settings
    val refreshing = remember { mutableStateOf(false) }
    val timeShiftOpen = remember { mutableStateOf(false) }
    if (timeShiftOpen.value) showEpgTimeShift { timeShiftOpen.value = false }
    if (refreshing.value) {
        showUpdateProgress(
            "Atualizando programação (EPG)…",
            "Programação atualizada!",
            work = { refreshEpg(it) },
            onDismiss = { refreshing.value = false },
        )
    }
    LazyColumn(contentPadding = PaddingValues(6.dp)) { guideItems(store, timeShiftOpen, refreshing) }
}

/**
 * Appearance options are written straight to the settings store, and each row reads its current
 * value from the store when composed. A scrolling Column is used instead of a lazy list, so every
 * row is composed at once.
 */
@Composable
internal fun showAppearanceTab() {
    val store = IptvApp.settings
    Column(Modifier.verticalScroll(rememberScrollState())) {
        showSectionTitle("Cor de destaque")
        Row(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
            // Each accent is a key-color pair, and the key is both the visible label under the
            // swatch and the value stored in store.accent.
            AppColors.accents.forEach { (key, color) ->
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    FocusCard(
                        selected = store.accent == key,
                        onClick = { store.accent = key },
                    ) { AccentSwatch(color, store, key) }
                    Text(
                        key,
                        color = if (store.accent == key) AppColors.highlight else AppColors.textMuted,
                        fontSize = 12.sp,
                    )
                }
            }
        }

        showSectionTitle("Idioma")
        showChoiceSetting(
            title = "Idioma do aplicativo",
            subtitle = "Automático: segue o idioma do aparelho (inglês ou " +
                "espanhol; os demais ficam em português). Nomes de canais, " +
                "filmes e programas não são traduzidos",
            options = listOf(
                "auto" to "Automático (idioma do aparelho)",
                "pt" to "Português",
                "en" to "English",
                "es" to "Español",
            ),
            selected = store.language,
            onPick = SettingsSetter(store, 1),
        )

        // The phone text size choice exists only on phone-form devices.
        if (LocalDeviceForm.current.isPhone) {
            showSectionTitle("Celular")
            showChoiceSetting(
                title = "Tamanho do texto no celular",
                subtitle = "Ajusta o tamanho de textos, cards e botões. Se algo ficar apertado, use Normal",
                options = listOf(
                    "normal" to "Normal",
                    "grande" to "Grande (recomendado)",
                    "muito" to "Muito grande",
                ),
                selected = store.phoneTextSize,
                onPick = { store.phoneTextSize = it },
            )
        }

        showSectionTitle("Layout")
        showChoiceSetting(
            title = "Filmes e Séries",
            subtitle = "Vitrine: destaque e fileiras por tema (Continuar " +
                "assistindo, Top 10, Minha lista e categorias). Grade: " +
                "categorias à esquerda e capas ao lado",
            options = listOf(
                "rows" to "Vitrine em fileiras",
                "grid" to "Grade",
            ),
            selected = store.vodLayout,
            onPick = { store.vodLayout = it },
        )
        showChoiceSetting(
            title = "TV ao Vivo",
            subtitle = "Vitrine + guia: canal em destaque, fileiras de " +
                "Favoritos, Jogos agora e Assistidos, com o guia abaixo. " +
                "Só guia: categorias e guia de programação",
            options = listOf(
                "showcase" to "Vitrine + guia",
                "guide" to "Só guia",
            ),
            selected = store.liveLayout,
            onPick = { store.liveLayout = it },
        )
        showChoiceSetting(
            title = "Fundo do aplicativo",
            subtitle = "Escuro: mais contraste e desempenho (padrão). " +
                "Colorido: tons de azul e roxo. Kids e Jogos do Dia " +
                "mantêm fundos próprios",
            options = listOf(
                "escuro" to "Escuro (recomendado)",
                "colorido" to "Colorido",
            ),
            selected = store.bgStyle,
            onPick = { store.bgStyle = it },
        )

        showSectionTitle("Desempenho")
        // The note about animations being off by default is appended only when store.lowEnd is
        // true.
        showToggleSetting(
            title = "Efeitos animados",
            subtitle = "Animações do fundo, de Jogos do Dia e da área Kids. " +
                "Desligue se o aparelho ficar lento" +
                if (store.lowEnd) " (desligado por padrão neste aparelho)" else "",
            checked = store.animations,
            onChange = { store.animations = it },
        )

        val heroLabels = listOf(
            "Só imagens",
            "Prévia do filme (leve)",
            "Trailer do YouTube (pesado)",
        )
        // heroVideo is clamped to 0..2 before indexing both lists, so an out-of-range stored value
        // shows the nearest label instead of throwing. A click cycles the value with modulo, for
        // example 0 → 1 → 2 → 0; from a stored 5 the next value is 6 % 3 = 0.
        val heroHint = listOf(
            "Mais leve: apenas as capas, com zoom suave",
            "Reproduz sem som um trecho do próprio título. Recomendado",
            "Trailer sem som pelo YouTube · mais pesado em aparelhos simples",
        )[store.heroVideo.coerceIn(0, 2)]
        val heroLabel = heroLabels[store.heroVideo.coerceIn(0, 2)]
        showSettingItem(
            "Vídeo no topo de Filmes e Séries",
            heroLabel,
            heroHint,
            Icons.Filled.PlayCircle,
            onClick = { store.heroVideo = (store.heroVideo + 1) % 3 },
        )
        // The store keeps heroSound as a boolean. It is mapped to the "on"/"off" keys for the
        // choice row and mapped back by comparing the picked key with "on".
        showChoiceSetting(
            title = "Som no vídeo do topo",
            subtitle = "Ligado com foco: o som aumenta aos poucos quando o " +
                "destaque está selecionado e some ao descer para as fileiras " +
                "(o trailer do YouTube continua sem som)",
            options = listOf(
                "on" to "Ligado com foco",
                "off" to "Sempre mudo",
            ),
            selected = if (store.heroSound) "on" else "off",
            onPick = { store.heroSound = it == "on" },
        )
    }
}

/**
 * There are two PIN paths: pinDialog creates or replaces the parental PIN, while pinCheck guards
 * opening the content dialog.
 */
@Composable
internal fun showContentTab() {
    val store = IptvApp.settings
    val pinDialog = remember { mutableStateOf(false) }
    val contentDialog = remember { mutableStateOf(false) }
    val pinCheck = remember { mutableStateOf(false) }
    if (pinCheck.value) {
        PinDialog(
            onDismiss = { pinCheck.value = false },
            onSuccess = { pinCheck.value = false; contentDialog.value = true },
        )
    }
    if (contentDialog.value) {
        // Controle parental ligado e bloqueado: pede a senha antes de abrir.
        if (store.parentalOn && !Parental.unlocked && Parental.hasPin) {
            // The flags are flipped during composition, which schedules another pass that shows
            // the PIN dialog instead. After a successful PIN, contentDialog is set again and this
            // check repeats, so the content dialog opens only once the condition no longer holds.
            contentDialog.value = false
            pinCheck.value = true
        } else {
            ParentalContentDialog(onDismiss = { contentDialog.value = false })
        }
    }
    val hiddenTick = remember { mutableIntStateOf(0) }
    val kinds = listOf(
        "live" to "TV ao vivo",
        "movie" to "Filmes",
        "series" to "Séries",
    )
    // hiddenKinds starts empty and is filled once by loadHiddenKinds; it is passed along with
    // hiddenTick and the kind labels to parentalItems.
    val hiddenKinds = remember { mutableStateOf(emptyList<String>()) }
    LaunchedEffect(Unit) { loadHiddenKinds(hiddenKinds) }
    if (pinDialog.value) {
        // The title depends on whether a PIN already exists, but creation mode is used in both
        // cases; onPinCreated receives the store, this flag and hiddenKinds.
        PinDialog(
            title = if (Parental.hasPin) "Nova senha" else "Criar senha",
            mode = "create",
            onDismiss = { pinDialog.value = false },
            onSuccess = { onPinCreated(store, pinDialog, hiddenKinds) },
        )
    }
    LazyColumn(contentPadding = PaddingValues(6.dp)) {
        parentalItems(store, kinds, pinDialog, hiddenKinds, contentDialog, hiddenTick)
    }
}

/**
 * clearKind holds the kind whose continue-watching row is about to be cleared, and any non-null
 * value shows the confirmation dialog.
 */
@Composable
internal fun showContinueWatching() {
    val store = IptvApp.settings
    val library = IptvApp.library
    val clearKind = remember { mutableStateOf<String?>(null) }
    clearKind.value?.let { kind ->
        val label = if (kind == "movie") "filmes" else "séries"
        // Any kind other than "movie" is labelled and counted as series in the title and subtitle.
        SettingsDialog(
            onDismiss = { clearKind.value = null },
            title = "Apagar Continuar assistindo – $label?",
            icon = Icons.Filled.DeleteSweep,
            color = AppColors.danger,
            subtitle = "${library.continueCount(kind)} " +
                (if (kind == "movie") "filme(s)" else "série(s)") +
                " na fileira",
            content = { ClearContinueContent(label) },
            buttons = { ClearContinueButtons(library, kind, clearKind) },
        )
    }
    LazyColumn(contentPadding = PaddingValues(6.dp)) { continueItems(library, clearKind, store) }
}

/**
 * recTarget mirrors store.recTarget. A blank value means recording on the device, and anything
 * else means external storage.
 */
@Composable
internal fun showRecordingSettings() {
    val store = IptvApp.settings
    val recTarget = remember { mutableStateOf(store.recTarget) }
    val grantMsg = remember { mutableStateOf<String?>(null) }
    // The activity result is handed to onRecordingFolderPicked together with the target and
    // message states, which it can update.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocumentTree()) {
        onRecordingFolderPicked(store, recTarget, grantMsg, it)
    }
    val onDevice = recTarget.value.isBlank()
    // Storage state is refreshed on every composition before its label, writability and free space
    // are read.
    ExternalStorage.refresh()
    val location = if (!onDevice) {
        val label = ExternalStorage.label()
        val extra = if (!ExternalStorage.isWritable(ExternalStorage.target())) {
            " · desconectado: grava no aparelho"
        } else {
            // Free bytes are divided by 2^30 and printed with one decimal, so 8589934592 bytes
            // gives " · 8.0 GB livres" (the decimal separator follows the default locale). A null
            // result adds no suffix.
            ExternalStorage.freeBytes(ExternalStorage.target())
                ?.let { String.format(" · %.1f GB livres", it.toLong() / 1.073741824E9) } ?: ""
        }
        "$label$extra"
    } else {
        "No aparelho"
    }
    // Any grant message is placed on its own line after the subtitle.
    val grant = grantMsg.value?.let { "\n$it" } ?: ""
    // The picked key goes to pickRecordingTarget with the launcher and both states; the
    // highlighted option follows recTarget, not the key itself.
    showChoiceSetting(
        title = "Onde gravar",
        subtitle = location + ". No pen drive, os arquivos são divididos em partes de " +
            "3,5 GB, reproduzidas em sequência" + grant,
        options = listOf(
            "" to "Aparelho",
            "usb" to "Pen drive / cartão",
        ),
        selected = if (onDevice) "" else "usb",
        onPick = { pickRecordingTarget(store, recTarget, grantMsg, launcher, it) },
    )
}

@Composable
internal fun showDeviceInfo() {
    val store = IptvApp.settings
    val recordingStore = IptvApp.recorder
    LazyColumn(contentPadding = PaddingValues(6.dp)) { cacheItems(store, recordingStore) }
}

/**
 * Progress dialog for long refreshes. work runs once through runReload when the dialog enters
 * composition and reports a fraction and stage text through its callback. Until done or error is
 * set there are no buttons and dismiss requests are ignored; after that, title, icon and color
 * take done first, then error, then the running title.
 */
@Composable
internal fun showUpdateProgress(
    title: String,
    doneTitle: String,
    work: suspend (onProgress: (Float, String) -> Unit) -> Unit,
    onDismiss: () -> Unit,
) {
    val progress = remember { mutableFloatStateOf(0f) }
    val stage = remember { mutableStateOf("Preparando…") }
    val done = remember { mutableStateOf<String?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    // The bar animates toward the latest progress value instead of jumping.
    val animatedProgress = animateFloatAsState(progress.floatValue, label = "reload")
    LaunchedEffect(Unit) { runReload(work, progress, stage, done, error) }
    // Só fecha depois de terminar, com sucesso ou erro.
    val dismiss = { if (done.value != null || error.value != null) onDismiss() }
    val buttons: (@Composable () -> Unit)? =
        if (done.value == null && error.value == null) null else { { ReloadButtons(onDismiss) } }
    SettingsDialog(
        onDismiss = dismiss,
        title = if (done.value != null) doneTitle
        else if (error.value != null) "Não foi possível atualizar" else title,
        icon = if (done.value != null) Icons.Filled.CheckCircle else Icons.Filled.Sync,
        color = if (error.value != null) AppColors.danger else AppColors.accent(),
        content = { ReloadProgressContent(animatedProgress, error, done, stage) },
        buttons = buttons,
    )
}

/**
 * A live entry is shown as selected and has no remove button, while other entries get a "Remover"
 * action next to the card. The caller's modifier is applied after the weight and minimum height.
 */
@Composable
internal fun showRemovableItem(
    live: Boolean, title: String, subtitle: String, icon: ImageVector,
    modifier: Modifier, onPlay: () -> Unit, onRemove: () -> Unit
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        FocusCard(
            selected = live,
            onClick = onPlay,
            modifier = Modifier.weight(1f).heightIn(min = 52.dp).then(modifier),
            cornerRadius = 14.dp,
        ) { RemovableItemContent(live, icon, title, subtitle) }
        if (!live) {
            Spacer(Modifier.width(8.dp))
            ActionButton("Remover", Icons.Filled.Delete, onClick = onRemove)
        }
    }
}

/**
 * Server manager dialog. Every input and flag lives here and is passed into ServersContent and
 * ServersButtons, which share them. The saved lists are read once on first composition and later
 * re-read through loadSavedLists, which also bumps reloadTick.
 */
@Composable
internal fun showServersScreen(onDismiss: () -> Unit) {
    val repository = IptvApp.repository
    val scope = rememberCoroutineScope()
    val savedServers = remember { mutableStateOf(repository.savedServers()) }
    val savedM3u = remember { mutableStateOf(repository.savedM3uLists()) }
    val connecting = remember { mutableStateOf(false) }
    val serverInput = remember { mutableStateOf("") }
    val userInput = remember { mutableStateOf("") }
    val passInput = remember { mutableStateOf("") }
    val urlInput = remember { mutableStateOf("") }
    val nameInput = remember { mutableStateOf("") }
    val passwordVisible = remember { mutableStateOf(false) }
    val statusMessage = remember { mutableStateOf<String?>(null) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val m3uMode = remember { mutableStateOf(false) }
    val reloadTick = remember { mutableIntStateOf(0) }
    val username = repository.credentials?.username
    val touch = isTouchDevice()
    val focusRequester = remember { FocusRequester() }
    // Focus is requested on the server field once, when the dialog first composes.
    LaunchedEffect(Unit) { focusServerField(focusRequester) }
    val fieldColors = OutlinedTextFieldDefaults.colors(
        focusedContainerColor = Color.White.copy(alpha = 0.08f),
        unfocusedContainerColor = Color.White.copy(alpha = 0.04f),
        focusedBorderColor = Color.White,
        unfocusedBorderColor = Color.White.copy(alpha = 0.16f),
    )
    // Each text field gets its own state built for either touch or remote input.
    val serverFieldState = rememberFieldState(touch)
    val userFieldState = rememberFieldState(touch)
    val passwordFieldState = rememberFieldState(touch)
    val urlFieldState = rememberFieldState(touch)
    val listFieldState = rememberFieldState(touch)
    // A leitura do contador faz o subtítulo recompor após trocar de servidor.
    val detail = if (reloadTick.intValue < 0) {
        ""
    } else if (repository.isM3u) {
        // In M3U mode a non-blank stored password is shown as the list name, for example "lista
        // M3U · Casa". Otherwise the base URL is shown, followed by the user name when one is
        // saved.
        val listName = repository.credentials?.password?.takeIf { !it.isBlank() }
        "lista M3U" + (listName?.let { " · $it" } ?: "")
    } else {
        "${repository.baseUrl}${username?.let { " · usuário $it" } ?: ""}"
    }

    SettingsDialog(
        onDismiss = onDismiss,
        title = "Servidores",
        icon = Icons.Filled.Dns,
        subtitle = "Em uso: $detail",
        width = 620.dp,
        content = {
            ServersContent(
                urlFieldState, fieldColors, listFieldState, serverFieldState, repository, touch,
                connecting, errorMessage, urlInput, nameInput, serverInput, userInput, passInput,
                m3uMode, userFieldState, passwordFieldState, passwordVisible, statusMessage,
                savedServers, username, focusRequester, scope, savedM3u, reloadTick
            )
        },
        buttons = {
            ServersButtons(
                repository, scope, onDismiss, statusMessage, connecting, urlInput, m3uMode,
                errorMessage, nameInput, savedServers, savedM3u, reloadTick, serverInput,
                userInput, passInput
            )
        },
    )
}

internal fun setBooleanState(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Tabs are mapped by ordinal, so the branches must follow SettingsTab declaration order.
 * Reordering entries changes which screen appears, and any ordinal above 8 throws.
 */
@Composable
internal fun showTab(tab: SettingsTab, onLogout: () -> Unit) {
    when (tab.ordinal) {
        0 -> showAccountTab(onLogout)
        1 -> ActivationPanel()
        2 -> showContentTab()
        3 -> showContinueWatching()
        4 -> showGuideTab()
        5 -> showDeviceInfo()
        6 -> showAppearanceTab()
        7 -> showDiagnostics()
        8 -> showProgressCard()
        else -> throw NoWhenBranchMatchedException()
    }
}

/**
 * The selected tab and the compact menu flag survive configuration changes through
 * rememberSaveable, while pendingTab holds a tab that waits for PIN confirmation.
 */
@Composable
internal fun showSessionScreen(onLogout: () -> Unit) {
    val tab = rememberSaveable { mutableStateOf(SettingsTab.ACCOUNT) }
    // Em modo demonstração a aba de ativação não é exibida.
    if (tab.value == SettingsTab.ACTIVATION && Demo.ativo) tab.value = SettingsTab.ACCOUNT
    val pendingTab = remember { mutableStateOf<SettingsTab?>(null) }
    val menuOpen = rememberSaveable { mutableStateOf(false) }
    // A network test request forces the support tab and opens the compact menu panel. The
    // inequality check makes this happen once, not on every recomposition while the request stays
    // set.
    if (NetTest.openRequested) {
        if (tab.value != SettingsTab.SUPPORT) {
            tab.value = SettingsTab.SUPPORT
            setPanelOpen(menuOpen, true)
        }
    }
    // A successful PIN switches to the target tab, clears the pending request and closes the
    // compact menu; dismissing only clears the request.
    pendingTab.value?.let { target ->
        PinDialog(
            onDismiss = { pendingTab.value = null },
            onSuccess = {
                tab.value = target
                pendingTab.value = null
                setPanelOpen(menuOpen, false)
            },
        )
    }
    // Compact layouts use a menu panel that the back button closes while it is open; other forms
    // show SettingsContent instead.
    if (LocalDeviceForm.current.isCompact) {
        BackHandler(enabled = menuOpen.value, onBack = { menuOpen.value = false })
        SettingsSurface(modifier = Modifier.fillMaxSize()) {
            CompactSettingsContent(menuOpen, tab, pendingTab, onLogout)
        }
        return
    }
    SettingsSurface(modifier = Modifier.fillMaxSize()) {
        SettingsContent(tab, pendingTab, onLogout)
    }
}

internal fun setPanelOpen(state: MutableState<Boolean>, open: Boolean) {
    state.value = open
}

/**
 * running starts from NetTest.openRequested and is reset to it whenever that value changes, so an
 * outside request opens the test dialog even when this tab is already composed.
 */
@Composable
internal fun showDiagnostics() {
    val context = LocalContext.current
    val test = NetTest
    val running = remember { mutableStateOf(test.openRequested) }
    LaunchedEffect(test.openRequested) { running.value = test.openRequested }
    val crash = remember { mutableStateOf<String?>(null) }
    val noErrors = remember { mutableStateOf(false) }
    val voiceHelpOpen = rememberSaveable { mutableStateOf(false) }
    // While voice help is open it replaces the whole tab, and none of the other dialogs are
    // composed.
    if (voiceHelpOpen.value) {
        showVoiceHelp(onDismiss = { voiceHelpOpen.value = false })
        return
    }
    if (running.value) NetTestDialog(onDismiss = { running.value = false })
    // shareLastError receives the crash state along with the context.
    crash.value?.let { text ->
        ErrorReportDialog(
            text,
            "Último erro do aplicativo",
            "Envie ao suporte para a correção",
            onDismiss = { crash.value = null },
            onSend = { shareLastError(context, crash) },
        )
    }
    if (noErrors.value) {
        SettingsDialog(
            onDismiss = { noErrors.value = false },
            title = "Nenhum erro registrado",
            icon = Icons.Filled.CheckCircle,
            color = Color(0xFF4FE0A0),
            subtitle = "O aplicativo não fechou por erro desde a última limpeza",
            buttons = { NoErrorsButtons(noErrors) },
        )
    }
    // supportItems receives every flag so its rows can open the test, voice help, crash report and
    // no-errors dialogs.
    LazyColumn(contentPadding = PaddingValues(6.dp)) {
        supportItems(running, voiceHelpOpen, context, noErrors, crash)
    }
}

/**
 * Edits a free-text value in a dialog, and a blank value is shown as "Automático".
 */
@Composable
internal fun showTextSetting(
    title: String, subtitle: String, value: String,
    placeholder: String = "https://…/jogos.json",
    onCommit: (String) -> Unit,
) {
    val open = remember { mutableStateOf(false) }
    // The draft is keyed on value, so it restarts from the new value whenever the committed value
    // changes. While value stays the same, text typed in a cancelled edit is still there the next
    // time the dialog opens.
    val editValue = remember(value) { mutableStateOf(value) }
    showSettingItem(title, if (value.isBlank()) "Automático" else value, subtitle, onClick = { open.value = true })
    if (open.value) {
        SettingsDialog(
            onDismiss = { open.value = false },
            title = title,
            icon = Icons.Filled.Edit,
            subtitle = subtitle,
            content = { TextSettingField(editValue, placeholder) },
            buttons = { TextSettingButtons(onCommit, editValue, open) },
        )
    }
}

/**
 * Clicking anywhere on the row toggles like the switch does, calling onChange with the opposite of
 * checked. The row holds no state, so checked must come from the caller.
 */
@Composable
internal fun showToggleSetting(
    title: String, subtitle: String,
    checked: Boolean, onChange: (Boolean) -> Unit,
) {
    showSettingItem(
        title,
        subtitle = subtitle,
        trailing = { Switch(checked = checked, onCheckedChange = onChange) },
        onClick = { onChange(!checked) },
    )
}

/**
 * Back closes the help through onDismiss, and the rows come from voiceHelpItems using
 * VoiceCommands.
 */
@Composable
internal fun showVoiceHelp(onDismiss: () -> Unit) {
    BackHandler(onBack = onDismiss)
    LazyColumn(
        modifier = Modifier.testTag("voice-help"),
        contentPadding = PaddingValues(6.dp),
    ) { voiceHelpItems(VoiceCommands, onDismiss) }
}

/**
 * Shows nothing when voice input is unavailable. Picking writes the choice both to local state, so
 * the row updates at once, and to the settings store.
 */
@Composable
internal fun showVoiceModeSetting() {
    val s = IptvApp.settings
    val context = LocalContext.current
    if (!VoiceInput.isAvailable(context)) return
    val mode = remember { mutableStateOf(s.voiceMode) }
    // Modo legado "app" é exibido como "auto" (padrão).
    showChoiceSetting(
        "Modo da voz",
        "Padrão: microfone direto (TV Box, Google TV e celular). " +
            "Se o seu aparelho não reconhecer a voz, use a tela de " +
            "voz do Google",
        listOf(
            "auto" to "Microfone direto (padrão)",
            "google" to "Tela de voz do Google",
        ),
        if (mode.value == "app") "auto" else mode.value,
    ) { mode.value = it; s.voiceMode = it }
}
