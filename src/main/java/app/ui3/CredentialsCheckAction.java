/*
 * Handles a connect tap for a known server. It takes a username and password from an optional form
 * pair and falls back to the repository's stored credentials for any part that is missing. It then
 * either calls SettingsScreensKt.connectToServer with all the shared state holders or writes an
 * error message. Nothing happens while disabled is true or while pendingAction holds a value, so a
 * tap during a running connection is ignored.
 */
package app.ui3;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

import com.up10.iptv.data.Credentials;
import com.up10.iptv.data.IptvRepository;

public final class CredentialsCheckAction implements Function0 {
    public final boolean disabled;
    public final IptvRepository repository;
    /**
     * May be null. Its k supplies the username and its l the password, and each one separately
     * overrides the matching stored value.
     */
    public final Pair credentialsForm;
    public final String serverUrl;
    public final MutableState pendingAction;
    public final CoroutineScope scope;
    public final MutableState successFlag;
    public final MutableState messageField;
    public final MutableState serverUrlField;
    public final MutableState usernameField;
    public final MutableState passwordField;
    public final MutableState savedServers;
    public final MutableState savedM3u;
    public final MutableIntState reloadTick;

    public CredentialsCheckAction(boolean disabled, IptvRepository repository, Pair credentialsForm, String serverUrl, MutableState pendingAction, CoroutineScope scope, MutableState successFlag, MutableState messageField, MutableState serverUrlField, MutableState usernameField, MutableState passwordField, MutableState savedServers, MutableState savedM3u, MutableIntState reloadTick) {
        this.disabled = disabled;
        this.repository = repository;
        this.credentialsForm = credentialsForm;
        this.serverUrl = serverUrl;
        this.pendingAction = pendingAction;
        this.scope = scope;
        this.successFlag = successFlag;
        this.messageField = messageField;
        this.serverUrlField = serverUrlField;
        this.usernameField = usernameField;
        this.passwordField = passwordField;
        this.savedServers = savedServers;
        this.savedM3u = savedM3u;
        this.reloadTick = reloadTick;
    }

    @Override
    public final Object invoke() {
        Credentials credentials;
        String password;
        String username;
        if (!this.disabled && this.pendingAction.getValue() == null) {
            Credentials storedCredentials = this.repository.getCredentials();
            // Stored credentials count only when the repository is not M3U, so an M3U setup relies
            // on the form pair alone.
            if (storedCredentials == null || this.repository.isM3u()) {
                credentials = null;
            } else {
                credentials = storedCredentials;
            }
            Pair pair = this.credentialsForm;
            // Each part falls back on its own. A pair of ("ana", null) with stored ("bob", "x")
            // yields username "ana" and password "x".
            if (pair == null || (username = (String) pair.getFirst()) == null) {
                if (credentials != null) {
                    username = credentials.getUsername();
                } else {
                    username = null;
                }
            }
            if (pair == null || (password = (String) pair.getSecond()) == null) {
                if (credentials != null) {
                    password = credentials.getPassword();
                } else {
                    password = null;
                }
            }
            // Both parts must be non-null. The URL passed on is the serverUrl given at
            // construction, not the value of serverUrlField.
            if (username != null && password != null) {
                SettingsScreensKt.connectToServer(this.scope, this.pendingAction, this.successFlag, this.messageField, this.repository, this.serverUrlField, this.usernameField, this.passwordField, this.savedServers, this.savedM3u, this.reloadTick, this.serverUrl, username, password);
            } else {
                // If either part is missing, the status flag is cleared and the message tells the
                // user to enter this server's username and password under "Adicionar servidor".
                SettingsScreensKt.setBooleanState(this.successFlag, false);
                this.messageField.setValue("Informe o usuário e a senha deste servidor em Adicionar servidor");
            }
        }
        return Unit.INSTANCE;
    }
}
