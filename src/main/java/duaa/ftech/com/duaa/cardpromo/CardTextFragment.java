/*
 * Shows one promotion card as a pager page. The card arrives as JSON in the fragment arguments,
 * and its header, description and button text are shown at once; a server request for the card's
 * details then replaces them with the server's text and first answer. Pressing the button posts
 * that first answer, and on a "1" reply the card is removed from the activity's static card list
 * and the activity is refreshed at a neighbouring index. Each card's entrance animation plays
 * once, guarded by the card's animated flag in that shared list, and starts either from
 * onCreateView or setUserVisibleHint depending on the start page and the activity's requestedPage.
 */
package duaa.ftech.com.duaa.cardpromo;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import duaa.ftech.com.duaa.R;
import duaa.ftech.com.duaa.cardpromo.model.AnswerModel;
import duaa.ftech.com.duaa.cardpromo.model.CardPromoDetailsModel;
import duaa.ftech.com.duaa.cardpromo.model.CardPromoModel;
import duaa.ftech.com.duaa.connector.ConnectorTransfer;
import duaa.ftech.com.duaa.connector.HTTPConnector;
import duaa.ftech.com.duaa.handler.HTTPActionType;
import duaa.ftech.com.duaa.handler.ServiceResponse;
import duaa.ftech.com.duaa.model.RequestObject;
import duaa.ftech.com.duaa.session.SessionContext;
import duaa.ftech.com.duaa.utils.Utility;

import java.util.HashMap;
import java.util.Map;

