/*
 * Builds the reading page for one verse inside the detail screen's pager. The page shows the
 * verse's HTML, a segmented ring sized from its repeat count, an "n/total" label, and buttons to
 * favourite, share, play the recitation and start a timer. The constructor supplies the verses,
 * the database helper and the timer callback, and instantiateItem wires every button with
 * listeners that capture the inflated views. Tapping the counter counts repetitions down or up,
 * following the session's counter order, and moves DetailActivity's static pager forward when the
 * count is done. The static currentPlayImage holds playback state shared by every instance.
 */
package duaa.ftech.com.duaa.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.natasa.progressviews.CircleSegmentBar;

import duaa.ftech.com.duaa.Activity.DetailActivity;
import duaa.ftech.com.duaa.R;
import duaa.ftech.com.duaa.database.DatabaseHelper;
import duaa.ftech.com.duaa.handler.AlarmInterface;
import duaa.ftech.com.duaa.model.VerseItem;
import duaa.ftech.com.duaa.session.SessionContext;
import duaa.ftech.com.duaa.utils.BackgroundPlayer;
import duaa.ftech.com.duaa.utils.Utility;

import java.io.File;
import java.util.List;

import org.jsoup.Jsoup;

public class PrayerHorizontalAdapter extends PagerAdapter {

    /**
     * Holds the button of the recitation that is playing, so starting audio on one page can reset
     * the button on another; it is null when nothing plays.
     */
    public static ImageButton currentPlayImage = null;
    /**
     * counter1 is the next number shown in "Asec" (ascending) mode, and progresscounter is the
     * next segment filled in descending mode; instantiateItem resets both to 1.
     */
    int counter1;
    int progresscounter;
    List<VerseItem> verseItemList;
    DatabaseHelper databaseHelper;
    Typeface tf;
    private final String TAG = getClass().getSimpleName();
    private boolean clicked = false;
    int totalCount = 0;
    private Activity mContext;
    /**
     * Index of this page in the outer pager, used for the label, the last-page vibration and the
     * timer callback; it differs from the position argument, which indexes verseItemList.
     */
    private int pagePosition;
    AlarmInterface dialinterface;

    int chapterid;
    String chaptertitle;

