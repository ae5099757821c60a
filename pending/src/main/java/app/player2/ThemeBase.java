/*
 * An abstract base with no members that gives subclasses the ThemeMarker type.
 */
package app.player2;

public abstract class ThemeBase implements ThemeMarker {

}
