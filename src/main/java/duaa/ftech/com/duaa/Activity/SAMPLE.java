/*
 * Runs a zoom between two images. One button scales the first image up to 1.5 times and the second
 * down to half together over 200 ms, and the other button plays each animator backwards to its
 * start value. The four animators are fields, so both click handlers share them.
 */
package duaa.ftech.com.duaa.Activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import duaa.ftech.com.duaa.R;

public class SAMPLE extends Activity{
    ObjectAnimator scaleXAnimator, scaleYAnimator,scaleX1Animator, scaleY1Animator;
    ObjectAnimator scaleX2Animator, scaleY2Animator,scaleX3Animator, scaleY3Animator;
    Button button,button2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample);

        final ImageView zoomTarget = (ImageView) findViewById(R.id.imageView);
        final ImageView zoomTarget1 = (ImageView) findViewById(R.id.imageView1);
        button = (Button)findViewById(R.id.button);button2 = (Button)findViewById(R.id.button2);
        // ofFloat with one value takes its start from the view's scale when the animation starts
        // and ends at the value given.
        scaleXAnimator = ObjectAnimator.ofFloat(zoomTarget, "scaleX", 1.5f);
        scaleXAnimator.setDuration(200);
        scaleYAnimator = ObjectAnimator.ofFloat(zoomTarget, "scaleY", 1.5f);
        scaleYAnimator.setDuration(200);
        scaleX1Animator = ObjectAnimator.ofFloat(zoomTarget1, "scaleX", 0.5f);
        scaleX1Animator.setDuration(200);
        scaleY1Animator = ObjectAnimator.ofFloat(zoomTarget1, "scaleY", 0.5f);
        scaleY1Animator.setDuration(200);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new set is made on each tap and plays all four together; they end at the same
                // time, since each lasts 200 ms.
                AnimatorSet scaleDown = new AnimatorSet();
                scaleDown.playTogether(scaleXAnimator, scaleYAnimator,scaleX1Animator, scaleY1Animator);
                scaleDown.start();
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // reverse runs each animator from its end value back to its start, so the images
                // return to their earlier size.
                scaleXAnimator.reverse();
               scaleYAnimator.reverse();
                scaleX1Animator.reverse();
                scaleY1Animator.reverse();

            }
        });

    }
}
