// Stand-in for com.easyandroidanimations.library.Animation (Easy Android Animations): the base of the animations,
// holding the view, duration and listener, with the directions callers pass (direction the view moves in).
package com.easyandroidanimations.library;

import android.view.View;

public abstract class Animation {

    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = 2;
    public static final int DIRECTION_UP = 3;
    public static final int DIRECTION_DOWN = 4;

    protected View view;
    protected long duration = 500;
    protected AnimationListener listener;

    /** Starts the animation on the view. */
    public abstract void animate();

    /** Tells the listener, if any, that the animation has ended. */
    protected void finished() {
        if (listener != null) {
            listener.onAnimationEnd(this);
        }
    }
}
