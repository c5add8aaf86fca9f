package duaa.ftech.com.duaa.services;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.Log;

import duaa.ftech.com.duaa.database.DatabaseHelper;
import duaa.ftech.com.duaa.model.AlarmModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Alarm manager helper class. This class is responsible for setting all set
 * alarms
 */
public class AlarmManagerHelper extends BroadcastReceiver {

    /**
     * Intent extra keys shared by the receivers in this package. AlarmService reads "name" and
     * "alarmuniquieid" as literals, so those literals must match NAME and ALARMUNIQUEID.
     */
    private static final String TAG = AlarmManagerHelper.class.getSimpleName();
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String TIME_HOUR = "timeHour";
    public static final String TIME_MINUTE = "timeMinute";
    public static final String VERSE_ID = "verseId";
    public static final String DURATION = "duration";
    public static final String ALARMTYPE = "alarmType";
    public static final String TONE = "alarmTone";
    public static final String ALARMUNIQUEID = "alarmuniquieid";
    public static final String YOUTONE = "YOUTUBETONETone";
    public static final String YOUTONETITLE = "YOUTUBETONETITLE";

    @Override
    public void onReceive(Context context, Intent intent) {

        // Every enabled alarm is rescheduled from the stored rows, because AlarmManager keeps
        // nothing across a reboot or an app reinstall.
        Log.e("called on ","####called on");
        DatabaseHelper dhelper = new DatabaseHelper(context);
        List<AlarmModel> tempAlarms = dhelper.getAlarms();

        if (tempAlarms != null && tempAlarms.size() > 0) {

            for (int i = 0; i < tempAlarms.size(); i++) {

                // A duration of -1 or -2 marks the daily morning or evening alarm. Any other value
                // is an hour interval for a repeating alarm.
                if (tempAlarms.get(i).duration == -1 || tempAlarms.get(i).duration ==-2) {

                    Calendar c = Calendar.getInstance();
                    String strDate =
                            new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(c.getTime());

                    // 123 is not read when alarmType is 0. Only the date string matters here.
                    setAlarms(context, 0, strDate, 123,false);
                    Log.e("called on ","####mornignevenign" + strDate);

                }else {
                    // Each call re-reads every alarm and acts only on the one whose uniqueId
                    // matches. isUpdate schedules it at its stored time, the one still pending,
                    // with no interval added.
                    setAlarms(context, -1, "",tempAlarms.get(i).uniqueId,true);

                    Log.e("called on ", "####normal" + tempAlarms.get(i).uniqueId);
                }
            }
        }
    }

