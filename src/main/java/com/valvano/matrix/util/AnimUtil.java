/*
 * Builds a short horizontal shake: one sine cycle moves the view 10 pixels right, 10 left of its
 * start and back over 200 ms, and the single repeat plays it twice.
 */
package com.valvano.matrix.util;

import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimUtil {
    /**
     * Horizontal shake animation.
     */
    public static Animation shakeAnimation(int CycleTimes) {
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(1));
        translateAnimation.setRepeatCount(1);
        translateAnimation.setDuration(200);
        return translateAnimation;
    }
}
