/*
 * Builds the Compose login screen: LoginScreen creates every piece of form state with remember and
 * starts one-shot effects that fill it from the repository and ListaSite. It then hands the same
 * state holders to LoginContent, so any writer recomposes the whole form. Submitting goes through
 * validateAndLogin, which checks the chosen mode and the fields, hides the keyboard through
 * hideKeyboard and launches a login coroutine whose Job it stores while it resets loginStep.
 * ServerConnectScreen draws that progress against loadingMessages, indexed by the step value.
 * InputField, OptionsList, FeatureChip, FeatureItem and NewBadge are the reusable pieces around
 * it.
 */
package app.ui.login

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.ChildCare
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.FiberManualRecord
import androidx.compose.material.icons.filled.HighQuality
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.PauseCircle
import androidx.compose.material.icons.filled.SmartToy
import androidx.compose.material.icons.filled.SportsSoccer
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.ui.components.LocalDeviceInfo
import app.ui.components.ScreenSurface
import app.ui.components.focusRing
import app.ui.input.rememberInputGate
import app.ui.input.rememberInputGateController
import app.ui.theme.accentColor
import app.ui.theme.iconTint
import app.ui.theme.rememberAppLogo
import app.ui.theme.textOnLight
import app.ui.theme.textPrimary
import app.ui.theme.textSecondary
import com.up10.iptv.IptvApp
import com.up10.iptv.data.IptvRepository
import com.up10.iptv.data.ListaSite
import com.up10.iptv.data.M3uSource
import com.up10.iptv.data.builtInServers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// Paleta
val brandColor = Color(0xFF8B5CF6)

/**
 * Ordered progress labels; ServerConnectScreen compares each index with the current step, so step
 * 0 marks the first as running and step 3 marks all three done.
 */
val loadingMessages = listOf(
    "Conectando ao servidor",
    "Verificando usuário e senha",
    "Carregando canais, filmes e séries",
)

/**
 * Compact one-line card for a Feature showing its chipLabel; the label takes all width left after
 * the icon box and the optional badge, and long labels end in an ellipsis instead of wrapping.
 */
