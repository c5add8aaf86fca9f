/*
 * Shows one promo card as a pager page with a title, an HTML description, a thumbnail and two
 * answer buttons, and posts the chosen answer to a web service. newInstance writes the card into
 * the arguments as Gson JSON. onCreateView reads it back to get the page position, fills the
 * widgets from it, then requests the card's details, whose answer list supplies both the button
 * labels and the answer ids that saveCardAnswer sends. Every page shares the static
 * CardPromoActivity.lstCardPromoModel list with its activity, and each entry's animated flag makes
 * the fade-in run once per card: at creation for the start or requested page, otherwise later in
 * setUserVisibleHint. After a successful save the card is removed from that list and the activity
 * is refreshed at the next page.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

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
import duaa.ftech.com.duaa.utils.Constants;
import duaa.ftech.com.duaa.utils.Utility;

import java.util.HashMap;
import java.util.Map;

public class CardYesNoFragment extends Fragment {
    /**
     * Argument key used by both the static newInstance and the instance method readBundle, so the
     * card JSON is written and read under the same name.
     */
    static String tagname = "OBJECT";
    View rootview;
    /**
     * Holds the JSON of a single CardPromoModel read from the arguments; onCreateView parses it
     * once.
     */
    String cardlist;
    /**
     * lcllvIcons is the outer container (R.id.lvIconsReal) that every entry animation runs on;
     * lvIconsChild is the inner layout (R.id.lvIcons) whose alpha ProgressBarAnimation drives
     * along with the text, icon and buttons.
     */
    private LinearLayout lcllvIcons  , lvIconsChild;
    private ProgressBar progressBar;
    private TextView tvTitle, tvDescription;
    private Button btnYes, btnNo;
    private ScrollView mScrv;
    private CardPromoActivity mActivity;
    private ImageView imgMsgIcon;
    /**
     * Stays null until a GetcardById reply parses; saveCardAnswer refuses any answer while it is
     * null.
     */
    private CardPromoDetailsModel mCardPromoDetailsModel;

    Typeface tfLight, tfBold;
    private Animation animSlideUp;

    /**
     * Index of this card in CardPromoActivity.lstCardPromoModel, taken from the card's
     * page_position. It is used to read and set the animated flag and to remove the card after a
     * saved answer.
     */
    private int pagePos;

    public CardYesNoFragment() {
        // Required empty public constructor
    }

    /**
     * Writes the position into the caller's model before serializing, so the JSON carries it. For
     * example, positions 2 gives page_position 2, which onCreateView reads back as pagePos.
     */
    public static CardYesNoFragment newInstance(int positions,CardPromoModel cardModel) {
        Bundle bundle = new Bundle();

        Gson gson = new Gson();

        cardModel.setPage_position(positions);

        String jsonCards = gson.toJson(cardModel);

        bundle.putString(tagname, jsonCards);

        CardYesNoFragment fragment = new CardYesNoFragment();

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * The pager calls this when a page becomes visible. The fade and slide run only if the card
     * exists in the list, is not yet animated and its view has been created. If the view is
     * missing, the flag is left unset so onCreateView can still animate the card. requestedPage is
     * cleared when the view exists or the card is already animated; if the view is still missing
     * it is left for onCreateView.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {

            // The size check guards get(pagePos), because answered cards are removed from the
            // shared list.
            if (isVisibleToUser && CardPromoActivity.lstCardPromoModel.size()>pagePos && !CardPromoActivity.lstCardPromoModel.get(pagePos).isAnimated()) {
                if(lcllvIcons != null) {
                    if(mActivity !=null && isVisibleToUser)
                        mActivity.requestedPage = -1;

                    // The animation below is built with animateBase false, so it fades only the
                    // children. The container is set opaque here because onCreateView left it at
                    // alpha 0.
                    lcllvIcons.setAlpha(1f);
                    // Marked before starting, so coming back to this page does not replay the
                    // entrance.
                    CardPromoActivity.lstCardPromoModel.get(pagePos).setAnimated(true);
                    ProgressBarAnimation anim = new ProgressBarAnimation(0.0f, 1.0f,false);
                    anim.setDuration(900);
                    AnimationSet as = new AnimationSet(false);
                    as.setFillEnabled(true);
                    as.setInterpolator(new BounceInterpolator());
                    as.addAnimation(anim);
                    // animSlideUp carries the listener set in onCreateView, so when this set ends
                    // animateWidgets slides the widgets down.
                    as.addAnimation(animSlideUp);
                    lcllvIcons.startAnimation(as);
                }
            }else if(mActivity !=null && isVisibleToUser) {
                mActivity.requestedPage = -1;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(
                R.layout.fragment_card_yes_no, container,
                false);

        lcllvIcons = (LinearLayout) rootview.findViewById(R.id.lvIconsReal);
        lvIconsChild = (LinearLayout) rootview.findViewById(R.id.lvIcons);
        tvTitle = (TextView) rootview.findViewById(R.id.tvTitle);
        tvDescription = (TextView) rootview.findViewById(R.id.tvDescription);
        btnYes = (Button) rootview.findViewById(R.id.btnYes);
        btnNo = (Button) rootview.findViewById(R.id.btnNo);
        imgMsgIcon = (ImageView) rootview.findViewById(R.id.imgMsgIcon);
        progressBar = (ProgressBar) rootview.findViewById(R.id.progressBar);
        mScrv = (ScrollView)rootview.findViewById(R.id.scrv);

        // The host must be a CardPromoActivity; the fonts, requestedPage and displaymetrics all
        // come from it.
        mActivity = (CardPromoActivity) getActivity();

        // If any step below throws, the rest is skipped but the inflated view is still returned.
        try {

            animSlideUp = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_up);

            tfBold = mActivity.getRateFaceBold();

            tfLight = mActivity.getRateFaceLight();

            readBundle(getArguments());

            Gson gson = new Gson();

            CardPromoModel obj = gson.fromJson(cardlist, CardPromoModel.class);

            pagePos = obj.getPage_position();

            // In Arabic the pager starts from the last index, so with 4 cards the first visible
            // page is strtPos 3. Otherwise it starts at 0.
            int strtPos = 0;

            if (SessionContext.getInstance().isArabic()) {
                strtPos = CardPromoActivity.lstCardPromoModel.size() - 1;
            } else {
                strtPos = 0;
            }

            // There are three cases. A card that is not yet animated and is either the start page
            // or the activity's requestedPage is hidden and animated at once. Any other card that
            // is not yet animated is hidden and waits for setUserVisibleHint. An animated card
            // only has its container made opaque. For example, English, pagePos 0 and not animated
            // takes the first branch.
            if((pagePos == strtPos &&  CardPromoActivity.lstCardPromoModel.size()>pagePos && !CardPromoActivity.lstCardPromoModel.get(pagePos).isAnimated()) || (mActivity.requestedPage == pagePos &&  CardPromoActivity.lstCardPromoModel.size()>pagePos && !CardPromoActivity.lstCardPromoModel.get(pagePos).isAnimated())){
                CardPromoActivity.lstCardPromoModel.get(pagePos).setAnimated(true);
                mActivity.requestedPage = -1;
                // Every widget starts at alpha 0 so ProgressBarAnimation can fade them from
                // invisible.
                lcllvIcons.setAlpha(0f);
                lvIconsChild.setAlpha(0f);
                imgMsgIcon.setAlpha(0f);
                tvDescription.setAlpha(0f);
                tvTitle.setAlpha(0f);
                btnNo.setAlpha(0f);
                btnYes.setAlpha(0f);
                startAnimAfterLoad();
            }else if(CardPromoActivity.lstCardPromoModel.size()>pagePos && !CardPromoActivity.lstCardPromoModel.get(pagePos).isAnimated()){
                lcllvIcons.setAlpha(0f);
                lvIconsChild.setAlpha(0f);
                imgMsgIcon.setAlpha(0f);
                tvDescription.setAlpha(0f);
                tvTitle.setAlpha(0f);
                btnNo.setAlpha(0f);
                btnYes.setAlpha(0f);

            }else{
                lcllvIcons.setAlpha(1f);
            }

            tvTitle.setTypeface(tfBold);

            tvDescription.setTypeface(tfLight);

            btnYes.setTypeface(tfBold);

            btnNo.setTypeface(tfBold);

            // The thumbnail path is joined to Constants.baseUrl; Picasso loads it asynchronously
            // into the icon.
            Picasso.with(getActivity()).load(Constants.baseUrl+obj.getThumbURL()).into(imgMsgIcon);

            // These are the list entry's texts; loadWidgetsFromDetails overwrites them once the
            // details reply arrives.
            Utility.populateHtmlData(tvDescription, obj.getDescription());

            Utility.populateHtmlData(tvTitle, obj.getHeaderText());

            // This request is asynchronous. Until it succeeds, mCardPromoDetailsModel is null and
            // either button only shows the error toast.
            getCardDetails(obj.getId());

            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Yes sends the answer at index 0 and No the answer at index 1, the same order
                    // loadWidgetsFromDetails uses for the labels.
                    saveCardAnswer(0);
                }
            });

            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveCardAnswer(1);
                }
            });
            // The listener sits on the shared animSlideUp, so both startAnimAfterLoad and
            // setUserVisibleHint end with animateWidgets.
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

            // Runs once for the summary text; loadWidgetsFromDetails runs it again after the
            // detailed text may change the height.
            adjustScrollView();

        } catch (Exception ex) {

        }

        return rootview;
    }

    /**
     * One Animation instance is started on all five widgets, so they slide down in step.
     */
    private void animateWidgets(){
        Animation slideDown = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_down_elements);

        imgMsgIcon.startAnimation(slideDown);
        tvDescription.startAnimation(slideDown);
        tvTitle.startAnimation(slideDown);
        btnNo.startAnimation(slideDown);
        btnYes.startAnimation(slideDown);
    }

    /**
     * Checks that an answer exists at the button's index, shows the spinner, then posts
     * SaveCardAnswer with the card id, device id, session location and chosen answer id.
     */
    private void saveCardAnswer(int btnNumber) {

        try {
            // While a save runs (spinner shown) further taps are ignored: one answer, one card.
            if (progressBar.getVisibility() == View.VISIBLE) return;

            // Null means the details request has not returned yet or failed to parse.
            if(mCardPromoDetailsModel == null){
                Toast.makeText(getActivity(),getResources().getString(R.string.load_data_error), Toast.LENGTH_SHORT).show();
            }else {

                // Yes needs at least one answer (size > 0) and No needs at least two (size > 1),
                // so get(btnNumber) below stays in range.
                if (btnNumber == 0) {
                    if (mCardPromoDetailsModel.getAnswerList() == null || mCardPromoDetailsModel.getAnswerList().size() <= 0) {
                        Toast.makeText(getActivity(),getResources().getString(R.string.load_data_error), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }else if(btnNumber == 1){
                    if (mCardPromoDetailsModel.getAnswerList() == null || mCardPromoDetailsModel.getAnswerList().size() <= 1) {
                        Toast.makeText(getActivity(),getResources().getString(R.string.load_data_error), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                AnswerModel objAnswerModel = mCardPromoDetailsModel.getAnswerList().get(btnNumber);

            // The spinner is the guard checked at the top. onSuccess hides it on both of its paths
            // and onError hides it once the fragment is still attached.
            progressBar.setVisibility(View.VISIBLE);

            ConnectorTransfer connectorTransfer = new ConnectorTransfer();

            connectorTransfer.setActionType(HTTPActionType.POST);

            connectorTransfer.setRequestUrl("https://service.example/api/AudibleBook/SaveCardAnswer");

            Map<String, String> map = new HashMap<String, String>();

            map.put("Content-Type", "application/json");

            connectorTransfer.setRequestHeaders(map);

            RequestObject requestObject = new RequestObject();

            requestObject.setCardId(mCardPromoDetailsModel.getId());
            requestObject.setDeviceId(SessionContext.getInstance().getDeviceId());
            // The coordinates are turned into strings by concatenation, for example 24.5 becomes
            // "24.5". FetchCardPromoDetails.getCardPromo stores them in SessionContext.
            requestObject.setLatitude(SessionContext.getInstance().getLatitude()+"");
            requestObject.setLongitude(SessionContext.getInstance().getLongitude()+"");
            requestObject.setSubmittedAnswerId(objAnswerModel.getId());
            requestObject.setDeviceTypecode("Android");
            connectorTransfer.setRequestObject(requestObject);

            HTTPConnector httpConnector = new HTTPConnector(mActivity,
                    connectorTransfer, new ServiceResponse() {
                @Override
                public void onSuccess(String responseBody) {
                    try {
                        // Only a body of exactly "1" counts as saved; any other reply shows the
                        // toast and keeps the card.
                        if (responseBody.equals("1")) {
                            // The answered card is removed and the pager moves to the next remaining one
                            CardPromoActivity.lstCardPromoModel.remove(pagePos);
                            // Worked cases for 3 cards: removing pagePos 2 leaves size 2, which is
                            // not greater than 2, so nextCard is 1. Removing pagePos 0 leaves size
                            // 2, which is greater than 0, so nextCard is 0, the card that moved
                            // into that slot. Removing the only card gives nextCard -1.
                            int nextCard = 0;
                            if(CardPromoActivity.lstCardPromoModel.size() > pagePos){
                                nextCard = pagePos;
                            }else{
                                nextCard = CardPromoActivity.lstCardPromoModel.size() -1;
                            }
                            if(mActivity !=null){
                                mActivity.refreshActivity(nextCard);
                            }
                        } else {
                            Toast.makeText(getActivity(),getResources().getString(R.string.load_data_error), Toast.LENGTH_SHORT).show();
                        }

                        progressBar.setVisibility(View.GONE);

                    } catch (Exception ex) {
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onProgressUpdate(String... progress) {

                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    // A detached fragment has no activity or resources for the toast, so nothing
                    // is shown.
                    if (!isAdded()) return;
                    Toast.makeText(getActivity(),getResources().getString(R.string.load_data_error), Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                }
            });
            httpConnector.execute();

        }

        } catch (Exception ex) {

        }

    }

    /**
     * Posts GetcardById with the card id and device id, parses the reply into
     * mCardPromoDetailsModel and then refreshes the texts and button labels.
     */
    public void getCardDetails(int cardid) {

        ConnectorTransfer connectorTransfer = new ConnectorTransfer();

        connectorTransfer.setActionType(HTTPActionType.POST);

        connectorTransfer.setRequestUrl("https://service.example/api/AudibleBook/GetcardById");

        Map<String, String> map = new HashMap<String, String>();

        map.put("Content-Type", "application/json");

        connectorTransfer.setRequestHeaders(map);

        RequestObject requestObject = new RequestObject();

        requestObject.setCardId(cardid);

        requestObject.setDeviceId(SessionContext.getInstance().getDeviceId());

        connectorTransfer.setRequestObject(requestObject);

        HTTPConnector httpConnector = new HTTPConnector(mActivity,
                connectorTransfer, new ServiceResponse() {
            @Override
            public void onSuccess(String responseBody) {
                // A page detached before the reply (paged away or closed) has nothing to fill.
                if (!isAdded()) return;
                try {

                    Gson obj = new Gson();
                    mCardPromoDetailsModel = obj.fromJson(
                            responseBody,
                            new TypeToken<CardPromoDetailsModel>() {
                            }.getType());

                    if(mCardPromoDetailsModel !=null){
                        loadWidgetsFromDetails();
                    }else{
                        Toast.makeText(getActivity(),getResources().getString(R.string.load_data_error), Toast.LENGTH_SHORT).show();
                    }



                } catch (Exception ex) {
                    // A reply that is not valid JSON for the model throws here and gets the same
                    // error toast.
                    Toast.makeText(getActivity(),getResources().getString(R.string.load_data_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onProgressUpdate(String... progress) {

            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                if (!isAdded()) return;
                Toast.makeText(getActivity(),getResources().getString(R.string.load_data_error), Toast.LENGTH_SHORT).show();
            }
        });
        httpConnector.execute();

    }

    /**
     * Replaces the summary texts with the detailed ones. It is called only after a non-null parse,
     * so mCardPromoDetailsModel is set here.
     */
    private void loadWidgetsFromDetails(){

                Utility.populateHtmlData(tvDescription, mCardPromoDetailsModel.getDescription());

                Utility.populateHtmlData(tvTitle, mCardPromoDetailsModel.getHeaderText());

                // Both labels come from the list, so it needs a yes and a no answer.
                if(mCardPromoDetailsModel.getAnswerList() !=null && mCardPromoDetailsModel.getAnswerList().size()>1){
                    AnswerModel objAnswerYEs = mCardPromoDetailsModel.getAnswerList().get(0);
                    AnswerModel objAnswerNo = mCardPromoDetailsModel.getAnswerList().get(1);

                    // Arabic sessions use the AnswerAr labels, all others AnswerEng. With fewer
                    // than two answers the buttons keep their layout text.
                    if (SessionContext.getInstance().isArabic()) {
                        btnYes.setText(objAnswerYEs.getAnswerAr());
                        btnNo.setText(objAnswerNo.getAnswerAr());
                    }else{
                        btnYes.setText(objAnswerYEs.getAnswerEng());
                        btnNo.setText(objAnswerNo.getAnswerEng());
                    }
                }
        adjustScrollView();
    }

    /**
     * A null bundle leaves cardlist null; onCreateView's parse then has no card and the rest of
     * its try block is skipped.
     */
    private void readBundle(Bundle bundle) {
        if (bundle != null) {
            cardlist = bundle.getString(tagname);

        }
    }

    /**
     * Posting defers the measurement until the scroll view is laid out, when getHeight is real.
     * For example, with heightPixels 1920 the cap is 640: a 900 px view is set to 640 and a 500 px
     * view is left alone.
     */
    private void adjustScrollView() {

        if(mActivity !=null){

            mScrv.post(new Runnable() {
                @Override
                public void run() {

                    int scrollHeight = mScrv.getHeight();

                    // Limit the scroll view to a third of the screen height
                    if(scrollHeight > (mActivity.displaymetrics.heightPixels / 3)){
                        ViewGroup.LayoutParams paramsPreview = mScrv.getLayoutParams();

                        paramsPreview.height = (mActivity.displaymetrics.heightPixels / 3);
                        mScrv.setLayoutParams(paramsPreview);
                    }
                }
            });
        }
    }

    /**
     * Fades the card's child widgets linearly from `from` to `to` over the animation. With
     * animateBase set it also fades the outer container six times faster.
     */
    public class ProgressBarAnimation extends Animation {
        private float from;
        private float  to;
        private boolean isAnimateBase;
        private float baseAlpha = 0f;
        public ProgressBarAnimation(float from, float to,boolean animateBase) {
            super();
            this.from = from;
            this.to = to;
            this.isAnimateBase = animateBase;
            baseAlpha = 0f;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // For example, from 0 to 1 at interpolatedTime 0.25 gives alpha 0.25 on every child.
            float value = from + (to - from) * interpolatedTime;
            lvIconsChild.setAlpha(value);
            imgMsgIcon.setAlpha(value);
            tvDescription.setAlpha(value);
            tvTitle.setAlpha(value);
            btnNo.setAlpha(value);
            btnYes.setAlpha(value);

            // baseAlpha reaches 1 once value is 1/6 or more, so the container is opaque early
            // while the children are still fading. For example, value 0.1 sets 0.6 and value 0.2
            // sets 1.2, after which updates stop.
            if(isAnimateBase && baseAlpha < 1f){
                baseAlpha = value * 6;
                lcllvIcons.setAlpha(baseAlpha);
            }
        }
    }

    /**
     * Posting waits until the container is attached and laid out. This path uses animateBase true
     * and 1500 ms, because onCreateView has set the container itself to alpha 0.
     */
    private void startAnimAfterLoad(){
        lcllvIcons.post(new Runnable()
        {
            @Override
            public void run()
            {
                ProgressBarAnimation anim = new ProgressBarAnimation(0.0f, 1.0f,true);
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
