/*
 * Validates the login form and starts the matching connection. In M3U mode it checks the list link
 * and launches an M3uLoginCoroutine on the scope. Otherwise it checks the server URL, username and
 * password and calls SettingsScreensKt.connectToServer. Every failed check clears the success flag
 * and writes a prompt into messageField. The whole action is skipped while pendingAction is
 * non-null, which keeps a second submit from starting a parallel login.
 */
package app.ui3;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScope;

import com.up10.iptv.data.Credentials;
import com.up10.iptv.data.IptvRepository;

public final class SubmitLoginAction implements Function0 {
    public final IptvRepository repository;
    public final MutableState pendingAction;
    public final MutableState m3uModeFlag;
    public final MutableState m3uLinkField;
    public final MutableState successFlag;
    public final MutableState messageField;
    public final MutableState listNameField;
    public final CoroutineScope scope;
    public final MutableState savedServers;
    public final MutableState savedM3u;
    public final MutableIntState reloadTick;
    public final MutableState serverUrlField;
    public final MutableState usernameField;
    public final MutableState passwordField;

    public SubmitLoginAction(IptvRepository repository, MutableState pendingAction, MutableState m3uModeFlag, MutableState m3uLinkField, MutableState successFlag, MutableState messageField, MutableState listNameField, CoroutineScope scope, MutableState savedServers, MutableState savedM3u, MutableIntState reloadTick, MutableState serverUrlField, MutableState usernameField, MutableState passwordField) {
        this.repository = repository;
        this.pendingAction = pendingAction;
        this.m3uModeFlag = m3uModeFlag;
        this.m3uLinkField = m3uLinkField;
        this.successFlag = successFlag;
        this.messageField = messageField;
        this.listNameField = listNameField;
        this.scope = scope;
        this.savedServers = savedServers;
        this.savedM3u = savedM3u;
        this.reloadTick = reloadTick;
        this.serverUrlField = serverUrlField;
        this.usernameField = usernameField;
        this.passwordField = passwordField;
    }

    @Override
    public final Object invoke() {
        // pendingAction is the busy marker shared with the other actions, and only a null value
        // lets this run.
        if (this.pendingAction.getValue() == null) {
            Credentials credentials = this.repository.getCredentials();
            // Stored credentials are kept only for a non-M3U repository, and only as a fallback
            // for blank fields.
            if (credentials == null || this.repository.isM3u()) {
                credentials = null;
            }
            // Unboxes the mode flag, so the holder must contain a Boolean. A null would throw
            // here.
            boolean m3uMode = (Boolean) this.m3uModeFlag.getValue();
            MutableState successFlag = this.successFlag;
            MutableState messageField = this.messageField;
            if (m3uMode) {
                // A link that does not start with http (in any case) is rejected with a prompt
                // saying the link must begin with http.
                if (!StringsKt.startsWith((String) this.m3uLinkField.getValue(), "http", true)) {
                    SettingsScreensKt.setBooleanState(successFlag, false);
                    messageField.setValue("Informe o link da lista M3U (começa com http)");
                } else {
                    String link = (String) this.m3uLinkField.getValue();
                    String listName = (String) this.listNameField.getValue();
                    MutableState pendingAction = this.pendingAction;
                    // The link is stored in pendingAction before the coroutine is created, so
                    // every action that checks for null is blocked from this point. The coroutine
                    // receives the same holder.
                    pendingAction.setValue(link);
                    SettingsScreensKt.setBooleanState(successFlag, false);
                    messageField.setValue("Abrindo a lista M3U…");
                    // The empty string goes in as the fourth argument, and the result of this call
                    // is not used.
                    BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) (s, c) -> M3uLoginCoroutineKt.m3uLoginCoroutine(this.repository, link, listName, "", successFlag, messageField, this.m3uLinkField, this.listNameField, pendingAction, this.savedServers, this.savedM3u, this.reloadTick, (Continuation) c));
                }
            } else {
                // The server URL is checked first, so a missing URL is reported even when the
                // credentials are also missing.
                if (StringsKt.isBlank((String) this.serverUrlField.getValue())) {
                    SettingsScreensKt.setBooleanState(successFlag, false);
                    messageField.setValue("Informe a URL do servidor");
                } else {
                    boolean usernameBlank = StringsKt.isBlank((String) this.usernameField.getValue());
                    // Rejects the case where k0 gives different results for username and password.
                    // For example, user "ana" with an empty password shows the prompt asking for
                    // both or neither.
                    if (usernameBlank != StringsKt.isBlank((String) this.passwordField.getValue())) {
                        SettingsScreensKt.setBooleanState(successFlag, false);
                        messageField.setValue("Informe o usuário E a senha (ou deixe os dois em branco)");
                    } else {
                        String serverUrl = (String) this.serverUrlField.getValue();
                        // Typed credentials take priority over stored ones and are trimmed
                        // before use. The URL is passed exactly as entered.
                        if (!StringsKt.isBlank((String) this.usernameField.getValue())) {
                            String username = StringsKt.trim((String) this.usernameField.getValue()).toString();
                            String password = StringsKt.trim((String) this.passwordField.getValue()).toString();
                            SettingsScreensKt.connectToServer(this.scope, this.pendingAction, successFlag, messageField, this.repository, this.serverUrlField, this.usernameField, this.passwordField, this.savedServers, this.savedM3u, this.reloadTick, serverUrl, username, password);
                        } else if (credentials != null) {
                            SettingsScreensKt.connectToServer(this.scope, this.pendingAction, successFlag, messageField, this.repository, this.serverUrlField, this.usernameField, this.passwordField, this.savedServers, this.savedM3u, this.reloadTick, serverUrl, credentials.getUsername(), credentials.getPassword());
                        } else {
                            SettingsScreensKt.setBooleanState(successFlag, false);
                            messageField.setValue("Informe o usuário e a senha");
                        }
                    }
                }
            }
        }
        return Unit.INSTANCE;
    }
}
