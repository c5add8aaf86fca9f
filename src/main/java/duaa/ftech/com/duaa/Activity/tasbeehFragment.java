/*
 * Runs a tap counter drawn as a grid of 132 circles (12 rows of 11) that fills one circle per tap
 * from the bottom-right upward, with the name, colour and count changing at counts 34, 67 and 100.
 * onCreateView wires the views and ends with resetPrayer, which rebuilds the grid for prayerType,
 * sets labels and colours, and moves counter to that type's start offset. The wheel picker, opened
 * from either name label, only stores a pending type; Done commits it and resets again, while the
 * refresh icon forces type 1. Each tap goes through showCircleFill, which advances counter, finds
 * the circle by its numeric tag and passes it to animateCircle for sound, fill, labels and a
 * spring scale.
 */
package duaa.ftech.com.duaa.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;

import duaa.ftech.com.duaa.R;
import duaa.ftech.com.duaa.session.SessionContext;
import duaa.ftech.com.duaa.utils.Utility;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class tasbeehFragment  extends Fragment {
    private final String TAG = getClass().getSimpleName() ;
    /**
     * Static so CountryAdapter and every handler read the same arrays, loaded in onCreateView;
     * setTextValuecounterbased indexes up to 3, so both arrays need at least four entries in
     * matching order.
     */
    public static String[] prayersarabic = null;
    public static String[] prayersenglish = null;
    ImageButton menu, search, time;
    TextView count,title,arabicprayername,englishprayername;
    Button cancel_btn;
    Button done_btn;
    /**
     * True while the picker is hidden: showPrayerWheel shows it on true and hides it on false, and
     * Cancel and Done set it back to true.
     */
    boolean isClicked = true;
    RelativeLayout pickerdquesViewLayout;
    Typeface tf;
    /**
     * Count treated as already done before the first tap, 33 times (prayerType - 1) for types 1 to
     * 4, as set by resetCounter.
     */
    private int prayerCounterStartPos = 0;
    /**
     * Taps counted so far including the start offset; showCircleFill increments it first, so with
     * a start of 33 the first tap counts as 34.
     */
    private int counter = 0;
    RelativeLayout tap;
    String prayername;
    String arabicPrayerName;
    String englishPrayerName;
    /**
     * Pending 1-based type from the wheel (index + 1); nothing changes on screen until Done copies
     * it into prayerType.
     */
    private int prayervalue = 1;
    /**
     * Applied type 1 to 4, which picks the count text, pre-filled circles, first scroll position,
     * label colour and start offset.
     */
    private int prayerType = 1;
    ScrollView tasheebScrollView;
    View rootview;
    ImageView refresh;

    Context ctc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The grid builder and the sound player use mContext, so it must be set before resetPrayer
        // runs at the end of this method.
        mContext = getContext();
        rootview = inflater.inflate(R.layout.fragment_tasbeeh, container, false);
        prayersarabic = getActivity().getResources().getStringArray(R.array.prayerarabic);
        prayersenglish = getActivity().getResources().getStringArray(R.array.prayerenglish);
        // Pending names start at entry 0, matching prayerType 1 and wheel position 0.
        englishPrayerName = prayersenglish[0];
        arabicPrayerName = prayersarabic[0];
        tf=Utility.getInstance(getActivity()).sharedTypeface();
        menu =  (ImageButton) rootview.findViewById(R.id.menu);
        search = (ImageButton) rootview.findViewById(R.id.search);
        time = (ImageButton) rootview.findViewById(R.id.time);
        count = (TextView) rootview.findViewById(R.id.count);
        title = (TextView) rootview.findViewById(R.id.title);
        refresh = (ImageView) rootview.findViewById(R.id.refresh);
        arabicprayername = (TextView) rootview.findViewById(R.id.arabicprayername);
        englishprayername = (TextView) rootview.findViewById(R.id.englishprayername);
        title.setTypeface(tf);

        pickerdquesViewLayout = (RelativeLayout)rootview. findViewById(R.id.pickerViewLayout);

        tap = (RelativeLayout) rootview.findViewById(R.id.tap);

        cancel_btn = (Button)rootview. findViewById(R.id.cancel_btn);
        done_btn = (Button)rootview. findViewById(R.id.done_btn);
        // The picker starts hidden, which is the state isClicked = true stands for.
        pickerdquesViewLayout.setVisibility(View.INVISIBLE);

        search.setVisibility(View.INVISIBLE);
        time.setVisibility(View.INVISIBLE);
        done_btn.setTypeface(tf);
        cancel_btn.setTypeface(tf);

        WheelView country = (WheelView) rootview.findViewById(R.id.wheelView);
        country.setVisibleItems(3);
        country.setViewAdapter(new CountryAdapter(getActivity()));

        ImageView textView2 = (ImageView) rootview.findViewById(R.id.textView2);
        textView2.setVisibility(View.INVISIBLE);

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetsPrayer();
            }
        });
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext,SettingsActivity.class);
                startActivityForResult(intent, 3);
            }
        });

        arabicprayername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrayerWheel();
            }
        });
        englishprayername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrayerWheel();
            }
        });
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                // Only the pending choice changes while the wheel turns. Example: index 2 sets
                // prayervalue 3, which Done turns into a start count of 66.
                englishPrayerName = prayersenglish[newValue];
                arabicPrayerName = prayersarabic[newValue];
                prayervalue = newValue + 1;
            }
        };

        country.addChangingListener(listener);

        // Hides the picker without touching prayervalue or the pending names, so a later Done
        // still applies the last wheel position.
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerdquesViewLayout.setVisibility(View.INVISIBLE);
                TranslateAnimation slide1 = new TranslateAnimation(0, 0, 0,(float) 1000);
                isClicked = true;
                slide1.setDuration(700);
                pickerdquesViewLayout.startAnimation(slide1);
            }
        });
        done_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Commits the pending type; resetPrayer rebuilds the grid, so circles filled by
                // earlier taps are cleared.
                prayerType = prayervalue;
                resetPrayer();

                TranslateAnimation slide1 = new TranslateAnimation(0, 0, 0,(float) 1000);
                isClicked = true;
                slide1.setDuration(700);
                pickerdquesViewLayout.startAnimation(slide1);
                pickerdquesViewLayout.setVisibility(View.INVISIBLE);

            }
        });

        tap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Vibrates for 100 ms when the session's vibration flag is on.
                boolean isVibrateOn = SessionContext.getInstance().isVibrate();
                if(isVibrateOn) {
                    Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(100);
                }
                if(SessionContext.getInstance().isTouchSound()) {
                    try {
                        // Writes the system-wide sound effects setting to match the touch-sound
                        // flag; a refused write throws a RuntimeException, which is only printed
                        // so the tap still counts.
                        Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 1);
                    } catch (RuntimeException re) {
                        re.printStackTrace();
                    }
                }else {
                    try {
                        Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 0);
                    } catch (RuntimeException re) {
                        re.printStackTrace();
                    }
                }
                showCircleFill();
            }
        });

        // First build uses prayerType 1: count 0, no pre-filled circles, blue labels, counter 0.
        resetPrayer();
        return rootview;
    }

    /**
     * Toggles the picker: when hidden it slides up from 900 px below over 600 ms, otherwise it
     * slides 1000 px down over 700 ms and hides.
     */
    private void showPrayerWheel() {
        if (isClicked){
            TranslateAnimation slide1 = new TranslateAnimation(0, 0, 900, 0);
            slide1.setDuration(600);
            pickerdquesViewLayout.startAnimation(slide1);
            pickerdquesViewLayout.setVisibility(View.VISIBLE);
            isClicked=false;
        }
        else{
            pickerdquesViewLayout.setVisibility(View.INVISIBLE);
            TranslateAnimation   slide1 = new TranslateAnimation(0, 0, 0,(float) 1000);
            isClicked=true;
            slide1.setDuration(700);
            pickerdquesViewLayout.startAnimation(slide1);
        }
    }

    private void resetPrayer() {
        // Count text shows the type's start offset; any value outside 1 to 4 leaves the text as it
        // was.
        switch (prayerType) {
            case 1:
                count.setText("0");
                break;
            case 2:
                count.setText("33");
                break;
            case 3:
                count.setText("66");
                break;
            case 4:
                count.setText("99");
                break;
        }
        // Grid and labels are built from prayerType before counter is reset, so the next tap fills
        // circle 132 minus the new counter.
        initializeCircleScrollView();
        setTextValue();
        resetCounter();
    }
    /**
     * Full reset to type 1 for the refresh icon; it uses entry 0 of each array instead of the
     * pending names and leaves prayervalue as is, so Done still applies the last wheel position.
     */
    private void resetsPrayer() {
        arabicprayername.setText(prayersarabic[0]);
        englishprayername.setText(prayersenglish[0]);
        prayerType = 1;
        count.setText("0");
        initializeCircleScrollView();
        completeresettext();
        resetCounter();
    }

    private void initializeCircleScrollView() {
        // removeAllViews drops the old circles and their fills, so after each reset only what
        // findCircleImage pre-fills for prayerType is shown.
        tasheebScrollView = (ScrollView) rootview.findViewById(R.id.tasheeblist);

        LinearLayout scrollViewRoot = (LinearLayout) rootview.findViewById(R.id.scrollview_root_layout);
        scrollViewRoot.removeAllViews();

        // Build the rows of circles inside the scroll view
        int totalCircles = 132;
        int circleInRow = 11;
        // 132 / 11 gives 12 rows.
        int rows = totalCircles / circleInRow;
        // Dp to pixels: 10 dp above and below each row, 2 dp either side of each circle.
        int rowMargin = (int) Utility.getInstance(mContext).convertDpToPixel(10f);
        int rowMargin_circle = (int) Utility.getInstance(mContext).convertDpToPixel(2f);

        LinearLayout rowLayout;
        RelativeLayout circleLayout;

        for (int i = 0; i < rows; i++) {
            rowLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.tasbeeh_circle_row, null, false);
            for (int j = 0; j < circleInRow; j++) {

                // Numbers run row by row from the top: row 0 holds 1 to 11 and row 11 holds 122 to
                // 132, so counting down from 132 fills from the bottom-right.
                int circleNumber = (i * circleInRow) + (j+1);

                circleLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.item_tasheeb_row, null, false);
                ImageView circleImageView = (ImageView) circleLayout.findViewById(R.id.prayer_circle_image);
                int outerImage = findCircleImage(circleNumber);
                circleImageView.setImageResource(outerImage);
                // This Integer tag is how showCircleFill finds the circle again with
                // findViewWithTag.
                circleLayout.setTag(circleNumber);
                // Width 0 with weight 1 splits each row evenly among its 11 circles.
                LinearLayout.LayoutParams circleLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                circleLayoutParams.setMargins(rowMargin_circle, 0, rowMargin_circle, 0);
                rowLayout.addView(circleLayout, circleLayoutParams);

            }

            LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rowLayoutParams.setMargins(0, rowMargin, 0, rowMargin );
            scrollViewRoot.addView(rowLayout, rowLayoutParams);
        }

        // Posted so it runs after layout, when getHeight is non-zero. Type 1 scrolls to the bottom
        // less one row margin; types 2, 3 and 4 scroll up from the bottom by 3, 6 or 8 ninths of
        // the content height.
        tasheebScrollView.post(new Runnable() {
            @Override
            public void run() {

                LinearLayout scrollViewRoot = (LinearLayout) rootview.findViewById(R.id.scrollview_root_layout);
                int rowHeight = (scrollViewRoot.getHeight()/9);
                int rowMargin_bottom = (int) Utility.getInstance(mContext).convertDpToPixel(10f);
                switch (prayerType) {
                    case 1:
                        tasheebScrollView.smoothScrollTo(0, (scrollViewRoot.getHeight()-rowMargin_bottom));
                        break;
                    case 2:
                        tasheebScrollView.smoothScrollTo(0, scrollViewRoot.getHeight()-(rowHeight*3));
                        break;
                    case 3:
                        tasheebScrollView.smoothScrollTo(0, scrollViewRoot.getHeight()-(rowHeight*6));
                        break;
                    case 4:
                        tasheebScrollView.smoothScrollTo(0, scrollViewRoot.getHeight()-(rowHeight*8));
                        break;
                }
            }
        });

        tasheebScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Consuming every touch stops manual scrolling, so only the smoothScrollTo calls
                // move the list.
                return true;
            }
        });

    }

    /**
     * Circles 1 to 33 always keep the blue outline; 34 to 66 are orange, 67 to 99 green and 100 to
     * 132 blue. Higher types swap outlines for fills from the bottom: type 2 fills 100 to 132,
     * type 3 fills 67 to 132 and type 4 fills 34 to 132, the circles counts 1 to 33, 66 and 99
     * would have filled. Example: type 3 with circle 80 gives greenfill.
     */
    private int findCircleImage(int circleNumber) {
        int outerImage = R.drawable.blueoutline;

        switch (prayerType) {
            case 1:
                if (circleNumber >= 34) {
                    if (circleNumber < 67) {
                        outerImage = R.drawable.orangeoutline;
                    } else if (circleNumber < 100) {
                        outerImage = R.drawable.greenoutline;
                    } else {
                        outerImage = R.drawable.blueoutline;
                    }
                }
                break;
            case 2:
                if (circleNumber >= 34) {
                    if (circleNumber < 67) {
                        outerImage = R.drawable.orangeoutline;
                    } else if (circleNumber < 100) {
                        outerImage = R.drawable.greenoutline;
                    } else {
                        outerImage = R.drawable.bluefill;
                    }
                }
                break;
            case 3:
                if (circleNumber >= 34) {
                    if (circleNumber < 67) {
                        outerImage = R.drawable.orangeoutline;
                    } else if (circleNumber < 100) {
                        outerImage = R.drawable.greenfill;
                    } else {
                        outerImage = R.drawable.bluefill;
                    }
                }
                break;
            case 4:
                if (circleNumber >= 34) {
                    if (circleNumber < 67) {
                        outerImage = R.drawable.orangefill;
                    } else if (circleNumber < 100) {
                        outerImage = R.drawable.greenfill;
                    } else {
                        outerImage = R.drawable.bluefill;
                    }
                }
                break;
        }
        return outerImage;
    }

    private Context mContext;

    private void showCircleFill() {
        int totalCircles = 132;
        int circleInRow = 11;
        int rows = totalCircles / circleInRow;

        // Incremented before the bound check, so taps beyond 132 still raise counter but change
        // nothing on screen.
        counter++;
        if(counter <= totalCircles) {
            count.setText("" + counter);
            // Row counted from the bottom: counter 33 gives 33 / 11 + 1 = 4 and counter 44 gives
            // 5.
            int currentRow = (counter/circleInRow) + 1 ;
            // Maps count to circle: count 1 is circle 132, count 33 is circle 100 and count 132 is
            // circle 1.
            int circleNumber = totalCircles - (counter -1);
            ImageView fillImageView = (ImageView) tasheebScrollView.findViewWithTag(circleNumber).findViewById(R.id.prayer_circle_image_fill);
            animateCircle(fillImageView, counter);

            LinearLayout scrollViewRoot = (LinearLayout) rootview.findViewById(R.id.scrollview_root_layout);
            // Height of one row, spread over all 12 rows.
            int rowHeight = (scrollViewRoot.getHeight()/rows);

            // Scrolls at count 33, then at each multiple of 11 after it (44, 55 and on), to
            // content height minus currentRow rows, keeping the row being filled in view.
            if (((counter > 33) && ((counter % 11) == 0)) ||(counter == 33)) {
                tasheebScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        tasheebScrollView.smoothScrollTo(0, scrollViewRoot.getHeight()-(currentRow*rowHeight));
                    }
                });
            }

        }
    }

    /**
     * The fill colour and the names both switch at counts 34, 67 and 100.
     */
    private void animateCircle(ImageView circleView, int tapCount) {

        try {
            // Any sound failure, including a null player from MediaPlayer.create, is caught and
            // printed so the fill and labels still update.
            boolean isTasbeehSoundOn = SessionContext.getInstance().isTasbeehSound();
            if (isTasbeehSoundOn) {
                String tasbeehSoung = SessionContext.getInstance().getTasbeehFileName();
                int soundFile = R.raw.tasbeeh_tick_sound;
                // Any name other than POP, in any letter case, plays the tick sound.
                if (tasbeehSoung.equalsIgnoreCase("POP")) {
                    soundFile = R.raw.tasbeeh_pop_sound;
                }
                // A new player for each tap, released by its completion listener, so quick taps
                // can play overlapping sounds.
                MediaPlayer mp = MediaPlayer.create(mContext, soundFile);
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.reset();
                        mp.release();
                    }
                });
                mp.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fill colour and labels both follow the tap count.
        circleView.setImageResource(findCircleFillImage(tapCount));
        setTextValuecounterbased(tapCount);
        // A new spring for each tap, so each circle animates on its own; tension 400 with friction
        // 3 lets the value overshoot 1 and oscillate before it settles.
        SpringSystem mSpringSystem = SpringSystem.create();
        final Spring mSpring = mSpringSystem.createSpring();
        SpringConfig config = new SpringConfig(400 ,3);
        mSpring.setSpringConfig(config);
        mSpring.addListener(new SpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                float value = (float) spring.getCurrentValue();

                TypedValue outValue = new TypedValue();
                TypedValue outValue2 = new TypedValue();

                // Both dimens are read as floats again on every update frame.
                getResources().getValue(R.dimen.rebound_float, outValue2, true);
                getResources().getValue(R.dimen.rebound, outValue, true);


                float reboundvalue = outValue.getFloat();

                float reboundvalue2 = outValue2.getFloat();

                // As the spring goes from 0 to 1, scale goes from the rebound dimen to rebound
                // plus rebound_float; with 0.5 and 0.5 it moves from 0.5 to 1.0, overshooting on
                // the way.
                float scale = reboundvalue + (value * reboundvalue2);

                circleView.setScaleX(scale);
                circleView.setScaleY(scale);
            }

            @Override
            public void onSpringAtRest(Spring spring) {
            }

            @Override
            public void onSpringActivate(Spring spring) {

            }

            @Override
            public void onSpringEndStateChange(Spring spring) {
            }
        });

