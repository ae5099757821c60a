/*
 * Two-argument function that casts its first argument to R.s_2 and calls
 * CacheItemComposable.render with the captured radius, duration and clip flag.
 */
package app.ui2;

import app.cache.CacheItemComposable;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ContentLambda implements Function2 {
    public final float $radius;
    public final long $duration;
    public final boolean $clipContent;
    public final int $$changed;
    public final int $$default;

    public ContentLambda(float f, long j, boolean z, int i, int i2) {
        this.$radius = f;
        this.$duration = j;
        this.$clipContent = z;
        this.$$changed = i;
        this.$$default = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        R.s_2 composer = (R.s_2) obj;
        // Only $$changed gets its lowest bit set before R.A_2.H; $$default passes unchanged, so a
        // changed value of 2 becomes 3 while a default mask of 2 stays 2.
        CacheItemComposable.render(this.$radius, this.$duration, this.$clipContent, composer, R.A_2.H(this.$$changed | 1), this.$$default);
        return Unit.INSTANCE;
    }
}
