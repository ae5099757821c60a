/*
 * Implements many small Compose callbacks as one Function1, where kind selects the branch and all
 * branches share a single MutableState. Most branches cast p1 to a fixed type (VodStream,
 * SeriesItem, LiveStream, Game or String) and write it to state, so passing the wrong type for a
 * kind throws ClassCastException. Some branches store a value taken from p1 instead. One branch
 * configures a layer and two draw an outline; these three read state as a Boolean, so a Boolean
 * must be stored there for them to work.
 */
package com.up10.iptv.actions

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.up10.iptv.data.Game
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.SeriesItem
import com.up10.iptv.data.VodStream

/* Callbacks that store the received value in [state]; [kind] selects the case. */
class AiStateCallbacks(
    val kind: Int,
    val state: MutableState<Any?>,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        val unit = Unit
        when (kind) {
            0 -> {
                // Kinds 0, 10, 14, 17 and 18 all store the VodStream unchanged. Kinds 1, 11, 12,
                // 13 and 16 do the same for SeriesItem.
                val s = p1 as VodStream
                state.value = s
                return unit
            }
            1 -> {
                val s = p1 as SeriesItem
                state.value = s
                return unit
            }
            2 -> {
                // Stores the result of b() rather than p1 itself. Kinds 22, 24, 27 and 28 do the
                // same, while kinds 9, 20 and 21 store a() instead.
                val player2 = p1 as i0.r_2
                state.value = (player2 as i0.s_2).b()
                return unit
            }
            3 -> {
                // Kinds 3, 4, 5, 8, 15 and 26 store the string as is.
                val s = p1 as String
                state.value = s
                return unit
            }
            4 -> {
                val s = p1 as String
                state.value = s
                return unit
            }
            5 -> {
                val s = p1 as String
                state.value = s
                return unit
            }
            6 -> {
                val layerScope = p1 as k0.K_2
                layerScope.k(-1.0F)
                // State is read as a Boolean: true passes 0.45 to a() and false passes 0.28. The
                // arguments -1 and 2 to the other calls are fixed.
                layerScope.a(if (state.value as Boolean) 0.45F else 0.28F)
                layerScope.f(2)
                return unit
            }
            7 -> {
                val s = p1 as Game
                state.value = s
                return unit
            }
            8 -> {
                val s = p1 as String
                state.value = s
                return unit
            }
            9 -> {
                val player2 = p1 as i0.r_2
                state.value = (player2 as i0.s_2).a()
                return unit
            }
            10 -> {
                val s = p1 as VodStream
                state.value = s
                return unit
            }
            11 -> {
                val s = p1 as SeriesItem
                state.value = s
                return unit
            }
            12 -> {
                val s = p1 as SeriesItem
                state.value = s
                return unit
            }
            13 -> {
                val s = p1 as SeriesItem
                state.value = s
                return unit
            }
            14 -> {
                val s = p1 as VodStream
                state.value = s
                return unit
            }
            15 -> {
                val s = p1 as String
                state.value = s
                return unit
            }
            16 -> {
                val s = p1 as SeriesItem
                state.value = s
                return unit
            }
            17 -> {
                val s = p1 as VodStream
                state.value = s
                return unit
            }
            18 -> {
                val s = p1 as VodStream
                state.value = s
                return unit
            }
            19 -> {
                val s = p1 as LiveStream
                state.value = s
                return unit
            }
            20 -> {
                val player2 = p1 as i0.r_2
                state.value = (player2 as i0.s_2).a()
                return unit
            }
            21 -> {
                val player2 = p1 as i0.r_2
                state.value = (player2 as i0.s_2).a()
                return unit
            }
            22 -> {
                val player2 = p1 as i0.r_2
                state.value = (player2 as i0.s_2).b()
                return unit
            }
            23 -> {
                val drawScope = p1 as DrawScope
                // Draws nothing when state is false. A non-Boolean value in state throws.
                if (state.value as Boolean) {
                    // Outline drawn around the element, outset by 4dp.
                    with(drawScope) {
                        val inset = 4.dp.toPx()
                        val strokeWidth = 2.dp.toPx()
                        // Shifting by half the stroke puts the stroke's inner edge exactly at the
                        // inset. At density 2, the inset is 8px, the stroke 4px and the origin
                        // -10px, so the stroke covers 8 to 12px outside the element.
                        val origin = -inset - strokeWidth / 2f
                        // Each dimension grows by twice the inset plus one stroke width, and the
                        // corner radius is 14dp plus the inset, which is 18dp.
                        drawRoundRect(
                            Color(k0.s_2.c.toULong()),
                            Offset(origin, origin),
                            Size(size.width + 2f * inset + strokeWidth, size.height + 2f * inset + strokeWidth),
                            CornerRadius(14.dp.toPx() + inset),
                            style = Stroke(strokeWidth),
                        )
                    }
                }
                return unit
            }
            24 -> {
                val player2 = p1 as i0.r_2
                state.value = (player2 as i0.s_2).b()
                return unit
            }
            25 -> {
                val drawScope = p1 as DrawScope
                // Identical to kind 23 and reads the same state.
                if (state.value as Boolean) {
                    // Outline drawn around the element, outset by 4dp.
                    with(drawScope) {
                        val inset = 4.dp.toPx()
                        val strokeWidth = 2.dp.toPx()
                        val origin = -inset - strokeWidth / 2f
                        drawRoundRect(
                            Color(k0.s_2.c.toULong()),
                            Offset(origin, origin),
                            Size(size.width + 2f * inset + strokeWidth, size.height + 2f * inset + strokeWidth),
                            CornerRadius(14.dp.toPx() + inset),
                            style = Stroke(strokeWidth),
                        )
                    }
                }
                return unit
            }
            26 -> {
                val s = p1 as String
                state.value = s
                return unit
            }
            27 -> {
                val player2 = p1 as i0.r_2
                state.value = (player2 as i0.s_2).b()
                return unit
            }
            28 -> {
                // Same as kind 24, except the value is first held in a local.
                val result = p1 as i0.r_2
                val a = (result as i0.s_2).b()
                state.value = a
                return unit
            }
            else -> {
                // Every kind not listed above, including negative values and values above 28, is
                // treated as a String store.
                val s = p1 as String
                state.value = s
                return unit
            }
        }
    }
}
