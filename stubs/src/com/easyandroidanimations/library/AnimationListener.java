// Stand-in for com.easyandroidanimations.library.AnimationListener (Easy Android Animations): told when an Animation ends.
package com.easyandroidanimations.library;

public interface AnimationListener {

    void onAnimationEnd(Animation animation);
}
