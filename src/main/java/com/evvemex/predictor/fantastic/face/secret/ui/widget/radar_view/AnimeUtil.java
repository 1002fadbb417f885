/*
 * animeValue copies a data set's values. On each frame it replaces them with scaled copies and
 * redraws the view. At the end it restores the exact targets. The playing map holds the running
 * animator of each data set, which is what isPlaying checks.
 */
package com.evvemex.predictor.fantastic.face.secret.ui.widget.radar_view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Animates the values of RadarData sets on a view, redrawing it on every frame.
 */
public class AnimeUtil {

    public enum AnimeType {
        /**
         * Every value grows from 0 to its target.
         */
        ZOOM
    }

    private final View view;
    private final Map<RadarData, ValueAnimator> playing = new HashMap<>();

    public AnimeUtil(View view) {
        this.view = view;
    }

    public boolean isPlaying(RadarData data) {
        return playing.containsKey(data);
    }

    public void animeValue(AnimeType type, int duration, final RadarData data) {
        // The targets are copied so that later changes to the caller's list do not alter them.
        final List<Float> target = new ArrayList<>(data.getValue());
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            // fraction runs from 0 to 1. A target of 80 at fraction 0.25 is drawn as 20.
            float fraction = (float) animation.getAnimatedValue();
            List<Float> current = new ArrayList<>();
            for (Float item : target) {
                current.add(item * fraction);
            }
            data.setValue(current);
            view.invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                playing.remove(data);
                // The last frame's product may fall short of the target, so the data ends on the
                // exact copied targets.
                data.setValue(target);
                view.invalidate();
            }
        });
        // isPlaying reports true from here until onAnimationEnd removes the entry.
        playing.put(data, animator);
        animator.start();
    }
}
