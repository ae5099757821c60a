/*
 * Holds shared observable voice values, each a mutableStateOf with a null start value: the last
 * transcript, listening, partial text, session and error message. Static helpers read the session
 * and write the transcript.
 */
package app.voice;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

import kotlin.Pair;

public abstract class VoiceState {
    public static final MutableState lastTranscript = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
    public static final MutableState listening = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
    public static final MutableState partialText = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
    public static final MutableState session = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
    public static final MutableState errorMessage = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
    /** Sub-tab of the live TV section a command asks for ("guide", "favorites"). */
    public static final MutableState activeTab = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());

    public static Pair getSession() {
        // The stored value is cast to Pair, so null passes through while a value of another type
        // fails here.
        return (Pair) session.getValue();
    }

    public static void setTranscript(String transcript) {
        lastTranscript.setValue(transcript);
    }
}
