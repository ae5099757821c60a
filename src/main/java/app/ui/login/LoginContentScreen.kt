/*
 * LoginContent, the sign-in screen that LoginScreen draws, written as a plain composable from the
 * decompiled body in pending/src/main/java/app/ui/login/LoginContent.kt (same layout, texts,
 * colours, sizes, state and callbacks; that file's comments describe each block). A wide screen
 * shows the branding panel beside the login card; the card holds the fields, the error row, the
 * ACESSAR button, the sales buttons (TrialPurchaseContent), the activation-code button of a TV box
 * and the footer. The features dialog, the typed-value preview and the progress overlay come after
 * the root. The parameters come in the order LoginScreen passes its holders.
 */
package app.ui.login

import android.view.View
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.Dns
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Key
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.accentColor
import app.ui.theme.rememberAppLogo
import app.ui.theme.textOnLight
import app.ui.theme.textPrimary
import app.ui.theme.textSecondary
import app.theme.AppColors
import app.pix.PixPackagesDialog
import app.pix.StateReset
import com.up10.iptv.data.IptvRepository
import com.up10.iptv.data.ListaSite
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Draws the login screen from state holders the caller owns. It keeps only renewFor itself, so the
 * caller's effects can change any other field or flag and the screen follows. Click behaviour
 * lives in action objects built on each composition and invoked from the fields and buttons.
 * loading or activating disables the main button, and loading also raises the progress overlay.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun LoginContent(
    isCompact: Boolean,
    isExpanded: Boolean,
    featuresOpen: MutableState<Boolean>,
    isTvBox: Boolean,
    mode: MutableState<String>,
    focusManager: FocusManager,
    keyboard: SoftwareKeyboardController?,
    view: View,
    scope: CoroutineScope,
    repository: IptvRepository,
    onLogged: () -> Unit,
    showSalesNote: Boolean,
    serverFocus: FocusRequester,
    savedServers: List<String>,
    usernameFocus: FocusRequester,
    passwordFocus: FocusRequester,
    buttonFocus: FocusRequester,
    message: MutableState<String?>,
    m3uLink: MutableState<String>,
    m3uName: MutableState<String>,
    m3uEpg: MutableState<String>,
    loading: MutableState<Boolean>,
    loginStep: MutableIntState,
    loginJob: MutableState<Job?>,
    server: MutableState<String>,
    username: MutableState<String>,
    password: MutableState<String>,
    activeField: MutableState<String?>,
    activating: MutableState<Boolean>,
    codeDialog: MutableState<Boolean>,
    siteInfo: MutableState<ListaSite.Resp?>,
    trialCreating: MutableState<Boolean>,
    confirmUser: MutableState<Boolean>,
) {
    // The first commit's click actions with this screen's holders: password Done (and the list
    // link's Done) signs in on expanded layouts and otherwise moves to ACESSAR; the trial button
    // starts one trial request at a time. The flags are the activation site's server check and
    // the code-login wording.
    val passwordDone = RefreshChannelsOptionalAction(
        keyboard, onLogged, loginStep, mode, m3uLink, message, loading, m3uName, m3uEpg, loginJob, server, username,
        password, scope, view, repository, focusManager, buttonFocus, isExpanded, showSalesNote, isTvBox,
    )
    // Built on each composition, like passwordDone. SalesContent invokes it from the trial button
    // and reads trialCreating to relabel that button while a request is running.
    val trial = RefreshResultAction(
        scope, trialCreating, message, view, username, password, message, mode, m3uLink, focusManager, keyboard,
        loading, loginStep, repository, m3uName, m3uEpg, onLogged, buttonFocus, loginJob, server, showSalesNote, isTvBox,
    )
    val density = LocalDensity.current
    // The keyboard counts as shown whenever the IME inset has any bottom height above zero. This
    // flag hides the branding panel on expanded layouts and enables the typed-value preview on the
    // others.
    val imeVisible = WindowInsets.ime.getBottom(density) > 0
    Row(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = if (isCompact) 14.dp else 40.dp, vertical = if (isCompact) 14.dp else 24.dp),
        horizontalArrangement = Arrangement.spacedBy(44.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Branding side panel, only on wide layouts while the keyboard leaves room for it
        if ((!isExpanded || !imeVisible) && !isCompact) {
            // Compact layouts never show the panel. Expanded ones show it only while the keyboard
            // is hidden, and a layout that is neither compact nor expanded shows it even with the
            // keyboard up. weight without fill lets the panel take at most the room left beside
            // the card.
            BrandPanel(featuresOpen, Modifier.weight(1f, fill = false))
        }
        // Login card
        val cardShape = RoundedCornerShape(30.dp)
        // Compact cards span the full width, while others are fixed at 380dp. The gradient and the
        // faint border are both clipped to the same 30dp shape.
        Column(
            (if (isCompact) Modifier.fillMaxWidth() else Modifier.width(380.dp))
                .clip(cardShape)
                .background(Brush.verticalGradient(listOf(Color(0xC81E2538), Color(0xE00E121E))))
                .border(1.dp, Color.White.copy(alpha = 0.12f), cardShape)
                .padding(horizontal = 24.dp, vertical = if (isCompact) 22.dp else 16.dp),
        ) {
            // Compact layouts have no side panel, so the logo, brand and tagline move to the top
            // of the card.
            if (isCompact) {
                Row(Modifier.padding(bottom = 14.dp), verticalAlignment = Alignment.CenterVertically) {
                    Image(rememberAppLogo(), contentDescription = null, modifier = Modifier.size(44.dp))
                    Spacer(Modifier.width(10.dp))
                    Column {
                        Text("MEGATV PRO", color = textPrimary, fontSize = 24.sp, fontWeight = FontWeight.Black)
                        Text("TV ao vivo, filmes e séries", color = textSecondary, fontSize = 12.sp)
                    }
                }
            }
            Text("Entrar", color = textPrimary, fontSize = if (isCompact) 25.sp else 21.sp, fontWeight = FontWeight.Black)
            Text(
                if (isTvBox) {
                    "Sua TV Box vem com teste grátis. Depois, ative com o código comprado na loja"
                } else {
                    "Use o usuário e a senha enviados pelo seu provedor"
                },
                Modifier.padding(top = 1.dp),
                color = textSecondary,
                fontSize = 11.5.sp,
                lineHeight = 14.sp,
            )
            // The gap before the fields and the gap between them both shrink on non-compact
            // layouts, keeping the card short beside the panel.
            Spacer(Modifier.height(if (isCompact) 14.dp else 9.dp))
            val fieldGap = if (isCompact) 10.dp else 4.dp
            // Devices other than TV boxes get the fields. The decompiled body keeps empty groups
            // here for the "m3u" mode; the mode switch, the server field with the saved servers
            // and the list link stand in them.
            if (!isTvBox) {
                // Switching the mode also clears message, so an error from the other mode does not
                // carry over.
                ModeRow(mode, message)
                Spacer(Modifier.height(fieldGap))
                // Only the exact value "m3u" shows the link field. Any other mode value shows the
                // panel fields, which matches ModeRow selecting "Usuário e senha" for every
                // non-m3u value.
                if (mode.value == "m3u") {
                    // The link field is marked as an error only when there is a message and the
                    // link is blank. Done runs the same passwordDone action as the password field.
                    InputField(
                        m3uLink.value, { m3uLink.value = it; message.value = null }, "LINK DA LISTA M3U",
                        Icons.Filled.Link, KeyboardType.Uri, ImeAction.Done, message.value != null && m3uLink.value.isBlank(),
                        null, { activeField.value = it }, { passwordDone.invoke() },
                    )
                } else {
                    // Every field edit clears message, so the error row and the TENTAR DE NOVO
                    // label go away as soon as the user types. Next on the server field closes the
                    // keyboard and moves focus to the user field.
                    InputField(
                        server.value, { server.value = it; message.value = null }, "SERVIDOR", Icons.Filled.Dns,
                        KeyboardType.Uri, ImeAction.Next, message.value != null && server.value.isBlank(), serverFocus,
                        { activeField.value = it }, { closeKeyboardAndRun(scope, focusManager, keyboard, view, usernameFocus) },
                    )
                    // The chips appear only when two or more servers are saved. With one saved
                    // server, or none, only the field is drawn.
                    if (savedServers.size > 1) {
                        SavedServers(savedServers, server)
                    }
                    Spacer(Modifier.height(fieldGap))
                    // Next on the user field closes the keyboard and moves focus to the password.
                    // The password field, by contrast, is marked as an error whenever any message
                    // is set, even when it is filled.
                    InputField(
                        username.value, { username.value = it; message.value = null }, "USUÁRIO", Icons.Filled.Person,
                        KeyboardType.Text, ImeAction.Next, message.value != null && username.value.isBlank(), usernameFocus,
                        { activeField.value = it }, { closeKeyboardAndRun(scope, focusManager, keyboard, view, passwordFocus) },
                    )
                    Spacer(Modifier.height(fieldGap))
                    // Enter on the password signs in on expanded layouts and otherwise closes the
                    // keyboard and moves to ACESSAR.
                    InputField(
                        password.value, { password.value = it; message.value = null }, "SENHA", Icons.Filled.Lock,
                        KeyboardType.Ascii, ImeAction.Done, message.value != null, passwordFocus,
                        { activeField.value = it },
                        { passwordDone.invoke() },
                    )
                }
            } else {
                // TV boxes get no input fields, only this note. They sign in either with the
                // activation code or with an account already held in username.
                val infoShape = RoundedCornerShape(14.dp)
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clip(infoShape)
                        .background(Color.White.copy(alpha = 0.05f))
                        .border(1.dp, Color.White.copy(alpha = 0.1f), infoShape)
                        .padding(14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(Icons.Filled.Key, contentDescription = null, modifier = Modifier.size(22.dp), tint = accentColor)
                    Text("  Sem usuário e senha: o código de 8 números ativa esta TV Box.", color = textPrimary, fontSize = 13.sp)
                }
            }
            // message is read once here, so the null check and the text shown use the same value.
            val error = message.value
            if (error != null) {
                val errorShape = RoundedCornerShape(12.dp)
                Row(
                    Modifier
                        .padding(top = 12.dp)
                        .fillMaxWidth()
                        .clip(errorShape)
                        .background(AppColors.danger.copy(alpha = 0.12f))
                        .border(1.dp, AppColors.danger.copy(alpha = 0.35f), errorShape)
                        .padding(horizontal = 12.dp, vertical = 9.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(Icons.Filled.ErrorOutline, contentDescription = null, modifier = Modifier.size(16.dp), tint = Color(0xFFFF8A9A))
                    Text("  " + error, color = Color(0xFFFF8A9A), fontSize = 12.sp)
                }
            }
            Spacer(Modifier.height(if (isCompact) 18.dp else 12.dp))
            // A TV box without a username signs in with an activation code
            val codeOnly = isTvBox && username.value.isBlank()
            // ACESSAR: a code-only TV box opens the activation dialog, otherwise the form is checked and
            // the sign-in starts.
            val acessar = RefreshLoginAction(
                codeOnly, codeDialog, scope, mode, m3uLink, message, focusManager, keyboard, view, loading, loginStep,
                repository, m3uName, m3uEpg, onLogged, buttonFocus, loginJob, server, username, password, showSalesNote,
                isTvBox,
            )
            // The button is disabled while a sign-in is running or while the start-up code login
            // is still waiting for the site, so a second press cannot start another attempt. The
            // focus requester lets the fields' Done and Next actions move focus onto it.
            AccessButton(codeOnly, message, isCompact, !loading.value && !activating.value, buttonFocus) { acessar.invoke() }
            // The sales buttons need both the caller's showSalesNote and the site-wide vendaNoApp
            // switch. Compact layouts stack them centred, and wider ones place them side by side.
            if (showSalesNote && ListaSite.vendaNoApp) {
                val salesModifier = Modifier
                    .padding(top = 12.dp)
                    .fillMaxWidth()
                if (isCompact) {
                    Column(salesModifier, Arrangement.spacedBy(8.dp), Alignment.CenterHorizontally) {
                        SalesContent(siteInfo, trialCreating, username, password, message, confirmUser) { trial.invoke() }
                    }
                } else {
                    Row(salesModifier, Arrangement.spacedBy(8.dp), Alignment.Top) {
                        SalesContent(siteInfo, trialCreating, username, password, message, confirmUser) { trial.invoke() }
                    }
                }
            }
            if (isTvBox) {
                Column(
                    Modifier
                        .padding(top = 12.dp)
                        .fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // While activating, the code button is replaced by a waiting text. Without a
                    // username, ACESSAR already opens the code dialog, so this extra button is
                    // offered only when codeOnly is false.
                    if (activating.value) {
                        Text("Preparando o seu teste grátis…", color = textSecondary, fontSize = 13.sp)
                    } else if (!codeOnly) {
                        LoginActionButton("Tenho um código de ativação", Icons.Filled.Key, Modifier.testTag("login-codigo")) {
                            codeDialog.value = true
                        }
                    }
                }
            }
            // The dialog closes before the code is sent, so the result or the site's error appears
            // in the card's error row.
            if (codeDialog.value) {
                ActivationCodeDialog({ codeDialog.value = false }) { code ->
                    codeDialog.value = false
                    submitActivationCode(
                        code, keyboard, onLogged, loginStep, username, password, message, mode, m3uLink, loading,
                        m3uName, m3uEpg, loginJob, server, scope, view, repository, focusManager, buttonFocus,
                        showSalesNote, isTvBox,
                    )
                }
            }
            // renewFor is the only state this composable owns. Any non-null user keeps the Pix
            // dialog open until that dialog calls back to dismiss.
            val renewFor = remember { mutableStateOf<String?>(null) }
            if (confirmUser.value) {
                // The user is trimmed both for the question and for renewFor, so spaces typed
                // around the name do not reach the renewal.
                ConfirmUserDialog(username.value.trim(), { confirmUser.value = false }) {
                    confirmUser.value = false
                    // The typed account is linked to this device at the activation site, then its
                    // renewal with Pix opens.
                    scope.launch { LinkAccountCoroutine(username, password)(this) }
                    // This is set right after the launch, without waiting for the link to finish,
                    // so the Pix dialog opens at once while the link runs in the background.
                    renewFor.value = username.value.trim()
                }
            }
            renewFor.value?.let { user -> PixPackagesDialog(user) { renewFor.value = null } }
            // Compact layouts have no side panel, so the features appear here in a flow
            if (isCompact) {
                // Compact layouts show the features as wrapping chips, built from
                // SectionContentLambda's flow content. The dialog below uses its separate dialog
                // content.
                FlowRow(
                    Modifier
                        .padding(top = 16.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    content = SectionContentLambda.flowRowContent,
                )
                // This second "Ver tudo" link stands in for the panel's link, which compact
                // layouts never draw. Both links only set featuresOpen.
                Text(
                    "Ver tudo o que o app faz ›",
                    Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = 10.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .clickable { featuresOpen.value = true }
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    color = Color(0xFF9FC3FF),
                    fontSize = 12.5.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            // The help text takes the remaining width on a single line, so the fixed version label
            // always stays at the end of the row.
            Row(
                Modifier
                    .padding(top = if (isCompact) 14.dp else 10.dp)
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    buildAnnotatedString {
                        append("Precisa de ajuda? ")
                        withStyle(SpanStyle(color = Color.White, fontWeight = FontWeight.SemiBold)) {
                            append("Fale com seu revendedor")
                        }
                    },
                    Modifier.weight(1f),
                    color = Color(0xFFC3C9D6),
                    fontSize = 11.5.sp,
                    maxLines = 1,
                )
                Text("v3.41.2", color = textSecondary.copy(alpha = 0.8f), fontSize = 10.sp)
            }
        }
    }
    // Drawn after the root and opened by either "Ver tudo" link. Dismissing or pressing Fechar
    // simply clears featuresOpen.
    if (featuresOpen.value) {
        AlertDialog(
            onDismissRequest = { featuresOpen.value = false },
            confirmButton = { TextButton({ featuresOpen.value = false }) { Text("Fechar") } },
            icon = { Icon(Icons.Filled.AutoAwesome, contentDescription = null) },
            title = { Text("Tudo o que o app faz") },
            text = { Column(content = SectionContentLambda.dialogContent) },
        )
    }
    // Shows the typed values above the on-screen keyboard
    val fieldLabel = activeField.value
    // The preview needs four things: a non-expanded layout, the keyboard shown, a label recorded
    // in activeField by a field, and no sign-in running. It receives the user and the password
    // together with the active field's label.
    if (!isExpanded && imeVisible && fieldLabel != null && !loading.value) {
        OptionsList(fieldLabel, listOf("USUÁRIO" to username.value, "SENHA" to password.value))
    }
    // Loading overlay while signing in; Cancelar stops the attempt.
    AnimatedVisibility(loading.value, enter = fadeIn(), exit = fadeOut()) {
        // The overlay shows the user and the current loginStep. Cancelar cancels the stored job
        // and clears loading directly rather than waiting on the job, so the overlay fades out at
        // once.
        ServerConnectScreen(username.value, loginStep.intValue) {
            loginJob.value?.cancel()
            loading.value = false
        }
    }
}

/** The branding panel of wide layouts: brand, tagline, feature grid, link and notice. */
@Composable
private fun BrandPanel(featuresOpen: MutableState<Boolean>, modifier: Modifier) {
    // The panel is capped at 520dp wide, so on very wide screens it does not stretch far from the
    // card.
    Column(modifier.widthIn(max = 520.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Image(rememberAppLogo(), contentDescription = null, modifier = Modifier.size(42.dp))
            Spacer(Modifier.width(10.dp))
            Text("MEGATV PRO", color = textPrimary, fontSize = 26.sp, fontWeight = FontWeight.Black)
        }
        Text(
            buildAnnotatedString {
                append("TV ao vivo, filmes e séries\n")
                // Only the second line is painted with the brand gradient through a brush span.
                // The first line keeps the plain text colour.
                withStyle(SpanStyle(brush = buildGradientBrush())) { append("em um só lugar.") }
            },
            Modifier.padding(top = 10.dp),
            color = textPrimary,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 21.sp,
        )
        Text(
            "Tudo o que o app faz",
            Modifier.padding(top = 12.dp),
            color = textPrimary.copy(alpha = 0.85f),
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
        )
        // Features laid out three per row, padded with spacers
        Column(Modifier.padding(top = 7.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // Features are laid out three per row. A last row with fewer gets weighted spacers, so
            // its items keep the width of those in full rows. For example, 7 features give rows of
            // 3, 3 and 1, and the last row gets 2 spacers.
            for (row in buildFeatureList().chunked(3)) {
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                    for (feature in row) FeatureItem(feature, Modifier.weight(1f))
                    repeat(3 - row.size) { Spacer(Modifier.weight(1f)) }
                }
            }
        }
        // Click indication is off for this link, so focus is shown by turning the background white
        // and the text dark.
        val linkSource = remember { MutableInteractionSource() }
        val linkFocused by linkSource.collectIsFocusedAsState()
        Text(
            "Ver tudo o que o app faz ›",
            Modifier
                .padding(top = 6.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(if (linkFocused) Color.White else Color.Transparent)
                .clickable(interactionSource = linkSource, indication = null) { featuresOpen.value = true }
                .padding(horizontal = 4.dp, vertical = 2.dp),
            color = if (linkFocused) textOnLight else Color(0xFF9FC3FF),
            fontSize = 11.5.sp,
            fontWeight = FontWeight.SemiBold,
        )
        val noticeShape = RoundedCornerShape(16.dp)
        Row(
            Modifier
                .padding(top = 8.dp)
                .fillMaxWidth()
                .clip(noticeShape)
                .background(Color.White.copy(alpha = 0.05f))
                .border(1.dp, Color.White.copy(alpha = 0.1f), noticeShape)
                .padding(horizontal = 14.dp, vertical = 11.dp),
            verticalAlignment = Alignment.Top,
        ) {
            Box(
                Modifier
                    .size(22.dp)
                    .clip(CircleShape)
                    .background(accentColor.copy(alpha = 0.18f)),
                contentAlignment = Alignment.Center,
            ) {
                Icon(Icons.Filled.Info, contentDescription = null, modifier = Modifier.size(14.dp), tint = Color(0xFF7FB2FF))
            }
            Spacer(Modifier.width(10.dp))
            Text(
                buildAnnotatedString {
                    append("O MEGATV PRO é somente um reprodutor de mídia e ")
                    withStyle(SpanStyle(color = textPrimary, fontWeight = FontWeight.SemiBold)) { append("NÃO") }
                    append(" vende ou fornece canais, filmes ou séries. Use os dados de acesso do seu provedor.")
                },
                color = Color(0xFFB7BFCF),
                fontSize = 10.5.sp,
                lineHeight = 14.sp,
            )
        }
    }
}

/** Choice between the panel login (server, user and password) and an M3U list link. */
@Composable
private fun ModeRow(mode: MutableState<String>, message: MutableState<String?>) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Selection rule: "m3u" selects the list chip, and any other value, including an unknown
        // one, selects the "Usuário e senha" chip. A tap sets the key and clears the error.
        listOf("xtream" to "Usuário e senha", "m3u" to "Lista M3U").forEach { (key, label) ->
            val selected = if (key == "m3u") mode.value == "m3u" else mode.value != "m3u"
            Text(
                label,
                Modifier
                    .clip(CircleShape)
                    .background(if (selected) Color.White else Color.White.copy(alpha = 0.06f))
                    .clickable { mode.value = key; message.value = null }
                    .padding(horizontal = 12.dp, vertical = 6.dp),
                color = if (selected) textOnLight else textSecondary,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}

/** The saved servers as chips under the server field; a tap puts one in the field. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun SavedServers(savedServers: List<String>, server: MutableState<String>) {
    FlowRow(
        Modifier.padding(top = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // Each chip shows the address without its scheme; substringAfter keeps the whole string
        // when there is no "://". A tap puts the full saved URL in the field, and the chip equal
        // to the field's value is drawn brighter.
        savedServers.forEach { url ->
            Text(
                url.substringAfter("://"),
                Modifier
                    .clip(CircleShape)
                    .background(Color.White.copy(alpha = 0.05f))
                    .border(1.dp, Color.White.copy(alpha = 0.08f), CircleShape)
                    .clickable { server.value = url }
                    .padding(horizontal = 10.dp, vertical = 5.dp),
                color = if (url == server.value) textPrimary else textSecondary,
                fontSize = 11.sp,
                maxLines = 1,
            )
        }
    }
}

/**
 * The main button: a brand-gradient pill that turns white and grows to 1.04 with an accent border
 * and glow while focused. Its label is ATIVAR CÓDIGO for a code-only TV box, else TENTAR DE NOVO
 * after an error and ACESSAR otherwise, followed by an arrow.
 */
@Composable
private fun AccessButton(
    codeOnly: Boolean,
    message: MutableState<String?>,
    isCompact: Boolean,
    enabled: Boolean,
    focus: FocusRequester,
    onClick: () -> Unit,
) {
    val source = remember { MutableInteractionSource() }
    val focused by source.collectIsFocusedAsState()
    // The scale animates between 1.0 and 1.04 as focus changes. Because it is applied in
    // graphicsLayer, the layout size stays the same and neighbours do not move.
    val scale by animateFloatAsState(if (focused) 1.04f else 1.0f, label = "acessar")
    val shape = CircleShape
    // When unfocused, the container is transparent and the gradient comes from the clipped
    // background in the modifier. When focused, that background is dropped in favour of a white
    // container, a 3dp accent border and the glow. Because the disabled container is transparent,
    // a disabled button still shows the gradient, with dimmed text.
    Button(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .height(if (isCompact) 54.dp else 46.dp)
            .focusRequester(focus)
            .graphicsLayer { scaleX = scale; scaleY = scale }
            .focusGlow(focused, shape, accentColor)
            .then(if (focused) Modifier else Modifier.clip(shape).background(buildGradientBrush())),
        enabled = enabled,
        shape = shape,
        colors = ButtonDefaults.buttonColors(
            containerColor = if (focused) Color.White else Color.Transparent,
            contentColor = if (focused) textOnLight else Color.White,
            disabledContainerColor = Color.Transparent,
            disabledContentColor = Color.White.copy(alpha = 0.6f),
        ),
        border = if (focused) BorderStroke(3.dp, accentColor) else null,
        contentPadding = PaddingValues(0.dp),
        interactionSource = source,
    ) {
        // Label priority: codeOnly wins, then any pending message, then the default. A code-only
        // TV box therefore reads ATIVAR CÓDIGO even after an error.
        val label = if (codeOnly) "ATIVAR CÓDIGO" else if (message.value != null) "TENTAR DE NOVO" else "ACESSAR"
        Text(label, fontSize = 16.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp)
        Spacer(Modifier.width(10.dp))
        Icon(Icons.AutoMirrored.Filled.ArrowForward, contentDescription = null, modifier = Modifier.size(20.dp))
    }
}

/**
 * The shadow is tinted with the accent for both its ambient and spot colours and is added only
 * while focused. Otherwise the modifier passes through unchanged.
 */
private fun Modifier.focusGlow(focused: Boolean, shape: Shape, color: Color): Modifier =
    if (focused) this.shadow(22.dp, shape, ambientColor = color, spotColor = color) else this

/**
 * Sales buttons (TrialPurchaseContent): the free trial when the site's info offers one, and
 * "Comprar pacote" with the price of the package of fewest days, which asks to confirm the user.
 */
@Composable
private fun SalesContent(
    siteInfo: MutableState<ListaSite.Resp?>,
    trialCreating: MutableState<Boolean>,
    username: MutableState<String>,
    password: MutableState<String>,
    message: MutableState<String?>,
    confirmUser: MutableState<Boolean>,
    onTrial: () -> Unit,
) {
    val response = siteInfo.value
    // The trial button exists only when the site's answer flags teste. Until an answer arrives,
    // only the buy button shows.
    if (response != null && response.bool("teste")) {
        LoginActionButton(if (trialCreating.value) "Criando teste…" else "Teste grátis", Icons.Filled.CardGiftcard, Modifier, onTrial)
    }
    // Pick the package with the fewest days to show its price
    val pacote = ListaSite.pacotes(siteInfo.value).minByOrNull { it.dias }
    // The package with the fewest days sets the shown price. For example, packages of 30 and 90
    // days show the 30-day price. With no answer or no packages, minByOrNull gives null and the
    // label stays plain "Comprar pacote".
    val buyLabel = "Comprar pacote" + (pacote?.let { " · a partir de " + it.precoTexto } ?: "")
    // Without a user it asks for one; otherwise the user is confirmed before the renewal.
    val buy = StateReset(username, message, confirmUser, 2)
    // The press goes through the StateReset object built from username, message and confirmUser,
    // which is how the confirmation dialog in LoginContent can open.
    LoginActionButton(buyLabel, Icons.Filled.ShoppingCart, Modifier) { buy.invoke() }
}

/** Pill button with an icon, used for the sales and activation-code actions. */
@Composable
private fun LoginActionButton(label: String, icon: ImageVector, modifier: Modifier, onClick: () -> Unit) {
    // Click indication is off, so focus shows by turning the pill white, with dark text and a dark
    // icon.
    val source = remember { MutableInteractionSource() }
    val focused by source.collectIsFocusedAsState()
    Row(
        modifier
            .clip(CircleShape)
            .background(if (focused) Color.White else Color.White.copy(alpha = 0.08f))
            .border(1.dp, Color.White.copy(alpha = 0.18f), CircleShape)
            .clickable(interactionSource = source, indication = null, onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 9.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(16.dp), tint = if (focused) textOnLight else accentColor)
        Spacer(Modifier.width(6.dp))
        Text(label, color = if (focused) textOnLight else textPrimary, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
    }
}

/** Dialog for the 8-digit activation code sold in the store. */
@Composable
private fun ActivationCodeDialog(onClose: () -> Unit, onSubmit: (String) -> Unit) {
    // The typed code lives only while the dialog is shown, so reopening it starts empty. No digit
    // or length check happens here; Ativar passes the text exactly as typed.
    val code = remember { androidx.compose.runtime.mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onClose,
        confirmButton = { TextButton({ onSubmit(code.value) }) { Text("Ativar") } },
        dismissButton = { TextButton(onClose) { Text("Cancelar") } },
        title = { Text("Código de ativação") },
        text = {
            OutlinedTextField(
                code.value,
                { code.value = it },
                label = { Text("CÓDIGO (8 números)") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Done),
            )
        },
    )
}

/** Asks to confirm the user before renewing at the activation site. */
@Composable
private fun ConfirmUserDialog(user: String, onClose: () -> Unit, onConfirm: () -> Unit) {
    AlertDialog(
        onDismissRequest = onClose,
        confirmButton = { TextButton(onConfirm) { Text("Confirmar") } },
        dismissButton = { TextButton(onClose) { Text("Cancelar") } },
        title = { Text("Confirme o seu usuário") },
        text = { Text("Renovar a lista do usuário $user?") },
    )
}

/**
 * The activation dialog's action: sends the code to the activation site; its account signs in
 * (LoginAccountHandler), otherwise the site's answer is shown.
 */
private fun submitActivationCode(
    code: String,
    keyboard: SoftwareKeyboardController?,
    onLogged: () -> Unit,
    loginStep: MutableIntState,
    username: MutableState<String>,
    password: MutableState<String>,
    message: MutableState<String?>,
    mode: MutableState<String>,
    m3uLink: MutableState<String>,
    loading: MutableState<Boolean>,
    m3uName: MutableState<String>,
    m3uEpg: MutableState<String>,
    loginJob: MutableState<Job?>,
    server: MutableState<String>,
    scope: CoroutineScope,
    view: View,
    repository: IptvRepository,
    focusManager: FocusManager,
    buttonFocus: FocusRequester,
    siteEnabled: Boolean,
    isTvBox: Boolean,
) {
    // The previous error is cleared before the request starts, so a stale message is not on screen
    // while it runs.
    message.value = null
    scope.launch {
        // There are three outcomes. An account signs in through LoginAccountHandler, which
        // receives loading in two of its parameters. No account shows ListaSite.CODIGO_VENCIDO,
        // and an error shows the site's own message.
        when (val r = ListaSite.codigoAtivar(code)) {
            is ListaSite.Codigo.Ok -> LoginAccountHandler(
                keyboard, onLogged, loginStep, loading, username, password, message, mode, m3uLink, loading, m3uName,
                m3uEpg, loginJob, server, scope, view, repository, focusManager, buttonFocus, siteEnabled, isTvBox,
            )(r.conta)
            is ListaSite.Codigo.SemConta -> message.value = ListaSite.CODIGO_VENCIDO
            is ListaSite.Codigo.Erro -> message.value = r.msg
        }
    }
}
