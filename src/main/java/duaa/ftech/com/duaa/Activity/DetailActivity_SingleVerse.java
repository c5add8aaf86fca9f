/*
 * Shows one verse taken from the session singleton, with its chapter title, a repeat counter, a
 * favourite toggle, sharing, audio playback through the BackgroundPlayer service and a dialog for
 * creating a daily reminder. onCreate wires every control, and each listener reads the shared
 * verseItem, the recitation list and the DatabaseHelper it sets up. The reminder dialog hands off
 * to two picker activities, whose results come back through onActivityResult into the open
 * dialog's text views. Saving then turns the dialog's labels into an AlarmModel through
 * getduration and the tone map filled by tonelisting.
 */
package duaa.ftech.com.duaa.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.natasa.progressviews.CircleSegmentBar;

import duaa.ftech.com.duaa.Adapter.CategoryAdapter;
import duaa.ftech.com.duaa.Adapter.PrayerHorizontalAdapter;
import duaa.ftech.com.duaa.R;
import duaa.ftech.com.duaa.database.DatabaseHelper;
import duaa.ftech.com.duaa.model.AlarmModel;
import duaa.ftech.com.duaa.model.RecitationItem;
import duaa.ftech.com.duaa.model.VerseItem;
import duaa.ftech.com.duaa.services.AlarmManagerHelper;
import duaa.ftech.com.duaa.session.SessionContext;
import duaa.ftech.com.duaa.utils.BackgroundPlayer;
import duaa.ftech.com.duaa.utils.UnCaughtException;
import duaa.ftech.com.duaa.utils.Utility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.jsoup.Jsoup;

/**
 * Holds the verse shown on screen, its recitations and the open reminder dialog, which
 * onActivityResult later writes into.
 */
public class DetailActivity_SingleVerse extends AppCompatActivity {
    DatabaseHelper db;
    TextView title;
    Dialog dialog;
    List<RecitationItem> recitationItemList;
    Typeface tf;

    /**
     * The play/pause button; its tag holds "true" or "false" and decides whether the next click
     * starts or stops playback.
     */
    public static ImageButton media;
    ImageView textView2;

    CircleSegmentBar segment_barbackground, segment_bar;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    public static final int UPDATE_A_ACTIVITY = 1;
    public static final int UPDATE_RINGTONE = 2;
    ImageButton timer;
    /**
     * Maps each tone label shown in the dialog to the tone name stored in the alarm; tonelisting
     * fills it.
     */
    Map<String, String> map = new HashMap<String, String>();
    VerseItem verseItem;
    /**
     * Chapter title, set in onCreate and reused as the first line of the shared text.
     */
    String titletext = "";

