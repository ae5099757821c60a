/*
 * Applies m to part of a value, choosing the case by l. Case 0 calls m on an L and then a() on it.
 * Cases 1 to 4 rewrite one 32-bit half of an l_2 and repack it. Case 5 and above keep only the
 * transformed half, paired with 0.
 */
package h0

import C0.L
import Z0.l_2

class d_2(
    @JvmField val l: Int,
    @JvmField val m: (Any?) -> Any?,
) : (Any?) -> Any? {
    // Packed values hold one int in the high 32 bits and one in the low 32 bits.
    override fun invoke(value: Any?): Any? {
        when (l) {
            0 -> {
                val l = value as L
                m(l)
                l.a()
                return Unit
            }
            1 -> {
                // Cases 1 and 3 transform the high half and keep the low one. For packed = (3 shl
                // 32) or 5 and an m that doubles its input, sx = 6 and sy = 5.
                val packed = (value as l_2).a
                val sx = (m((packed shr 32).toInt()) as Number).toInt()
                val sy = (packed and 0xffffffffL).toInt()
                return l_2(o4.a_2.a(sx, sy))
            }
            2 -> {
                // Cases 2 and 4 keep the high half and transform the low one.
                val packed = (value as l_2).a
                val sx = (packed shr 32).toInt()
                val sy = (m((packed and 0xffffffffL).toInt()) as Number).toInt()
                return l_2(o4.a_2.a(sx, sy))
            }
            3 -> {
                val packed = (value as l_2).a
                val sx = (m((packed shr 32).toInt()) as Number).toInt()
                val sy = (packed and 0xffffffffL).toInt()
                return l_2(o4.a_2.a(sx, sy))
            }
            4 -> {
                val packed = (value as l_2).a
                val sx = (packed shr 32).toInt()
                val sy = (m((packed and 0xffffffffL).toInt()) as Number).toInt()
                return l_2(o4.a_2.a(sx, sy))
            }
            // Cases 5 and 7 put the transformed high half first and 0 second. Case 6 and any other
            // l put 0 first. m must return a Number, or the cast throws.
            5 -> return Z0.j_2(a4.d_2.a((m(((value as l_2).a shr 32).toInt()) as Number).toInt(), 0))
            6 -> return Z0.j_2(a4.d_2.a(0, (m(((value as l_2).a and 0xffffffffL).toInt()) as Number).toInt()))
            7 -> return Z0.j_2(a4.d_2.a((m(((value as l_2).a shr 32).toInt()) as Number).toInt(), 0))
            else -> return Z0.j_2(a4.d_2.a(0, (m(((value as l_2).a and 0xffffffffL).toInt()) as Number).toInt()))
        }
    }
}
