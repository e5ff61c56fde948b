/*
 * Moves a ProgressBar's progress along a straight line between two values while an Android
 * Animation runs, setting the bar again on each frame.
 */
package com.netease.g106;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

/**
 * Moves a ProgressBar's progress from "from" to "to" over the animation's duration.
 */
public class ProgressBarAnimation extends Animation {
    private ProgressBar progressBar;
    public float from;
    public float to;

    public ProgressBarAnimation(ProgressBar progressBar, float from, float to) {
        super();
        this.progressBar = progressBar;
        this.from = from;
        this.to = to;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // Linear interpolation, cut to int: with from 10, to 60 and interpolatedTime 0.5 the bar
        // gets 35.
        progressBar.setProgress((int) (from + (to - from) * interpolatedTime));
    }
}