// Trigger the spring to make the view pop in.
        Handler handler = new Handler();
        // Posted 10 ms later on this thread's looper; setting the end value to 1 is what starts
        // the spring moving.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSpring.setEndValue(1);
            }
        }, 10);
    }

    /**
     * Fill by count: 1 to 33 blue, 34 to 66 green, 67 to 99 orange, 100 and above blue again, the
     * same fills findCircleImage pre-fills for those circles.
     */
    private int findCircleFillImage(int tapCount) {
        int innerImage = R.drawable.bluefill;
        if (tapCount >= 34) {
            if (tapCount < 67) {
                innerImage = R.drawable.greenfill;
            } else if (tapCount < 100) {
                innerImage = R.drawable.orangefill;
            }
        }
        return innerImage;
    }

    /**
     * Shows the pending wheel names in both labels and the title. Colour follows prayerType, blue
     * for 1 and 4, green for 2, orange for 3, matching what setTextValuecounterbased shows for
     * that type's next count.
     */
    private void setTextValue(){
        arabicprayername.setText(arabicPrayerName);
        englishprayername.setText(englishPrayerName);
        title.setText(arabicPrayerName);
        switch (prayerType) {
            case 1:
                arabicprayername.setTextColor(getResources().getColor(R.color.blue_bright));
                englishprayername.setTextColor(getResources().getColor(R.color.blue_bright));
                count.setTextColor(getResources().getColor(R.color.blue_bright));
                break;
            case 2:
                arabicprayername.setTextColor(getResources().getColor(R.color.colorgreen));
                englishprayername.setTextColor(getResources().getColor(R.color.colorgreen));
                count.setTextColor(getResources().getColor(R.color.colorgreen));
                break;
            case 3:
                arabicprayername.setTextColor(getResources().getColor(R.color.colororange));
                englishprayername.setTextColor(getResources().getColor(R.color.colororange));
                count.setTextColor(getResources().getColor(R.color.colororange));
                break;

            case 4:
                arabicprayername.setTextColor(getResources().getColor(R.color.blue_bright));
                englishprayername.setTextColor(getResources().getColor(R.color.blue_bright));
                count.setTextColor(getResources().getColor(R.color.blue_bright));
                break;
        }
    }
    /**
     * Its only caller sets prayerType to 1 first, so it shows entry 0 of each array in blue.
     */
    private void completeresettext(){

        arabicprayername.setText(prayersarabic[0]);
        englishprayername.setText(prayersenglish[0]);
        title.setText(prayersarabic[0]);
        switch (prayerType) {
            case 1:
                arabicprayername.setTextColor(getResources().getColor(R.color.blue_bright));
                englishprayername.setTextColor(getResources().getColor(R.color.blue_bright));
                count.setTextColor(getResources().getColor(R.color.blue_bright));
                break;
            case 2:
                arabicprayername.setTextColor(getResources().getColor(R.color.colorgreen));
                englishprayername.setTextColor(getResources().getColor(R.color.colorgreen));
                count.setTextColor(getResources().getColor(R.color.colorgreen));
                break;
            case 3:
                arabicprayername.setTextColor(getResources().getColor(R.color.colororange));
                englishprayername.setTextColor(getResources().getColor(R.color.colororange));
                count.setTextColor(getResources().getColor(R.color.colororange));
                break;

            case 4:
                arabicprayername.setTextColor(getResources().getColor(R.color.blue_bright));
                englishprayername.setTextColor(getResources().getColor(R.color.blue_bright));
                count.setTextColor(getResources().getColor(R.color.blue_bright));
                break;
        }

    }

    /**
     * Uses the same thresholds as the fill: below 34 entry 0 in blue, below 67 entry 1 in green,
     * below 100 entry 2 in orange, then entry 3 in blue. Example: count 67 switches to entry 2 in
     * orange.
     */
    private void setTextValuecounterbased(int tapCount){
        Log.e(TAG,"setTextValuecounterbased, circleNumber - "+tapCount);
        if (tapCount < 34) {
            arabicprayername.setText(prayersarabic[0]);
            englishprayername.setText(prayersenglish[0]);
            title.setText(prayersarabic[0]);
            arabicprayername.setTextColor(getResources().getColor(R.color.blue_bright));
            englishprayername.setTextColor(getResources().getColor(R.color.blue_bright));
            count.setTextColor(getResources().getColor(R.color.blue_bright));
        } else if (tapCount < 67) {
            arabicprayername.setText(prayersarabic[1]);
            englishprayername.setText(prayersenglish[1]);
            title.setText(prayersarabic[1]);
            arabicprayername.setTextColor(getResources().getColor(R.color.colorgreen));
            englishprayername.setTextColor(getResources().getColor(R.color.colorgreen));
            count.setTextColor(getResources().getColor(R.color.colorgreen));
        } else if (tapCount < 100) {
            arabicprayername.setText(prayersarabic[2]);
            englishprayername.setText(prayersenglish[2]);
            title.setText(prayersarabic[2]);
            arabicprayername.setTextColor(getResources().getColor(R.color.colororange));
            englishprayername.setTextColor(getResources().getColor(R.color.colororange));
            count.setTextColor(getResources().getColor(R.color.colororange));
        } else {
            arabicprayername.setText(prayersarabic[3]);
            englishprayername.setText(prayersenglish[3]);
            title.setText(prayersarabic[3]);
            arabicprayername.setTextColor(getResources().getColor(R.color.blue_bright));
            englishprayername.setTextColor(getResources().getColor(R.color.blue_bright));
            count.setTextColor(getResources().getColor(R.color.blue_bright));
        }
    }


    /**
     * Adapter for the prayer names wheel
     */
    private class CountryAdapter extends AbstractWheelTextAdapter {

        /**
         * The text view id is passed as NO_RESOURCE and set right after with setItemTextResource.
         */
        protected CountryAdapter(Context context) {
            super(context, R.layout.uae_emirates_row, NO_RESOURCE);
            setItemTextResource(R.id.country_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        @Override
        public int getItemsCount() {
            // The count follows the Arabic array, so each wheel index maps straight onto both name
            // arrays in the change listener.
            return prayersarabic.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return prayersarabic[index];
        }
    }

    /**
     * Start offset of 33 per finished group: type 2 starts at 33, so its first tap is count 34 and
     * fills circle 99. Only types 1 to 4 have a case; any other value keeps the previous offset.
     */
    private void resetCounter(){
        switch (prayerType) {
            case 1:
                prayerCounterStartPos = 0;
                break;
            case 2:
                prayerCounterStartPos = 33;
                break;
            case 3:
                prayerCounterStartPos = 66;
                break;
            case 4:
                prayerCounterStartPos = 99;
                break;
        }
        counter = prayerCounterStartPos;
    }
}
