/*
 * Shows one promo card as a page of CardPromoActivity, collects a typed answer and posts it to a
 * web service. newInstance packs the card model, including its page index, as JSON into the
 * fragment arguments. onCreateView unpacks it, fills the widgets, starts a detail fetch and
 * decides whether the entry animation runs now, later from setUserVisibleHint, or not at all. The
 * static list CardPromoActivity.lstCardPromoModel is shared by all pages: each card's animated
 * flag keeps its entry animation to one run, and a successful save removes the card and asks the
 * activity to refresh on a neighbouring page. A save is refused until the detail reply has
 * arrived.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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

/**
 * Each instance is one pager page; pagePos indexes both the pager and the shared card list, so the
 * two must stay in step.
 */
public class CardFeedbackFragment extends Fragment {



    /**
     * Bundle key under which newInstance stores the card JSON and readBundle reads it back.
     */
    static String tagname = "OBJECT";
    private ImageView imgMsgIcon;


    /**
     * JSON of the CardPromoModel copied from the arguments by readBundle; if it stays null,
     * parsing yields a null model and onCreateView stops at its first use inside the catch-all.
     */
    String cardlist;
    private LinearLayout lvIconsChild;

    private TextView tvHeaderTxt, tvDescription;
    private EditText etNotes;
    private Button btnSubmit;
    View rootview;

    Typeface tfBold, tfLight;
    private CardPromoActivity mActivity;
    private ProgressBar progressBar;
    /**
     * Details parsed from the GetcardById reply; null until that reply arrives, and saveCardAnswer
     * will not post while it is null.
     */
    private CardPromoDetailsModel mCardPromoDetailsModel;
    /**
     * Index of this card in the pager and in lstCardPromoModel, read from the deserialized model
     * in onCreateView.
     */
    private int pagePos;
    /**
     * Slide-up for the container; its end listener starts the children's slide-down, so both entry
     * paths end in animateWidgets.
     */
    private Animation animSlideUp;
    private Animation alfaanim;
    /**
     * Outer container whose alpha gates the whole card; null until onCreateView runs, which
     * setUserVisibleHint checks before animating.
     */
    private LinearLayout lcllvIcons;

    public static CardFeedbackFragment newInstance(int positions, CardPromoModel cardModel) {
        Bundle bundle = new Bundle();
        Gson gson = new Gson();
        // Writes the position into the caller's model object before serializing, so the index
        // travels inside the JSON rather than as a separate argument.
        cardModel.setPage_position(positions);
        String jsonCards = gson.toJson(cardModel);
        bundle.putString(tagname, jsonCards);
        CardFeedbackFragment fragment = new CardFeedbackFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Animates only when the card is still in the list and not yet flagged; the size check
            // guards against an index past a list shortened by a save.
            if (isVisibleToUser && CardPromoActivity.lstCardPromoModel.size() > pagePos && !CardPromoActivity.lstCardPromoModel.get(pagePos).isAnimated())
            {
                // Before the view exists nothing runs here and the card keeps its unanimated flag
                // for a later call or for onCreateView.
                if (lcllvIcons != null) {
                    if (mActivity != null && isVisibleToUser)
                        mActivity.requestedPage = -1;

                    // The container is shown at once because this animation is built with
                    // animateBase false and fades only the children, from 0 to 1 over 900 ms.
                    lcllvIcons.setAlpha(1);
                    // Flagged before starting so later visibility calls do not replay the
                    // animation.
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
            } else if (mActivity != null && isVisibleToUser)
                mActivity.requestedPage = -1;

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_card_feedback, container, false);
        animSlideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
        alfaanim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_animation);
        lcllvIcons = rootview.findViewById(R.id.lvIconsParent);
        lvIconsChild = rootview.findViewById(R.id.lvIcons);
        imgMsgIcon = rootview.findViewById(R.id.imgMsgIcon);
        tvHeaderTxt = rootview.findViewById(R.id.tvHeaderTxt);
        tvDescription = rootview.findViewById(R.id.tvDescription);
        etNotes = rootview.findViewById(R.id.etNotes);
        btnSubmit = rootview.findViewById(R.id.btnSubmit);
        progressBar = rootview.findViewById(R.id.progressBar);
        // The host must be a CardPromoActivity; any other host throws a ClassCastException here,
        // before the try block.
        mActivity = (CardPromoActivity) getActivity();

