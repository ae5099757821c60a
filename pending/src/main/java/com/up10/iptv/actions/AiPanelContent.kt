/*
 * One function class serves three Compose callbacks, chosen by mode. Mode 0 fills a lazy list,
 * mode 1 shrinks overflowing text, and any other mode feeds a graphics layer from an animation.
 * The payload's runtime type must match the mode, or the casts below fail.
 */
package com.up10.iptv.actions

import R.i1_2
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.text.TextLayoutResult
import java.util.ArrayList

class AiPanelContent private constructor(
    val mode: Int, val flag: Boolean, val payload: Any?
) : (Any?) -> Unit {
    constructor(
        itens: ArrayList<*>, pronto: Boolean
    ) : this(0, pronto, itens)

    constructor(flag: Boolean, estado: i1_2, mode: Int) : this(mode, flag, estado)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?) {
        when (mode) {
            0 -> {
                // Each item is its own key and content type, both taken from itens[indice]. The
                // row content comes from AiListItem together with the ready flag.
                val itens = payload as ArrayList<Any>
                (p1 as LazyListScope).items(itens.size,
                    { indice -> itens[indice] },
                    { indice -> itens[indice] },
                    Z.f_2(
                        -632812321,
                        AiListItem(itens, flag),
                        true
                    )
                )
            }

            1 -> {
                val r = p1 as TextLayoutResult
                // Texto mais largo que o espaço: reduz a fonte até o mínimo de 10.
                if (flag && r.size.width < r.multiParagraph.width) {
                    val f = payload as MutableState<Number>
                    if (f.value.toFloat() > 10f) f.value = f.value.toFloat() - 0.5f
                }
            }

            else -> {
                // With flag false, 0 is passed instead of the animation's current value.
                val animacao = payload as animation.H_2
                (p1 as GraphicsLayerScope).h(
                    if (flag) (animacao.n.value as Number).toFloat() else 0f
                )
            }
        }
    }
}
