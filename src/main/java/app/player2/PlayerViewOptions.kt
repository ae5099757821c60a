/*
 * How playerViewFactory builds the video view: inflated from the app's player layout when
 * inflateFromLayout is set, otherwise made in code without its controls. The app's resources here
 * have no such layout, so the view is made in code.
 */
package app.player2

object PlayerViewOptions {
    val inflateFromLayout = false
}
