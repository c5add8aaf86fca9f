// Stand-in for com.easyandroidanimations.library.FadeInAnimation (Easy Android Animations): shows the view and fades
// it from transparent to opaque.
package com.easyandroidanimations.library;

import android.view.View;

public class FadeInAnimation extends Animation {

    public FadeInAnimation(View view) {
        this.view = view;
    }

    @Override
    public void animate() {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(duration).withEndAction(new Runnable() {
            @Override
            public void run() {
                finished();
            }
        });
    }
}
