/*
 * Adapts an Animatable to the HomeScreenKt callbacks: onRefresh starts the animation and onRelease
 * stops it. kind 0 calls the Animatable directly. Any other kind first casts it to
 * FrameAnimatable. With a nonzero kind, the object passed in must therefore be a FrameAnimatable,
 * or a ClassCastException is thrown.
 */
package app.drawable;

import android.graphics.drawable.Animatable;

import anim.FrameAnimatable;
import app.iptv.home.HomeScreenKt;

public final class AnimatableDrawableBridge extends HomeScreenKt {
    public final Animatable animatable;
    public final int kind;

    public AnimatableDrawableBridge(Animatable animatable, int kind) {
        super();
        this.kind = kind;
        this.animatable = animatable;
    }

    @Override
    public final void onRefresh() {
        switch (this.kind) {
            case 0:
                this.animatable.start();
                return;
            default:
                FrameAnimatable frameAnimatable = (FrameAnimatable) this.animatable;
                frameAnimatable.start();
                return;
        }
    }

    @Override
    public final void onRelease() {
        switch (this.kind) {
            case 0:
                this.animatable.stop();
                return;
            default:
                FrameAnimatable frameAnimatable = (FrameAnimatable) this.animatable;
                frameAnimatable.stop();
                return;
        }
    }
}