    /**
     * Method for setting the alarms.
     *
     * @param context   current context of the activity
     * @param alarmType 0 for the daily morning/evening alarms, -1 to reschedule a repeating alarm
     */
    public static void setAlarms(Context context, int alarmType, String dt, int uniqueIdd, boolean isUpdate) {
        // Each enabled alarm takes the branch that fits its duration. Alarms with other durations
        // are skipped by the two conditions below. The database is closed once at the end.
        DatabaseHelper db = new DatabaseHelper(context);
        List<AlarmModel> alarms = db.getAlarms();
        for (AlarmModel alarm : alarms) {
            Log.e("alarms size", "asd"+alarms.size());

            if (alarm.isEnabled) {
                Log.e("alarms size", "asdasdas"+alarms.size());
//                1 hour Convert in millis = 3600000l
                PendingIntent pi;

                // The receiver class is chosen by duration. Morning and evening alarms get fixed
                // ids 116 and 117, and all others carry their own extras.
                switch (alarm.duration)
                {
                    case -1:
                        pi = createDuaScheduler(context, alarm,116);
                        break;

                    case -2:
                        pi = createDuaSchedulerEving(context, alarm,117);
                        break;

                    default:
                        pi =
                                createPendingIntent(context, alarm);
                        break;
                }//  Pending intent. This intent should be same as to cancel the alarm.

                // If dt does not parse as MM/dd/yyyy (for example an empty string), the exception
                // is logged and the date stays at today.
                alarm.date = dt;
                String strdate = dt;
                Date alarmDate = new Date();
                SimpleDateFormat sdfdate = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                try {
                    alarmDate = sdfdate.parse(strdate);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(alarmDate);

                // assigns calendar to given date
                calendar.set(Calendar.HOUR_OF_DAY, alarm.timeHour);
                calendar.set(Calendar.MINUTE, alarm.timeMinute);
                calendar.set(Calendar.SECOND, 0);

                Log.v("Alarm2___", "alarmDetails - " + alarm.timeHour + ", " + alarm.timeMinute);
                int duration = (alarm.duration);

                if (alarmType == 0 && (alarm.duration == -1 || alarm.duration ==-2)) // daily alarm
                {

                    // check if alarm time have already passed
                    Calendar now = Calendar.getInstance();
                    // If the time has passed, the alarm moves forward by whole days, at least one.
                    // For example, set for 07:00 and now 09:00: the difference is 2 hours, which
                    // truncates to 0 days and is raised to 1, so it fires tomorrow at 07:00.
                    if (now.getTimeInMillis() > calendar.getTimeInMillis())
                    {
                        long diff = now.getTime().getTime() - (calendar.getTime().getTime());
                        long daysDiff = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);

                        if (daysDiff < 1)
                            daysDiff = 1;
                        Log.e(TAG, "Alarm scheduled for Days gap: " + daysDiff);
                        calendar.add(Calendar.DATE, (int)daysDiff);
                    }
                    setAlarm(context, calendar.getTimeInMillis(), pi);
                    db.updateAlarm(alarm);
                    Log.e(TAG, "Daily Alarm scheduled for - " + formatter.format(calendar.getTime()));

                }
                else if ((alarmType == -1) && (alarm.duration>=0)) // Reschedule next alarm
                {

                    // Only the alarm that just fired (matching uniqueId) is moved forward. The
                    // others keep their pending time.
                    if(alarm.uniqueId == uniqueIdd)
                    {

                        Calendar c = Calendar.getInstance();

                        c.set(Calendar.HOUR_OF_DAY, alarm.timeHour);
                        c.set(Calendar.MINUTE, alarm.timeMinute);
                        c.set(Calendar.SECOND, 0);

                        // With isUpdate, duration becomes 0 and the alarm fires at its stored time
                        // today, with no interval added.
                        if (isUpdate)
                            duration = 0;

                        // With duration 2, the trigger is two hours after today's stored time.
                        long nextHour = (c.getTimeInMillis()) + (duration * AlarmManager.INTERVAL_HOUR);

                        setAlarm(context, nextHour, pi);
                        Log.e(TAG, "Repeat Alarm scheduled for - " + formatter.format(c.getTime()));


                        // The new stored hour wraps past midnight. For example, 22 + 3 = 25,
                        // remaininghour = -1, and its absolute value 1 becomes the hour.
                        alarm.timeHour = alarm.timeHour + duration;
                        int remaininghour = 24 - alarm.timeHour;
                        int remainghourfrom12 = duration - Math.abs(remaininghour);

                        int remainingmin = alarm.timeMinute;
                        Log.e("remaininghour",""+ remaininghour);
                        Log.e("remainghourfrom12",""+ remainghourfrom12);
                        Log.e("duration",""+ duration);

                        if (alarm.timeHour > 23) {

                            alarm.timeHour = Math.abs(remaininghour);

                            alarm.timeMinute = remainingmin;

                            c.add(Calendar.DATE, 1);

                        }
                        db.updateAlarm(alarm);
                    }

                }
            }
        }
        db.closeDB();
    }

