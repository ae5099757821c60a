/*
 * Plays an AnimationDrawable through an ObjectAnimator on its "currentIndex" property, forward or
 * in reverse. A FrameInterpolator holds each frame's duration in play order, and the animator runs
 * for their sum, so each frame gets its own share of the time. onRefresh starts the animator,
 * onAttach reverses it and onRelease cancels it. isReady just reports the mirrored flag given at
 * construction.
 */
package app.drawable;

import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;

import animation.AnimatorUtils;
import app.iptv.home.HomeScreenKt;

public final class FrameAnimationDriver extends HomeScreenKt {
    public final ObjectAnimator animator;
    public final boolean mirrored;

    public FrameAnimationDriver(AnimationDrawable target, boolean reverse, boolean mirrored) {
        int i;
        int total = target.getNumberOfFrames();
        // With reverse and 4 frames, the index runs from 3 down to 0; otherwise from 0 up to 3.
        int first = reverse ? total - 1 : 0;
        int last = reverse ? 0 : total - 1;
        FrameInterpolator interpolator = new FrameInterpolator();
        final int frames = target.getNumberOfFrames();
        interpolator.frameCount = frames;
        if (interpolator.durations == null || interpolator.durations.length < frames) {
            interpolator.durations = new int[frames];
        }
        final int[] durations = interpolator.durations;
        int duration = 0;
        // Mesmo reverse para durações e posições — timing pareia com frame certo.
        for (i = 0; i < frames; i++) {
            int dur = target.getDuration(reverse ? frames - i - 1 : i);
            // Example: frame durations 100, 200 and 300 played in reverse are stored as 300, 200,
            // 100, for a total of 600.
            duration += durations[i] = dur;
        }
        interpolator.totalDuration = duration;
        ObjectAnimator a = ObjectAnimator.ofInt(target, "currentIndex", first, last);
        AnimatorUtils.setAutoCancel(a, true);
        // The animator runs exactly for the sum of the frame durations, which the interpolator
        // needs to map elapsed time back to frames.
        a.setDuration(interpolator.totalDuration);
        a.setInterpolator(interpolator);

        this.mirrored = mirrored;
        this.animator = a;
    }

    @Override
    public final void onAttach() {
        // reverse() plays the same animator backward from its current position instead of creating
        // a new one.
        animator.reverse();
    }

    @Override
    public final void onRefresh() {
        animator.start();
    }

    @Override
    public final void onRelease() {
        animator.cancel();
    }

    @Override
    public final boolean isReady() {
        return mirrored;
    }
}
