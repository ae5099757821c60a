/*
 * Captures the arguments of one AiScreenKt.AiInputField call so the call can be replayed later
 * through the two-argument N5.e interface. invoke() casts its first argument to R.s_2, ignores the
 * second beyond unboxing it, and forwards the stored values.
 */
package com.up10.iptv.ai;

import android.content.Context;

public final class AiInputFieldCall implements N5.e {
    public final d0.p_2 modifier;
    public final Context context;
    public final boolean active;
    public final N5.a_2 onAction;
    public final N5.a_2 onSecondaryAction;
    public final int changed;

    public AiInputFieldCall(d0.p_2 modifier, Context context, boolean z, N5.a_2 clickAction, N5.a_2 clickAction2, int i) {
        this.modifier = modifier;
        this.context = context;
        this.active = z;
        this.onAction = clickAction;
        this.onSecondaryAction = clickAction2;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).intValue();
        R.s_2 composer = (R.s_2) obj;
        d0.p_2 modifier = this.modifier;
        Context context = this.context;
        boolean active = this.active;
        N5.a_2 clickAction = this.onAction;
        N5.a_2 clickAction2 = this.onSecondaryAction;
        // On every replay the stored flags are or-ed with 1 and passed through R.A_2.H before the
        // call.
        int changedFlags = R.A_2.H(this.changed | 1);
        AiScreenKt.AiInputField(modifier, context, active, clickAction, clickAction2, composer, changedFlags);
        return A5.p_2.a;
    }
}
