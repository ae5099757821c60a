/*
 * Tests a server without logging in. It picks credentials from the form or from the stored non-M3U
 * login, and validates the URL. It then marks pendingAction with "teste", shows a progress message
 * and hands a TestServerCoroutine to Y5.B_2.u. It does nothing while pendingAction is non-null, so
 * a test never overlaps a login started by the other actions.
 */
package app.ui3;

import R.i0_2;

import com.up10.iptv.data.Credentials;
import com.up10.iptv.data.IptvRepository;

public final class ConnectionTestAction implements N5.a_2 {
    public final IptvRepository repository;
    public final Y5.z_2 scope;
    public final i0_2 pendingAction;
    public final i0_2 usernameField;
    public final i0_2 passwordField;
    public final i0_2 serverUrlField;
    public final i0_2 statusFlag;
    public final i0_2 messageField;

    public ConnectionTestAction(IptvRepository repository, Y5.z_2 scope, i0_2 pendingAction, i0_2 usernameField, i0_2 passwordField, i0_2 serverUrlField, i0_2 statusFlag, i0_2 messageField) {
        this.repository = repository;
        this.scope = scope;
        this.pendingAction = pendingAction;
        this.usernameField = usernameField;
        this.passwordField = passwordField;
        this.serverUrlField = serverUrlField;
        this.statusFlag = statusFlag;
        this.messageField = messageField;
    }

    @Override
    public final Object b() {
        Credentials credentials;
        if (this.pendingAction.getValue() == null) {
            Credentials storedCredentials = this.repository.getCredentials();
            if (storedCredentials == null || this.repository.isM3u()) {
                credentials = null;
            } else {
                credentials = storedCredentials;
            }
            boolean usernameBlank = W5.m_2.k0((String) this.usernameField.getValue());
            A5.i_2 pair;
            // Three outcomes fill the same pair. Both fields filled gives the typed values, and
            // both empty with a stored login gives the stored values. Anything else gives (null,
            // null).
            if (!usernameBlank && !W5.m_2.k0((String) this.passwordField.getValue())) {
                pair = new A5.i_2((String) this.usernameField.getValue(), (String) this.passwordField.getValue());
            } else if (W5.m_2.k0((String) this.usernameField.getValue()) && W5.m_2.k0((String) this.passwordField.getValue()) && credentials != null) {
                pair = new A5.i_2(credentials.getUsername(), credentials.getPassword());
            } else {
                pair = new A5.i_2(null, null);
            }
            String user = (String) pair.k;
            String pass = (String) pair.l;

            // The URL check runs before the credential check, so a missing URL is reported first.
            if (W5.m_2.k0((String) this.serverUrlField.getValue())) {
                SettingsScreensKt.setBooleanState(this.statusFlag, false);
                this.messageField.setValue("Informe a URL do servidor");
            } else if (user != null && pass != null) {
                // The marker is set before launching, so repeat taps are blocked until something
                // clears pendingAction.
                this.pendingAction.setValue("teste");
                SettingsScreensKt.setBooleanState(this.statusFlag, false);
                // normalizeUrl only shapes the progress text. The coroutine receives the field
                // holder, not the normalized string.
                this.messageField.setValue("Testando " + this.repository.normalizeUrl((String) this.serverUrlField.getValue()) + "\u2026");
                TestServerCoroutine testServer = new TestServerCoroutine(
                        this.repository, user, pass,
                        this.serverUrlField, this.statusFlag,
                        this.messageField, this.pendingAction, null);
                Y5.B_2.u(this.scope, null, null, testServer, 3);
            } else {
                // Reached when exactly one field is filled, or when both are empty and nothing is
                // stored.
                SettingsScreensKt.setBooleanState(this.statusFlag, false);
                this.messageField.setValue("Informe o usuário E a senha (ou deixe os dois em branco)");
            }
        }
        return A5.p_2.a;
    }
}
