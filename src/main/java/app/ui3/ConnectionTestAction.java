/*
 * Tests a server without logging in. It picks credentials from the form or from the stored non-M3U
 * login, and validates the URL. It then marks pendingAction with "teste", shows a progress message
 * and launches a TestServerCoroutine on the scope. It does nothing while pendingAction is non-null,
 * so a test never overlaps a login started by the other actions.
 */
package app.ui3;

import androidx.compose.runtime.MutableState;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScope;

import com.up10.iptv.data.Credentials;
import com.up10.iptv.data.IptvRepository;

public final class ConnectionTestAction implements Function0 {
    public final IptvRepository repository;
    public final CoroutineScope scope;
    public final MutableState pendingAction;
    public final MutableState usernameField;
    public final MutableState passwordField;
    public final MutableState serverUrlField;
    public final MutableState successFlag;
    public final MutableState messageField;

    public ConnectionTestAction(IptvRepository repository, CoroutineScope scope, MutableState pendingAction, MutableState usernameField, MutableState passwordField, MutableState serverUrlField, MutableState successFlag, MutableState messageField) {
        this.repository = repository;
        this.scope = scope;
        this.pendingAction = pendingAction;
        this.usernameField = usernameField;
        this.passwordField = passwordField;
        this.serverUrlField = serverUrlField;
        this.successFlag = successFlag;
        this.messageField = messageField;
    }

    @Override
    public final Object invoke() {
        Credentials credentials;
        if (this.pendingAction.getValue() == null) {
            Credentials storedCredentials = this.repository.getCredentials();
            if (storedCredentials == null || this.repository.isM3u()) {
                credentials = null;
            } else {
                credentials = storedCredentials;
            }
            boolean usernameBlank = StringsKt.isBlank((String) this.usernameField.getValue());
            Pair pair;
            // Three outcomes fill the same pair. Both fields filled gives the typed values, and
            // both empty with a stored login gives the stored values. Anything else gives (null,
            // null).
            if (!usernameBlank && !StringsKt.isBlank((String) this.passwordField.getValue())) {
                pair = new Pair((String) this.usernameField.getValue(), (String) this.passwordField.getValue());
            } else if (StringsKt.isBlank((String) this.usernameField.getValue()) && StringsKt.isBlank((String) this.passwordField.getValue()) && credentials != null) {
                pair = new Pair(credentials.getUsername(), credentials.getPassword());
            } else {
                pair = new Pair(null, null);
            }
            String user = (String) pair.getFirst();
            String pass = (String) pair.getSecond();

            // The URL check runs before the credential check, so a missing URL is reported first.
            if (StringsKt.isBlank((String) this.serverUrlField.getValue())) {
                SettingsScreensKt.setBooleanState(this.successFlag, false);
                this.messageField.setValue("Informe a URL do servidor");
            } else if (user != null && pass != null) {
                // The marker is set before launching, so repeat taps are blocked until something
                // clears pendingAction.
                this.pendingAction.setValue("teste");
                SettingsScreensKt.setBooleanState(this.successFlag, false);
                // normalizeUrl only shapes the progress text. The coroutine receives the field
                // holder, not the normalized string.
                this.messageField.setValue("Testando " + this.repository.normalizeUrl((String) this.serverUrlField.getValue()) + "\u2026");
                TestServerCoroutine testServer = new TestServerCoroutine(
                        this.repository, user, pass,
                        this.serverUrlField, this.successFlag,
                        this.messageField, this.pendingAction);
                BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, testServer);
            } else {
                // Reached when exactly one field is filled, or when both are empty and nothing is
                // stored.
                SettingsScreensKt.setBooleanState(this.successFlag, false);
                this.messageField.setValue("Informe o usuário E a senha (ou deixe os dois em branco)");
            }
        }
        return Unit.INSTANCE;
    }
}