    @Override
    public void onBackPressed() {
        // Background playback is stopped on leaving unless CategoryAdapter reports that the main
        // screen's audio is playing.
        super.onBackPressed();
        if (!CategoryAdapter.isMainActivityPlaying) {
            stopService(new Intent(this, BackgroundPlayer.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        setContentView(R.layout.pager_vertical_layout_with_back);
        Utility.getInstance(this).setLocale("en");
        // Unless the main screen is playing, any running recitation is stopped and the play image
        // last used by PrayerHorizontalAdapter is reset, so it no longer shows a paused state.
        if (!CategoryAdapter.isMainActivityPlaying) {
            stopService(new Intent(this, BackgroundPlayer.class));
            if (PrayerHorizontalAdapter.currentPlayImage != null) {
                PrayerHorizontalAdapter.currentPlayImage.setImageResource(R.drawable.play);
                PrayerHorizontalAdapter.currentPlayImage.setTag("false");
            }
        }


        db = new DatabaseHelper(getApplicationContext());
        // getting singleton instance values
        verseItem = SessionContext.getInstance().getVerseItem();
        tf = Utility.getInstance(DetailActivity_SingleVerse.this).sharedTypeface();
        // Recitations are looked up by the verse id as a string; the media button only ever uses
        // the first entry.
        recitationItemList = db.getMusicByVerseId(Integer.toString(verseItem.getId()));
        Log.e("chapter name ,", "#32###232######" + db.getChapterbyid(verseItem.getChapterId()));
        // get(0) throws on an empty list, and the RuntimeException catch keeps this logging from
        // ending onCreate.
        try {
            Log.e("versenumber", Integer.toString(verseItem.getId()) + recitationItemList.get(0).getRecitationURL());
        } catch (RuntimeException re) {
            re.printStackTrace();
        }
        final TextView VerseTitle = (TextView) findViewById(R.id.VerseTitle);
        TextView title = (TextView) findViewById(R.id.title);
        titletext = "" + db.getChapterbyid(verseItem.getChapterId());
        title.setText("" + titletext);
        title.setTypeface(tf);
        segment_barbackground = (CircleSegmentBar) findViewById(R.id.segment_barbackground);
        segment_bar = (CircleSegmentBar) findViewById(R.id.segment_barbackground);
        segment_barbackground.setVisibility(View.INVISIBLE);
        segment_bar.setVisibility(View.INVISIBLE);
        final RelativeLayout counterbtn = (RelativeLayout) findViewById(R.id.counterbtn);
        final TextView repeatcount = (TextView) findViewById(R.id.repeatcount);
        final ImageButton favorite = (ImageButton) findViewById(R.id.favorite);
        final ImageButton share = (ImageButton) findViewById(R.id.share);
        media = (ImageButton) findViewById(R.id.media);
        LinearLayout layout = (LinearLayout) findViewById(R.id.textlay);
        textView2 = (ImageView) findViewById(R.id.textView2);
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        timer = (ImageButton) findViewById(R.id.timer);
        VerseTitle.setText(Html.fromHtml("" + verseItem.getVerseTitle()), TextView.BufferType.SPANNABLE);
        // Adds 10dp of extra line spacing, turned into pixels with the screen's display metrics,
        // with a spacing multiplier of 1.
        VerseTitle.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, SessionContext.mContext.getResources().getDisplayMetrics()), 1);
        VerseTitle.setTextSize(16);
        // Starts the counter display at the verse's repeat count; the counter button later parses
        // this text back to an int.
        repeatcount.setText(verseItem.getRepeatCount());
        VerseTitle.setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                VerseTitle.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // The favourite tag is a Boolean that mirrors isfav (0 means not a favourite); the click
        // listener below reads it back.
        if (verseItem.isfav() == 0) {
            favorite.setImageResource(R.drawable.heart);
            favorite.setTag(false);
        } else {
            favorite.setImageResource(R.drawable.heart_full);
            favorite.setTag(true);
        }


        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The shared text is the chapter title, then the verse with its HTML removed by
                // Jsoup, then a fixed promotional text and download line.
                sendIntent.putExtra(Intent.EXTRA_TEXT, titletext + "\n\n" +
                        Jsoup.parse(verseItem.getVerseTitle()).text() + "\nتطبيق أذكار المسلم من أفضل التطبيقات الخاصة بالأدعية اليومية للمسلم \n" +
                        "رابط التحميل:http://download.example/app");
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Send to"));
            }
        });

        media.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Boolean.parseBoolean is true only for "true", ignoring case, so any other tag
                // value takes the stop branch.
                boolean isMedia = Boolean.parseBoolean(media.getTag().toString());
                if (recitationItemList != null && recitationItemList.size() > 0) {
                    if (recitationItemList.get(0).getRecitationURL() == null) {
                        Toast.makeText(DetailActivity_SingleVerse.this, getResources().getString(R.string.no_media_available), Toast.LENGTH_SHORT).show();
                    } else {
                        // Notifies CategoryAdapter's listener with a null argument before this
                        // screen's own playback is handled.
                        if (CategoryAdapter.appInterface != null) {
                            CategoryAdapter.appInterface.onError(null);
                        }
                        // The audio is read from the Duaa/Audio folder on external storage, named
                        // by the first recitation's URL field.
                        String filePath = Environment.getExternalStorageDirectory() + "/Duaa/Audio/" + recitationItemList.get(0).getRecitationURL();
                        Log.e("intetn", "intent");
                        Log.e("strinf url", "" + filePath);
                        // The tag reads false when playback is running: the click sets it to
                        // "true", shows the play icon and stops the service.
                        if (!isMedia) {
                            media.setTag("true");
                            media.setImageResource(R.drawable.play);
                            Intent intent = new Intent(DetailActivity_SingleVerse.this, BackgroundPlayer.class);
                            stopService(intent);
                        } else {
                            media.setTag("false");
                            media.setImageResource(R.drawable.pause_blue);
                            Intent intent = new Intent(DetailActivity_SingleVerse.this, BackgroundPlayer.class);
                            // The service is stopped before it is started again, so the new path
                            // and repeat count are the extras it runs with.
                            stopService(intent);
                            intent.putExtra("web_url", filePath);
                            intent.putExtra("repeatcount", recitationItemList.get(0).getRepeatCount());
                            startService(intent);
                        }
                    }
                } else {
                    Toast.makeText(DetailActivity_SingleVerse.this, getResources().getString(R.string.no_media_available), Toast.LENGTH_SHORT).show();
                }
            }
        });

        counterbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A positive repeat count makes the button count down, and zero makes it count up.
                // With a count of "3", taps show 2, 1 and 0, and further taps only show the
                // completed message. With "0", taps show 1, 2, 3 and so on.
                if (Integer.parseInt(verseItem.getRepeatCount()) > 0) {
                    if (Integer.parseInt(repeatcount.getText().toString()) != 0) {
                        int counter = Integer.parseInt(repeatcount.getText().toString());
                        counter--;
                        repeatcount.setText(Integer.toString(counter));
                    } else {
                        Toast.makeText(DetailActivity_SingleVerse.this, getResources().getString(R.string.count_completed), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    int counter = Integer.parseInt(repeatcount.getText().toString());
                    counter++;
                    repeatcount.setText(Integer.toString(counter));

                }

            }
        });
        timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each click and stored in the field, so onActivityResult
                // writes into the dialog opened most recently.
                dialog = new Dialog(DetailActivity_SingleVerse.this);
                // Filling the map again on each click does no harm, because put replaces the value
                // stored under an existing label.
                tonelisting();
                dialog.setContentView(R.layout.dialog);

                final TextView soundstext = (TextView) dialog.findViewById(R.id.soundstext);
                final TextView tx = (TextView) dialog.findViewById(R.id.textView3);
                TextView Repeatalarm = (TextView) dialog.findViewById(R.id.Repeatalarm);
                TextView sounds = (TextView) dialog.findViewById(R.id.sounds);
                Repeatalarm.setTypeface(tf);
                sounds.setTypeface(tf);
                // The default tone label; it must be a key in the map so that saving finds a tone
                // name for it.
                soundstext.setText("الحَمْد لله");
                soundstext.setTypeface(tf);
                tx.setTypeface(tf);
                final TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.timePicker);
                RelativeLayout sounds_lay = (RelativeLayout) dialog.findViewById(R.id.sounds_lay);
                RelativeLayout repeat_lay = (RelativeLayout) dialog.findViewById(R.id.repeat_lay);

                repeat_lay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The duration picker returns a "duration" extra, which onActivityResult
                        // puts into textView3.
                        Intent i2 = new Intent(DetailActivity_SingleVerse.this, RepeatAlarmActivity.class);
                        startActivityForResult(i2, UPDATE_A_ACTIVITY);
                    }
                });

                sounds_lay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tone picker returns the selected tone label, which onActivityResult
                        // writes into soundstext.
                        Intent i2 = new Intent(DetailActivity_SingleVerse.this, ReminderToneListActivity.class);
                        startActivityForResult(i2, UPDATE_RINGTONE);
                    }
                });
                dialog.show();

                Button saveButton = (Button) dialog.findViewById(R.id.save);
                saveButton.setTypeface(tf);
                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Random rand = new Random();

                        // The label becomes "N hr", and the regex then removes the letters and
                        // space. For example, "10 hr" becomes "10" and then parses to 10.
                        String durationPeriod = getduration(tx.getText().toString());
                        // keep only digits and dots
                        durationPeriod = durationPeriod.replaceAll("[^0-9.]", "");
                        // The displayed tone label is turned back into the stored tone name
                        // through the map.
                        String tone = map.get(soundstext.getText());
                        AlarmModel alarmDetails = new AlarmModel();
                        alarmDetails.chapterId = verseItem.getChapterId();
                        alarmDetails.verseTitle = verseItem.getVerseTitle();
                        alarmDetails.verseId = verseItem.getId();
                        alarmDetails.timeMinute = timePicker.getCurrentMinute();
                        alarmDetails.timeHour = timePicker.getCurrentHour();
                        alarmDetails.youtubeurl = tone;
                        alarmDetails.repeatWeekly = true;
                        alarmDetails.duration = Integer.parseInt(durationPeriod);
                        // Days 0 to 6 are all enabled, so the reminder repeats on every day of the
                        // week.
                        alarmDetails.setRepeatingDay(0, true);
                        alarmDetails.setRepeatingDay(1, true);
                        alarmDetails.setRepeatingDay(2, true);
                        alarmDetails.setRepeatingDay(3, true);
                        alarmDetails.setRepeatingDay(4, true);
                        alarmDetails.setRepeatingDay(5, true);
                        alarmDetails.setRepeatingDay(6, true);
                        alarmDetails.isEnabled = true;
                        // Any int, so two reminders hardly ever share it. The same id is passed to setAlarms below.
                        alarmDetails.uniqueId = rand.nextInt();//making random number
                        // The alarm is stored first, and then the alarms are set using the same
                        // uniqueId.
                        db.createAlarm(alarmDetails);
                        db.closeDB();

                        AlarmManagerHelper.setAlarms(DetailActivity_SingleVerse.this, -1, "", alarmDetails.uniqueId, true);
                        dialog.dismiss();
                    }
                });

                Button cancel = (Button) dialog.findViewById(R.id.cancel);
                cancel.setTypeface(tf);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

            }
        });

        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is flipped, and the database row and the in-memory verseItem are updated
                // together, so both agree with the heart icon.
                Boolean isFavSet = (Boolean) favorite.getTag();
                if (!isFavSet) {
                    favorite.setImageResource(R.drawable.heart_full);
                    favorite.setTag(true);
                    // 1 for mark fav
                    db.updateVerseItem(verseItem, 1);
                    verseItem.setIsfav(1);
                } else {
                    // 0 for unmark
                    favorite.setImageResource(R.drawable.heart);
                    favorite.setTag(false);
                    db.updateVerseItem(verseItem, 0);
                    verseItem.setIsfav(0);
                }
                db.closeDB();


            }
        });
        VerseTitle.setMovementMethod(new ScrollingMovementMethod());
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("resultcode", "" + resultCode);
        // Each request code writes its result into a view of the dialog opened by the timer
        // button; cancelled results change nothing.
        switch (requestCode) {
            case UPDATE_A_ACTIVITY:
                if (resultCode == RESULT_OK) {
                    final TextView tx = (TextView) dialog.findViewById(R.id.textView3);
                    String duration_Time = data.getExtras().getString("duration");
                    tx.setText(duration_Time);
                }
                break;

            case UPDATE_RINGTONE:
                if (resultCode == RESULT_OK) {
                    final TextView soundstext = (TextView) dialog.findViewById(R.id.soundstext);
                    Bundle b = data.getExtras();
                    b.getInt("SELECTED_REMINDER_PRAYER");
                    String ringtone_Name = b.getString("SELECTED_REMINDER_TONE");
                    soundstext.setText(ringtone_Name);
                }
                break;
        }
    }

    /**
     * Returns the first duration whose localized label appears in the given text, checked in the
     * order 1, 2, 5, 10, 12 hours. Text that matches none of them gives "1 hr".
     */
    private String getduration(String time) {
        if (time.contains(getString(R.string.onehr))) {
            return "1 hr";
        } else if (time.contains(getString(R.string.twohr))) {
            return "2 hr";
        } else if (time.contains(getString(R.string.fivehr))) {
            return "5 hr";
        } else if (time.contains(getString(R.string.tenhr))) {
            return "10 hr";
        } else if (time.contains(getString(R.string.twelvehr))) {
            return "12 hr";
        } else
            return "1 hr";

    }

    /**
     * Keys are the labels that the dialog and the tone picker show, and values are the tone names
     * saved in AlarmModel.youtubeurl.
     */
    public void tonelisting() {
        map.put("الحَمْد لله", "alhamdulillah");
        map.put("صوت 1", "asrafou");
        map.put("صوت 2", "en_allah");
        map.put("صوت 3", "evening");
        map.put("صوت 4", "sound4");
        map.put("صوت 5", "sound5");
        map.put("صوت 6", "sound6");
        map.put("صوت 7", "sound7");
        map.put("صوت 8", "sound8");
        map.put("صوت 6", "sound6");
        map.put("صوت 9", "sound9");
        map.put("صوت 10", "sound10");
        map.put("صوت_11", "sound11");
        map.put("صوت_13", "sound_13");
        map.put("صوت_37", "sound_37");
        map.put("صوت_40", "sound_40");
        map.put("صوت_47", "sound_47");
        map.put("صوت_51", "sound_51");
        map.put("صوت_53", "sound_53");
        map.put("صوت_58", "sound_58");
        map.put("صوت_60", "sound_60");
        map.put("صوت_63", "sound_63");
        map.put("صوت 7", "sound_7");
        map.put("صوت_73", "sound_73");
        map.put("fear", "fear");
        map.put("forgiveparents", "forgiveparents");
        map.put("graves", "graves");
        map.put("الحمد لله 2", "hamdlellah");
        map.put("hasrata", "hasrata");
        map.put("home", "home");
        map.put("keyam1", "keyam1");
        map.put("morning", "morning");
        map.put("mosque", "mosque");
    }


}
