/*
 * Shows a three-page swiper whose pages are all built from one card model, filled in onCreate with
 * a fixed header, button name and HTML description.
 */
package duaa.ftech.com.duaa.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import duaa.ftech.com.duaa.R;
import duaa.ftech.com.duaa.card.CardModel;

public class viewActivity extends AppCompatActivity {

    /**
     * Static so the static MyPagerAdapter can pass it to each page; it is set in onCreate before
     * the adapter is attached.
     */
    static CardModel cardModel;
    MyPagerAdapter adapterViewPager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view);
        cardModel = new CardModel();
        cardModel.setActive(true);
        cardModel.setAudibleBookId(3);
        cardModel.setButtonName("continue");
        // HTML list markup with CR, LF and tab characters between the items.
        cardModel.setDescription("<ul>\r\n\t<li>Night Mode Added.</li>\r\n\t<li>UI Enhancement and bug fixes.</li>\r\n\t<li>Ability to copy and paste the verses</li>\r\n</ul>\r\n");
        cardModel.setHeaderText("news updates");
        ViewPager vpPager = (ViewPager) findViewById(R.id.vpPager);
        adapterViewPager = new MyPagerAdapter(getSupportFragmentManager());
        vpPager.setAdapter(adapterViewPager);
    }
    public static class MyPagerAdapter extends FragmentPagerAdapter {
        private static int NUM_ITEMS = 3;

        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        // Returns total number of pages
        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        // Returns the fragment to display for that page
        @Override
        public Fragment getItem(int position) {
            // Each page gets its own index and the same card model; positions outside 0 to 2
            // return null, which a count of 3 keeps the pager from requesting.
            switch (position) {
                case 0:
                    return CardFragment.newInstance(0,cardModel);
                case 1:
                    return CardFragment.newInstance(1,cardModel);
                case 2:
                    return CardFragment.newInstance(2,cardModel);
                default:
                    return null;
            }
        }

        // Returns the page title for the top indicator
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles count from zero, so the first page is Page 0.
            return "Page " + position;
        }

    }
}
