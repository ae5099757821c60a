/*
 * Composer callback that redraws either FeatureChip or FeatureCard with the captured owner, state
 * and change flags.
 */
package app.ui.login;

import A5.Unit;
import N5.Function2;
import R.ComposeUtils;
import R.Composer;

// Coroutine/Lambda classes
public final class RecomposeLambda implements Function2 {
    public final int     kind;
    public final BinderInterface owner;
    public final d0.p_2  state;
    public final int     changed;

    public RecomposeLambda(BinderInterface owner, d0.p_2 state, int changed, int kind) {
        this.kind    = kind;
        this.owner   = owner;
        this.state   = state;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int kind = this.kind;
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // kind 0 routes to FeatureChip; any other value, such as 1 or 7, falls to the default
        // branch and FeatureCard.
        switch (kind) {
            case 0:
                // Bit 1 is ORed into the captured flags before updateChangedFlags, so changed 4
                // becomes 5.
                LoginScreenKt.FeatureChip(
                    this.owner,
                    this.state,
                    composer,
                    ComposeUtils.updateChangedFlags(this.changed | 1)
                );
                return Unit.INSTANCE;
            default:
                LoginScreenKt.FeatureCard(
                    this.owner,
                    this.state,
                    composer,
                    ComposeUtils.updateChangedFlags(this.changed | 1)
                );
                return Unit.INSTANCE;
        }
    }
}