@Composable
fun FeatureChip(feature: Feature, modifier: Modifier) {
    Row(
        modifier
            .clip(RoundedCornerShape(12.dp))
            .background(Color.White.copy(alpha = 0.05f))
            .border(1.dp, Color.White.copy(alpha = 0.09f), RoundedCornerShape(12.dp))
            .padding(horizontal = 7.dp, vertical = 7.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon tile reuses the feature colour at 18% alpha as background and at full strength
        // as tint, so each chip stays in its own hue.
        Box(
            Modifier
                .size(22.dp)
                .clip(RoundedCornerShape(7.dp))
                .background(feature.color.copy(alpha = 0.18f)),
            contentAlignment = Alignment.Center,
        ) {
            Icon(feature.icon, contentDescription = null, modifier = Modifier.size(13.dp), tint = feature.color)
        }
        // weight(1f) makes the text absorb the leftover width, which keeps NewBadge at its natural
        // size at the end of the row.
        Text(
            feature.chipLabel,
            Modifier
                .padding(start = 6.dp)
                .weight(1f),
            color = textPrimary,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        if (feature.isNew) NewBadge()
    }
}

/**
 * Larger card variant that shows the full title plus a description of up to two lines, instead of
 * the short chipLabel used by FeatureChip.
 */
@Composable
fun FeatureItem(feature: Feature, modifier: Modifier) {
    Row(
        modifier
            .clip(RoundedCornerShape(14.dp))
            .background(Color.White.copy(alpha = 0.04f))
            .border(1.dp, Color.White.copy(alpha = 0.07f), RoundedCornerShape(14.dp))
            .padding(horizontal = 10.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            Modifier
                .size(34.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(feature.color.copy(alpha = 0.18f)),
            contentAlignment = Alignment.Center,
        ) {
            Icon(feature.icon, contentDescription = null, modifier = Modifier.size(19.dp), tint = feature.color)
        }
        // Title and badge share an inner Row so the badge sits right after the title text, with
        // the description on the line below.
        Column(Modifier.padding(start = 9.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    feature.title,
                    color = textPrimary,
                    fontSize = 12.5.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                )
                if (feature.isNew) NewBadge()
            }
            Text(
                feature.description,
                color = textSecondary,
                fontSize = 10.5.sp,
                lineHeight = 13.sp,
                maxLines = 2,
            )
        }
    }
}

/**
 * Small gradient "NOVO" tag. The first padding sits outside the clip and background and spaces it
 * from the text before it, while the last padding is inside the coloured area.
 */
@Composable
fun NewBadge() {
    Text(
        "NOVO",
        modifier = Modifier
            .padding(start = 5.dp)
            .clip(RoundedCornerShape(4.dp))
            .background(Brush.linearGradient(listOf(Color(0xFFFFD36B), Color(0xFFFFB547))))
            .padding(horizontal = 4.dp, vertical = 1.dp),
        color = Color.Black,
        fontSize = 8.sp,
        fontWeight = FontWeight.Black,
        maxLines = 1,
    )
}

/**
 * Single-line outlined text field used by the login form. One MutableInteractionSource both drives
 * the field and reports focus, so the focus ring and the onFocused callback follow the same state.
 * Every keyboard action, and Enter while the soft keyboard is visible, funnels into onSubmit.
 */
@Composable
fun InputField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    icon: ImageVector,
    keyboardType: KeyboardType,
    imeAction: ImeAction,
    isError: Boolean,
    focusRequester: FocusRequester?,
    onFocused: (String) -> Unit,
    onSubmit: () -> Unit,
) {
    val interactionSource = remember { MutableInteractionSource() }
    // A shared interaction source lets this composable read focus without a separate
    // onFocusChanged modifier.
    val focused by interactionSource.collectIsFocusedAsState()
    // The effect restarts whenever focused changes, but it only calls onFocused on the change to
    // true, so losing focus reports nothing and the label itself identifies the field.
    LaunchedEffect(focused) {
        if (focused) onFocused(label)
    }
    // Reading the IME bottom inset in composition makes the field recompose when the keyboard
    // opens or closes, so the key handler below always sees the current visibility.
    val imeVisible = WindowInsets.ime.getBottom(LocalDensity.current) > 0
    val shape = RoundedCornerShape(16.dp)
    // The gate supplies both a modifier and the readOnly flag passed to the text field, so the two
    // must come from the same instance.
    val inputGate = rememberInputGate(rememberInputGateController())
    val textStyle = LocalTextStyle.current.copy(fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
    val keyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = imeAction)
    // All five IME actions map to onSubmit, so whichever imeAction the caller chooses, the
    // keyboard's action button behaves the same way.
    val keyboardActions = KeyboardActions(
        onDone = { onSubmit() },
        onGo = { onSubmit() },
        onNext = { onSubmit() },
        onSearch = { onSubmit() },
        onSend = { onSubmit() },
    )
    val colors = OutlinedTextFieldDefaults.colors(
        focusedTextColor = textPrimary,
        unfocusedTextColor = textPrimary,
        disabledTextColor = textPrimary,
        focusedContainerColor = Color.White.copy(alpha = 0.1f),
        unfocusedContainerColor = Color.White.copy(alpha = 0.05f),
        disabledContainerColor = Color.White.copy(alpha = 0.06f),
        cursorColor = Color(0xFF6AA8FF),
        focusedBorderColor = Color.White,
        unfocusedBorderColor = Color.White.copy(alpha = 0.12f),
        focusedLeadingIconColor = iconTint,
        focusedLabelColor = textPrimary,
        unfocusedLabelColor = textSecondary,
        disabledLabelColor = textSecondary,
        errorLabelColor = Color(0xFFFF8A9A),
    )
    // The focus requester is attached only when one is given; a null keeps the chain unchanged and
    // the field cannot then be focused programmatically.
    val fieldModifier = Modifier
        .fillMaxWidth()
        .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
        .then(inputGate.modifier)
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = fieldModifier
            .onPreviewKeyEvent { event ->
                // com o teclado virtual aberto, Enter confirma o campo
                if (imeVisible && event.type == KeyEventType.KeyUp && event.key == Key.Enter) {
                    // Consuming KeyUp with true keeps Enter from also reaching the field or focus
                    // navigation. When the keyboard is hidden, returning false leaves Enter to
                    // normal handling, for example a remote's centre key.
                    onSubmit()
                    true
                } else {
                    false
                }
            }
            .focusRing(focused && !isError, shape, accentColor),
        readOnly = inputGate.readOnly,
        textStyle = textStyle,
        label = { Text(label) },
        leadingIcon = { Icon(icon, contentDescription = null) },
        isError = isError,
        visualTransformation = VisualTransformation.None,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = true,
        interactionSource = interactionSource,
        shape = shape,
        colors = colors,
    )
}

