/*
 * Shows a radio list of reminder tones and returns the chosen one to the caller. tonelisting fills
 * map from shown names to raw names, and loadAllReminderTones turns each entry into a ReminderTone
 * for the RadioAdapter. The adapter reports a pick through appInterface into toneName. Leaving by
 * the back arrow or the back key returns toneName and the incoming prayer number, with RESULT_OK
 * only when toneName isn't null.
 */
package duaa.ftech.com.duaa.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import duaa.ftech.com.duaa.Adapter.RadioAdapter;
import duaa.ftech.com.duaa.R;
import duaa.ftech.com.duaa.handler.AppInterface;
import duaa.ftech.com.duaa.model.ReminderTone;
import duaa.ftech.com.duaa.session.SessionContext;
import duaa.ftech.com.duaa.utils.Utility;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReminderToneListActivity extends AppCompatActivity {

    private final String TAG = getClass().getSimpleName();
    Context mContext;
    String selectedTone, toneName;
    SessionContext sessionContext;
    ImageView textView2;
    TextView title;
    LinearLayoutManager mLayoutManager;
    RecyclerView recyclerView;

    List<ReminderTone> reminderToneList;
    RadioAdapter reminderToneListAdapter;
    Typeface tf;
    int selectedPrayer;

    /**
     * Shown name to raw name; a key put again keeps the value put last, and tonelisting must fill
     * the map before loadAllReminderTones reads it.
     */
    Map<String, String> map = new HashMap<String, String>();
    /**
     * The adapter's callback: the object it passes is cast to String, so anything else throws
     * ClassCastException, and it becomes the tone finishWithResult returns.
     */
    AppInterface appInterface = new AppInterface() {
        @Override
        public void onSuccess(Object object) {
            toneName = (String) object;
            Log.d(TAG, "Selected Tone - " + toneName);
        }

        @Override
        public void onError(String error) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.getInstance(ReminderToneListActivity.this).setLocale("en");
        setContentView(R.layout.activity_settings_list);
        selectedTone = getIntent().getStringExtra("SELECTED_REMINDER_TONE");
        // Defaults to 0 when the caller passes no prayer; it is only passed back in the result.
        selectedPrayer = getIntent().getIntExtra("SELECTED_REMINDER_PRAYER",0);
        tf = Utility.getInstance(ReminderToneListActivity.this).getTypefaceMedium();
        mContext = this;
        sessionContext = SessionContext.getInstance();
        // Returned when the user leaves without choosing: the tone the caller passed in, or,
        // without one, no result at all, so the caller keeps the tone it shows.
        toneName = selectedTone;
        setupUI();

    }

    private void setupUI() {
        mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView = (RecyclerView) findViewById(R.id.settings_listview);
        textView2 = (ImageView) findViewById(R.id.textView2);
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.settings_reminder_tones));
        title.setTypeface(tf);
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(toneName);
            }
        });
        recyclerView.setLayoutManager(mLayoutManager);
        // The map is filled first because loadAllReminderTones builds the list from it.
        tonelisting();
        reminderToneList = loadAllReminderTones();
        reminderToneListAdapter = new RadioAdapter(mContext, reminderToneList, appInterface, selectedTone);
        recyclerView.setAdapter(reminderToneListAdapter);

    }


    private List<ReminderTone> loadAllReminderTones() {
        List<ReminderTone> reminderToneList = new ArrayList<ReminderTone>();
        ReminderTone reminderTone = new ReminderTone();
        Field[] fields = R.raw.class.getFields();
        // One ReminderTone per map entry, with the raw name as the tone and the shown name as its
        // Arabic name. HashMap iteration order is unspecified, so the list order need not match
        // the put order.
        for (Map.Entry<String, String> entry : map.entrySet()) {

            String key = entry.getKey();
            String result = entry.getValue();
            ReminderTone reminderTones = new ReminderTone();
            reminderTones.setReminderTone(result);
            reminderTones.setTonearabicname(key);
            reminderToneList.add(reminderTones);
        }
        return reminderToneList;
    }

    /**
     * finishWithResult sets the result and finishes before super runs, so the back key returns the
     * same result as the arrow.
     */
    @Override
    public void onBackPressed() {
        finishWithResult(toneName);
        super.onBackPressed();
    }

    private void finishWithResult(String toneName) {
        Bundle conData = new Bundle();
        conData.putInt("SELECTED_REMINDER_PRAYER",selectedPrayer);
        conData.putString("SELECTED_REMINDER_TONE", toneName);
        Intent intent = new Intent();
        intent.putExtras(conData);
        // The extras are attached even when the result is RESULT_CANCELED.
        setResult(toneName != null ? RESULT_OK : RESULT_CANCELED, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the adapter's media player when the screen goes away.
        reminderToneListAdapter.removeMediaPlayer();
    }

    /**
     * It is public and touches only map, so ReminderActivity can call it on an instance it never
     * starts; calling it again rewrites the same entries.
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
        // This key is already in the map with the same value, so this put changes nothing.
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
        // This key was put above with another value; this put replaces it, so the key maps to the
        // value here.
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
