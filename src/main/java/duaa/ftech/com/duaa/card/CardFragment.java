/*
 * Shows one page of the update card pager. Its arguments hold a CardModel as JSON, which
 * onCreateView parses to fill the header, the HTML description and the action button. Tapping the
 * page body hands off to the activity's back handling. Tapping the button either opens the store
 * listing on the last page or asks CardUpdateActivity to move the pager. The page index stored in
 * the model, together with the Arabic flag, decides which way the pager moves.
 */
package duaa.ftech.com.duaa.card;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import duaa.ftech.com.duaa.R;
import duaa.ftech.com.duaa.session.SessionContext;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class CardFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the card JSON and readBundle reads it back.
     */
    static String tagname = "OBJECT";
    View rootview;
    TextView newsupdate;
    HtmlTextView html_text;
    Button update;
    Typeface tfBold, tfLight;
    String cardlist;
    private boolean isLastPage;
    private Activity mActivity;
    ImageView imgAnim;
    private Bitmap bmpThumpUrl;
    private SeqAnimator objSqAnim;
    private int intPage_Pos;

    private int[] IMAGE_RESOURCES = new int[90];
    private int animateIndex = 0;

    private int intlPage = 0;

    private boolean isAnimationDone = false;
    private boolean isAnimationShown = false;

    /**
     * Sets the page position on the caller's model object itself, since c is the same reference,
     * and then serialises it. Keeping the data in the arguments Bundle lets a fragment that the
     * system re-creates rebuild its page.
     */
    public static CardFragment newInstance(int position, CardModel card) {
        Bundle args = new Bundle();
        Gson gson = new Gson();
        CardModel c = card;
        c.setPage_position(position);
        String json = gson.toJson(c);
        args.putString(tagname, json);
        CardFragment fragment = new CardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public CardFragment() {
        // Required empty public constructor
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        System.gc();
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_card, container, false);
        newsupdate = (TextView) rootview.findViewById(R.id.newsupdate);
        html_text = (HtmlTextView) rootview.findViewById(R.id.html_text);
        update = (Button) rootview.findViewById(R.id.update);
        mActivity = getActivity();
        LinearLayout lvFragment = (LinearLayout) rootview.findViewById(R.id.lvFragment);
        RelativeLayout rvSubCont = (RelativeLayout) rootview.findViewById(R.id.rvSubCont);
        imgAnim = (ImageView) rootview.findViewById(R.id.imgAnim);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;

        // The image is 70% of the screen width high, so a 1080 px wide screen gives 1080 * 7 / 10
        // = 756 px.
        imgAnim.getLayoutParams().height = width * 7 / 10;

        Picasso.with(mActivity).load(R.mipmap.atkharupdate).into(imgAnim);

        // Must run after mActivity is set, because both font helpers read the activity's assets.
        tfBold = getRateFaceBold();
        tfLight = getRateFaceLight();

        // readBundle must run before fromJson. With no arguments cardlist stays null, Gson returns
        // null for null input, and getPage_position then throws.
        readBundle(getArguments());
        Gson gson = new Gson();
        CardModel card = gson.fromJson(cardlist, CardModel.class);
        intPage_Pos = card.getPage_position();
        Log.d("CardUpdateActivity", "CardUpdateActivity Fragment called  " + intPage_Pos);

        intlPage = 0;

        if (SessionContext.getInstance().isArabic()) {
            html_text.setLineSpacing(1, 1);
            intlPage = CardUpdateActivity.lstCardModel.size() - 1;
        }

        html_text.setHtml("" + card.getDescription());
        update.setText(card.getButtonName());
        newsupdate.setText(card.getHeaderText());
        isLastPage = card.isLastPage();
        update.setTypeface(tfBold);
        newsupdate.setTypeface(tfBold);

        // In CardUpdateActivity the first back press starts the slide-out animation, and its end
        // finishes the activity.
        lvFragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
        // The last page opens the store listing and then backs out. Other pages move the pager to
        // the next card: the next index, or the previous one in Arabic (reversed list). The cast
        // assumes the host is CardUpdateActivity, and the catch also absorbs a
        // ClassCastException or a null activity.
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (isLastPage) {
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=duaa.ftech.com.duaa")));
                        getActivity().onBackPressed();
                    } else {
                        ((CardUpdateActivity) mActivity).showFragment(SessionContext.getInstance().isArabic() ? intPage_Pos - 1 : intPage_Pos + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return rootview;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public boolean isAnimationShown() {
        return isAnimationShown;
    }

    public void setAnimationShown(boolean animationShown) {
        isAnimationShown = animationShown;
    }

    private void readBundle(Bundle bundle) {
        if (bundle != null) {
            cardlist = bundle.getString(tagname);
        }
    }

    /**
     * Loads a fresh Typeface from assets on every call: the Dubai light font for Arabic, Poppins
     * Light otherwise. The same choice applies to the bold helper below.
     */
    private Typeface getRateFaceLight() {

        if (SessionContext.getInstance().isArabic()) {
            return Typeface.createFromAsset(mActivity.getAssets(), "fonts/rateasset/Dubai Font AL_0.otf");
        }

        return Typeface.createFromAsset(mActivity.getAssets(), "fonts/rateasset/Poppins-Light.ttf");
    }

    private Typeface getRateFaceBold() {

        if (SessionContext.getInstance().isArabic()) {
            return Typeface.createFromAsset(mActivity.getAssets(), "fonts/rateasset/Dubai Font AB_0.otf");
        }
        return Typeface.createFromAsset(mActivity.getAssets(), "fonts/rateasset/Poppins-Bold.ttf");
    }
}
