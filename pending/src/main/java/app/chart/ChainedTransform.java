/*
 * Composes a DoubleTransform from a ChartSeries, where kind decides whether the series bounds
 * clamp the output of the inner transform or the input to the outer transform.
 */
package app.chart;

import mathutil.IntClamp;

public final class ChainedTransform implements DoubleTransform {
    public final int kind;
    public final ChartSeries source;

    public ChainedTransform(ChartSeries source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override // app.chart.DoubleTransform
    public final double apply(double d) {
        // Only kind 0 takes the first path; any other kind, negatives included, clamps d first and
        // then applies outer.
        switch (this.kind) {
            case 0:
                ChartSeries source = this.source;
                return IntClamp.clamp(source.inner.apply(d), source.lower, source.upper);
            default:
                ChartSeries source2 = this.source;
                return source2.outer.apply(IntClamp.clamp(d, source2.lower, source2.upper));
        }
    }
}
