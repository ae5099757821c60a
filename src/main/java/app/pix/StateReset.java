/*
 * Click action over three mutable states that either resets them to fixed values or checks a
 * username before flagging that work should start.
 */
package app.pix;

import androidx.compose.runtime.MutableState;

import java.util.List;

import kotlin.text.StringsKt;

import app.ui.login.LoginScreenKt;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class StateReset implements Function0 {
    public final int kind;
    public final MutableState busy;
    public final MutableState message;
    public final MutableState username;

    public StateReset(MutableState username, MutableState message, MutableState busy, int kind) {
        this.kind = kind;
        this.username = username;
        this.message = message;
        this.busy = busy;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        // The fields hold different value types depending on kind: busy receives a String in kind
        // 1 and a Boolean in the default kind, so readers of these states must not assume a single
        // type.
        switch (this.kind) {
            case 0:
                this.username.setValue(null);
                this.message.setValue("gerando");
                this.busy.setValue(null);
                break;
            case 1:
                this.username.setValue(null);
                this.message.setValue(null);
                this.busy.setValue("");
                break;
            default:
                List list = LoginScreenKt.getLoadingMessages();
                // When StringUtils.isBlank judges the username blank, only the prompt message is
                // set and busy is left untouched. Otherwise busy becomes true and the message is
                // left as it was.
                if (StringsKt.isBlank((String) this.username.getValue())) {
                    this.message.setValue("Digite o seu usuário para renovar (ou peça o teste grátis).");
                } else {
                    this.busy.setValue(Boolean.TRUE);
                }
                break;
        }
        return unit;
    }
}
