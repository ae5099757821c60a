/*
 * The main screen shown once signed in: a sidebar (a bottom section rail on compact devices) that
 * picks a ContentType, and a content area that shows the picked section through the screen
 * switcher (ScreenContent, from ScreenContentLambda). The lifecycle jobs run here: first-screen
 * mark, catalogue warm-up and session verify once, and logout through the repository before
 * onLogout returns the session area to the login screen. The Java wrappers beside this file
 * (ScreenBuilderComposable, ScreenContentComposable, SettingsComposable, ToggleComposable,
 * ActionComposable, ComposableWrapper) are the decompiled restart lambdas of these composables.
 */
package app.screens.home

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.ChildCare
import androidx.compose.material.icons.filled.FiberManualRecord
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.SportsSoccer
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.LocalContext
import androidx.activity.ComponentActivity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.i18n.Translations
import app.iptv.home.showLastCrashDialog
import app.parental.PinDialog
import app.theme.AppColors
import app.ui.browse.kidsScreen
import app.ui.components.LocalDeviceInfo
import app.ui.theme.rememberAppLogo
import app.ui2.ReminderLayer
import app.ui2.showUpdatePrompt
import app.voice.CommandRouter
import app.voice.VoiceController
import app.voice.VoiceState
import app.voice.speakButton
import app.voice.voiceOverlay
import com.up10.iptv.IptvApp
import com.up10.iptv.data.CrashReporter
import com.up10.iptv.data.Parental
import kotlinx.coroutines.CoroutineScope

/** Label and icon of each section, in sidebar order. */
private val sections: List<Triple<ContentType, String, ImageVector>> = listOf(
    Triple(ContentType.LIVE, "TV ao vivo", Icons.Filled.LiveTv),
    Triple(ContentType.MOVIES, "Filmes", Icons.Filled.Movie),
    Triple(ContentType.SERIES, "Séries", Icons.Filled.VideoLibrary),
    Triple(ContentType.SEARCH, "Buscar", Icons.Filled.Search),
    Triple(ContentType.KIDS, "Kids", Icons.Filled.ChildCare),
    Triple(ContentType.GAMES, "Jogos", Icons.Filled.SportsSoccer),
    Triple(ContentType.RECORDINGS, "Gravações", Icons.Filled.FiberManualRecord),
    Triple(ContentType.AI, "Assistente IA", Icons.Filled.AutoAwesome),
    Triple(ContentType.SETTINGS, "Ajustes", Icons.Filled.Settings),
)

@Composable
fun MainScreen(onLogout: () -> Unit) {
    mainContent(onLogout)
}

/** Body of MainScreen: the selected section, the lifecycle jobs and the two layouts. */
@Composable
fun mainContent(onLogout: () -> Unit) {
    val selected: MutableState<ContentType> = rememberSaveable { mutableStateOf(ContentType.LIVE) }
    val scope = rememberCoroutineScope()
    // First-screen mark, catalogue warm-up and session verify, once per main screen.
    @Suppress("UNCHECKED_CAST")
    LaunchedEffect(Unit, block = FirstScreenJob(2, null) as suspend CoroutineScope.() -> Unit)
    LaunchedEffect(Unit) { SessionVerifyJob(IptvApp.repository).run() }
    LaunchedEffect(Unit) { CatalogWarmupJob().run() }
    // Update check a few seconds in, the last crash's report sent, the open section marked for it.
    val context = LocalContext.current
    LaunchedEffect(Unit) { UpdateCheckDelayedJob().run() }
    LaunchedEffect(Unit) { CrashReporter.uploadIfAny(context) }
    @Suppress("UNCHECKED_CAST")
    LaunchedEffect(selected.value, block = MarkAbaJob(selected, null) as suspend CoroutineScope.() -> Unit)
    showLastCrashDialog()
    showUpdatePrompt()
    // Logout runs in the screen's scope; onLogout only follows a logout that did not throw.
    val logoutAction = remember(onLogout) { LaunchAction(scope, onLogout, 0) }
    val logout: () -> Unit = remember(logoutAction) { { logoutAction.invoke() } }
    // Leaving Kids while "Proteger saída da área Kids" is on and a PIN is set asks for the PIN first.
    val kidsExit = remember { mutableStateOf<ContentType?>(null) }
    val onSelect: (ContentType) -> Unit = remember {
        { to ->
            if (selected.value == ContentType.KIDS && to != ContentType.KIDS && IptvApp.settings.kidsLock && Parental.hasPin) kidsExit.value = to
            else selected.value = to
        }
    }
    // A section named by a voice command (or by search's "Perguntar à IA") opens.
    val heard = VoiceState.lastTranscript.value as String?
    LaunchedEffect(heard, SectionNavigationJob(heard, onSelect, null) as suspend CoroutineScope.() -> Unit)
    Box(Modifier.fillMaxSize()) {
        if (LocalDeviceInfo.current.isCompact) {
            Column(Modifier.fillMaxSize().background(AppColors.background)) {
                Box(Modifier.weight(1f).fillMaxWidth()) { contentArea(selected.value, onSelect, logout) }
                sectionRail(selected.value, 1f, onSelect)
            }
        } else {
            Row(Modifier.fillMaxSize().background(AppColors.background)) {
                sidebar(selected.value, onSelect, logout)
                contentArea(selected.value, onSelect, logout)
            }
        }
        voiceOverlay()
        kidsExit.value?.let { to ->
            PinDialog("Sair da área Kids", onDismiss = { kidsExit.value = null }) { kidsExit.value = null; selected.value = to }
        }
    }
}

