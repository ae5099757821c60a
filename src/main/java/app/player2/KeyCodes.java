/*
 * Two constant sets of integer key codes, built once when the class loads.
 */
package app.player2;

import java.util.Set;

import kotlin.collections.SetsKt;

public abstract class KeyCodes {

    public static final Set dpadKeys = SetsKt.setOf(new Integer[]{21, 22, 19, 20, 23, 66, 160});
    public static final Set mediaKeys = SetsKt.setOf(new Integer[]{85, 126, 127, 89, 90});

}
