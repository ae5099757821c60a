/*
 * Builds the body of the add-server dialog inside the caller's column. It shows a title, then
 * either M3U inputs or URL, user and password inputs depending on isM3u, then hints, a status
 * message and a scrolling list of saved servers. Every input reads from and writes to MutableState
 * objects passed in by the caller, who therefore owns all form state and sees each keystroke.
 * Saved server rows get click and secondary handlers built from the repository and those same
 * states, and the row matching the active server is tied to initialFocus. invoke calls composables
 * and remember, so it must run during composition.
 */
package app.ui3

import androidx.compose.runtime.MutableIntState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.actions.SavedServerSecondaryAction
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Dns
import app.fields.PasswordVisibilityToggle
import app.forms.UrlInputHandler
import app.theme.AppColors
import controls.FieldState
import com.up10.iptv.data.IptvRepository
import kotlinx.coroutines.CoroutineScope

/**
 * Conteudo do dialog "adicionar servidor": campos do servidor ou da
 * lista M3U, mensagens e a lista de servidores salvos.
 */
class AddServerDialog(
    val m3uField: FieldState,
    val fieldColors: TextFieldColors,
    val nameField: FieldState,
    val urlField: FieldState,
    val repository: IptvRepository,
    val showOkHint: Boolean,
    val isM3u: MutableState<Boolean>,
    val messageState: MutableState<String?>,
    val m3uUrl: MutableState<String>,
    val m3uName: MutableState<String>,
    val urlState: MutableState<String>,
    val userState: MutableState<String>,
    val passState: MutableState<String>,
    val isSuccess: MutableState<Boolean>,
    val userField: FieldState,
    val passField: FieldState,
    val passwordVisible: MutableState<Boolean>,
    val pending: MutableState<String?>,
    val savedServers: MutableState<List<String>>,
    val currentBaseUrl: String?,
    val initialFocus: FocusRequester,
    val scope: CoroutineScope,
    val savedM3u: MutableState<List<IptvRepository.SavedM3u>>,
    val reloadTick: MutableIntState
) {
    /**
     * Emits the dialog body top to bottom into the caller's column; each field shows the current
     * value of a caller-owned state and writes edits straight back, so the next recomposition
     * draws the new text.
     */
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The title follows the same isM3u flag that picks the input set below, so toggling it
            // swaps title and fields together.
            val title: String = if (isM3u.value) "ADICIONAR LISTA M3U" else "ADICIONAR SERVIDOR"
            Text(
                text = title,
                modifier = Modifier.weight(1f, fill = true),
                color = AppColors.textMuted,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 1.sp
            )
        }
        if (isM3u.value) {
            // The caller-supplied modifier is chained after the local width, padding and test tag,
            // so the caller can add focus or key handling without losing the layout; readOnly
            // comes from the same field object.
            OutlinedTextField(
                value = m3uUrl.value,
                onValueChange = remember { { value: String -> m3uUrl.value = value } },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 6.dp)
                    .testTag("srv-m3u")
                    .then(m3uField.modifier),
                readOnly = m3uField.readOnly,
                label = ServerFieldLabels.m3uLabel,
                placeholder = ServerFieldLabels.m3uPlaceholder,
                leadingIcon = ServerFieldLabels.m3uIcon,
                keyboardOptions = KeyboardOptions(autoCorrectEnabled = false, keyboardType = KeyboardType.Uri),
                singleLine = true,
                shape = RoundedCornerShape(14.dp),
                colors = fieldColors
            )
            OutlinedTextField(
                value = m3uName.value,
                onValueChange = remember { { value: String -> m3uName.value = value } },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp)
                    .testTag("srv-m3u-nome")
                    .then(nameField.modifier),
                readOnly = nameField.readOnly,
                label = ServerFieldLabels.nameLabel,
                leadingIcon = ServerFieldLabels.nameIcon,
                singleLine = true,
                shape = RoundedCornerShape(14.dp),
                colors = fieldColors
            )
        } else {
            // Unlike the other fields, URL edits go to UrlInputHandler, which is given the
            // repository together with the user, password, URL, success and message states.
            OutlinedTextField(
                value = urlState.value,
                onValueChange = remember(repository) {
                    // Keyed only on repository, so the handler is built once and reused across
                    // recompositions, holding the same state objects, until the repository
                    // instance changes.
                    UrlInputHandler(repository, userState, passState, urlState, isSuccess, messageState, 2)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 6.dp)
                    .testTag("srv-url")
                    .then(urlField.modifier),
                readOnly = urlField.readOnly,
                label = ServerFieldLabels.urlLabel,
                placeholder = ServerFieldLabels.urlPlaceholder,
                leadingIcon = ServerFieldLabels.urlIcon,
                keyboardOptions = KeyboardOptions(autoCorrectEnabled = false, keyboardType = KeyboardType.Uri),
                singleLine = true,
                shape = RoundedCornerShape(14.dp),
                colors = fieldColors
            )
            // User and password share one row, each taking half the width through equal weights.
            Row(
                modifier = Modifier.padding(top = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                OutlinedTextField(
                    value = userState.value,
                    onValueChange = remember { { value: String -> userState.value = value } },
                    modifier = Modifier
                        .weight(1f, fill = true)
                        .testTag("srv-user")
                        .then(userField.modifier),
                    readOnly = userField.readOnly,
                    label = ServerFieldLabels.userLabel,
                    leadingIcon = ServerFieldLabels.userIcon,
                    keyboardOptions = KeyboardOptions(autoCorrectEnabled = false),
                    singleLine = true,
                    shape = RoundedCornerShape(14.dp),
                    colors = fieldColors
                )
                // The password is masked unless passwordVisible is true; the trailing toggle
                // receives that same state, and this field recomposes with the matching
                // transformation.
                OutlinedTextField(
                    value = passState.value,
                    onValueChange = remember { { value: String -> passState.value = value } },
                    modifier = Modifier
                        .weight(1f, fill = true)
                        .testTag("srv-pass")
                        .then(passField.modifier),
                    readOnly = passField.readOnly,
                    label = ServerFieldLabels.passLabel,
                    leadingIcon = ServerFieldLabels.passIcon,
                    trailingIcon = { PasswordVisibilityToggle(passwordVisible) },
                    visualTransformation = if (passwordVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(autoCorrectEnabled = false, keyboardType = KeyboardType.Password),
                    singleLine = true,
                    shape = RoundedCornerShape(14.dp),
                    colors = fieldColors
                )
            }
            // Explains the two uses of this form: entering credentials adds another account,
            // leaving them blank adds a backup address for the same account.
            Text(
                text = "Outra conta: informe o usuário e a senha dela. Endereço alternativo da mesma conta: deixe usuário e senha em branco.",
                modifier = Modifier.padding(top = 6.dp),
                color = AppColors.textMuted,
                fontSize = 11.sp,
                lineHeight = 15.sp
            )
        }
        if (showOkHint) {
            Text(
                text = "Para digitar, aperte OK no campo.",
                modifier = Modifier.padding(top = 4.dp),
                color = AppColors.textMuted,
                fontSize = 11.sp
            )
        }
        // Read once into a local so the null check and the Text see the same value within this
        // composition.
        val message = messageState.value
        if (message != null) {
            // Color precedence: isSuccess wins and uses the fixed success color; otherwise a
            // non-null pending gives the muted color, and only a message with neither set gets
            // AlertText. For example, isSuccess false with pending set shows the message muted.
            Text(
                text = message,
                modifier = Modifier
                    .padding(top = 8.dp)
                    .testTag("srv-msg"),
                color = if (isSuccess.value) Color(0xFF21C07A) else if (pending.value != null) AppColors.textMuted else AppColors.danger,
                fontSize = 13.sp
            )
        }
        Spacer(Modifier.height(12.dp))
        Text(
            text = "SALVOS · OK PARA USAR",
            color = AppColors.textMuted,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 1.sp
        )
        // The saved list is capped at 220 dp and scrolls in place, so a long list never makes this
        // column taller than that.
        Column(
            modifier = Modifier
                .padding(top = 6.dp)
                .heightIn(max = 220.dp)
                .verticalScroll(rememberScrollState())
                .testTag("srv-salvos"),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // Only the first row matching the active server receives the initial focus.
            var focusAssigned = false
            for (url in savedServers.value) {
                val account = repository.accountFor(url)
                // A row is the home server only when the repository is not in M3U mode, the URL
                // equals repository.baseUrl, and either no account is stored for it or the
                // account's first element equals currentBaseUrl. Example: the URL matches baseUrl
                // but account.first differs from currentBaseUrl, so the row is not home.
                val isHomeServer = !repository.isM3u && url == repository.baseUrl &&
                    (account == null || account.first == currentBaseUrl)
                // The flag makes initialFocus attach to one row only, so if savedServers holds the
                // matching URL twice, just the first of them gets it.
                val rowModifier = if (isHomeServer && !focusAssigned) {
                    focusAssigned = true
                    Modifier.focusRequester(initialFocus)
                } else {
                    Modifier
                }
                // Rows with a stored account show its first element as the user; rows without one
                // are labelled as a backup address that reuses the same user and password.
                val label = account?.let { "Usuário: " + it.first }
                    ?: "Mesmo usuário e senha (endereço reserva)"
                // The keys cover every non-state input, so the click handler is rebuilt when the
                // row's home status, account, URL, repository or scope changes; the MutableState
                // holders are passed as objects and are not keys.
                val onClick = remember(isHomeServer, repository, account, scope, url) {
                    CredentialsCheckAction(
                        isHomeServer, repository, account, url, pending, scope, isSuccess,
                        messageState, urlState, userState, passState, savedServers, savedM3u,
                        reloadTick
                    )
                }
                // Rebuilt only when repository or URL changes, since those are its only keys.
                val onSecondary = remember(repository, url) {
                    SavedServerSecondaryAction(repository, url, savedServers, savedM3u, reloadTick, 8)
                }
                // The row's look and both actions come entirely from the values computed above.
                serverRow(isHomeServer, url, label, Icons.Filled.Dns, rowModifier, onClick, onSecondary)
            }
            // With an empty list the loop renders nothing, so this message becomes the only
            // content of the scrolling column.
            if (savedServers.value.isEmpty()) {
                Text(
                    text = "Nenhum servidor salvo ainda.",
                    color = AppColors.textMuted,
                    fontSize = 13.sp
                )
            }
        }
    }
}
