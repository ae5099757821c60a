/*
 * Hosts the trailer player in a clipping frame that reacts to each size change.
 */
package app.player3

import views.LayoutRunnable
import android.content.Context
import android.widget.FrameLayout

class TrailerPlayerFrame(ctx: Context, val viewKey: Int) : FrameLayout(ctx) {

    init {
        clipChildren = true
        setBackgroundColor(0xFF000000.toInt())
    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Posting defers the runnable until the current layout pass has finished.
        post(LayoutRunnable(this, w, h, 1))
    }
}
