/*
 * Click handler that writes into one MutableState, with kind choosing the write. The write is a
 * fixed false, true or null, a negation of the current flag, or a call to
 * RecordingsUiKt.setFlagValue. Every kind returns Unit.
 */
package app.screens.home;

import runtime.MutableState;

import functions.ClickAction;

import lang.Unit;

import app.ui.browse.BrowseScreenKt;

import app.ui.login.LoginScreenKt;

import app.epg.ChannelPlaybackHelper;

import app.recording.ui.RecordingsUiKt;

import app.pix.LicenseScreenKt;

import java.util.List;

import regex.RegexPattern;

public final class StateUpdateAction implements ClickAction {
    public final int kind;
    public final MutableState state;

    /**
     * kind comes first here, while several other actions in this package take it as the last
     * argument.
     */
    public StateUpdateAction(int kind, MutableState state) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        MutableState state = this.state;
        switch (this.kind) {
            case 0:
                // Kinds 0, 2, 9, 10, 13, 18, 19, 21 and 24 write false; kinds 3, 11, 15, 17, 20,
                // 22, 23 and 25 write true.
                state.setValue(false);
                return unit;
            case 1:
                // The current value must be a non-null Boolean: null fails unboxing with
                // NullPointerException, and any other type fails with ClassCastException. From
                // true this writes false, and from false it writes true.
                state.setValue(!((Boolean) state.getValue()));
                return unit;
            case 2:
                state.setValue(false);
                return unit;
            case 3:
                state.setValue(true);
                return unit;
            case 4:
                // Kinds 4, 5, 6, 12, 14 and 16 set the state to null, so the state must accept
                // null.
                state.setValue(null);
                return unit;
            case 5:
                state.setValue(null);
                return unit;
            case 6:
                state.setValue(null);
                return unit;
            case 7:
                // Kinds 7 and 8 negate whatever BrowseScreenKt.readFlag reports for this state
                // instead of reading the value directly.
                state.setValue(!BrowseScreenKt.readFlag(state));
                return unit;
            case 8:
                state.setValue(!BrowseScreenKt.readFlag(state));
                return unit;
            case 9: {
                RegexPattern regex = BrowseScreenKt.diacriticsRegex;
                state.setValue(false);
                return unit;
            }
            case 10:
                state.setValue(false);
                return unit;
            case 11: {
                int zero = LicenseScreenKt.ZERO;
                state.setValue(true);
                return unit;
            }
            case 12:
                state.setValue(null);
                return unit;
            case 13:
                state.setValue(false);
                return unit;
            case 14:
                state.setValue(null);
                return unit;
            case 15:
                state.setValue(true);
                return unit;
            case 16: {
                float spacing = ChannelPlaybackHelper.DefaultSpacing;
                state.setValue(null);
                return unit;
            }
            case 17: {
                List messages = LoginScreenKt.loadingMessages;
                state.setValue(true);
                return unit;
            }
            case 18: {
                List messages = LoginScreenKt.loadingMessages;
                state.setValue(false);
                return unit;
            }
            case 19: {
                List messages = LoginScreenKt.loadingMessages;
                state.setValue(false);
                return unit;
            }
            case 20: {
                List messages = LoginScreenKt.loadingMessages;
                state.setValue(true);
                return unit;
            }
            case 21: {
                List messages = LoginScreenKt.loadingMessages;
                state.setValue(false);
                return unit;
            }
            case 22: {
                List messages = LoginScreenKt.loadingMessages;
                state.setValue(true);
                return unit;
            }
            case 23:
                state.setValue(true);
                return unit;
            case 24:
                state.setValue(false);
                return unit;
            case 25:
                state.setValue(true);
                return unit;

            case 26:
                // Kinds 26 to 29 write through setFlagValue instead of setValue. Kinds 26 and 27
                // pass false; kind 28 and any kind above 28 or below 0 pass true.
                RecordingsUiKt.setFlagValue(state, false);
                return unit;

            case 27:
                RecordingsUiKt.setFlagValue(state, false);
                return unit;

            case 28:
                RecordingsUiKt.setFlagValue(state, true);
                return unit;

            default:
                RecordingsUiKt.setFlagValue(state, true);
                return unit;

        }
    }
}
