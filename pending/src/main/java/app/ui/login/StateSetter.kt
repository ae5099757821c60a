/*
 * One setter type is reused for many fields. The kind fixed at construction picks the cast, and
 * whether to trim, before the value is written to target. Kind 1 instead reads target to scale a
 * TextureView, and a value of the wrong type makes any cast throw.
 */
package app.ui.login

import R.i0_2
import R1.G0_2
import android.view.TextureView
import app.player2.TextureScaleTask
import b5.YouTubePlayer
import com.up10.iptv.data.SeriesItem
import com.up10.iptv.data.VodStream
import i0.r_2
import i0.s_2

// Shared setter callback; [kind] selects how the incoming value is stored in [target].
internal class StateSetter(private val kind: Int, private val target: i0_2<Any?>) : (Any?) -> Unit {
    override fun invoke(obj: Any?) {
        when (kind) {
            0 -> target.value = obj as String?
            1 -> {
                val textureView = obj as TextureView
                val size = target.value as G0_2
                val f = size.a * size.c
                val f2 = size.b.toFloat()
                // The scale task is posted only when both a*c and b are positive; with a at 0
                // nothing is posted.
                if (!(f <= 0.0f) && !(f2 <= 0.0f)) {
                    textureView.post(TextureScaleTask(textureView, f, f2))
                }
            }
            2 -> {
                val focusState = obj as r_2
                target.value = (focusState as s_2).b()
            }
            3 -> target.value = obj as String
            4 -> target.value = obj as SeriesItem
            5 -> target.value = obj as SeriesItem
            // Kinds 6, 8 and 9 store "  abc " as "abc", while 3, 7 and 10 store it untouched.
            6 -> target.value = (obj as String).trim()
            7 -> target.value = obj as String
            8 -> target.value = (obj as String).trim()
            9 -> target.value = (obj as String).trim()
            10 -> target.value = obj as String
            11 -> target.value = obj as YouTubePlayer
            12 -> target.value = obj as Boolean
            13 -> target.value = obj as VodStream
            else -> target.value = obj as VodStream
        }
    }
}
