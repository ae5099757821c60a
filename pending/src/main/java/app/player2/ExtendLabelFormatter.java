/*
 * Turns a minute count into label text whose time is endMillis plus that many minutes, formatted
 * by PlayerComponents.formatTime. allowRepeat chooses between the two wordings.
 */
package app.player2;

import app.ui2.PlayerComponents;

/**
 * Builds the label of an extend option from its number of minutes.
 */
public final class ExtendLabelFormatter implements N5.c_2 {
    public final boolean allowRepeat;
    public final long endMillis;

    public ExtendLabelFormatter(long endMillis0, boolean allowRepeat0) {
        this.allowRepeat = allowRepeat0;
        this.endMillis = endMillis0;
    }

    @Override
    public final Object invoke(Object p1) {
        int intValue = (Integer) p1;
        boolean z = this.allowRepeat;
        long j = this.endMillis;
        // Minutes are widened to long before multiplying by 60000, so large counts cannot overflow
        // int; for example, 30 minutes adds 1800000 ms to endMillis.
        return z ? "+" + intValue + " min · até " + PlayerComponents.formatTime(((long)intValue) * 60000L + j) : "Estender +" + intValue + " min · termina " + PlayerComponents.formatTime(((long)intValue) * 60000L + j);
    }
}