/**
 * Root of the login flow: owns every form and progress state holder, starts the one-shot restore
 * and auto-login effects and passes everything to LoginContent inside ScreenSurface.
 */
@Composable
fun LoginScreen(onLogged: () -> Unit) {
    // The repository comes from the application singleton, so this screen assumes IptvApp.instance
    // is already set when it first composes.
    val repository = IptvApp.repository
    val scope = rememberCoroutineScope()
    val keyboard = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    val view = LocalView.current
    val isTv = LocalDeviceInfo.current.isTv
    // builtInServers() must return at least one entry, because first() throws on an empty list.
    val selectedServer = remember { mutableStateOf(builtInServers().first()) }
    // Read once on first composition; later changes in the repository are not picked up by this
    // screen until it leaves and re-enters composition.
    val savedServers = remember { repository.savedServers() }
    val serverUrl = remember { mutableStateOf("") }
    val username = remember { mutableStateOf("") }
    val loading = remember { mutableStateOf(false) }
    val loginStep = remember { mutableIntStateOf(0) }
    // Holds the running login coroutine so that whoever receives this holder can reach the active
    // Job.
    val loginJob = remember { mutableStateOf<Job?>(null) }
    val message = remember { mutableStateOf<String?>(null) }
    val connectFocus = remember { FocusRequester() }
    // LaunchedEffect(Unit) runs once per entry into composition; the helper receives the
    // MutableState holders themselves, so anything it writes shows up in the form.
    LaunchedEffect(Unit) {
        restoreSavedLogin(repository, serverUrl, selectedServer, username)
    }
    val site = ListaSite
    val siteEnabled = site.enabled
    val siteInfo = remember { mutableStateOf<ListaSite.Resp?>(null) }
    // Code login requires both the site switch and its porCodigo flag; codeMode starts from this
    // value.
    val loginByCode = siteEnabled && site.porCodigo
    val codeChecked = remember { mutableStateOf(false) }
    val codeMode = remember { mutableStateOf(loginByCode) }
    // Because the effect sits inside the if, it only starts on a composition where the site is
    // enabled and code login is off.
    if (siteEnabled && !loginByCode) {
        LaunchedEffect(Unit) {
            loadSiteList(siteInfo, serverUrl, username)
        }
    }
    val showServerPicker = remember { mutableStateOf(false) }
    val showFeatures = remember { mutableStateOf(false) }
    // Only the login mode uses rememberSaveable, so the chosen mode survives activity recreation
    // while the typed fields and progress reset.
    val loginMode = rememberSaveable { mutableStateOf("xtream") }
    val password = remember { mutableStateOf("") }
    val accessCode = remember { mutableStateOf("") }
    val m3uUrl = remember { mutableStateOf("") }
    val showServerList = remember { mutableStateOf(false) }
    val activeField = remember { mutableStateOf<String?>(null) }
    val serverFocus = remember { FocusRequester() }
    val userFocus = remember { FocusRequester() }
    val passwordFocus = remember { FocusRequester() }
    LaunchedEffect(Unit) {
        applySavedServers(savedServers, selectedServer, repository, serverUrl, username)
    }
    // The auto-login effect is started only in code mode and, keyed on Unit, runs once per entry
    // into composition.
    if (loginByCode) {
        LaunchedEffect(Unit) {
            autoLoginByCode(
                keyboard, onLogged, loginStep, codeMode, serverUrl, username, loginMode, password,
                message, loading, accessCode, m3uUrl, loginJob, selectedServer, codeChecked, scope, view,
                repository, focusManager, connectFocus, siteEnabled, loginByCode,
            )
        }
    }
    val compactLayout = LocalDeviceInfo.current.isCompact
    ScreenSurface(modifier = Modifier.fillMaxSize()) {
        LoginContent(
            compactLayout, isTv, showServerList, loginByCode, loginMode, focusManager, keyboard, view,
            scope, repository, onLogged, siteEnabled, serverFocus, savedServers, userFocus, passwordFocus,
            connectFocus, message, password, accessCode, m3uUrl, loading, loginStep, loginJob,
            selectedServer, serverUrl, username, activeField, codeMode, codeChecked, siteInfo,
            showFeatures, showServerPicker,
        )
    }
}