    public PrayerHorizontalAdapter(Activity activity, int pagePosition, List<VerseItem> verseItems, DatabaseHelper db, AlarmInterface dialoginterface, int totalCount, int chapterid, String chapterTitle) {
        this.verseItemList = verseItems;
        this.databaseHelper = db;

        this.tf = Utility.getInstance(activity).sharedTypeface();


        this.mContext = activity;
        this.pagePosition = pagePosition;
        this.dialinterface = dialoginterface;
        this.totalCount = totalCount;

        this.chapterid = chapterid;
        this.chaptertitle = chapterTitle;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and rebuild the page on every
        // notifyDataSetChanged, which also resets both counters.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // With one page, the pager calls instantiateItem only with position 0, so only the first
        // verse in the list is shown.
        return 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);

    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.pager_vertical_layout, null, false);
        final TextView VerseTitle = (TextView) rootView.findViewById(R.id.VerseTitle);
        final TextView noofpages = (TextView) rootView.findViewById(R.id.noofpages);
        final RelativeLayout mainbg = (RelativeLayout) rootView.findViewById(R.id.mainbg);
        final CircleSegmentBar segmentBar = (CircleSegmentBar) rootView.findViewById(R.id.segment_bar);
        final CircleSegmentBar segment_barbackground = (CircleSegmentBar) rootView.findViewById(R.id.segment_barbackground);
        final RelativeLayout counterbtn = (RelativeLayout) rootView.findViewById(R.id.counterbtn);
        final TextView repeatcount = (TextView) rootView.findViewById(R.id.repeatcount);
        final ImageButton favorite = (ImageButton) rootView.findViewById(R.id.favorite);
        final ImageButton share = (ImageButton) rootView.findViewById(R.id.share);
        final ImageButton media = (ImageButton) rootView.findViewById(R.id.media);
        final ImageButton timer = (ImageButton) rootView.findViewById(R.id.timer);
        LinearLayout textlay = (LinearLayout) rootView.findViewById(R.id.textlay);
        // Concatenating with "" turns a null title into the text "null" instead of throwing.
        VerseTitle.setText( Html.fromHtml(""+verseItemList.get(position).getVerseTitle()), TextView.BufferType.SPANNABLE);

        VerseTitle.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, this.mContext.getResources().getDisplayMetrics()), 1);

        VerseTitle.setTextSize(16);

        Log.e("verse item", "###"+verseItemList.get(position).getVerseTitle());
        int repeatcountMax = 0;
        int gappercent = 20;

        // getRepeatCount must be a numeric string, or parseInt throws. A count of 10 gives 11
        // segments and any other count is used as it is, so 3 gives 3.
        if(Integer.parseInt(verseItemList.get(position).getRepeatCount()) == 10) {

            repeatcountMax = 11;

        }else {

            repeatcountMax = Integer.parseInt(verseItemList.get(position).getRepeatCount());
        }

        // A one-repetition ring gets a 0% gap instead of 20%.
        if(repeatcountMax ==1){
            gappercent =0;
        }

        segmentBar.setMaximum_progress(repeatcountMax);
        segmentBar.setProgressGapPercent(gappercent);
        segmentBar.setCircleViewPadding(5);
        segmentBar.setWidthProgressBackground(10);
        segmentBar.setWidthProgressBarLine(10);
        segmentBar.setBackgroundColor(Color.TRANSPARENT);

        Log.e("called", "###" + verseItemList.get(position).getChapterTitle()+"###"+verseItemList.get(position).getChapterId());

        // The same rule is applied again for the background ring, so both rings have the same
        // number of segments.
        if(Integer.parseInt(verseItemList.get(position).getRepeatCount()) == 10){

            repeatcountMax = 11;

        }else {

            repeatcountMax = Integer.parseInt(verseItemList.get(position).getRepeatCount());
        }

        Log.e("repeat count", "####"+"repeatcountMax"+repeatcountMax);

        if(repeatcountMax ==1){
            gappercent =0;
        }

        segment_barbackground.setMaximum_progress(repeatcountMax);
        segment_barbackground.setProgressGapPercent(gappercent);
        segment_barbackground.setCircleViewPadding(5);
        segment_barbackground.setWidthProgressBackground(10);
        segment_barbackground.setWidthProgressBarLine(10);
        segment_barbackground.setBackgroundColor(Color.TRANSPARENT);


        // The background ring is filled to the repeat count, for example 3 of 3 segments; a count
        // of 1 is raised to 100.
        int currentProgress =  Integer.parseInt(verseItemList.get(position).getRepeatCount());

        if(currentProgress ==1){
            currentProgress = 100;
        }

        segment_barbackground.setProgress(currentProgress);

        // A count of 0 or less leaves the label empty, and the counter then acts as a free tally.
        // In "Asec" mode the label starts empty and fills from 1; otherwise it starts at the full
        // count and counts down.
        if (Integer.parseInt(verseItemList.get(position).getRepeatCount()) > 0) {
            if (SessionContext.getInstance().getCounterOrder().equalsIgnoreCase("Asec"))
                repeatcount.setText("");
            else
                repeatcount.setText(verseItemList.get(position).getRepeatCount());
        }

        // Keeps the parent from taking the drag so the verse text, which gets a scrolling movement
        // method at the end, can scroll itself; returning false still lets the TextView handle the
        // touch.
        VerseTitle.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                VerseTitle.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        if (SessionContext.getInstance().isNightMode()) {
            mainbg.setBackgroundResource(R.drawable.cardblackbg);
            rootView.setBackgroundColor(Color.BLACK);
            VerseTitle.setTextColor(Color.WHITE);
            noofpages.setTextColor(Color.WHITE);
        } else {
            mainbg.setBackgroundResource(R.drawable.cardbg);
            rootView.setBackgroundResource(R.drawable.bg);
            VerseTitle.setTextColor(Color.BLACK);
            noofpages.setTextColor(Color.WHITE);
        }

        noofpages.setText((pagePosition + 1) + "/" + totalCount);

        // On the last page it vibrates for 500 ms each time the page is built, if the session
        // option is on.
        if ((pagePosition + 1) == totalCount) {
            if (SessionContext.getInstance().islastDuaVibrate()) {
                Vibrator v = (Vibrator) this.mContext.getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(500);
            }
        }

        // The tag keeps a Boolean copy of isfav; the favourite listener reads the tag, not the
        // model.
        if (verseItemList.get(position).isfav()==0) {
            favorite.setImageResource(R.drawable.heart);
            favorite.setTag(false);

        } else {
            favorite.setImageResource(R.drawable.heart_full);
            favorite.setTag(true);
        }

        share.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The shared text is the chapter title, a blank line, the verse as plain text with
                // markup stripped by Jsoup, and then a fixed trailing message.
                sendIntent.putExtra(Intent.EXTRA_TEXT, chaptertitle+"\n\n"+Jsoup.parse(verseItemList.get(position).getVerseTitle()).text() + "\nتطبيق أذكار المسلم من أفضل التطبيقات الخاصة بالأدعية اليومية للمسلم \nرابط التحميل:http://download-link.example/app");
                sendIntent.setType("text/plain");
                mContext.startActivity(Intent.createChooser(sendIntent, "Send to"));
            }
        });


        Log.e(TAG, "###REPEATCOUNT" + verseItemList.get(position).getRecitationCount());


        media.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // First the main screen's player is told through CategoryAdapter's listener with
                // onError(null), and its playing flag is cleared.
                DetailActivity.isMoved = false;
                if (CategoryAdapter.appInterface != null) {
                    CategoryAdapter.appInterface.onError(null);
                    CategoryAdapter.isMainActivityPlaying = false;
                }

                // A null versemusic makes this path end in "null", but the null check below runs
                // before the file is used.
                String filePath = Environment.getExternalStorageDirectory() + "/Duaa/Audio/" + verseItemList.get(position).getVersemusic();

                File audioFile = new File(filePath);

                // The tag holds "true" or "false" as a String; any other text counts as not
                // playing. The tag must not be null, or toString throws.
                boolean isPlaying = Boolean.parseBoolean(media.getTag().toString());

                Intent intent = new Intent(mContext, BackgroundPlayer.class);

                if (!isPlaying) {

                    if (verseItemList.get(position).getVersemusic() == null) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.noMusic), Toast.LENGTH_SHORT).show();
                    } else {


                        if (audioFile.exists()) {
                            // Stopping the service first ends any running recitation before the
                            // new one starts with its path and recitation count.
                            mContext.stopService(intent);
                            intent.putExtra("web_url", filePath);
                            intent.putExtra("repeatcount", verseItemList.get(position).getRecitationCount());
                            mContext.startService(intent);

                            // The button of the recitation just stopped goes back to play.
                            if (currentPlayImage != null) {
                                currentPlayImage.setImageResource(R.drawable.play);
                                currentPlayImage.setTag("false");
                            }

                            media.setTag("true");
                            media.setImageResource(R.drawable.pause_blue);
                            currentPlayImage = media;
                        } else {

                            Toast.makeText(mContext, mContext.getResources().getString(R.string.Audio_files_being_loaded), Toast.LENGTH_SHORT).show();

                        }
                    }
                } else {

                    // Pausing resets this button and any recorded one, then clears the shared
                    // reference.
                    mContext.stopService(intent);

                    media.setImageResource(R.drawable.play);
                    media.setTag("false");

                    if (currentPlayImage != null) {

                        currentPlayImage.setImageResource(R.drawable.play);
                        currentPlayImage.setTag("false");

                    }

                    currentPlayImage = null;
                }

            }
        });


        counter1 = 1;
        progresscounter = 1;
        counterbtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                if (SessionContext.getInstance().isVibrate()) {
                    Vibrator v1 = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);

                    v1.vibrate(100);
                }

                // This writes the global system sound-effects setting. Only the write of 0 is
                // guarded: a RuntimeException there is printed and the tap is still counted.
                if (SessionContext.getInstance().isTouchSound()) {
                    Settings.System.putInt(mContext.getContentResolver(),
                            Settings.System.SOUND_EFFECTS_ENABLED, 1);
                } else {
                    try {
                        Settings.System.putInt(mContext.getContentResolver(),
                                Settings.System.SOUND_EFFECTS_ENABLED, 0);
                    }catch (RuntimeException re)
                    {
                        re.printStackTrace();
                    }
                }

                if (Integer.parseInt(verseItemList.get(position).getRepeatCount())>0){

                    if (!SessionContext.getInstance().getCounterOrder().equalsIgnoreCase("Asec")) {
                        // Descending, with a count of 3: taps fill segments 1, 2 and 3 while the
                        // label shows 2, 1 and 0.
                        if( repeatcount.getText().toString() != null && !(repeatcount.getText().toString().isEmpty())) {
                            if (Integer.parseInt(repeatcount.getText().toString()) != 0) {
                                int counter = Integer.parseInt(repeatcount.getText().toString());
                                segmentBar.setProgress(progresscounter);
                                counter = counter - 1;
                                progresscounter = progresscounter + 1;
                                repeatcount.setText(Integer.toString(counter));

                            } else if (Integer.parseInt(repeatcount.getText().toString()) == 0) {

                                // Once the label reads 0, the next tap moves the outer pager one
                                // page to the right.
                                DetailActivity.viewpager.pageRight();

                                Log.e("getcurrent item", ""+DetailActivity.viewpager.getCurrentItem());

                            }

                        }
                    }else { //ASEC

                        Log.e("count",""+Integer.parseInt(verseItemList.get(position).getRepeatCount()));
                        // Ascending, with a count of 3: taps show 1, 2 and 3, and the third
                        // schedules the page turn.
                        if (counter1 <= Integer.parseInt(verseItemList.get(position).getRepeatCount())){

                            repeatcount.setText(Integer.toString(counter1));
                            segmentBar.setProgress(counter1);

                            if (counter1 == Integer.parseInt(verseItemList.get(position).getRepeatCount())){

                                // The 200 ms delay lets the last number and segment appear before
                                // the page turns.
                                Handler   handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        DetailActivity.viewpager.pageRight();
                                    }
                                }, 200);


                            }
                            counter1 = counter1 + 1;
                        }
                        else {
                            // Any tap after the count is complete turns the page at once.
                            DetailActivity.viewpager.pageRight();
                        }


                    }

                } else {
                    // Free tally: an empty label is read as 0, so the first tap shows 1.
                    int counter = Integer.parseInt(repeatcount.getText().toString().equalsIgnoreCase("") ? "0" : repeatcount.getText().toString());
                    counter = counter + 1;
                    repeatcount.setText(Integer.toString(counter));
                }
            }
        });

        timer.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // The callback gets the page index so the timer applies to this page.
                dialinterface.onSuccess(pagePosition);

            }
        });

        favorite.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Boolean isFavSet = (Boolean) favorite.getTag();


                // The icon, the tag, the database row and the model are all updated together so
                // they stay in step; the database is closed after every toggle.
                if (!isFavSet) {
                    favorite.setImageResource(R.drawable.heart_full);
                    favorite.setTag(true);
                    databaseHelper.updateVerseItem(verseItemList.get(position), 1);
                    verseItemList.get(position).setIsfav(1);




                } else {
                    favorite.setImageResource(R.drawable.heart);
                    favorite.setTag(false);
                    databaseHelper.updateVerseItem(verseItemList.get(position), 0);
                    verseItemList.get(position).setIsfav(0);

                }
                databaseHelper.closeDB();


            }
        });

        VerseTitle.setMovementMethod(new ScrollingMovementMethod());
        container.addView(rootView);

        return rootView;
    }

}
