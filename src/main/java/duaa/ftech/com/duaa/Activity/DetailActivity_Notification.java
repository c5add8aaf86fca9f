/*
 * Shows one verse taken from SessionContext, with buttons to share its text, play its first
 * recitation through the BackgroundPlayer service, count repetitions, toggle a heart icon and
 * schedule a daily reminder. onCreate reads the verse and wires every button. The timer button
 * builds a dialog whose sound and repeat rows open other activities for a result. onActivityResult
 * writes the returned choice back into that same dialog, so it relies on the dialog field set by
 * the timer click. Saving the dialog turns the chosen sound label, duration and time into an
 * AlarmModel, stores it through DatabaseHelper and registers it with AlarmManagerHelper.
 */
package duaa.ftech.com.duaa.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.natasa.progressviews.CircleSegmentBar;

import duaa.ftech.com.duaa.Adapter.CategoryAdapter;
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

public class DetailActivity_Notification extends Activity {
     CircleSegmentBar segment_bar,segment_barbackground;
     Typeface tf;
     DatabaseHelper db;
     /**
      * Request codes passed to startActivityForResult from the dialog rows; onActivityResult
      * switches on them to decide which dialog text view receives the returned extra.
      */
     public static final int UPDATE_A_ACTIVITY = 1;
     public static final int UPDATE_RINGTONE = 2;
     VerseItem verseItem;
     /**
      * Replaced by a new Dialog on every timer click and read later in onActivityResult to find
      * the views to update.
      */
     Dialog dialog;
     ImageButton timer;
    List<RecitationItem> recitationItemList;
     /**
      * Maps the sound label shown in the dialog to the tone name stored in AlarmModel.youtubeurl;
      * filled by tonelisting and read by the save button.
      */
     Map<String, String> map = new HashMap<String, String>();
     @Override
     protected void onCreate(Bundle savedInstanceState) {

  super.onCreate(savedInstanceState);
  // Installed before any other work so that a crash later in onCreate is already routed to
  // UnCaughtException; the handler is process-wide, not limited to this activity.
  Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));

  setContentView(R.layout.pager_vertical_layout_with_back);
  Utility.getInstance(this).setLocale("en");

  db = new DatabaseHelper(getApplicationContext());
  // The verse must already be stored in SessionContext by whoever started this activity; every
  // later step dereferences verseItem.
  verseItem = SessionContext.getInstance().getVerseItem();
  tf = Utility.getInstance(this).sharedTypeface();
  segment_barbackground = (CircleSegmentBar) findViewById(R.id.segment_barbackground);
  segment_bar = (CircleSegmentBar) findViewById(R.id.segment_barbackground);
  segment_barbackground.setVisibility(View.INVISIBLE);
  segment_bar.setVisibility(View.INVISIBLE);

  recitationItemList = verseItem.getRecitation();
  // Logging reads element 0, so an empty or null recitation list throws here; catching
  // RuntimeException keeps onCreate going, and the media checks below handle that case.
  try {
      Log.e("versenumber", Integer.toString(verseItem.getId()) +recitationItemList.get(0).getRecitationURL());
   } catch (RuntimeException re) {
       re.printStackTrace();
  }
  final TextView VerseTitle = (TextView) findViewById(R.id.VerseTitle);
  RelativeLayout counterbtn = (RelativeLayout) findViewById(R.id.counterbtn);
  final TextView repeatcount = (TextView) findViewById(R.id.repeatcount);
  final ImageButton favorite = (ImageButton) findViewById(R.id.favorite);
  ImageButton share = (ImageButton) findViewById(R.id.share);
  ImageButton media = (ImageButton) findViewById(R.id.media);
  LinearLayout layout = (LinearLayout) findViewById(R.id.textlay);
  timer = (ImageButton) findViewById(R.id.timer);

  // Titles are stored as HTML, so they are rendered with Html.fromHtml here and stripped with
  // Jsoup when shared.
  VerseTitle.setText(Html.fromHtml("" + verseItem.getVerseTitle()), TextView.BufferType.SPANNABLE);

  // Adds 10dp of extra spacing between lines, converted to pixels with the display metrics from
  // SessionContext.mContext.
  VerseTitle.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, SessionContext.mContext.getResources().getDisplayMetrics()), 1);
  VerseTitle.setTextSize(16);

  repeatcount.setText(verseItem.getRepeatCount());
  // Asks the parent not to intercept touches on the title so that dragging scrolls the text;
  // returning false lets the TextView still handle the event with the ScrollingMovementMethod set
  // at the end of onCreate.
  VerseTitle.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
          VerseTitle.getParent().requestDisallowInterceptTouchEvent(true);
          return false;
      }
  });
  // A null or empty recitation list disables the media button and shows a toast, so the media
  // click handler only runs when element 0 exists.
  if(recitationItemList!=null)
  {
      if (recitationItemList.size() > 0) {
          media.setEnabled(true);
      } else {
          media.setEnabled(false);
          Toast.makeText(this, getResources().getString(R.string.no_media_available), Toast.LENGTH_SHORT).show();
      }
  }
  else
  {
      media.setEnabled(false);
      Toast.makeText(this, getResources().getString(R.string.no_media_available), Toast.LENGTH_SHORT).show();
  }
    // The heart's Boolean tag mirrors the drawable shown; the click handler reads it to know which
    // state to switch to.
    if (verseItem.isfav() == 0) {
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
        // Jsoup reduces the HTML title to plain text before the fixed message and link are
        // appended.
        String msg = Jsoup.parse(verseItem.getVerseTitle()).text()+"\n\u062A\u0637\u0628\u064A\u0642 \u0623\u0630\u0643\u0627\u0631 \u0627\u0644\u0645\u0633\u0644\u0645 \u0645\u0646 \u0623\u0641\u0636\u0644 \u0627\u0644\u062A\u0637\u0628\u064A\u0642\u0627\u062A \u0627\u0644\u062E\u0627\u0635\u0629 \u0628\u0627\u0644\u0623\u062F\u0639\u064A\u0629 \u0627\u0644\u064A\u0648\u0645\u064A\u0629 \u0644\u0644\u0645\u0633\u0644\u0645 \n\u0631\u0627\u0628\u0637 \u0627\u0644\u062A\u062D\u0645\u064A\u0644:"+"http://download.example/app";
        sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Send to"));
    }
    });

   media.setOnClickListener(new View.OnClickListener() {
       public void onClick(View v) {
        // Only the first recitation is ever played.
        if (recitationItemList.get(0).getRecitationURL() != null) {

            if (CategoryAdapter.appInterface != null) {
                CategoryAdapter.appInterface.onError(null);
            }
            String filePath = recitationItemList.get(0).getRecitationURL();
            Log.e("intetn", "intent");
            Log.e("strinf url", "" + filePath);
            Intent intent = new Intent(DetailActivity_Notification.this, BackgroundPlayer.class);
            // Stopping the service before starting it again makes it receive the new web_url and
            // repeatcount extras as a fresh start instead of continuing an earlier playback.
            stopService(intent);
            intent.putExtra("web_url", filePath);
            intent.putExtra("repeatcount", recitationItemList.get(0).getRepeatCount());
            startService(intent);
    }
        }
    });


    // A positive stored repeat count makes the button count down; for example, with "3" the clicks
    // show 2, 1, 0 and then only a toast. A count of 0 or less makes it count up without a limit:
    // 0 becomes 1, 2, and so on.
    counterbtn.setOnClickListener(new View.OnClickListener() {
   public void onClick(View v){
       if(Integer.parseInt(verseItem.getRepeatCount())>0){
                        if(Integer.parseInt(repeatcount.getText().toString())!=0){
                    int counter = Integer.parseInt(repeatcount.getText().toString());
                    counter--;
                    repeatcount.setText(Integer.toString(counter));
                         }
                        else
                        {
                            Toast.makeText(DetailActivity_Notification.this, getResources().getString(R.string.count_completed) , Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                    int counter = Integer.parseInt(repeatcount.getText().toString());
                    counter++;
                    repeatcount.setText(Integer.toString(counter));
                }         }
    });
    // Only the icon and tag change here; nothing is written to the database.
    favorite.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            Boolean isFavSet = (Boolean) favorite.getTag();
            if (isFavSet == false) {
                favorite.setImageResource(R.drawable.heart_full);
                favorite.setTag(true);
            } else {
                favorite.setImageResource(R.drawable.heart);
                favorite.setTag(false);
            }
        }
    });


    timer.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            dialog = new Dialog(DetailActivity_Notification.this);
            // Runs on every timer click; repeated puts of the same keys overwrite entries, so the
            // map does not grow.
            tonelisting();
            dialog.setContentView(R.layout.dialog);
            final TextView soundstext = (TextView) dialog.findViewById(R.id.soundstext);
            // Sets the default sound label, which is also the first key put by tonelisting, so
            // saving without choosing a sound still finds a tone.
            soundstext.setText("\u0627\u0644\u062D\u064E\u0645\u0652\u062F \u0644\u0644\u0647");
            final TextView tx = (TextView) dialog.findViewById(R.id.textView3);
            TextView Repeatalarm = (TextView) dialog.findViewById(R.id.Repeatalarm);
            TextView sounds = (TextView) dialog.findViewById(R.id.sounds);

            Repeatalarm.setTypeface(tf);
            sounds.setTypeface(tf);

            soundstext.setTypeface(tf);
            tx.setTypeface(tf);
            RelativeLayout sounds_lay, repeat_lay;
            final TimePicker timePicker;
            timePicker = (TimePicker) dialog.findViewById(R.id.timePicker);
            sounds_lay = (RelativeLayout) dialog.findViewById(R.id.sounds_lay);
            repeat_lay = (RelativeLayout) dialog.findViewById(R.id.repeat_lay);

            repeat_lay.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent repeatIntent = new Intent(DetailActivity_Notification.this, RepeatAlarmActivity.class);
                    // The RESULT_OK reply comes back through onActivityResult with a "duration"
                    // extra that replaces the text of textView3.
                    startActivityForResult(repeatIntent, UPDATE_A_ACTIVITY);
                }
            });
            sounds_lay.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent toneIntent = new Intent(DetailActivity_Notification.this, ReminderToneListActivity.class);
                    startActivityForResult(toneIntent, UPDATE_RINGTONE);
                }
            });
            dialog.show();
            Button saveButton = (Button) dialog.findViewById(R.id.save);
            saveButton.setTypeface(tf);

            saveButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Random rand = new Random();
                    // getduration turns the displayed label into a fixed "N hr" form, and the
                    // regex keeps only digits and dots; for example "10 hr" becomes "10", which
                    // Integer.parseInt reads below.
                    String durationPeriod = getduration(tx.getText().toString()).replaceAll("[^0-9.]", "");
                    // A label that is not a key in the map gives a null tone.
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
                    // Days 0 to 6 are all enabled, so the reminder repeats every day of the week.
                    alarmDetails.setRepeatingDay(0, true);
                    alarmDetails.setRepeatingDay(1, true);
                    alarmDetails.setRepeatingDay(2, true);
                    alarmDetails.setRepeatingDay(3, true);
                    alarmDetails.setRepeatingDay(4, true);
                    alarmDetails.setRepeatingDay(5, true);
                    alarmDetails.setRepeatingDay(6, true);

                    alarmDetails.isEnabled = true;
                    // Any int, so two reminders hardly ever share it. The same value is passed to
                    // setAlarms below.
                    alarmDetails.uniqueId = rand.nextInt();
                    // The alarm row is written before setAlarms is called, and the database is
                    // closed right after the insert.
                    db.createAlarm(alarmDetails);
                    db.closeDB();

                    AlarmManagerHelper.setAlarms(DetailActivity_Notification.this, -1, "", alarmDetails.uniqueId, true);
                    dialog.dismiss();
                }
            });
            Button cancel = (Button) dialog.findViewById(R.id.cancel);
            cancel.setTypeface(tf);

            cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    });


    VerseTitle.setMovementMethod(new ScrollingMovementMethod());
}
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("resultcode",""+resultCode);

        switch (requestCode) {
            case UPDATE_A_ACTIVITY:
                if (resultCode == RESULT_OK) {
                    // Both cases look up views inside the dialog created by the timer click, so a
                    // result is only expected while that dialog exists.
                    final TextView tx = (TextView) dialog.findViewById(R.id.textView3);
                    String duration_Time = data.getExtras().getString("duration");
                    tx.setText(duration_Time);
                }
                break;

            case UPDATE_RINGTONE:
                if (resultCode == RESULT_OK) {
                    final TextView soundstext = (TextView) dialog.findViewById(R.id.soundstext);
                    String ringtone_Name = "";
                    Bundle bundle;
                    bundle = data.getExtras();
                    bundle.getInt("SELECTED_REMINDER_PRAYER");
                    // The tone label returned here becomes the soundstext value that the save
                    // button later looks up in the map.
                    ringtone_Name = bundle.getString("SELECTED_REMINDER_TONE");
                    soundstext.setText(ringtone_Name);
                }
                break;
        }
    }
    /**
     * Tests the localized duration labels in order and returns the first match as "N hr"; text
     * that contains none of them falls back to "1 hr".
     */
    private String getduration(String time) {
        if(time.contains(getString(R.string.onehr))){
            return "1 hr";
        }
        else if(time.contains(getString(R.string.twohr))){
            return "2 hr";
        }
        else if(time.contains(getString(R.string.fivehr))){
            return "5 hr";
        }
        else if(time.contains(getString(R.string.tenhr))){
            return "10 hr";
        }
        else if(time.contains(getString(R.string.twelvehr))){
            return "12 hr";
        }
        else
            return "1 hr";
    }
    /**
     * Keys are the labels shown for each sound and values are tone names. A key put twice keeps
     * the value from its last put, so the second "صوت 7" entry replaces "sound7" with "sound_7".
     */
    public void tonelisting()
    {

        map.put("\u0627\u0644\u062D\u064E\u0645\u0652\u062F \u0644\u0644\u0647", "alhamdulillah");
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
