package com.daimajia.androidanimations.library;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Stand-in for AndroidViewAnimations' YoYo (com.daimajia.androidanimations, not served): plays Tada (a
 * shrink, a wobble and back to size) on a view for the duration, repeated as asked.
 */
public class YoYo {
    private final Techniques technique;
    private long duration = 1000;
    private int repeat;

    private YoYo(Techniques technique) {
        this.technique = technique;
    }

    public static YoYo with(Techniques technique) {
        return new YoYo(technique);
    }

    public YoYo duration(long duration) {
        this.duration = duration;
        return this;
    }

    public YoYo repeat(int times) {
        repeat = times;
        return this;
    }

    public AnimatorSet playOn(View target) {
        ObjectAnimator[] parts = {
                ObjectAnimator.ofFloat(target, "scaleX", 1, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1),
                ObjectAnimator.ofFloat(target, "scaleY", 1, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1),
                ObjectAnimator.ofFloat(target, "rotation", 0, -3, -3, 3, -3, 3, -3, 3, -3, 0)};
        for (ObjectAnimator a : parts) a.setRepeatCount(repeat);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(parts);
        set.setDuration(duration);
        set.start();
        return set;
    }
}
