/*
 * Fades to 0 over 700, or 2000 for text under four characters.
 */
package app.player2

suspend fun ToastFadeOut(animatable: t.d_2, text: String) = animatable.c(0.0f, t.e.p(if (text.length >= 4) 700 else 2000, 0, animation.B_2.b, 2))
