/*
 * Captures the arguments of a speakButton call so the composable can be invoked again with a
 * composer. invoke ignores the change value it is passed and ORs 1 into the stored changed flags.
 * It converts that through R.A_2.H and calls VoiceInputScreenKt.speakButton with the saved
 * modifier, alpha, description, click handler and flags.
 */
package app.voice;

public final class ContentLambda implements N5.e {
    public final float alpha;
    public final int changed;
    public final String contentDescription;
    public final int flags;
    public final d0.p_2 modifier;
    public final N5.a_2 onClick;

    public ContentLambda(d0.p_2 modifier, float alpha, String contentDescription, N5.a_2 onClick, int changed, int flags) {
        this.modifier = modifier;
        this.alpha = alpha;
        this.contentDescription = contentDescription;
        this.onClick = onClick;
        this.changed = changed;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changedArg) {
        R.s_2 composerState = (R.s_2) composer;
        ((Integer) changedArg).getClass();
        // The low bit is forced on before conversion, so a stored changed of 0 goes into H as 1
        // and 6 goes in as 7.
        int updatedChanged = R.A_2.H(this.changed | 1);
        VoiceInputScreenKt.speakButton(this.modifier, this.alpha, this.contentDescription, this.onClick, composerState, updatedChanged, this.flags);
        return A5.p_2.a;
    }
}
