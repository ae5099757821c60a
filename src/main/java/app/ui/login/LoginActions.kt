/*
 * The login screen's helpers that LoginScreen calls: the showcase Feature, the one-shot effects
 * that fill the form (restoreSavedLogin, loadSiteList, applySavedServers, autoLoginByCode) and the
 * two sign-in coroutines (loginWithCredentials, loginWithM3u). Each runs one of the login tasks of
 * this package with the screen's state holders, in the order LoginScreen passes them: its
 * serverUrl holder carries the user, username the password and selectedServer the server.
 */
package app.ui.login

import android.view.View
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.up10.iptv.data.IptvRepository
import com.up10.iptv.data.ListaSite
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope

/**
 * One card of the feature showcase: title and description for the full card, chipLabel for the
 * one-line chip and label for the pill of the flow and dialog lists; isNew adds the "NOVO" badge.
 */
data class Feature(
    val icon: ImageVector,
    val color: Color,
    val title: String,
    val description: String,
    val chipLabel: String = title,
    val label: String = chipLabel,
    val isNew: Boolean = false,
)

/**
 * Puts the last server used back in the form (the session store keeps it after a logout) and,
 * while no user is typed, the user and password saved for that server.
 */
suspend fun restoreSavedLogin(
    repository: IptvRepository,
    username: MutableState<String>,
    server: MutableState<String>,
    password: MutableState<String>,
) {
    repository.lastServer()?.let { server.value = it }
    // AutoFillCredentialsJob fills the user and password saved for that server while no user is typed.
    @Suppress("UNCHECKED_CAST")
    val fill = AutoFillCredentialsJob(repository, username, server, password, null) as suspend CoroutineScope.() -> Unit
    coroutineScope { fill() }
}

/** Loads the activation site's info into siteInfo and may prefill the login from its account. */
suspend fun loadSiteList(
    siteInfo: MutableState<ListaSite.Resp?>,
    username: MutableState<String>,
    password: MutableState<String>,
) {
    LoadSiteInfoTask(siteInfo, username, password).run()
}

/**
 * Keeps the server among the saved ones (the first saved one otherwise) and, while no user is
 * typed, fills the user and password saved for it.
 */
fun applySavedServers(
    savedServers: List<String>,
    server: MutableState<String>,
    repository: IptvRepository,
    username: MutableState<String>,
    password: MutableState<String>,
) {
    if (savedServers.isNotEmpty() && repository.normalizeUrl(server.value) !in savedServers) {
        server.value = savedServers.first()
    }
    if (username.value.isBlank()) {
        repository.accountFor(server.value)?.let {
            username.value = it.first
            password.value = it.second
        }
    }
}

/**
 * Code login at start (see LoginCodeCoroutine): asks the activation site for this device's
 * account, or its trial, and signs in with it; otherwise shows the site's answer. activating is
 * cleared when the site has answered, and codeDialog opens the activation-code dialog when there
 * is no account.
 */
suspend fun autoLoginByCode(
    keyboard: SoftwareKeyboardController?,
    onLogged: () -> Unit,
    loginStep: MutableIntState,
    activating: MutableState<Boolean>,
    username: MutableState<String>,
    password: MutableState<String>,
    mode: MutableState<String>,
    m3uLink: MutableState<String>,
    message: MutableState<String?>,
    loading: MutableState<Boolean>,
    m3uName: MutableState<String>,
    m3uEpg: MutableState<String>,
    loginJob: MutableState<Job?>,
    server: MutableState<String>,
    codeDialog: MutableState<Boolean>,
    scope: CoroutineScope,
    view: View,
    repository: IptvRepository,
    focusManager: FocusManager,
    connectFocus: FocusRequester,
    siteEnabled: Boolean,
    loginByCode: Boolean,
) {
    LoginCodeCoroutine(
        keyboard, onLogged, loginStep, activating, username, password, mode, m3uLink, message, loading, m3uName,
        m3uEpg, loginJob, server, codeDialog, scope, view, repository, focusManager, connectFocus, siteEnabled,
        loginByCode,
    )(scope)
}

/**
 * Signs in with server, user and password (see SessionConnectCoroutine). The three flags go on in
 * its order: the activation site's server check, the retry on the other saved servers, and the
 * code-login wording of the expiry message.
 */
suspend fun loginWithCredentials(
    siteCheck: Boolean,
    focusManager: FocusManager,
    keyboard: SoftwareKeyboardController?,
    view: View,
    loginStep: MutableIntState,
    username: MutableState<String>,
    message: MutableState<String?>,
    loading: MutableState<Boolean>,
    focusRequester: FocusRequester,
    serverUrl: MutableState<String>,
    repository: IptvRepository,
    password: MutableState<String>,
    trySavedServers: Boolean,
    onLogged: () -> Unit,
    codeOnly: Boolean,
) {
    coroutineScope {
        SessionConnectCoroutine(
            siteCheck, focusManager, keyboard, view, loginStep, username, message, loading, focusRequester,
            serverUrl, repository, password, trySavedServers, onLogged, codeOnly,
        ).run(this)
    }
}

/** Signs in with an M3U link (see M3uLoginTask); name and EPG are the optional list name and guide address. */
suspend fun loginWithM3u(
    loginStep: MutableIntState,
    repository: IptvRepository,
    m3uLink: MutableState<String>,
    name: MutableState<String>,
    epg: MutableState<String>,
    onLogged: () -> Unit,
    message: MutableState<String?>,
    loading: MutableState<Boolean>,
    focusRequester: FocusRequester,
) {
    coroutineScope {
        M3uLoginTask(loginStep, repository, m3uLink, name, epg, onLogged, message, loading, focusRequester).run(this)
    }
}
