// Stand-in for com.easyandroidanimations.library.SlideInUnderneathAnimation (Easy Android Animations): the view slides
// into place in the given direction from under its own bounds (drawn only inside them), then the listener is called.
package com.easyandroidanimations.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

public class SlideInUnderneathAnimation extends Animation {

    private int direction = DIRECTION_LEFT;

    public SlideInUnderneathAnimation(View view) {
        this.view = view;
    }

    public SlideInUnderneathAnimation setDirection(int direction) {
        this.direction = direction;
        return this;
    }

    public SlideInUnderneathAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public SlideInUnderneathAnimation setListener(AnimationListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void animate() {
        if (view.getWidth() > 0 || view.getHeight() > 0) {
            start();
            return;
        }
        // not laid out yet: start just before the first frame, once the size is known
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                start();
                return true;
            }
        });
    }

    private void start() {
        final int w = view.getWidth(), h = view.getHeight();
        final float fromX = direction == DIRECTION_LEFT ? w : direction == DIRECTION_RIGHT ? -w : 0;
        final float fromY = direction == DIRECTION_UP ? h : direction == DIRECTION_DOWN ? -h : 0;
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue(), tx = fromX * f, ty = fromY * f;
                view.setTranslationX(tx);
                view.setTranslationY(ty);
                // setClipBounds exists only from API 18, so on older releases nothing clips the
                // view and it is seen sliding across whatever lies beside it, unlike the library,
                // whose view slides in underneath its own place on every release.
                if (Build.VERSION.SDK_INT >= 18) { // keep it drawn only inside its resting place
                    view.setClipBounds(new Rect((int) -tx, (int) -ty, (int) (w - tx), (int) (h - ty)));
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (Build.VERSION.SDK_INT >= 18) {
                    view.setClipBounds(null);
                }
                finished();
            }
        });
        animator.start();
    }
}