public class CardTextFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the card JSON and readBundle reads it back.
     */
    static String tagname = "OBJECT";
    View rootview;
    /**
     * The card JSON taken from the arguments; stays null when the fragment has no arguments.
     */
    String cardlist;
    private CardPromoActivity mActivity;
    private TextView tvTextDescription, tvTextTitle;
    private Button btnSubmit;
    /**
     * lcllvIcons is the outer container whose alpha the entrance animations control; lvIconsChild
     * is an inner view faded together with the texts.
     */
    private LinearLayout lvIconsChild, lcllvIcons;
    private ProgressBar progressBar;
    private Animation animSlideUp;
    private ScrollView mScrv;
    /**
     * Details from the server; null until getCardDetails succeeds, and saveCardAnswer refuses to
     * post while it is null.
     */
    private CardPromoDetailsModel mCardPromoDetailsModel;
    Typeface tfLight;
    Typeface tfBold;
    /**
     * Index of this card in CardPromoActivity.lstCardPromoModel, set from the deserialized card in
     * onCreateView; it indexes the animated flag and the removal after a saved answer.
     */
    private int pagePos;

    /**
     * Writes the position into the given model itself before serializing it with Gson, so the
     * caller's object also carries the new page_position; the JSON string rides in the arguments
     * bundle, which the framework keeps when it re-creates the fragment.
     */
    public static CardTextFragment newInstance(int positions, CardPromoModel cardModel) {
        Bundle bundle = new Bundle();
        Gson gson = new Gson();
        cardModel.setPage_position(positions);
        String jsonCards = gson.toJson(cardModel);
        bundle.putString(tagname, jsonCards);
        CardTextFragment fragment = new CardTextFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isVisibleToUser && CardPromoActivity.lstCardPromoModel.size() > pagePos
                    && !CardPromoActivity.lstCardPromoModel.get(pagePos).isAnimated()) {
                if (lcllvIcons != null) {
                    if (mActivity != null && isVisibleToUser) {
                        // Clearing requestedPage keeps onCreateView of a later page from treating
                        // a stale request as its own.
                        mActivity.requestedPage = -1;
                    }
                    // The container becomes opaque at once; the animation below is built with
                    // animateBase false, so only the inner view and texts fade from 0 to 1 over
                    // 900 ms while the slide-up runs, and the slide-up's end listener then slides
                    // the texts down.
                    lcllvIcons.setAlpha(1f);
                    // Marking before starting keeps a repeated visibility callback from restarting
                    // the animation.
                    CardPromoActivity.lstCardPromoModel.get(pagePos).setAnimated(true);
                    ProgressBarAnimation anim = new ProgressBarAnimation(0, 1, false);
                    anim.setDuration(900);
                    AnimationSet as = new AnimationSet(false);
                    as.setFillEnabled(true);
                    as.setInterpolator(new BounceInterpolator());
                    as.addAnimation(anim);
                    as.addAnimation(animSlideUp);
                    lcllvIcons.startAnimation(as);

                }
            } else {
                // Reached when the card was already animated or its index is past the list end;
                // the pending request is still cleared.
                if (mActivity != null && isVisibleToUser) {
                    mActivity.requestedPage = -1;
                }
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_card_text, container, false);
        animSlideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
        lcllvIcons = rootview.findViewById(R.id.lvIconsParent);
        lvIconsChild = rootview.findViewById(R.id.lvIcons);
        tvTextDescription = rootview.findViewById(R.id.tvTextDescription);
        tvTextTitle = rootview.findViewById(R.id.tvTextTitle);
        btnSubmit = rootview.findViewById(R.id.btnSubmit);
        progressBar = rootview.findViewById(R.id.progressBar);
        mScrv = rootview.findViewById(R.id.scrv);
        // The host must be a CardPromoActivity; it supplies the typefaces, requestedPage, display
        // metrics and refreshActivity used throughout.
        mActivity = (CardPromoActivity) getActivity();
        tfBold = mActivity.getRateFaceBold();
        tfLight = mActivity.getRateFaceLight();
        tvTextDescription.setTypeface(tfLight);
        tvTextTitle.setTypeface(tfBold);
        btnSubmit.setTypeface(tfBold);
        rootview.setFocusableInTouchMode(true);
        rootview.requestFocus();

        // Read the card from the arguments
        try {
            readBundle(getArguments());
            Gson gson = new Gson();
            CardPromoModel obj = gson.fromJson(cardlist, CardPromoModel.class);
            pagePos = obj.getPage_position();
            int strtPos = 0;
            // For Arabic the start page is the last index rather than 0; with 5 cards strtPos is
            // 4.
            if (SessionContext.getInstance().isArabic()) {
                strtPos = CardPromoActivity.lstCardPromoModel.size() - 1;
            }
            // Three outcomes: the start page or the page the activity asked for, if not yet
            // animated, is hidden and animated once laid out; any other unanimated card is hidden
            // and waits for setUserVisibleHint; an already animated card shows its container fully
            // opaque.
            if ((pagePos == strtPos && CardPromoActivity.lstCardPromoModel.size() > pagePos
                    && !CardPromoActivity.lstCardPromoModel.get(pagePos).isAnimated())
                    || (mActivity.requestedPage == pagePos && CardPromoActivity.lstCardPromoModel.size() > pagePos
                    && !CardPromoActivity.lstCardPromoModel.get(pagePos).isAnimated())) {
                CardPromoActivity.lstCardPromoModel.get(pagePos).setAnimated(true);
                mActivity.requestedPage = -1;
                lcllvIcons.setAlpha(0f);
                lvIconsChild.setAlpha(0f);
                tvTextTitle.setAlpha(0f);
                tvTextDescription.setAlpha(0f);
                btnSubmit.setAlpha(0f);
                // startAnimAfterLoad posts its work, so the slide-up listener attached further
                // down is already in place when the animation actually starts.
                startAnimAfterLoad();
            } else if (CardPromoActivity.lstCardPromoModel.size() > pagePos
                    && !CardPromoActivity.lstCardPromoModel.get(pagePos).isAnimated()) {
                lcllvIcons.setAlpha(0f);
                lvIconsChild.setAlpha(0f);
                tvTextTitle.setAlpha(0f);
                tvTextDescription.setAlpha(0f);
                btnSubmit.setAlpha(0f);
            } else lcllvIcons.setAlpha(1f);
            // Initial texts come from the card itself; loadWidgetsFromDetails overwrites title,
            // description and, when answers exist, the button once details arrive.
            btnSubmit.setText(obj.getButtonName());
            Utility.populateHtmlData(tvTextDescription, obj.getDescription());
            Utility.populateHtmlData(tvTextTitle, obj.getHeaderText());
            getCardDetails(obj.getId());

            //click on submit
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveCardAnswer();
                }
            });

            //slide up listener to animate showing up the widgets when slide up is finished.
            animSlideUp.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animateWidgets();

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // This first cap measures the card's own text; loadWidgetsFromDetails runs it again
            // after the text changes.
            adjustScrollView();
        } catch (
                Exception e) {

        }
        return rootview;
    }

    //show up the widgets with animation
    private void animateWidgets() {
        // One Animation instance is started on all three views so they move together.
        Animation slideDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_elements);
        tvTextTitle.startAnimation(slideDown);
        tvTextDescription.startAnimation(slideDown);
        btnSubmit.startAnimation(slideDown);
    }

    //submitting the card's first answer
    private void saveCardAnswer() {
        try {
            // While a save runs (spinner shown) further taps are ignored: one answer, one card.
            if (progressBar.getVisibility() == View.VISIBLE) return;
            // A tap before the details have loaded only shows the error toast.
            if (mCardPromoDetailsModel == null) {
                Toast.makeText(getActivity(), getResources().getString(R.string.load_data_error), Toast.LENGTH_SHORT).show();
            } else {
                if (mCardPromoDetailsModel.getAnswerList() != null && mCardPromoDetailsModel.getAnswerList().size() > 0) {
                    // Only the first answer is ever submitted, matching the text
                    // loadWidgetsFromDetails put on the button.
                    AnswerModel objAnswerModel = mCardPromoDetailsModel.getAnswerList().get(0);
                    // The spinner is shown before the request so the guard above blocks repeat
                    // taps until a reply hides it.
                    progressBar.setVisibility(View.VISIBLE);
                    ConnectorTransfer connectorTransfer = new ConnectorTransfer();
                    connectorTransfer.setActionType(HTTPActionType.POST);
                    connectorTransfer.setRequestUrl("https://promo.example/api/AudibleBook/SaveCardAnswer");
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("Content-Type", "application/json");
                    connectorTransfer.setRequestHeaders(map);
                    RequestObject requestObject = new RequestObject();
                    requestObject.setCardId(mCardPromoDetailsModel.getId());
                    requestObject.setDeviceId(SessionContext.getInstance().getDeviceId());
                    // Coordinates are sent as strings by concatenating with an empty string.
                    requestObject.setLatitude(SessionContext.getInstance().getLatitude() + "");
                    requestObject.setLongitude(SessionContext.getInstance().getLongitude() + "");
                    requestObject.setSubmittedAnswerId(objAnswerModel.getId());
                    requestObject.setDeviceTypecode("Android");
                    connectorTransfer.setRequestObject(requestObject);
                    HTTPConnector httpConnector = new HTTPConnector(mActivity, connectorTransfer,
                            new ServiceResponse() {
                                @Override
                                public void onSuccess(String responseBody) {
                                    try {
                                        if (responseBody.equals("1")) {
                                            //answer was sent: remove the item from list then refresh pager
                                            CardPromoActivity.lstCardPromoModel.remove(pagePos);
                                            // Removal shifts later cards down one index. With 3
                                            // cards, saving at pagePos 0 leaves 2, and 2 > 0 gives
                                            // nextCard 0, the former second card; saving at
                                            // pagePos 2 leaves 2, not > 2, so nextCard is 1, the
                                            // new last card. Removing the only card gives -1.
                                            int nextCard;
                                            if (CardPromoActivity.lstCardPromoModel.size() > pagePos) {
                                                nextCard = pagePos;
                                            } else {
                                                nextCard = CardPromoActivity.lstCardPromoModel.size() - 1;
                                            }
                                            // refreshActivity receives the index of the card to
                                            // show next.
                                            if (mActivity != null)
                                                mActivity.refreshActivity(nextCard);


                                        } else {
                                            Toast.makeText(getActivity(), getResources().getString(R.string.load_data_error),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                        // The spinner is hidden on every reply path here,
                                        // including the catch, which makes the button usable
                                        // again.
                                        progressBar.setVisibility(View.GONE);
                                    } catch (Exception e) {
                                        progressBar.setVisibility(View.GONE);

                                    }
                                }

                                @Override
                                public void onProgressUpdate(String... progress) {

                                }

                                @Override
                                public void onError(String errorCode, String errorMessage) {
                                    // After detach there is no activity for the toast or
                                    // resources, so the error reply is dropped.
                                    if (!isAdded()) return;
                                    Toast.makeText(getActivity(),
                                            getResources().getString(R.string.load_data_error), Toast.LENGTH_SHORT).show();
                                    progressBar.setVisibility(View.GONE);
                                }
                            });
                    httpConnector.execute();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.load_data_error), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {

        }

    }


    //load the card details from the server
    public void getCardDetails(int cardid) {
        ConnectorTransfer connectorTransfer = new ConnectorTransfer();
        connectorTransfer.setActionType(HTTPActionType.POST);
        connectorTransfer.setRequestUrl("https://promo.example/api/AudibleBook/GetcardById");
        Map<String, String> map = new HashMap<String, String>();
        map.put("Content-Type", "application/json");
        connectorTransfer.setRequestHeaders(map);
        RequestObject requestObject = new RequestObject();
        requestObject.setCardId(cardid);
        requestObject.setDeviceId(SessionContext.getInstance().getDeviceId());
        connectorTransfer.setRequestObject(requestObject);
        // Replies fill widgets, so the success handler first requires the fragment to be attached.
        HTTPConnector httpConnector = new HTTPConnector(mActivity, connectorTransfer,
                new ServiceResponse() {
                    @Override
                    public void onSuccess(String responseBody) {
                        // A page detached before the reply (paged away or closed) has nothing to fill.
                        if (!isAdded()) return;
                        try {
                            // Gson yields null for an empty body, handled by the branch below;
                            // malformed JSON throws into the catch; both show the load error
                            // toast.
                            mCardPromoDetailsModel = new Gson().fromJson(responseBody, new TypeToken<CardPromoDetailsModel>() {
                            }.getType());
                            if (mCardPromoDetailsModel != null) {
                                loadWidgetsFromDetails();
                            } else {
                                Toast.makeText(getActivity(),
                                        getResources().getString(R.string.load_data_error),
                                        Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            Toast.makeText(getActivity(),
                                    getResources().getString(R.string.load_data_error),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onProgressUpdate(String... progress) {

                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        if (!isAdded()) return;
                        Toast.makeText(getActivity(),
                                getResources().getString(R.string.load_data_error),
                                Toast.LENGTH_SHORT).show();
                    }
                });
        httpConnector.execute();
    }

    private void loadWidgetsFromDetails() {
        Utility.populateHtmlData(tvTextDescription, mCardPromoDetailsModel.getDescription());
        Utility.populateHtmlData(tvTextTitle, mCardPromoDetailsModel.getHeaderText());
        // With no answers the button keeps the card's button name set in onCreateView.
        if (mCardPromoDetailsModel.getAnswerList() != null && mCardPromoDetailsModel.getAnswerList().size() > 0) {
            AnswerModel objAnswerModel = mCardPromoDetailsModel.getAnswerList().get(0);
            if (SessionContext.getInstance().isArabic()) {
                btnSubmit.setText(objAnswerModel.getAnswerAr());
            } else {
                btnSubmit.setText(objAnswerModel.getAnswerEng());
            }
        }
        // The text was replaced, so the height is checked again.
        adjustScrollView();
    }

    //limit the scroll view to at most half of the screen height
    private void adjustScrollView() {
        if (mActivity != null) {
            // Posting waits for the next layout pass so getHeight reflects the new content rather
            // than 0 or the previous size.
            mScrv.post(new Runnable() {
                @Override
                public void run() {
                    int scrollHeight = mScrv.getHeight();
                    // The height is only ever reduced: with heightPixels 1920 the limit is 960, so
                    // a 1200 px scroll view is set to 960 while an 800 px one is left alone, and
                    // it is never grown back.
                    if (scrollHeight > (mActivity.displaymetrics.heightPixels / 2)) {
                        ViewGroup.LayoutParams paramsPreview = mScrv.getLayoutParams();
                        paramsPreview.height = mActivity.displaymetrics.heightPixels / 2;
                        mScrv.setLayoutParams(paramsPreview);
                    }
                }
            });
        }
    }

    /**
     * Leaves cardlist unchanged when there are no arguments.
     */
    private void readBundle(Bundle bundle) {
        if (bundle != null) {
            cardlist = bundle.getString(tagname);
        }
    }

    /**
     * Animation that sets view alpha directly on each frame instead of through the Transformation;
     * as an inner class it reaches the fragment's views.
     */
    public class ProgressBarAnimation extends Animation {
        private float from;
        private float to;
        /**
         * Tracks the container alpha so updates stop once it has reached 1.
         */
        private float baseAlpha = 0f;
        private boolean isAnimateBase;

        public ProgressBarAnimation(float from, float to, boolean animateBase) {
            this.from = from;
            this.to = to;
            this.isAnimateBase = animateBase;
            this.baseAlpha = 0f;

        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Linear blend between from and to; with 0 and 1, interpolatedTime 0.25 gives 0.25.
            float value = from + (to - from) * interpolatedTime;
            lvIconsChild.setAlpha(value);
            tvTextTitle.setAlpha(value);
            tvTextDescription.setAlpha(value);
            btnSubmit.setAlpha(value);
            // The container fades six times faster than the content: value 0.1 gives 0.6, value
            // 0.2 gives 1.2, after which baseAlpha is no longer below 1 and the container is left
            // as it is.
            if (isAnimateBase && baseAlpha < 1f) {
                baseAlpha = 6 * value;
                lcllvIcons.setAlpha(baseAlpha);
            }
        }
    }

    private void startAnimAfterLoad() {
        // Posting defers the start until the view hierarchy has been laid out after onCreateView
        // returns; animateBase true here fades the container up from the 0 alpha onCreateView gave
        // it, over 1500 ms.
        lcllvIcons.post(new Runnable() {
            @Override
            public void run() {
                // Fade the content in while sliding it up
                ProgressBarAnimation anim = new ProgressBarAnimation(0, 1, true);
                anim.setDuration(1500);
                AnimationSet as = new AnimationSet(false);
                as.setFillEnabled(true);
                as.setInterpolator(new BounceInterpolator());
                as.addAnimation(anim);
                as.addAnimation(animSlideUp);
                lcllvIcons.startAnimation(as);
            }
        });
    }
}
