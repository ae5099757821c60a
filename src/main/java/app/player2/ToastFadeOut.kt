/*
 * Fades to 0 over 700, or 2000 for text under four characters.
 */
package app.player2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween

suspend fun ToastFadeOut(animatable: Animatable<Float, AnimationVector1D>, text: String) = animatable.animateTo(0.0f, tween(if (text.length >= 4) 700 else 2000, 0, LinearEasing))
