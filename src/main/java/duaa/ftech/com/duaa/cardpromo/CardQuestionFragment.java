/*
 * Shows one promotional question card inside a paged CardPromoActivity. The card model arrives as
 * JSON in the fragment arguments. Its details and multiple-choice options are fetched by card id,
 * and the chosen option is posted back. The static CardPromoActivity.lstCardPromoModel list is
 * shared state: each entry's animated flag lets the fade-and-slide entrance run once per card,
 * started either from onCreateView for the first or requested page, or from setUserVisibleHint
 * when the page is shown. The end of the slide-up starts the inner widgets' slide-down, and after
 * a saved answer the card is removed from the shared list and the activity refreshes at a
 * neighbouring page.
 */
package duaa.ftech.com.duaa.cardpromo;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import duaa.ftech.com.duaa.R;
import duaa.ftech.com.duaa.cardpromo.model.CardPromoDetailsModel;
import duaa.ftech.com.duaa.cardpromo.model.CardPromoModel;
import duaa.ftech.com.duaa.cardpromo.model.MCQModel;
import duaa.ftech.com.duaa.connector.ConnectorTransfer;
import duaa.ftech.com.duaa.connector.HTTPConnector;
import duaa.ftech.com.duaa.handler.HTTPActionType;
import duaa.ftech.com.duaa.handler.ServiceResponse;
import duaa.ftech.com.duaa.model.RequestObject;
import duaa.ftech.com.duaa.session.SessionContext;
import duaa.ftech.com.duaa.utils.Constants;
import duaa.ftech.com.duaa.utils.Utility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardQuestionFragment extends Fragment {

    private LinearLayout lcllvIcons, lvIconsChild;
    /**
     * Bundle key under which newInstance stores the card JSON and readBundle reads it back.
     */
    static String tagname = "OBJECT";
    String cardlist;
    /**
     * pagePos is this card's index in CardPromoActivity.lstCardPromoModel; selectedQPos is the
     * index of the tapped option in mcqList, with -1 meaning nothing chosen yet, which the submit
     * button checks.
     */
    private int pagePos, selectedQPos = -1;
    private TextView tvQuestions;
    private Button btnSubmit;
    private RecyclerView recycler_view_Questions;
    private ImageView imgMsgIcon;
    View rootview;
    private CardPromoDetailsModel mCardPromoDetailsModel;
    private CardPromoActivity mActivity;
    /**
     * Assigned by the QuestionListAdapter constructor, so it stays null until details with at
     * least one option have loaded; the submit listener, saveCardAnswer and the adapter all read
     * this one list.
     */
    private List<MCQModel> mcqList;
    private QuestionListAdapter mQuestionListAdapter;
    private ProgressBar progressBar;
    Typeface tfBold, tfLight;
    private Animation animSlideUp;


    /**
     * The page position is written into the model before serialising, so onCreateView recovers
     * both the card and its index from the single JSON string.
     */
    public static CardQuestionFragment newInstance(int positions, CardPromoModel cardModel) {
        Bundle bundle = new Bundle();
        Gson gson = new Gson();
        cardModel.setPage_position(positions);
        String jsonCards = gson.toJson(cardModel);
        bundle.putString(tagname, jsonCards);
        CardQuestionFragment fragment = new CardQuestionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Returns early when the page is being hidden, when pagePos is past the end of the shared
        // list, or when this card has already played its entrance; a page that becomes visible
        // still clears the activity's requestedPage so that request is not acted on later.
        if (!isVisibleToUser || !(CardPromoActivity.lstCardPromoModel.size() > pagePos && !CardPromoActivity.lstCardPromoModel.get(pagePos).isAnimated())) {
            if (mActivity != null && isVisibleToUser) {
                mActivity.requestedPage = -1;
            }
            return;
        }

        // The hint can arrive before onCreateView has found the views; then nothing runs here and
        // onCreateView's own branches decide how the card starts.
        if (lcllvIcons == null)
            return;

        if (mActivity != null && isVisibleToUser) {
            mActivity.requestedPage = -1;
        }

        // The parent container is shown at once and only the children fade in, because this
        // animation is built with animateBase false; marking the card animated first blocks a
        // second entrance for it.
        lcllvIcons.setAlpha(1);
        CardPromoActivity.lstCardPromoModel.get(pagePos).setAnimated(true);
        // 900 ms here, against 1500 ms for the entrance started from onCreateView.
        ProgressBarAnimation anim = new ProgressBarAnimation(0f, 1f, false);
        anim.setDuration(900);
        // AnimationSet will apply two animation efect on single view
        AnimationSet as = new AnimationSet(false);
        as.setFillEnabled(true);
        as.setInterpolator(new BounceInterpolator());
        as.addAnimation(anim);
        as.addAnimation(animSlideUp);
        lcllvIcons.startAnimation(as);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_card_question, container, false);

        lcllvIcons = (LinearLayout) rootview.findViewById(R.id.lvIconsParent);
        lvIconsChild = (LinearLayout) rootview.findViewById(R.id.lvIcons);
        recycler_view_Questions = (RecyclerView) rootview.findViewById(R.id.recycler_view_Questions);
        imgMsgIcon = (ImageView) rootview.findViewById(R.id.imgMsgIcon);
        tvQuestions = (TextView) rootview.findViewById(R.id.tvQuestions);
        btnSubmit = (Button) rootview.findViewById(R.id.btnSubmit);
        progressBar = (ProgressBar) rootview.findViewById(R.id.progressBar);

        // Loaded once per view; the same instance joins both entrance sets, and its listener, set
        // below, starts animateWidgets when it ends.
        animSlideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);

        mActivity = ((CardPromoActivity) getActivity());

        try {
            tfBold = mActivity.getRateFaceBold();
            tfLight = mActivity.getRateFaceLight();
            btnSubmit.setTypeface(tfBold);
            tvQuestions.setTypeface(tfBold);
            readBundle(getArguments());
            Gson gson = new Gson();
            CardPromoModel obj = gson.fromJson(cardlist, CardPromoModel.class);
            pagePos = obj.getPage_position();

            // strtPos is the index of the card shown first: 0, or size - 1 in Arabic, e.g. 4 for a
            // list of five cards.
            int strtPos = 0;
            // In Arabic the first shown card is the last one in the list
            if (SessionContext.getInstance().isArabic())
                strtPos = CardPromoActivity.lstCardPromoModel.size() - 1;

            // The entrance runs right away only for the first shown card or the page the activity
            // asked for, and only if the card exists in the list and has not animated yet;
            // clearing requestedPage consumes that request.
            if ((pagePos == strtPos && CardPromoActivity.lstCardPromoModel.size() > pagePos && !CardPromoActivity.lstCardPromoModel.get(pagePos).isAnimated()) ||
                    ((mActivity.requestedPage == pagePos && CardPromoActivity.lstCardPromoModel.size() > pagePos && !CardPromoActivity.lstCardPromoModel.get(pagePos).isAnimated()))) {

                CardPromoActivity.lstCardPromoModel.get(pagePos).setAnimated(true);
                mActivity.requestedPage = -1;

                // Everything starts transparent so ProgressBarAnimation can fade it in from 0.
                lcllvIcons.setAlpha(0);
                lvIconsChild.setAlpha(0);
                imgMsgIcon.setAlpha(0f);
                tvQuestions.setAlpha(0);
                recycler_view_Questions.setAlpha(0);
                btnSubmit.setAlpha(0);

                startAnimAfterLoad();


            } else if (CardPromoActivity.lstCardPromoModel.size() > pagePos && !CardPromoActivity.lstCardPromoModel.get(pagePos).isAnimated()) {
                // Other cards that have not animated stay hidden until setUserVisibleHint plays
                // their entrance when they are paged to.
                lcllvIcons.setAlpha(0);
                lvIconsChild.setAlpha(0);
                imgMsgIcon.setAlpha(0f);
                tvQuestions.setAlpha(0);
                recycler_view_Questions.setAlpha(0);
                btnSubmit.setAlpha(0);
            } else
                lcllvIcons.setAlpha(1);

            btnSubmit.setText(obj.getButtonName());
            // Details load asynchronously; the question text, image and options appear only when
            // loadWidgetsFromDetails runs on the reply.
            getCardDetails(obj.getId());

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A selection with no loaded option list, or an index past its end, does
                    // nothing; only the no-selection case shows a toast.
                    if (selectedQPos >= 0) {
                        if (mcqList != null && selectedQPos < mcqList.size())
                            saveCardAnswer();
                    } else
                        Toast.makeText(getActivity(), R.string.SelectAnOption, Toast.LENGTH_SHORT).show();
                }
            });

            animSlideUp.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Chains the inner widgets' slide-down after the container's slide-up, in both
                    // entrance paths.
                    animateWidgets();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } catch (Exception e) {

        }

        return rootview;
    }

    private void animateWidgets() {
        // One Animation object drives all four views, so they move in step.
        Animation slideDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_elements);
        imgMsgIcon.startAnimation(slideDown);
        tvQuestions.startAnimation(slideDown);
        recycler_view_Questions.startAnimation(slideDown);
        btnSubmit.startAnimation(slideDown);
    }

    private void loadWidgetsFromDetails() {
        Utility.populateHtmlData(tvQuestions, mCardPromoDetailsModel.getHeaderText());
        // The image URL is Constants.md with the thumbnail path appended.
        Picasso.with(getActivity()).load(Constants.md + mCardPromoDetailsModel.getThumbURL())
                .into(imgMsgIcon);

        // The adapter is only built when there is at least one option; otherwise mcqList stays
        // null and no option can be selected.
        if (mCardPromoDetailsModel.getMCQList() != null && mCardPromoDetailsModel.getMCQList().size() > 0) {
            mQuestionListAdapter = new QuestionListAdapter(getActivity(), mCardPromoDetailsModel.getMCQList());
            recycler_view_Questions.setLayoutManager(new LinearLayoutManager(getActivity()));
            recycler_view_Questions.setAdapter(mQuestionListAdapter);
        }

        resizeRecycleView();
    }

    private void resizeRecycleView() {
        if (mActivity != null) {
            // Posting waits until the list has been laid out, so getHeight returns its measured
            // height rather than 0.
            recycler_view_Questions.post(new Runnable() {
                @Override
                public void run() {
                    int scrollHeight = recycler_view_Questions.getHeight();

                    // Caps the list at a third of the screen height: with heightPixels 1920 the
                    // cap is 640, so a list measured at 900 is set to 640 while one at 500 is left
                    // alone.
                    if (scrollHeight > mActivity.displaymetrics.heightPixels / 3) {
                        ViewGroup.LayoutParams paramsPreview = recycler_view_Questions.getLayoutParams();
                        paramsPreview.height = mActivity.displaymetrics.heightPixels / 3;
                        recycler_view_Questions.setLayoutParams(paramsPreview);
                    }
                }
            });
        }
    }


    private void readBundle(Bundle bundle) {
        if (bundle != null) {
            cardlist = bundle.getString(tagname);
        }
    }


    private void startAnimAfterLoad() {
        // Posted so the animation starts after the container has been laid out.
        lcllvIcons.post(new Runnable() {
            @Override
            public void run() {
                // animateBase true also fades the parent container, which onCreateView left at
                // alpha 0.
                ProgressBarAnimation anim = new ProgressBarAnimation(0f, 1f, true);
                anim.setDuration(1500);
                // AnimationSet will apply two animation efect on single view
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
     * Changes no matrix of its own; on each frame it sets the alpha of the card's views from the
     * animation progress.
     */
    public class ProgressBarAnimation extends Animation {
        private float from;
        private float to;

        private boolean isAnimateBase;
        private float baseAlpha = 0f;

        public ProgressBarAnimation(float from, float to, boolean animateBase) {
            this.from = from;
            this.to = to;
            isAnimateBase = animateBase;
            baseAlpha = 0f;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Linear: with from 0 and to 1, an interpolatedTime of 0.25 gives alpha 0.25 on the
            // five child views.
            float value = from + (to - from) * interpolatedTime;
            lvIconsChild.setAlpha(value);
            imgMsgIcon.setAlpha(value);
            tvQuestions.setAlpha(value);
            recycler_view_Questions.setAlpha(value);
            btnSubmit.setAlpha(value);

            // The base fades six times faster: value 0.1 gives it 0.6 and value 0.2 gives 1.2,
            // after which baseAlpha is at least 1 and the base is no longer touched for the rest
            // of the animation.
            if (isAnimateBase && baseAlpha < 1f) {
                baseAlpha = 6 * value;
                lcllvIcons.setAlpha(baseAlpha);
            }
        }
    }

    private void saveCardAnswer() {
        try {
            // While a save runs (spinner shown) further taps are ignored: one answer, one card.
            if (progressBar.getVisibility() == View.VISIBLE) return;
            // The details supply the card id sent below, so nothing is posted before
            // getCardDetails has succeeded.
            if (mCardPromoDetailsModel == null) {
                Toast.makeText(getActivity(), getResources().getString(R.string.load_data_error), Toast.LENGTH_SHORT).show();
                return;
            }

            // The spinner doubles as the in-flight flag checked above; the success handler and the
            // error handler each hide it again.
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
            // Coordinates are sent as strings, made by concatenating with "".
            requestObject.setLatitude(SessionContext.getInstance().getLatitude() + "");
            requestObject.setLongitude(SessionContext.getInstance().getLongitude() + "");
            // selectedQPos was range-checked against mcqList by the submit listener before this
            // call.
            requestObject.setSubmittedAnswerId(mcqList.get(selectedQPos).getId());
            requestObject.setDeviceTypecode("Android");
            connectorTransfer.setRequestObject(requestObject);

            HTTPConnector httpConnector = new HTTPConnector(mActivity, connectorTransfer, new ServiceResponse() {
                @Override
                public void onSuccess(String responseBody) {
                    try {

                        // Only a body of exactly "1" counts as saved; any other reply shows the
                        // load error and keeps the card.
                        if (responseBody.equals("1")) {

                            // The answered card leaves the shared list, so every later card shifts
                            // down one index.
                            CardPromoActivity.lstCardPromoModel.remove(pagePos);

                            // The next page is the card that moved into pagePos if there is one,
                            // else the new last card: with three cards, answering index 0 gives 0
                            // and answering index 2 gives 1, and answering the only card gives -1.
                            int nextCard = 0;
                            if (CardPromoActivity.lstCardPromoModel.size() > pagePos)
                                nextCard = pagePos;
                            else
                                nextCard = CardPromoActivity.lstCardPromoModel.size() - 1;// return back one

                            if (mActivity != null) {
                                mActivity.refreshActivity(nextCard);
                            }

                        } else
                            Toast.makeText(getActivity(), getResources().getString(R.string.load_data_error), Toast.LENGTH_SHORT).show();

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
                    // A detached fragment has no activity or resources for the toast, so the
                    // handler stops.
                    if (!isAdded()) return;
                    Toast.makeText(getActivity(), getResources().getString(R.string.load_data_error), Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                }
            });
            httpConnector.execute();
        } catch (Exception e) {

        }
    }

    /**
     * Called from onCreateView with the card's id; the reply is parsed into
     * mCardPromoDetailsModel, which saveCardAnswer later requires.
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
            public void onSuccess(String response) {
                // A page detached before the reply (paged away or closed) has nothing to fill.
                if (!isAdded()) return;
                // A parse exception lands in the catch below and shows the same load error as a
                // null result.
                try {
                    Gson gson = new Gson();
                    mCardPromoDetailsModel = gson.fromJson(response, new TypeToken<CardPromoDetailsModel>() {
                    }.getType());

                    if (mCardPromoDetailsModel != null)
                        loadWidgetsFromDetails();
                    else
                        Toast.makeText(getActivity(), getResources().getString(R.string.load_data_error), Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.load_data_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onProgressUpdate(String... progress) {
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
     * Lists the options with one radio button each; the selection lives in the fragment's
     * selectedQPos rather than in the rows, so recycled rows are re-checked from it on every bind.
     */
    public class QuestionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context mContext;

        public QuestionListAdapter(Context context, List<MCQModel> lclmcqList) {
            mContext = context;
            // Assigns the fragment's mcqList, the same list that submit indexes into.
            mcqList = lclmcqList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflated without a parent, so the layout params from the XML are dropped; the params
            // set below make each row full width with wrapped height.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_card_questions, null, false);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lp);

            return new JuzViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            try {
                final JuzViewHolder holder = (JuzViewHolder) viewHolder;

                // Each bind sets the check state both ways, because a recycled row may still show
                // the check of another position.
                if (selectedQPos == position)
                    holder.rbButton.setChecked(true);
                else
                    holder.rbButton.setChecked(false);

                if (SessionContext.getInstance().isArabic()) {
                    Utility.populateHtmlData(holder.tvTitle, mcqList.get(position).getOptionAr());
                } else {
                    Utility.populateHtmlData(holder.tvTitle, mcqList.get(position).getOptionEng());
                }

                // The position is stored in the tag so the click handler knows which row was
                // tapped.
                holder.rootLayout.setTag(position);
                holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectedQPos = (int) view.getTag();
                        // Rebinding every row leaves only the new selection checked, which gives
                        // single-choice behaviour.
                        mQuestionListAdapter.notifyDataSetChanged();
                    }
                });

            } catch (Exception e) {

            }
        }

        @Override
        public int getItemCount() {
            // A null list and an empty list both give zero rows.
            return (mcqList != null && mcqList.size() > 0) ? mcqList.size() : 0;
        }

        private class JuzViewHolder extends RecyclerView.ViewHolder {
            private TextView tvTitle;
            private RadioButton rbButton;
            LinearLayout rootLayout;

            private JuzViewHolder(View view) {
                super(view);

                rootLayout = (LinearLayout) view.findViewById(R.id.quetionListRootLayout);
                tvTitle = (TextView) view.findViewById(R.id.tvTitle);
                rbButton = (RadioButton) view.findViewById(R.id.rbButton);

                // tfLight is already set when rows are built, because onCreateView assigns it
                // before requesting the details that create the adapter.
                tvTitle.setTypeface(tfLight);

            }
        }
    }


}
