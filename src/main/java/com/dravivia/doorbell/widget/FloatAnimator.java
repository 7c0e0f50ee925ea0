/*
 * Animates a float from a start value to a target over a time span that depends on the ratio of
 * the two values, easing with a caller-supplied interpolator. The caller calls start() once, then
 * calls update() each frame and reads getValue() until update() returns false. Two ints passed to
 * start() are only stored and returned by their getters.
 */
package com.dravivia.doorbell.widget;

import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class FloatAnimator {
    private boolean finished = true;
    private long startTime;
    private int duration;
    private Interpolator interpolator;
    private int intFrom;
    private int intTo;
    private float value;
    private float target;
    private float from;

    public FloatAnimator() {
    }

    private boolean isFinished() {
        return finished;
    }

    /**
     * Returns true for every frame while running, including the final one that snaps to the
     * target. After that frame it returns false.
     */
    public boolean update() {
        if (isFinished()) {
            return false;
        }
        long currentTime = AnimationUtils.currentAnimationTimeMillis();
        long elapsedTime = currentTime - startTime;
        if (elapsedTime < duration) {
            // Example: 150 ms into a 300 ms run with a linear interpolator gives t = 0.5, so going
            // from 2 to 4 yields 3.
            float t = interpolator.getInterpolation((float) elapsedTime / duration);
            // Moves by the interpolated fraction of the original span.
            value = from + t * (target - from);
        } else {
            value = target;
            finished = true;
        }
        return true;
    }

    public float getValue() {
        return value;
    }


    public int getIntFrom() {
        return intFrom;
    }

    public int getIntTo() {
        return intTo;
    }

    /**
     * Duration examples: 1 to 2 gives ratio 2, so sqrt(7200) + 220 = 304 ms. 1 to 10 gives ratio
     * 10, capped at 4, so 340 ms. Equal values give 280 ms. If both are 0, the ratio is NaN, the
     * int cast yields 0, and the next update() jumps straight to the target.
     */
    public void start(float from, float to, int intFrom, int intTo, Interpolator interpolator) {
        this.startTime = AnimationUtils.currentAnimationTimeMillis();
        this.interpolator = interpolator;
        this.value = from;
        this.from = from;
        this.target = to;
        this.intFrom = intFrom;
        this.intTo = intTo;
        // Dividing the larger by the smaller keeps the ratio at 1 or above for positive values,
        // whichever direction the animation runs.
        float distance = 0;
        if (to > from) {
            distance = to / from;
        } else {
            distance = from / to;
        }
        // Duration grows with the ratio between the two values, capped at 4x
        if (distance > 4) {
            distance = 4;
        }
        duration = (int) (Math.sqrt(3600 * distance) + 220);
        this.finished = false;
    }
}