    /**
     * Method to set alarm with AlarmManager. Depending on SDK version approach
     * change.
     *
     * @param context       current context
     * @param nextAlarmTime time for next alarm
     * @param pi            Pending intent
     */
    @SuppressLint("NewApi")
    private static void setAlarm(Context context, long nextAlarmTime, PendingIntent pi) {
        // On Lollipop and later, setAlarmClock fires exactly and passes pi as the show intent too.
        // On KitKat, set() may be batched, so setExact is used. Older versions use set().
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
//      In KitKat alarm timing are not exact. setExact() method help to set alarm in exact time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //Register the Alarm Handler
            AlarmManager.AlarmClockInfo ac = new AlarmManager.AlarmClockInfo(nextAlarmTime, pi);
            am.setAlarmClock(ac, pi);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                am.setExact(AlarmManager.RTC_WAKEUP, nextAlarmTime, pi);
            else
                am.set(AlarmManager.RTC_WAKEUP, nextAlarmTime, pi);
        }

    }

    /**
     * Cancels all the set alarms for application.
     *
     * @param context current context of activity
     */
    public static void cancelAlarms(Context context) {
        // A null list is tolerated. Only enabled alarms are cancelled, through the same
        // PendingIntent shape that setAlarms builds for each.
        DatabaseHelper dhelper = new DatabaseHelper(context);
        List<AlarmModel> tempAlarms = dhelper.getAlarms();
        if (tempAlarms != null) {
            for (AlarmModel tempAlaramItem : tempAlarms) {
                if (tempAlaramItem.isEnabled) {
                    cancelSingleAlarm(tempAlaramItem, context);
                }
            }
        }
    }

    /**
     * Method for canceling the sigle alarm. Note -this alarms should be one
     * which scheduled previously. To check this we create same type of pending
     * intent which was used to create pending intent.
     *
     * @param alarm alarm to cancel
     */
    public static void cancelSingleAlarm(AlarmModel alarm, Context ctx) {
        if (alarm != null) {
            Log.e("cancel alarm", alarm.verseId + "");
            AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            // To cancel, the PendingIntent must match the scheduled one: the same request code,
            // the same component and the same intent, so the receiver is chosen as setAlarms does.
            PendingIntent pi = alarm.duration == -1 ? createDuaScheduler(ctx, alarm, 116)
                    : alarm.duration == -2 ? createDuaSchedulerEving(ctx, alarm, 117) : createPendingIntent(ctx, alarm);
            am.cancel(pi);
            pi.cancel();
        }
    }

    /**
     * Creates a pending intent using intent and alarm id. NOTE we use alarm.id as a
     * request code to differentiat between alarms
     *
     * @param context current application context
     * @param model   alarm object
     * @return Pending intent
     */
    private static PendingIntent createPendingIntent(Context context, AlarmModel model) {

        Log.e("verseId", "###" + model.verseId + "##" + model.youtubeurl + "##" + model.youtubetitle);
        Intent intent = new Intent(context, AlarmService.class);
        intent.putExtra(ID, model.chapterId);
        intent.putExtra(NAME, model.verseTitle);
        intent.putExtra(VERSE_ID, model.verseId);
        intent.putExtra(TIME_HOUR, model.timeHour);
        intent.putExtra(TIME_MINUTE, model.timeMinute);
        intent.putExtra(DURATION, model.duration);
        intent.putExtra(YOUTONE, model.youtubeurl);
        intent.putExtra(ALARMUNIQUEID, model.uniqueId);
        intent.putExtra(YOUTONETITLE, model.youtubetitle);

        Log.d(TAG, "Alarm id - " + model.uniqueId);
        // The request code is model.id cast to int. With FLAG_UPDATE_CURRENT, the same id reuses
        // one PendingIntent and the newest extras replace the old ones.
        return PendingIntent.getBroadcast(context, (int) (model.id), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Utility method for converting long millis to date format.
     *
     * @param dateInMilliseconds time in milli seconds
     * @param dateFormat         format of the date
     * @return string representation of millis
     */
    public static String convertDate(String dateInMilliseconds, String dateFormat) {
        // The input must be a decimal millisecond count. Otherwise Long.parseLong throws
        // NumberFormatException.
        return DateFormat.format(dateFormat, Long.parseLong(dateInMilliseconds)).toString();
    }

    /*
        to replay dua every morning
     */

    private static PendingIntent createDuaScheduler(Context context, AlarmModel model, int chapter_id) {
        // Only the chapter id travels in this intent. The request code is still the alarm id.
        Intent intent = new Intent(context, AlarmServiceDuaMorgScheduler.class);
        intent.putExtra(ID, chapter_id);
        return PendingIntent.getBroadcast(context, (int) (model.id), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /*
        to repeat dua in the evening
     */
    private static PendingIntent createDuaSchedulerEving(Context context, AlarmModel model, int chapter_id) {
        Intent intent = new Intent(context, AlarmServiceDuaEveningScheduler.class);
        intent.putExtra(ID, chapter_id);
        return PendingIntent.getBroadcast(context, (int) (model.id), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