/**
 * Clears focus and hides the soft keyboard first, then requests focus on the target inside a
 * coroutine on scope, so the new focus is set after the clear instead of being wiped by it.
 */
fun closeKeyboardAndRun(
    scope: CoroutineScope,
    focusManager: FocusManager,
    keyboard: SoftwareKeyboardController?,
    view: View,
    focusRequester: FocusRequester,
) {
    hideKeyboard(focusManager, keyboard, view)
    scope.launch { focusRequester.requestFocus() }
}

/**
 * Hides the keyboard through four independent routes, since one alone may not close it on every
 * device or input setup. Focus is cleared first so no focused field pulls the keyboard back up.
 */
fun hideKeyboard(focusManager: FocusManager, keyboard: SoftwareKeyboardController?, view: View) {
    // force = true drops focus even when the focused node would otherwise refuse to give it up.
    focusManager.clearFocus(force = true)
    keyboard?.hide()
    // Wrapped in runCatching so an error from the system service or the window token does not
    // break the rest of the sequence.
    runCatching {
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }
    runCatching {
        // The safe cast yields null when the view's context is not an Activity itself, and then
        // the insets step is skipped.
        val window = (view.context as? Activity)?.window
        if (window != null) {
            WindowInsetsControllerCompat(window, view).hide(WindowInsetsCompat.Type.ime())
        }
    }
}

/**
 * Validates the form for the current mode and starts at most one login coroutine. In "m3u" mode
 * outside code login, a link that carries panel credentials is unpacked into server, user and
 * password and continues down the normal credential path. A link without them is loaded as a plain
 * list. Every failed check sets a message and returns without touching loading.
 */
fun validateAndLogin(
    keyboard: SoftwareKeyboardController?,
    onLogged: () -> Unit,
    loginStep: MutableIntState,
    mode: MutableState<String>,
    m3uLink: MutableState<String>,
    message: MutableState<String?>,
    loading: MutableState<Boolean>,
    m3uStatus: MutableState<String>,
    m3uDetail: MutableState<String>,
    loginJob: MutableState<Job?>,
    serverUrl: MutableState<String>,
    username: MutableState<String>,
    password: MutableState<String>,
    scope: CoroutineScope,
    view: View,
    repository: IptvRepository,
    focusManager: FocusManager,
    focusRequester: FocusRequester,
    byCode: Boolean,
    isTv: Boolean,
    siteEnabled: Boolean,
) {
    // Only the exact string "m3u" selects the list path, and only when not logging in by code; any
    // other mode value goes straight to the server checks.
    if (mode.value == "m3u" && !byCode) {
        if (m3uLink.value.isBlank()) {
            message.value = "Informe o link da lista M3U"
            return
        }
        // The result is read as a triple of server URL, user and password; null means the link
        // does not carry them.
        val credentials = M3uSource.panelCredentials(m3uLink.value)
        if (credentials == null) {
            // link sem credenciais de painel: carrega a lista M3U diretamente
            hideKeyboard(focusManager, keyboard, view)
            // Loading is raised, the old message cleared and the step reset before launching, so
            // the progress screen always starts at its first label.
            loading.value = true
            message.value = null
            loginStep.intValue = 0
            // The launched Job is stored so the running M3U load stays reachable after this
            // function returns.
            loginJob.value = scope.launch {
                loginWithM3u(loginStep, repository, m3uLink, m3uStatus, m3uDetail, onLogged, message, loading, focusRequester)
            }
            return
        }
        // These writes overwrite whatever the user typed in the credential fields, so the values
        // from the link win.
        serverUrl.value = credentials.first
        username.value = credentials.second
        password.value = credentials.third
    }
    // The server check comes before the credential check: with server, user and password all
    // blank, the message asks for the server first.
    if (serverUrl.value.isBlank()) {
        message.value = "Informe a URL do servidor"
        return
    }
    // Both fields must be non-blank; one blank field falls through to the message on the last line
    // without starting anything.
    if (username.value.isNotBlank() && password.value.isNotBlank()) {
        hideKeyboard(focusManager, keyboard, view)
        loading.value = true
        message.value = null
        loginStep.intValue = 0
        // Same reset-then-launch order as the M3U branch; byCode and siteEnabled are passed on so
        // the login coroutine can act on them.
        loginJob.value = scope.launch {
            loginWithCredentials(
                isTv, focusManager, keyboard, view, loginStep, username, message, loading, focusRequester,
                serverUrl, repository, password, byCode, onLogged, siteEnabled,
            )
        }
        return
    }
    message.value = "Informe usuário e senha"
}

