/*
 * Adds the share fragment on first creation, finds it again by its "share" tag after a recreation,
 * and sends each back press through it.
 */
package duaa.ftech.com.duaa.card;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Hosts ShareAppFragment. Back first plays the fragment's closing animation, whose end presses back
 * again and closes the screen.
 */
public class ShareAppActivity extends FragmentActivity {
    ShareAppFragment shareAppFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager has already restored the fragment, so adding it
        // again would stack a second copy; the same tag finds the restored one.
        if (savedInstanceState == null) {
            shareAppFragment = new ShareAppFragment();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, shareAppFragment, "share").commit();
        } else {
            shareAppFragment = (ShareAppFragment) getSupportFragmentManager().findFragmentByTag("share");
        }
    }

    @Override
    public void onBackPressed() {
        // The first press only starts closing the fragment; once the fragment reports the press as
        // requested, the next press takes the default path and finishes the activity.
        if (!shareAppFragment.isBackPressRequested) {
            shareAppFragment.closeFragment();
        } else {
            super.onBackPressed();
        }
    }
}
