/*
 * Holds shared observable voice values, each created by R.A_2.w with a null start value: the last
 * transcript, listening, partial text, session and error message. Static helpers read the session
 * and write the transcript.
 */
package app.voice;

import R.q0_2;

public abstract class VoiceState {
    public static final q0_2 lastTranscript = R.A_2.w(null);
    public static final q0_2 listening = R.A_2.w(null);
    public static final q0_2 partialText = R.A_2.w(null);
    public static final q0_2 session = R.A_2.w(null);
    public static final q0_2 errorMessage = R.A_2.w(null);

    public static A5.i_2 getSession() {
        // The stored value is cast to A5.i_2, so null passes through while a value of another type
        // fails here.
        return (A5.i_2) session.getValue();
    }

    public static void setTranscript(String transcript) {
        lastTranscript.setValue(transcript);
    }
}
