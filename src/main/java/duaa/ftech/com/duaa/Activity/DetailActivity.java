/*
 * Shows the verses of one category as pages in a double view pager and lets the user set a daily
 * reminder alarm for a verse. onCreate reads the category id and title from the intent, loads that
 * category's verses and the current reciter's recitations, and merges them into one list. It then
 * builds one PrayerHorizontalAdapter per verse and hands each the dialoginterface callback. That
 * callback opens the alarm dialog; the repeat and tone screens return to onActivityResult, which
 * writes into that dialog, and its save button stores an AlarmModel and schedules it. Leaving the
 * screen or changing page stops BackgroundPlayer unless CategoryAdapter.isMainActivityPlaying is
 * set.
 */
package duaa.ftech.com.duaa.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.emoiluj.doubleviewpager.DoubleViewPager;
import com.emoiluj.doubleviewpager.DoubleViewPagerAdapter;
import com.emoiluj.doubleviewpager.VerticalViewPager;

import duaa.ftech.com.duaa.Adapter.CategoryAdapter;
import duaa.ftech.com.duaa.Adapter.PrayerHorizontalAdapter;
import duaa.ftech.com.duaa.R;
import duaa.ftech.com.duaa.database.DatabaseHelper;
import duaa.ftech.com.duaa.handler.AlarmInterface;
import duaa.ftech.com.duaa.model.AlarmModel;
import duaa.ftech.com.duaa.model.RecitationItem;
import duaa.ftech.com.duaa.model.VerseItem;
import duaa.ftech.com.duaa.services.AlarmManagerHelper;
import duaa.ftech.com.duaa.session.SessionContext;
import duaa.ftech.com.duaa.utils.BackgroundPlayer;
import duaa.ftech.com.duaa.utils.UnCaughtException;
import duaa.ftech.com.duaa.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class DetailActivity extends AppCompatActivity {
    /**
     * Log tag derived from the runtime class name.
     */
    String TAG = this.getClass().getSimpleName();
    ImageView home_menu_button;
    TextView title;
    public static DoubleViewPager viewpager;
    DatabaseHelper db;
    String id;
    /**
     * verseItemList holds the rows as loaded; versItemListwithMusic holds copies of the same
     * verses, in the same order, with the current reciter's recitation attached.
     */
    List<VerseItem> verseItemList, versItemListwithMusic;
    List<RecitationItem> recitationItemList;
    Typeface tf;
    Dialog dialog;
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to decide which
     * dialog view to update or whether to restart.
     */
    public static final int UPDATE_A_ACTIVITY = 1;
    public static final int UPDATE_RINGTONE = 2;
    public static final int UPDATE_NIGHTMODE = 3;
    ImageView textView2;
    String chaptertitle;
    /**
     * Static flag set to true whenever the user leaves this screen or scrolls the pager; it is
     * never reset here.
     */
    public static boolean isMoved = false;
    /**
     * Filled by tonelisting; maps the tone label shown in the dialog to the tone name saved in the
     * alarm.
     */
    Map<String, String> map = new HashMap<String, String>();

    @Override
    protected void onResume() {
        // Forces the English locale on every resume, not only at creation.
        super.onResume();
        Utility.getInstance(this).setLocale("en");
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Both orientation branches stop BackgroundPlayer, so rotating the device ends any
        // recitation that is playing.
        super.onConfigurationChanged(newConfig);
        try {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                stopService(new Intent(this, BackgroundPlayer.class));
                Log.e("orientation", "landscape");
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                Log.e("orientation", "portrait");
                stopService(new Intent(this, BackgroundPlayer.class));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Marks the screen as left and, unless the main activity owns playback, stops the player
        // and resets the last play button to its idle state.
        super.onBackPressed();
        finish();
        isMoved = true;
        if (!CategoryAdapter.isMainActivityPlaying) {
            stopService(new Intent(DetailActivity.this, BackgroundPlayer.class));
            if (PrayerHorizontalAdapter.currentPlayImage != null) {
                PrayerHorizontalAdapter.currentPlayImage.setImageResource(R.drawable.play);
                // The "false" tag, set together with the play icon, marks the button as not
                // playing.
                PrayerHorizontalAdapter.currentPlayImage.setTag("false");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs UnCaughtException as the process-wide default handler, so it applies to every
        // thread, not just this activity.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        Bundle extras = getIntent().getExtras();
        Utility.getInstance(this).setLocale("en");
        // Same stop-and-reset step as on back press, so playback from a previous screen does not
        // carry into this one.
        if (!CategoryAdapter.isMainActivityPlaying) {
            stopService(new Intent(DetailActivity.this, BackgroundPlayer.class));
            if (PrayerHorizontalAdapter.currentPlayImage != null) {
                PrayerHorizontalAdapter.currentPlayImage.setImageResource(R.drawable.play);
                PrayerHorizontalAdapter.currentPlayImage.setTag("false");
            }
        }
        if (extras != null) {
            // Integer.parseInt(id) is called later, so categoryid must be present and be a decimal
            // integer string.
            id = extras.getString("categoryid");
            chaptertitle = extras.getString("categorytitle");
        }
        setContentView(R.layout.activity_detail);
        SessionContext.getInstance().setIsupdatecheck(true);
        home_menu_button = (ImageView) findViewById(R.id.home_menu_button);
        // The textView2 image works as a back button and repeats the leave logic of onBackPressed.
        textView2 = (ImageView) findViewById(R.id.textView2);
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                isMoved = true;
                if (!CategoryAdapter.isMainActivityPlaying) {
                    DetailActivity.this.stopService(new Intent(DetailActivity.this, BackgroundPlayer.class));
                    if (PrayerHorizontalAdapter.currentPlayImage != null) {
                        PrayerHorizontalAdapter.currentPlayImage.setImageResource(R.drawable.play);
                        PrayerHorizontalAdapter.currentPlayImage.setTag("false");
                    }
                }
            }
        });
        tf = Utility.getInstance(DetailActivity.this).sharedTypeface();
        title = (TextView) findViewById(R.id.title);
        title.setText(chaptertitle);
        title.setTypeface(tf);
        db = new DatabaseHelper(getApplicationContext());
        verseItemList = db.getAllToDosByTag(id);
        versItemListwithMusic = new ArrayList<>();
        // Recitations are filtered by category and by the reciter id held in SessionContext, so
        // changing reciter changes which audio gets attached.
        recitationItemList = db.getAllMusicByCategoryid(id, SessionContext.getInstance().getReciterId());
        Log.e(TAG, "####verse" + verseItemList.size());
        Log.e(TAG, "####reciter" + recitationItemList.size());
        for (int i = 0; i < verseItemList.size(); i++) {
            // Copies each loaded verse into a new VerseItem instead of editing it, leaving
            // verseItemList untouched for the alarm lookup in the save handler.
            VerseItem verseItem = new VerseItem();
            verseItem.setId(verseItemList.get(i).getId());
            verseItem.setVerseTitle(verseItemList.get(i).getVerseTitle());
            verseItem.setVerseNumber(verseItemList.get(i).getVerseNumber());
            verseItem.setChapterNumber(verseItemList.get(i).getChapterNumber());
            verseItem.setAlternativeLanguageVerseTitle(verseItemList.get(i).getAlternativeLanguageVerseTitle());
            verseItem.setAdditionalVerseTitle(verseItemList.get(i).getAdditionalVerseTitle());
            verseItem.setChapterId(verseItemList.get(i).getChapterId());
            verseItem.setRepeatCount(verseItemList.get(i).getRepeatCount());
            verseItem.setMediaFolder(verseItemList.get(i).getMediaFolder());
            verseItem.setIsfav(verseItemList.get(i).isfav());
            Log.e("versenumber", "####" + verseItemList.get(i).getVerseTitle() + "###" + verseItemList.get(i).getVerseNumber());
            // attach the recitation of the current reciter to its verse
            for (int j = 0; j < recitationItemList.size(); j++) {
                // Matches on verse id; verseId is a string parsed as an int. If several
                // recitations match one verse, the last one wins, and a verse with no match keeps
                // no music.
                if (verseItemList.get(i).getId() == (Integer.parseInt(recitationItemList.get(j).getVerseId()))) {
                    verseItem.setVersemusic(recitationItemList.get(j).getRecitationURL());
                    verseItem.setReciterid(recitationItemList.get(j).getReciterId());
                    verseItem.setRecitationCount(recitationItemList.get(j).getRepeatCount());
                }
            }
            // Each verse is added once, matched or not, so index i here equals index i in
            // verseItemList.
            versItemListwithMusic.add(verseItem);
            Log.e(TAG, "###" + verseItemList.get(i).getId());
        }

        Log.e(TAG, "####" + versItemListwithMusic.size());
        viewpager = (DoubleViewPager) findViewById(R.id.home_double_pager);
        if (viewpager != null) {
            final ArrayList<PagerAdapter> verticalAdapters = new ArrayList<>();
            List<VerseItem> prayerGuideitemlist = new ArrayList<>();
            // one vertical page per verse
            for (int i = 0; i < versItemListwithMusic.size(); i++) {
                VerseItem verseItem = versItemListwithMusic.get(i);
                List<VerseItem> verseItemsList = new ArrayList<>();
                verseItemsList.add(verseItem);
                // The index i passed here comes back later as position in onSuccess and is used to
                // index verseItemList.
                verticalAdapters.add(new PrayerHorizontalAdapter(this, i, verseItemsList,db, dialoginterface,versItemListwithMusic.size(),Integer.parseInt(id),chaptertitle));
            }
            DoubleViewPagerAdapter doubleViewPagerAdapter = new DoubleViewPagerAdapter(this, verticalAdapters);
            viewpager.setAdapter(doubleViewPagerAdapter);
            viewpager.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Any scroll movement sets the flag, even a drag that settles back on the same
                    // page.
                    isMoved = true;
                }

                @Override
                public void onPageSelected(int position) {
                    // Changing page stops the previous verse's audio unless the main activity owns
                    // playback.
                    if (!CategoryAdapter.isMainActivityPlaying) {
                        stopService(new Intent(DetailActivity.this, BackgroundPlayer.class));
                        if (PrayerHorizontalAdapter.currentPlayImage != null) {
                            PrayerHorizontalAdapter.currentPlayImage.setImageResource(R.drawable.play);
                            PrayerHorizontalAdapter.currentPlayImage.setTag("false");
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Closes the database after both queries have run and the adapters are built.
            db.closeDB();


        }

        home_menu_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DetailActivity.this, SettingsActivity.class);
                // Settings returns through UPDATE_NIGHTMODE; on RESULT_OK the screen relaunches
                // itself with the same intent, so the new settings show on a fresh instance with
                // the same category extras.
                startActivityForResult(intent, UPDATE_NIGHTMODE);

            }
        });

    }

    /**
     * Callback invoked from the adapters with a verse position; it builds the reminder dialog for
     * that verse.
     */
    AlarmInterface dialoginterface = new AlarmInterface() {
        @Override
        public void onSuccess(final int position) {
            // A new dialog is created on each call and replaces the field, so onActivityResult
            // always updates the most recently opened dialog.
            dialog = new Dialog(DetailActivity.this);
            // Fills the label-to-tone map before the save handler reads it; calling it again only
            // overwrites the same keys.
            tonelisting();
            dialog.setContentView(R.layout.dialog);
            final TextView soundstext = (TextView) dialog.findViewById(R.id.soundstext);
            // Presets the tone label to the first key in the map, so saving without picking a tone
            // still resolves to a tone name.
            soundstext.setText("الحَمْد لله");
            final TextView Repeatalarm = (TextView) dialog.findViewById(R.id.Repeatalarm);
            final TextView sounds = (TextView) dialog.findViewById(R.id.sounds);
            final TextView tx=(TextView)dialog.findViewById(R.id.textView3);
            final TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.timePicker);
            RelativeLayout sounds_lay = (RelativeLayout) dialog.findViewById(R.id.sounds_lay);
            RelativeLayout repeat_lay = (RelativeLayout) dialog.findViewById(R.id.repeat_lay);
            repeat_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent i2 = new Intent(DetailActivity.this, RepeatAlarmActivity.class);
                    // RepeatAlarmActivity returns a duration text, which onActivityResult puts
                    // into textView3.
                    startActivityForResult(i2, UPDATE_A_ACTIVITY);
                }
            });
            sounds_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i2 = new Intent(DetailActivity.this, ReminderToneListActivity.class);
                    // ReminderToneListActivity returns a tone label, which onActivityResult puts
                    // into soundstext.
                    startActivityForResult(i2, UPDATE_RINGTONE);
                }
            });
            DetailActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Repeatalarm.setTypeface(tf);
                    sounds.setTypeface(tf);
                    soundstext.setTypeface(tf);
                    tx.setTypeface(tf);
                }
            });
            dialog.show();
            Button saveButton = (Button) dialog.findViewById(R.id.save);
            saveButton.setTypeface(tf);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getduration(tx.getText().toString());
                    Log.e("text","#########@"+tx.getText().toString());
                    // Turns the chosen duration label into a bare number. For example, text
                    // containing the twohr string gives "2 hr", and removing everything except
                    // digits and dots leaves "2".
                    String durationPeriod = getduration(tx.getText().toString()).replaceAll("[^0-9.]", "");
                    Log.e("text","#########@"+ soundstext.getText().toString());
                    Log.e("text","#######@@@@"+ map.get(soundstext.getText()));
                    // Looks up the tone by the exact label text; a label that is not a key in map
                    // gives null.
                    String tone=map.get(soundstext.getText().toString());
                    Random rand = new Random();

                    AlarmModel alarmDetails = new AlarmModel();
                    // position indexes verseItemList, which has the same order as the pages, so
                    // the alarm refers to the verse whose page opened the dialog.
                    alarmDetails.chapterId = verseItemList.get(position).getChapterId();
                    alarmDetails.verseTitle = verseItemList.get(position).getVerseTitle();
                    alarmDetails.verseId = verseItemList.get(position).getId();
                    alarmDetails.timeMinute = timePicker.getCurrentMinute();
                    alarmDetails.timeHour = timePicker.getCurrentHour();
                    alarmDetails.youtubeurl = tone;
                    alarmDetails.youtubetitle="" + chaptertitle;
                    alarmDetails.repeatWeekly = true;
                    // getduration only returns the listed "N hr" strings, so after stripping the
                    // string is always a plain integer such as 1, 2, 5, 10 or 12.
                    alarmDetails.duration =Integer.parseInt(durationPeriod);
                    // Days 0 to 6 are all enabled, so together with repeatWeekly the alarm repeats
                    // every day of the week.
                    alarmDetails.setRepeatingDay(0, true);
                    alarmDetails.setRepeatingDay(1, true);
                    alarmDetails.setRepeatingDay(2, true);
                    alarmDetails.setRepeatingDay(3, true);
                    alarmDetails.setRepeatingDay(4, true);
                    alarmDetails.setRepeatingDay(5, true);
                    alarmDetails.setRepeatingDay(6, true);
                    alarmDetails.isEnabled = true;
                    // The id is a random int and can be negative.
                    alarmDetails.uniqueId = rand.nextInt();
                    // The alarm is stored before setAlarms is called with its uniqueId, so the
                    // stored row exists when scheduling runs.
                    db.createAlarm(alarmDetails);
                    db.closeDB();
                    Log.e("alarm.geid","###" + alarmDetails.uniqueId);
                    Log.e("Alarm___", "alarmDetails - " + alarmDetails.toString());
                    Log.v("Alarm___", "alarmDetails - " + alarmDetails.timeHour + ", " + alarmDetails.timeMinute);
                    AlarmManagerHelper.setAlarms(DetailActivity.this, -1, "", alarmDetails.uniqueId, true);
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

        @Override
        public void onError(String error) {
        }
    };

    /**
     * Maps the duration text to a fixed label by checking, in order, whether it contains the
     * onehr, twohr, fivehr, tenhr or twelvehr string; the first match wins, and text matching none
     * falls back to "1 hr".
     */
    private String getduration(String time) {
        if (time.contains(getString(R.string.onehr))) {
            return  "1 hr";
        } else if (time.contains(getString(R.string.twohr))) {
            return "2 hr";
        } else if (time.contains(getString(R.string.fivehr))) {
            return "5 hr";
        } else if (time.contains(getString(R.string.tenhr))) {
            return "10 hr";
        } else if (time.contains(getString(R.string.twelvehr))) {
            return "12 hr";
        }
       else        return "1 hr";
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("resultcode", "" + resultCode);
        switch (requestCode) {
            // Both dialog cases look up views on the dialog field, so they need a dialog opened by
            // onSuccess.
            case UPDATE_A_ACTIVITY:
                if (resultCode == Activity.RESULT_OK) {
                    final TextView tx=(TextView)dialog.findViewById(R.id.textView3);
                    Bundle b = data.getExtras();
                    checkEverythingInIntent(b);
                    // The duration text is shown as returned; getduration turns it into a number
                    // only when the alarm is saved.
                    String duration_Time= b.getString("duration");
                    tx.setText(duration_Time);
                    tx.setTypeface(tf);
                }
                break;
            case UPDATE_RINGTONE:
                if (resultCode == Activity.RESULT_OK) {
                    final  TextView soundstext = (TextView) dialog.findViewById(R.id.soundstext);
                    Bundle b = data.getExtras();
                    int intValue = b.getInt("SELECTED_REMINDER_PRAYER");
                    checkEverythingInIntent(b);
                    // The returned label is shown as is; it resolves to a tone name only if it is
                    // one of the keys in map.
                    String ringtone_Name= b.getString("SELECTED_REMINDER_TONE");
                    soundstext.setText(ringtone_Name);
                    soundstext.setTypeface(tf);
                }
                break;
            case UPDATE_NIGHTMODE:
                if (resultCode == Activity.RESULT_OK) {
                    // Restarting with getIntent keeps the categoryid and categorytitle extras, so
                    // the new instance loads the same category.
                    Intent intent = getIntent();
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    private void checkEverythingInIntent(Bundle data) {
        if (data != null) {
            for (String next : data.keySet()) {
            }
        }
    }

    // maps the displayed tone name to the tone resource name
    public void tonelisting() {
        // Keys are compared character for character against the dialog label at save time, so a
        // space where an underscore is expected, or the reverse, gives no match.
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