/** The main screen's mic: what is heard goes to CommandRouter (a channel, a screen, a search, a question). */
@Composable
fun homeMic(modifier: Modifier, size: Int) {
    val context = LocalContext.current
    val activity = context as? ComponentActivity ?: return
    if (!VoiceController.isVoiceAvailable(context)) return
    speakButton(modifier, size.dp, "mic-home") {
        VoiceController.startVoice(activity, "home") { text -> CommandRouter.handleRest(activity, text) }
    }
}

/** Wide layout: logo, one navItem per section and the account section at the bottom. */
@Composable
fun sidebar(contentType: ContentType, onSelect: (ContentType) -> Unit, onLogout: () -> Unit) {
    Column(
        Modifier.width(210.dp).fillMaxHeight().background(AppColors.surface)
            .verticalScroll(rememberScrollState()).padding(vertical = 16.dp, horizontal = 10.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Icon(rememberAppLogo(), null, Modifier.padding(start = 10.dp, bottom = 12.dp).size(36.dp), AppColors.accent)
        homeMic(Modifier.padding(start = 8.dp, bottom = 8.dp), 40)
        for ((type, label, icon) in sections) {
            navItem(rememberVectorPainter(icon), label, true, type == contentType, CallbackAction(onSelect, type, 0), 22)
        }
        Spacer(Modifier.height(16.dp))
        accountSection(onSelect, onLogout)
    }
}

/** The content of the chosen section, switched with a fade. */
@Composable
fun contentArea(contentType: ContentType, onSelect: (ContentType) -> Unit, onLogout: () -> Unit) {
    val screen = when (contentType) {
        ContentType.LIVE, ContentType.KIDS -> Screen.LIVE
        ContentType.MOVIES -> Screen.REGEX
        ContentType.SERIES -> Screen.SERIES
        ContentType.SEARCH -> Screen.SEARCH
        ContentType.GAMES -> Screen.GAMES
        ContentType.RECORDINGS -> Screen.RECORDINGS
        ContentType.AI -> Screen.AI
        ContentType.SETTINGS -> Screen.SESSION
    }
    Box(Modifier.fillMaxSize()) {
        // Kids has no Screen of its own: its section is the kids screen.
        if (contentType == ContentType.KIDS) kidsScreen()
        else AnimatedContent(screen, transitionSpec = { fadeIn() togetherWith fadeOut() }, label = "tela") {
            ScreenContent(it, onLogout)
        }
        ReminderLayer(Modifier.align(Alignment.BottomEnd).padding(24.dp))
    }
}

/** Compact layout: the sections as a scrollable row of railItems along the bottom edge. */
@Composable
fun sectionRail(contentType: ContentType, weight: Float, onSelect: (ContentType) -> Unit) {
    Row(
        Modifier.fillMaxWidth(weight).background(AppColors.surface).horizontalScroll(rememberScrollState())
            .padding(horizontal = 6.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        homeMic(Modifier.padding(horizontal = 6.dp), 40)
        for ((type, label, icon) in sections) {
            railItem(rememberVectorPainter(icon), label, true, type == contentType, 22, type == contentType, CallbackAction(onSelect, type, 0))
        }
    }
}

/** One section of the compact rail: icon above the label, accent when selected. */
@Composable
fun railItem(painter: Painter, label: String, enabled: Boolean, selected: Boolean, size: Int, checked: Boolean, onClick: () -> Any?) {
    val color = if (selected || checked) AppColors.accent else AppColors.textSecondary
    Column(
        Modifier.clip(RoundedCornerShape(10.dp)).clickable(enabled = enabled) { onClick() }
            .padding(horizontal = 10.dp, vertical = 6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(painter, null, Modifier.size(size.dp), color)
        Text(Translations.translate(label), color = color, fontSize = 11.sp, maxLines = 1)
    }
}

/** One section of the sidebar: icon and label on a highlighted pill when selected. */
@Composable
fun navItem(painter: Painter, label: String, enabled: Boolean, selected: Boolean, onClick: () -> Any?, size: Int) {
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))
            .background(if (selected) AppColors.accent.copy(alpha = 0.18f) else AppColors.surface)
            .clickable(enabled = enabled) { onClick() }.padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(painter, null, Modifier.size(size.dp), if (selected) AppColors.accent else AppColors.iconTint)
        Spacer(Modifier.width(12.dp))
        Text(
            Translations.translate(label), color = if (selected) AppColors.textPrimary else AppColors.textSecondary, fontSize = 15.sp,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal, maxLines = 1,
        )
    }
}

/** The account's "Sair da conta" entry: forgets this device's login and returns to the login screen. */
@Composable
fun accountSection(onSelect: (ContentType) -> Unit, onLogout: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).clickable(onClick = onLogout)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.AutoMirrored.Filled.Logout, null, Modifier.size(22.dp), AppColors.danger)
        Spacer(Modifier.width(12.dp))
        Column {
            Text("Sair da conta", color = AppColors.textPrimary, fontSize = 15.sp)
            Text("Remove o usuário e a senha deste aparelho", color = AppColors.textMuted, fontSize = 11.sp)
        }
    }
}
