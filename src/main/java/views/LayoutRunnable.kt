/*
 * Posted by the trailer frame after a size change: makes its player view fill the new size.
 */
package views

import android.widget.FrameLayout

class LayoutRunnable(val frame: FrameLayout, val width: Int, val height: Int, val kind: Int) : Runnable {
    override fun run() {
        for (i in 0 until frame.childCount) {
            val child = frame.getChildAt(i)
            child.layoutParams = FrameLayout.LayoutParams(width, height)
        }
    }
}
