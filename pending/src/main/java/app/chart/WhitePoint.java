/*
 * Holds a chromaticity pair x, y as a value type with float-exact equality, and converts it to
 * three components scaled so that the middle one is 1.
 */
package app.chart;

import strings.ComposeHelpers;

public final class WhitePoint {
    public final float x;
    public final float y;

    public WhitePoint(float f, float f2) {
        this.x = f;
        this.y = f2;
    }

    public final float[] toXyz() {
        float f = this.x;
        float f2 = this.y;
        // For x = 0.3 and y = 0.3 this gives {1.0, 1.0, 0.4 / 0.3 ≈ 1.333}; y = 0 gives infinite
        // or NaN components under float division.
        return new float[]{f / f2, 1.0f, ((1.0f - f) - f2) / f2};
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WhitePoint)) {
            return false;
        }
        WhitePoint whitePoint = (WhitePoint) obj;
        // Float.compare, not ==, makes NaN equal to itself and tells 0.0 from -0.0, which matches
        // the bit patterns that hashCode uses.
        if (Float.compare(this.x, whitePoint.x) != 0) {
            return false;
        }
        return Float.compare(this.y, whitePoint.y) == 0;
    }

    @Override
    public final int hashCode() {
        return Float.floatToIntBits(this.y) + (Float.floatToIntBits(this.x) * 31);
    }

    @Override
    public final String toString() {
        return ComposeHelpers.appendAndClose(new StringBuilder("WhitePoint(x=").append(this.x).append(", y="), this.y, ')');
    }
}