/**
 * Full-screen view of the field being typed plus a summary row of all fields. activeField is
 * matched against the first element of each pair, and the second element is the value. The hint
 * changes when the active field is the last in the list.
 */
@Composable
fun OptionsList(activeField: String, fields: List<Pair<String, String>>) {
    // An unknown activeField shows an empty value instead of failing.
    val activeValue = fields.firstOrNull { it.first == activeField }?.second ?: ""
    // isLastField only chooses the hint text; with an empty list it is false.
    val isLastField = fields.lastOrNull()?.first == activeField
    Box(
        Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(Color(0xFF0E1424), Color(0xFF151226)))),
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 48.dp, vertical = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Row(
                Modifier
                    .widthIn(max = 640.dp)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp))
                    .background(Color.White.copy(alpha = 0.08f))
                    .border(2.dp, Color.White, RoundedCornerShape(16.dp))
                    .padding(horizontal = 18.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Only the part before " (" is shown, so "Senha (opcional)" shows as "Senha"; keys
                // without that separator are shown whole.
                Text(
                    activeField.substringBefore(" ("),
                    color = textSecondary,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.ExtraBold,
                    letterSpacing = 1.sp,
                    maxLines = 1,
                )
                Spacer(Modifier.width(14.dp))
                // valores longos mostram só o final, junto do cursor
                val displayValue = if (activeValue.length > 42) {
                    "…" + activeValue.takeLast(41)
                } else {
                    // A single space keeps the line from collapsing when the value is empty, so
                    // the row height stays fixed.
                    activeValue.ifEmpty { " " }
                }
                Text(
                    displayValue + "▏",
                    color = textPrimary,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                )
            }
            Row(
                Modifier
                    .widthIn(max = 640.dp)
                    .fillMaxWidth()
                    .padding(top = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // One equal-width cell per field; the active cell shows only its name with a
                // pencil, because its value already appears in the large row above.
                fields.forEach { (key, value) ->
                    val active = key == activeField
                    // The name is lowercased and then capitalised, so "USUÁRIO (login)" becomes
                    // "Usuário".
                    val name = key.substringBefore(" (").lowercase().replaceFirstChar { it.uppercase() }
                    // Blank values show a dash, so an unfilled field is visibly empty instead of
                    // showing just its name and a colon.
                    val displayLabel = if (active) "$name ✎" else "$name: ${value.ifBlank { "—" }}"
                    Text(
                        displayLabel,
                        Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(10.dp))
                            .background(Color.White.copy(alpha = 0.06f))
                            .then(if (active) Modifier.border(1.dp, Color.White, RoundedCornerShape(10.dp)) else Modifier)
                            .padding(horizontal = 10.dp, vertical = 7.dp),
                        color = if (active) textPrimary else textSecondary,
                        fontSize = 11.5.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
            }
            // The hint says where confirming the last field leads (ACESSAR) versus moving on to
            // the next field.
            Text(
                if (isLastField) {
                    "✓ ou ↵ no teclado = fecha o teclado e vai para ACESSAR"
                } else {
                    "✓ ou ↵ no teclado = fecha o teclado e vai para o próximo campo"
                },
                Modifier.padding(top = 10.dp),
                color = Color(0xFFC3C9D6),
                fontSize = 11.5.sp,
            )
        }
    }
}

