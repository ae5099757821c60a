/*
 * Validates the login form and starts the matching connection. In M3U mode it checks the list link
 * and hands an M3uLoginCoroutine to Y5.B_2.u. Otherwise it checks the server URL, username and
 * password and calls SettingsScreensKt.connectToServer. Every failed check clears the status flag
 * and writes a prompt into messageField. The whole action is skipped while pendingAction is
 * non-null, which keeps a second submit from starting a parallel login.
 */
package app.ui3;

import R.h0_2;
import R.i0_2;

import com.up10.iptv.data.Credentials;
import com.up10.iptv.data.IptvRepository;

public final class SubmitLoginAction implements N5.a_2 {
    public final IptvRepository repository;
    public final i0_2 pendingAction;
    public final i0_2 m3uModeFlag;
    public final i0_2 m3uLinkField;
    public final i0_2 statusFlag;
    public final i0_2 messageField;
    public final i0_2 listNameField;
    public final Y5.z_2 scope;
    public final i0_2 saveFlag;
    public final i0_2 extraField;
    public final h0_2 submitHandler;
    public final i0_2 serverUrlField;
    public final i0_2 usernameField;
    public final i0_2 passwordField;

    public SubmitLoginAction(IptvRepository iptvRepository, i0_2 mutableState, i0_2 mutableState2, i0_2 mutableState3, i0_2 mutableState4, i0_2 mutableState5, i0_2 mutableState6, Y5.z_2 coroutineScope, i0_2 mutableState7, i0_2 mutableState8, h0_2 handler, i0_2 mutableState9, i0_2 mutableState10, i0_2 mutableState11) {
        this.repository = iptvRepository;
        this.pendingAction = mutableState;
        this.m3uModeFlag = mutableState2;
        this.m3uLinkField = mutableState3;
        this.statusFlag = mutableState4;
        this.messageField = mutableState5;
        this.listNameField = mutableState6;
        this.scope = coroutineScope;
        this.saveFlag = mutableState7;
        this.extraField = mutableState8;
        this.submitHandler = handler;
        this.serverUrlField = mutableState9;
        this.usernameField = mutableState10;
        this.passwordField = mutableState11;
    }

    @Override
    public final Object b() {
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
            i0_2 statusFlag = this.statusFlag;
            i0_2 messageField = this.messageField;
            if (m3uMode) {
                // The link is passed to W5.t_2.T together with "http" and true. A false result
                // rejects it with a prompt saying the link must begin with http.
                if (!W5.t_2.T((String) this.m3uLinkField.getValue(), "http", true)) {
                    SettingsScreensKt.setBooleanState(statusFlag, false);
                    messageField.setValue("Informe o link da lista M3U (começa com http)");
                } else {
                    String link = (String) this.m3uLinkField.getValue();
                    String listName = (String) this.listNameField.getValue();
                    i0_2 pendingAction = this.pendingAction;
                    // The link is stored in pendingAction before the coroutine is created, so
                    // every action that checks for null is blocked from this point. The coroutine
                    // receives the same holder.
                    pendingAction.setValue(link);
                    SettingsScreensKt.setBooleanState(statusFlag, false);
                    messageField.setValue("Abrindo a lista M3U…");
                    // The empty string goes in as the fourth argument, and the result of this call
                    // is not used.
                    Y5.B_2.u(this.scope, null, null, new M3uLoginCoroutine(this.repository, link, listName, "", statusFlag, messageField, this.m3uLinkField, this.listNameField, pendingAction, this.saveFlag, this.extraField, this.submitHandler, null), 3);
                }
            } else {
                // The server URL is checked first, so a missing URL is reported even when the
                // credentials are also missing.
                if (W5.m_2.k0((String) this.serverUrlField.getValue())) {
                    SettingsScreensKt.setBooleanState(statusFlag, false);
                    messageField.setValue("Informe a URL do servidor");
                } else {
                    boolean usernameBlank = W5.m_2.k0((String) this.usernameField.getValue());
                    // Rejects the case where k0 gives different results for username and password.
                    // For example, user "ana" with an empty password shows the prompt asking for
                    // both or neither.
                    if (usernameBlank != W5.m_2.k0((String) this.passwordField.getValue())) {
                        SettingsScreensKt.setBooleanState(statusFlag, false);
                        messageField.setValue("Informe o usuário E a senha (ou deixe os dois em branco)");
                    } else {
                        String serverUrl = (String) this.serverUrlField.getValue();
                        // Typed credentials take priority over stored ones and pass through
                        // W5.m_2.E0 before use. The URL is passed exactly as entered.
                        if (!W5.m_2.k0((String) this.usernameField.getValue())) {
                            String username = W5.m_2.E0((String) this.usernameField.getValue()).toString();
                            String password = W5.m_2.E0((String) this.passwordField.getValue()).toString();
                            SettingsScreensKt.connectToServer(this.scope, this.pendingAction, statusFlag, messageField, this.repository, this.serverUrlField, this.usernameField, this.passwordField, this.saveFlag, this.extraField, this.submitHandler, serverUrl, username, password);
                        } else if (credentials != null) {
                            SettingsScreensKt.connectToServer(this.scope, this.pendingAction, statusFlag, messageField, this.repository, this.serverUrlField, this.usernameField, this.passwordField, this.saveFlag, this.extraField, this.submitHandler, serverUrl, credentials.getUsername(), credentials.getPassword());
                        } else {
                            SettingsScreensKt.setBooleanState(statusFlag, false);
                            messageField.setValue("Informe o usuário e a senha");
                        }
                    }
                }
            }
        }
        return A5.p_2.a;
    }
}
