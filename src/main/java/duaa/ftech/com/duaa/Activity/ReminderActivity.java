/*
 * Lists the saved reminders from DatabaseHelper in a swipe list, leaving out those whose duration
 * is -1 or -2, and lets the user delete or edit them. The list alaramListremovedspecial is shared
 * by the adapter, the swipe-delete handler, the edit dialog and updateItemAtPosition, and every
 * click position indexes it. Tapping a row builds a dialog held in the dialog field. Its repeat
 * and tone rows start RepeatAlarmActivity and ReminderToneListActivity for a result, and
 * onActivityResult writes their answers back into that dialog's text views. Saving updates the
 * database row, reschedules through AlarmManagerHelper and replaces the list entry; with nothing
 * to show, a dialog appears whose OK closes the screen.
 */
package duaa.ftech.com.duaa.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.pedant.SweetAlert.SweetAlertDialog_inside;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import duaa.ftech.com.duaa.Adapter.ReminderDetailAdapter;
import duaa.ftech.com.duaa.R;
import duaa.ftech.com.duaa.database.DatabaseHelper;
import duaa.ftech.com.duaa.model.AlarmModel;
import duaa.ftech.com.duaa.services.AlarmManagerHelper;
import duaa.ftech.com.duaa.session.SessionContext;
import duaa.ftech.com.duaa.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class ReminderActivity extends AppCompatActivity{
    Typeface tf;
    DatabaseHelper db;
    SwipeMenuListView list;
    ReminderDetailAdapter rd;
    /**
     * alaramList holds every loaded row; alaramListremovedspecial starts as a copy of it, loses
     * the rows whose duration is -1 or -2, and is the list the adapter shows and the handlers
     * edit.
     */
    List<AlarmModel> alaramList, alaramListremovedspecial;
    ImageView navigate_back;
    TextView title;
    /**
     * The dialog of the last tapped row; onActivityResult reads its views, so it must have been
     * built before a picker returns.
     */
    Dialog dialog;
    ProgressBar progressBar;
    /**
     * Request codes for the two pickers, told apart in onActivityResult.
     */
    public static final int UPDATE_A_ACTIVITY = 1;
    public static final int UPDATE_RINGTONE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        db = new DatabaseHelper(getApplicationContext());
        tf= Utility.getInstance(this).sharedTypeface();
        list = (SwipeMenuListView)findViewById(R.id.list);
        title = (TextView) findViewById(R.id.title);
        alaramListremovedspecial = new ArrayList<>();
        // If loading throws, alaramList stays null and the shown list stays empty, so the no-data
        // dialog below is shown.
        try {
            alaramList = db.getAlarms();
            // addAll copies the references, so both lists hold the same AlarmModel objects.
            alaramListremovedspecial.addAll(alaramList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        navigate_back = (ImageView)findViewById(R.id.textView2);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        navigate_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText(getResources().getString(R.string.Reminder));
        title.setTypeface(tf);

        // Every row gets one red delete item 90dp wide; its index in the menu is 0, which the menu
        // click handler switches on.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xDF, 0x2D, 0x2D)));
                deleteItem.setWidth(dp2px(90));
                deleteItem.setIcon(R.drawable.delete_btn);
                menu.addMenuItem(deleteItem);
            }
        };
        if(alaramListremovedspecial!=null && alaramListremovedspecial.size() > 0){
            // Walks the full list and removes matching rows from the copy. Both lists hold the
            // same objects, so remove(Object) finds each one, and walking alaramList avoids
            // skipping entries while the copy shrinks; durations 2, -1, 4, for instance, leave two
            // shown rows.
            for(int j = 0; j < alaramList.size(); j++){
                if(alaramList.get(j).duration == -1 || alaramList.get(j).duration == -2){
                    alaramListremovedspecial.remove(alaramList.get(j));
                }
            }
            rd= new ReminderDetailAdapter(this,alaramListremovedspecial);
            list.setAdapter(rd);
            list.setMenuCreator(creator);
            // Arabic layouts open the menu by swiping right, others by swiping left.
            if (SessionContext.getInstance().isArabic()) {
                list.setSwipeDirection(SwipeMenuListView.DIRECTION_RIGHT);
            } else {
                list.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
            }
        }else{
            // Reached when loading failed or no rows exist; OK dismisses the dialog and finishes
            // the activity.
            final SweetAlertDialog sd =  new SweetAlertDialog(ReminderActivity.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                        sd.setTitleText(getResources().getString(R.string.nodataavailable))
                        .setCustomImage(R.mipmap.ic_launcher)
                        .setConfirmText(getResources().getString(R.string.OK))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                finish();
                            }
                        })
             .show();
        }
        // Only the dua alarms are stored: the list above came out empty once they were left out.
        if (rd != null && alaramListremovedspecial.isEmpty()) {

            final SweetAlertDialog_inside sd = new SweetAlertDialog_inside(ReminderActivity.this, SweetAlertDialog_inside.CUSTOM_IMAGE_TYPE);
            sd.setTitleText(getResources().getString(R.string.nodataavailable))
                    .setCustomImage(R.mipmap.ic_launcher)
                    .setConfirmText(getResources().getString(R.string.OK))
                    .setConfirmClickListener(new SweetAlertDialog_inside.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog_inside sDialog) {
                            sDialog.dismissWithAnimation();
                            finish();
                        }
                    })
                    .show();
        }
        list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    // Cancels the scheduled alarm and deletes the row before removing the entry,
                    // since both read it at position; after removal the adapter is told, so the
                    // rows below shift up.
                    case 0:
                        AlarmManagerHelper.cancelSingleAlarm(alaramListremovedspecial.get(position),ReminderActivity.this);
                        db.deleteAlarm(alaramListremovedspecial.get(position).id);
                        alaramListremovedspecial.remove(position);
                        rd.notifyDataSetChanged();
                        db.closeDB();
                        break;
                    default:
                        break;

                }
                return false;
            }
        });

        // The edit dialog is filled from the shown list at the clicked position, and saving writes
        // back to the same index.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A new dialog is made on each tap and stored in the field, replacing the one
                // onActivityResult will write to.
                dialog = new Dialog(ReminderActivity.this);
                dialog.setContentView(R.layout.dialog);
                final TextView soundstext = (TextView)dialog.findViewById(R.id.soundstext);
                final TextView tx = (TextView) dialog.findViewById(R.id.textView3);
                final TimePicker tp = (TimePicker)dialog.findViewById(R.id.timePicker);
                // setHour and setMinute exist from API 23; older devices use the deprecated
                // setters for the same fields.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    tp.setHour(alaramListremovedspecial.get(position).timeHour);
                    tp.setMinute(alaramListremovedspecial.get(position).timeMinute);
                } else {
                    tp.setCurrentHour(alaramListremovedspecial.get(position).timeHour);
                    tp.setCurrentMinute(alaramListremovedspecial.get(position).timeMinute);
                }
                // Shows the duration with an Hr suffix, so 3 becomes "3Hr"; saving strips the
                // suffix again.
                tx.setText(alaramListremovedspecial.get(position).duration+""+"Hr");
                soundstext.setText(alaramListremovedspecial.get(position).youtubeurl);
                RelativeLayout sounds_lay = (RelativeLayout)dialog.findViewById(R.id.sounds_lay);
                RelativeLayout repeat_lay = (RelativeLayout)dialog.findViewById(R.id.repeat_lay);
                // Both pickers are started from the activity, so their results reach
                // onActivityResult, not the dialog.
                repeat_lay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ReminderActivity.this,RepeatAlarmActivity.class);
                        startActivityForResult(intent, UPDATE_A_ACTIVITY);

                    }
                });
                sounds_lay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ReminderActivity.this,ReminderToneListActivity.class);
                        startActivityForResult(intent, UPDATE_RINGTONE);

                    }
                });
                dialog.show();
                Button yes_btn = (Button)dialog.findViewById(R.id.save);
                yes_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // onCreate and the delete handler call closeDB, so a new helper is made if
                        // the database reports closed before the update.
                        if (!db.getWritableDatabase().isOpen()){
                            db = new DatabaseHelper(ReminderActivity.this);
                        }
                        // Keeps only ASCII digits and dots: "3Hr" gives "3", and a picked value
                        // replaces the text first. Integer.parseInt below throws
                        // NumberFormatException if nothing or a dotted number remains.
                        String durationPeriod = tx.getText().toString().replaceAll("[^0-9.]", "");
                        String tone = soundstext.getText().toString();
                        // A tone picked here comes back by its shown name; the alarm keeps its raw name.
                        ReminderToneListActivity tones = new ReminderToneListActivity();
                        tones.tonelisting();
                        if (tones.map.containsKey(tone)) tone = tones.map.get(tone);
                        // A fresh model keeps the stored id, uniqueId, chapter, verse and title
                        // fields and takes time, tone and duration from the dialog, so the update
                        // writes the edited row under the same id.
                        AlarmModel alarmDetails = new AlarmModel();
                        Log.e("alarm id",""+alaramListremovedspecial.get(position).id);
                        alarmDetails.id = alaramListremovedspecial.get(position).id;
                        alarmDetails.chapterId = alaramListremovedspecial.get(position).chapterId;
                        alarmDetails.verseTitle = alaramListremovedspecial.get(position).verseTitle;
                        alarmDetails.verseId = alaramListremovedspecial.get(position).verseId;
                        alarmDetails.youtubetitle = alaramListremovedspecial.get(position).youtubetitle;
                        alarmDetails.uniqueId = alaramListremovedspecial.get(position).uniqueId;
                        alarmDetails.timeMinute = tp.getCurrentMinute();
                        alarmDetails.timeHour = tp.getCurrentHour();
                        alarmDetails.youtubeurl = tone;
                        // Every edited reminder repeats weekly on all seven days, indices 0 to 6,
                        // and is enabled, whatever it was before.
                        alarmDetails.repeatWeekly = true;
                        alarmDetails.duration = Integer.parseInt(durationPeriod);
                        alarmDetails.setRepeatingDay(0, true);
                        alarmDetails.setRepeatingDay(1, true);
                        alarmDetails.setRepeatingDay(2, true);
                        alarmDetails.setRepeatingDay(3, true);
                        alarmDetails.setRepeatingDay(4, true);
                        alarmDetails.setRepeatingDay(5, true);
                        alarmDetails.setRepeatingDay(6, true);
                        alarmDetails.isEnabled = true;
                        db.updateAlarm(alarmDetails);
                        db.closeDB();
                        // Scheduling runs only after the row has been updated, at the time set here, as
                        // for a new reminder: no interval is added.
                        AlarmManagerHelper.setAlarms(ReminderActivity.this,-1,"",alarmDetails.uniqueId,true);
                        // Replaces the shown entry with the saved model, so the row shows the new
                        // values without a reload.
                        updateItemAtPosition(position,alarmDetails);
                        dialog.dismiss();


                    }
                });
                Button cancel = (Button)dialog.findViewById(R.id.cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });
            }
        });

        // Closes the database after setup; the handlers above use db later, each closing it again
        // after its write.
        db.closeDB();

        progressBar.setVisibility(View.GONE);

    }

    /**
     * Converts dp to pixels with the screen density, truncating: 90dp at density 2.0 gives 180px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both cases write into the views of the dialog field, so a result lands only in the edit
        // dialog from the last tap.
        switch (requestCode) {
            case UPDATE_A_ACTIVITY:
                // Make sure the request was successful
                if (resultCode == RESULT_OK) {
                    TextView tx = (TextView) dialog.findViewById(R.id.textView3);
                    // The checked row's text from RepeatAlarmActivity replaces the "3Hr"-style
                    // text; saving strips it down to digits.
                    String duration = data.getExtras().getString("duration");
                    tx.setText(duration);
                }
                break;
            case UPDATE_RINGTONE:
                if (resultCode == RESULT_OK) {
                    TextView soundstext = (TextView)dialog.findViewById(R.id.soundstext);
                    Bundle extras = data.getExtras();
                    // The prayer extra is read and discarded; only the tone is used.
                    extras.getInt("SELECTED_REMINDER_PRAYER");
                    // This is the toneName ReminderToneListActivity returns; leaving it without a
                    // pick returns no result, so the tone shown stays.
                    String toneName = extras.getString("SELECTED_REMINDER_TONE");
                    soundstext.setText(toneName);
                }
                break;
        }

    }


    /**
     * Replaces the entry and rebinds its row if it is on screen: with first visible row 3 and
     * position 5, child 2 is the row's view. For an off-screen row getChildAt gives null, and the
     * view getView builds is dropped; notifyDataSetChanged redraws the list either way.
     */
    private void updateItemAtPosition(int position, AlarmModel alarmDetails) {
        int visiblePosition = list.getFirstVisiblePosition();
        alaramListremovedspecial.set(position, alarmDetails);
        View view = list.getChildAt(position - visiblePosition);
        list.getAdapter().getView(position, view, list);
        rd.notifyDataSetChanged();
    }
}