/**
 * Full-screen overlay shown during login; step is compared with each loadingMessages index to draw
 * finished, running or pending rows, and onClick is called only by the Cancelar button.
 */
@Composable
fun ServerConnectScreen(username: String, step: Int, onClick: () -> Unit) {
    val cancelFocus = remember { FocusRequester() }
    // Focus goes to Cancelar once on entry, so a D-pad or remote starts on the only control in the
    // overlay.
    LaunchedEffect(Unit) { cancelFocus.requestFocus() }
    Box(
        Modifier
            .fillMaxSize()
            .background(Color(0xE607090F))
            // absorve os toques para que não cheguem à tela de trás
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) { },
        contentAlignment = Alignment.Center,
    ) {
        Column(
            Modifier
                .verticalScroll(rememberScrollState())
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A ring, a spinner that fills the 118 dp box and the logo tile are stacked in one
            // Box, all centred on the same point.
            Box(Modifier.size(118.dp), contentAlignment = Alignment.Center) {
                Box(
                    Modifier
                        .size(146.dp)
                        .clip(CircleShape)
                        .border(1.dp, accentColor.copy(alpha = 0.25f), CircleShape),
                )
                CircularProgressIndicator(
                    modifier = Modifier.fillMaxSize(),
                    color = accentColor,
                    strokeWidth = 4.dp,
                    trackColor = Color.White.copy(alpha = 0.06f),
                )
                Box(
                    Modifier
                        .size(72.dp)
                        .clip(RoundedCornerShape(22.dp))
                        .background(Color.White.copy(alpha = 0.06f)),
                    contentAlignment = Alignment.Center,
                ) {
                    Image(rememberAppLogo(), contentDescription = null, modifier = Modifier.size(58.dp))
                }
            }
            Text(
                "Acessando o servidor…",
                Modifier.padding(top = 26.dp),
                color = textPrimary,
                fontSize = 22.sp,
                fontWeight = FontWeight.ExtraBold,
            )
            Text(
                buildAnnotatedString {
                    append("Conectando com o usuário ")
                    withStyle(SpanStyle(color = textPrimary, fontWeight = FontWeight.Bold)) {
                        append(username)
                    }
                },
                Modifier.padding(top = 4.dp),
                color = textSecondary,
                fontSize = 12.5.sp,
            )

            Column(
                Modifier
                    .padding(top = 20.dp)
                    .width(340.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // With step = 1: row 0 is done and gets the check, row 1 is current with a spinner
                // and accent border, and row 2 is pending with an empty circle and dimmed text.
                loadingMessages.forEachIndexed { i, label ->
                    val done = i < step
                    val current = i == step
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(14.dp))
                            .background(
                                if (current) accentColor.copy(alpha = 0.1f) else Color.White.copy(alpha = 0.04f),
                            )
                            .border(
                                1.dp,
                                if (current) accentColor.copy(alpha = 0.5f) else Color.White.copy(alpha = 0.07f),
                                RoundedCornerShape(14.dp),
                            )
                            .padding(horizontal = 14.dp, vertical = 9.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Box(Modifier.size(20.dp), contentAlignment = Alignment.Center) {
                            if (done) {
                                Box(
                                    Modifier
                                        .fillMaxSize()
                                        .clip(CircleShape)
                                        .background(Color(0xFF21C07A)),
                                    contentAlignment = Alignment.Center,
                                ) {
                                    Icon(
                                        Icons.Filled.Check,
                                        contentDescription = null,
                                        modifier = Modifier.size(14.dp),
                                        tint = Color(0xFF06210F),
                                    )
                                }
                            } else if (current) {
                                CircularProgressIndicator(
                                    modifier = Modifier.fillMaxSize(),
                                    color = accentColor,
                                    strokeWidth = 2.dp,
                                )
                            } else {
                                Box(
                                    Modifier
                                        .fillMaxSize()
                                        .clip(CircleShape)
                                        .border(2.dp, Color.White.copy(alpha = 0.18f), CircleShape),
                                )
                            }
                        }
                        Text(
                            label,
                            Modifier.padding(start = 11.dp),
                            color = if (i > step) textSecondary.copy(alpha = 0.8f) else textPrimary,
                            fontSize = 12.5.sp,
                        )
                    }
                }
            }

            // A separate interaction source lets the button switch to a white fill and dark text
            // when focused, since indication is null and draws no highlight of its own.
            val cancelSource = remember { MutableInteractionSource() }
            val cancelFocused by cancelSource.collectIsFocusedAsState()
            Text(
                "Cancelar",
                Modifier
                    .padding(top = 22.dp)
                    .focusRequester(cancelFocus)
                    .clip(CircleShape)
                    .background(if (cancelFocused) Color.White else Color.White.copy(alpha = 0.08f))
                    .border(1.dp, Color.White.copy(alpha = 0.18f), CircleShape)
                    .clickable(interactionSource = cancelSource, indication = null, onClick = onClick)
                    .padding(horizontal = 22.dp, vertical = 9.dp),
                color = if (cancelFocused) textOnLight else textPrimary,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}

/**
 * Fixed list of cards for the feature showcase; later entries pass fewer constructor arguments and
 * rely on Feature's defaults for the trailing parameters, and only the first two pass an extra
 * true.
 */
fun buildFeatureList(): List<Feature> {
    return listOf(
        Feature(
            Icons.Filled.AutoAwesome,
            Color(0xFFC084FC),
            "Assistente IA",
            "Pergunte o que ver: ele procura na sua lista, grava e lembra",
            "Assistente IA",
            "Assistente IA",
            true,
        ),
        Feature(
            Icons.Filled.Mic,
            Color(0xFF6FA8FF),
            "Busca por voz",
            "Aperte o 🎤 e fale: canal, filme, série ou volume",
            "Busca por voz",
            "Busca por voz",
            true,
        ),
        Feature(
            Icons.Filled.PauseCircle,
            Color(0xFF7FB2FF),
            "Pausar e voltar a TV ao vivo",
            "Timeshift: pause, volte e avance 10 s nos canais",
            "Pausar TV",
            "Pausar a TV ao vivo",
        ),
        Feature(
            Icons.Filled.FiberManualRecord,
            Color(0xFFFF7D8F),
            "Gravação de programas",
            "Grave agora ou agende pelo guia; assista depois",
            "Gravação",
            "Gravação",
        ),
        Feature(
            Icons.Filled.DateRange,
            Color(0xFF4FE0A0),
            "Guia de programação (EPG)",
            "Programação completa de 2 dias, com lembretes",
            "Guia EPG",
            "Guia de programação",
        ),
        Feature(
            Icons.Filled.HighQuality,
            Color(0xFFFFB547),
            "Qualidade automática",
            "Escolhe o sinal pela velocidade da sua internet",
            "Qualidade auto",
            "Qualidade automática",
        ),
        Feature(
            Icons.Filled.ChildCare,
            Color(0xFFFF6FAE),
            "Área Kids exclusiva",
            "Desenhos, filmes e canais só para crianças",
            "Kids",
            "Área Kids",
        ),
        Feature(
            Icons.Filled.SmartToy,
            Color(0xFFB49BFF),
            "Agente Kids",
            "Confere a programação e tira o que não é infantil",
            "Agente Kids",
        ),
        Feature(
            Icons.Filled.SportsSoccer,
            Color(0xFF3DDC84),
            "Jogos ao vivo",
            "Jogos do dia, placar e em qual canal passa",
            "Jogos ao vivo",
        ),
        Feature(
            Icons.Filled.AutoAwesome,
            Color(0xFFFFD36B),
            "Sugestões para você",
            "Algoritmo que recomenda pelo que você assiste",
            "Sugestões",
        ),
        Feature(
            Icons.Filled.Lock,
            Color(0xFF9FC3FF),
            "Controle parental",
            "Senha para categorias e conteúdo adulto",
            "Controle parental",
        ),
    )
}

/**
 * Left-to-right gradient from the theme accent colour to brandColor.
 */
fun buildGradientBrush(): Brush {
    return Brush.horizontalGradient(listOf(accentColor, brandColor))
}
