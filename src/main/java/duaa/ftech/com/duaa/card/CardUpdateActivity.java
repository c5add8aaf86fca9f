/*
 * Shows the cards in the static lstCardModel as swipeable pages with a dot indicator. It finishes
 * at once if that list is null or empty, so the list must be filled before this activity starts.
 * In Arabic the list is reversed in place, the pager opens on its last index and the indicator is
 * mirrored, so reading runs right to left. Back works in two steps: the first press sets RESULT_OK
 * and plays a slide-out whose end finishes the activity, and a later press takes the default back
 * path.
 */
package duaa.ftech.com.duaa.card;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import duaa.ftech.com.duaa.R;
import duaa.ftech.com.duaa.session.SessionContext;

import java.util.Collections;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class CardUpdateActivity extends FragmentActivity {
    /**
     * A shared static list that CardFragment also reads. The Arabic reversal changes it for every
     * holder of this reference.
     */
    public static List<CardModel> lstCardModel;
    ViewPager pager;
    Animation anim_Down;
    /**
     * Splits back handling between starting the slide-out and the default back action.
     */
    boolean isBackPressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, or the window feature cannot be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        isBackPressed = false;
        System.gc();

        setContentView(R.layout.activity_card_update);

        pager = (ViewPager) findViewById(R.id.viewPager);

        Animation anim_Up = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        pager.startAnimation(anim_Up);

        if (lstCardModel != null && lstCardModel.size() > 0) {
            anim_Down = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);

            anim_Down.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    CardUpdateActivity.this.finish();
                    // Skips the default close transition, since the slide-out has already played.
                    CardUpdateActivity.this.overridePendingTransition(0, 0);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            getCardList(savedInstanceState);
        } else {
            finish();
        }
    }

    /**
     * Called from CardFragment's button to move to a neighbouring page.
     */
    public void showFragment(int pos) {
        pager.setCurrentItem(pos);
    }

    private void getCardList(Bundle savedInstanceState) {

        if (lstCardModel != null && lstCardModel.size() > 0) {
            if (SessionContext.getInstance().isArabic() && savedInstanceState == null) {
                // Reverses the shared static list in place on the first onCreate only; a
                // re-created activity (e.g. on rotation) finds it already reversed.
                Collections.reverse(lstCardModel);
            }

            pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
            // Keeps three pages on each side of the current one, so up to seven card fragments
            // stay alive.
            pager.setOffscreenPageLimit(3);

            CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator);
            indicator.setViewPager(pager);

            if (SessionContext.getInstance().isArabic()) {
                // With 4 cards this opens on index 3, which after the reversal holds the first
                // card.
                pager.setCurrentItem(lstCardModel.size() - 1);
                indicator.setRotation(180);
            }
        } else {
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        if (!isBackPressed) {
            Log.d("Back Pressed ", "Back Pressed ");

            Intent dataIntent = new Intent();
            setResult(RESULT_OK, dataIntent);

            isBackPressed = true;

            if (pager != null) {
                pager.startAnimation(anim_Down);
            }
        } else {
            // Reached on a press after the first, for example while the slide-out is still
            // running.
            super.onBackPressed();

            overridePendingTransition(0, 0);
        }
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {

            if (lstCardModel != null && lstCardModel.size() > 0) {
                // Writes the last-page flag onto the shared model before it is serialised into the
                // page. In Arabic the list is reversed, so the last card is at index 0.
                if (pos == (SessionContext.getInstance().isArabic() ? 0 : lstCardModel.size() - 1)) {
                    lstCardModel.get(pos).setLastPage(true);
                } else {
                    lstCardModel.get(pos).setLastPage(false);
                }

                Log.d("CardUpdateActivity", "CardUpdateActivity load Fragment POs " + pos);
                return CardFragment.newInstance(pos, lstCardModel.get(pos));
            } else {
                // Finishes, then returns an empty Fragment so getItem never returns null.
                CardUpdateActivity.this.finish();
            }

            return new Fragment();
        }

        @Override
        public int getCount() {
            // No null check here, since the adapter is only set when the list is non-empty.
            return lstCardModel.size();
        }
    }
}