        // Any failure from here on is swallowed and the view is returned as far as it was filled.
        try {
            tfBold = mActivity.getRateFaceBold();
            tfLight = mActivity.getRateFaceLight();

            //typefaces
            tvHeaderTxt.setTypeface(tfBold);
            tvDescription.setTypeface(tfLight);
            etNotes.setTypeface(tfLight);
            btnSubmit.setTypeface(tfBold);


            readBundle(getArguments());

            Gson gson = new Gson();


            CardPromoModel obj = gson.fromJson(cardlist, CardPromoModel.class);
            pagePos = obj.getPage_position();

            // The start page is index 0, or the last index in an Arabic session; for example five
            // cards in Arabic give strtPos 4.
            int strtPos = 0;
            if (SessionContext.getInstance().isArabic()) {
                strtPos = CardPromoActivity.lstCardPromoModel.size() - 1;
            }

            // Animate now if this is the start page or the page the activity asked for, and the
            // card is unflagged. Example: English session, pagePos 0, unflagged: flag it, clear
            // requestedPage, hide every widget, post the animation.
            if ((pagePos == strtPos && CardPromoActivity.lstCardPromoModel.size() > pagePos && !CardPromoActivity.lstCardPromoModel.get(pagePos).isAnimated()) ||
                    (mActivity.requestedPage == pagePos && CardPromoActivity.lstCardPromoModel.size() > pagePos && !CardPromoActivity.lstCardPromoModel.get(pagePos).isAnimated())) {
                CardPromoActivity.lstCardPromoModel.get(pagePos).setAnimated(true);
                mActivity.requestedPage = -1;
                // Every widget starts transparent so the fade in ProgressBarAnimation has
                // something to reveal.
                lcllvIcons.setAlpha(0);
                lvIconsChild.setAlpha(0);
                imgMsgIcon.setAlpha(0f);
                tvHeaderTxt.setAlpha(0);
                tvDescription.setAlpha(0);
                etNotes.setAlpha(0);
                btnSubmit.setAlpha(0);
                startAnimAfterLoad();

            } else if (CardPromoActivity.lstCardPromoModel.size() > pagePos && !CardPromoActivity.lstCardPromoModel.get(pagePos).isAnimated()) {
                lcllvIcons.setAlpha(0);
                lvIconsChild.setAlpha(0);
                imgMsgIcon.setAlpha(0f);
                tvHeaderTxt.setAlpha(0);
                tvDescription.setAlpha(0);
                etNotes.setAlpha(0);

                btnSubmit.setAlpha(0);
            } else
                lcllvIcons.setAlpha(1);


            // The thumbnail address is the model's path appended to Constants.md.
            Picasso.with(getActivity()).load(Constants.md + obj.getThumbURL()).into(imgMsgIcon);
            // List-level text is shown at once; loadWidgetsFromDetails overwrites header and
            // description when details arrive.
            Utility.populateHtmlData(tvDescription, obj.getDescription());

            Utility.populateHtmlData(tvHeaderTxt, obj.getHeaderText());
            btnSubmit.setText(obj.getButtonName());

            //Method to fetch details of card from api
            getCardDetails(obj.getId());

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty answer shows a prompt instead of posting; whitespace-only text is
                    // not empty and is sent.
                    if (etNotes.getText().toString().isEmpty())
                        Toast.makeText(getActivity(), R.string.ShareFeedBack, Toast.LENGTH_SHORT).show();
                    else {
                        saveCardAnswer(etNotes.getText().toString());
                    }
                }
            });
            // The listener is attached after startAnimAfterLoad was called, but that method posts
            // its start, so the animation begins only once this listener exists.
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
        } catch (Exception ex) {
        }
        return rootview;
    }

    private void animateWidgets() {
        // One loaded animation is started on all five widgets so they slide in together.
        Animation slideDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_elements);
        imgMsgIcon.startAnimation(slideDown);
        tvHeaderTxt.startAnimation(slideDown);
        tvDescription.startAnimation(slideDown);
        etNotes.startAnimation(slideDown);
        btnSubmit.startAnimation(slideDown);

    }

    private void saveCardAnswer(String fdback) {
        try {
            // While a save runs (spinner shown) further taps are ignored: one answer, one card.
            if (progressBar.getVisibility() == View.VISIBLE) return;
            // The card id is taken from the loaded details, not from the list model, so details
            // must be present.
            if (mCardPromoDetailsModel == null)
                Toast.makeText(getActivity(), getResources().getString(R.string.load_data_error), Toast.LENGTH_SHORT).show();
            else {
                progressBar.setVisibility(View.VISIBLE);
                ConnectorTransfer connectorTransfer = new ConnectorTransfer();
                connectorTransfer.setActionType(HTTPActionType.POST);
                connectorTransfer.setRequestUrl("https://service.example/api/AudibleBook/SaveCardAnswer");

                Map<String, String> map = new HashMap<>();
                map.put("Content-Type", "application/json");
                connectorTransfer.setRequestHeaders(map);
                RequestObject requestObject = new RequestObject();
                requestObject.setCardId(mCardPromoDetailsModel.getId());
                requestObject.setDeviceId(SessionContext.getInstance().getDeviceId());
                // Coordinates are sent as strings by concatenating with an empty string.
                requestObject.setLatitude(SessionContext.getInstance().getLatitude() + "");
                requestObject.setLongitude(SessionContext.getInstance().getLongitude() + "");
                requestObject.setAnswerText(fdback);

                requestObject.setDeviceTypecode("Android");
                connectorTransfer.setRequestObject(requestObject);

                HTTPConnector httpConnector = new HTTPConnector(mActivity, connectorTransfer, new ServiceResponse() {
                    @Override
                    public void onSuccess(String responseBody) {
                        try {
                            // Only the exact body "1" counts as saved; any other body shows the
                            // error toast and keeps the card.
                            if (responseBody.equals("1")) {
                                // Removal by index shifts the following card into pagePos.
                                CardPromoActivity.lstCardPromoModel.remove(pagePos);
                                int nextCard;
                                // Stay on the same index when a card followed the removed one,
                                // otherwise step back. Example: three cards, pagePos 2, size
                                // becomes 2, so nextCard is 1; pagePos 0 gives nextCard 0;
                                // removing the only card gives -1.
                                if (CardPromoActivity.lstCardPromoModel.size() > pagePos)
                                    nextCard = pagePos;
                                else nextCard = CardPromoActivity.lstCardPromoModel.size() - 1;
                                if (mActivity != null)
                                    mActivity.refreshActivity(nextCard);
                            } else {
                                Toast.makeText(getActivity(), getResources().getString(R.string.load_data_error), Toast.LENGTH_SHORT).show();
                            }
                            // Hiding the spinner lifts the repeat-tap guard at the top of this
                            // method.
                            progressBar.setVisibility(View.GONE);
                        } catch (Exception ex) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onProgressUpdate(String... values) {

                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        // A detached fragment has no context for the toast, so the error is
                        // dropped.
                        if (!isAdded()) return;
                        Toast.makeText(getActivity(), getResources().getString(R.string.load_data_error), Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                    }
                });
                httpConnector.execute();
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Fetches full card details for cardid; called from every onCreateView, so a recreated page
     * fetches again.
     */
    public void getCardDetails(int cardid) {
        ConnectorTransfer connectorTransfer = new ConnectorTransfer();
        connectorTransfer.setActionType(HTTPActionType.POST);
        connectorTransfer.setRequestUrl("https://service.example/api/AudibleBook/GetcardById");

        Map<String, String> map = new HashMap<>();
        map.put("Content-Type", "application/json");
        connectorTransfer.setRequestHeaders(map);
        RequestObject requestObject = new RequestObject();
        requestObject.setCardId(cardid);
        requestObject.setDeviceId(SessionContext.getInstance().getDeviceId());

        connectorTransfer.setRequestObject(requestObject);

        HTTPConnector httpConnector = new HTTPConnector(mActivity, connectorTransfer, new ServiceResponse() {
            @Override
            public void onSuccess(String responseBody) {
                // A page detached before the reply (paged away or closed) has nothing to fill.
                if (!isAdded()) return;
                try {

                    Gson gson = new Gson();
                    mCardPromoDetailsModel = gson.fromJson(responseBody, new TypeToken<CardPromoDetailsModel>() {
                    }.getType());
                    // A reply that parses to null counts as a load failure, and saves stay
                    // blocked.
                    if (mCardPromoDetailsModel != null)
                        loadWidgetsFromDetails();
                    else
                        Toast.makeText(getActivity(), getResources().getString(R.string.load_data_error), Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.load_data_error), Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onProgressUpdate(String... values) {

            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                if (!isAdded()) return;
                Toast.makeText(getActivity(), getResources().getString(R.string.load_data_error), Toast.LENGTH_SHORT).show();
            }
        });
        httpConnector.execute();


    }


    /**
     * Null arguments leave cardlist unchanged.
     */
    private void readBundle(Bundle bundle) {
        if (bundle != null) {
            this.cardlist = bundle.getString(tagname);
        }
    }

    /**
     * The button label comes from the first answer only, in Arabic or English by session; with no
     * answers it keeps the list model's button name.
     */
    private void loadWidgetsFromDetails() {
        Utility.populateHtmlData(tvDescription, mCardPromoDetailsModel.getDescription());
        Utility.populateHtmlData(tvHeaderTxt, mCardPromoDetailsModel.getHeaderText());
        if (mCardPromoDetailsModel.getAnswerList() != null && mCardPromoDetailsModel.getAnswerList().size() > 0) {
            AnswerModel objAnswerModel = mCardPromoDetailsModel.getAnswerList().get(0);

            if (SessionContext.getInstance().isArabic()) {
                btnSubmit.setText(objAnswerModel.getAnswerAr());
            } else
                btnSubmit.setText(objAnswerModel.getAnswerEng());
        }
    }

    private void startAnimAfterLoad() {
        // Posting defers the start until the view's message queue runs, after onCreateView has
        // finished wiring listeners.
        lcllvIcons.post(new Runnable() {
            @Override
            public void run() {
                // animateBase true makes the container fade in together with the children.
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

    /**
     * Fades the card's widgets by setting view alpha directly on each frame rather than through
     * the Transformation, so it reads this fragment's view fields.
     */
    public class ProgressBarAnimation extends Animation {
        private float from;
        private float to;
        private float baseAlpha = 0;
        private boolean isAnimateBase;

        public ProgressBarAnimation(float from, float to, boolean animateBase) {
            this.from = from;
            this.to = to;
            this.isAnimateBase = animateBase;
            baseAlpha = 0;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Linear mapping of the interpolated time; from 0 to 1 at interpolatedTime 0.5 gives
            // 0.5.
            float value = from + (to - from) * interpolatedTime;
            lvIconsChild.setAlpha(value);
            imgMsgIcon.setAlpha(value);
            tvHeaderTxt.setAlpha(value);
            tvDescription.setAlpha(value);
            etNotes.setAlpha(value);
            btnSubmit.setAlpha(value);


            // The container alpha runs six times faster: value 0.1 gives 0.6. Once baseAlpha
            // reaches 1 or more (value at least 1/6) updates stop, so the container is fully shown
            // while the children are still faint.
            if (isAnimateBase && baseAlpha < 1) {
                baseAlpha = value * 6;
                lcllvIcons.setAlpha(baseAlpha);
            }
        }

    }


}
