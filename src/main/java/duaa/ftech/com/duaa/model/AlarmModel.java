package duaa.ftech.com.duaa.model;

import android.net.Uri;

/**
 * One stored alarm (see AlarmContract for its columns). duration is -1 for the morning dua alarm
 * and -2 for the evening one.
 */
public class AlarmModel {

    public long id;
    public int uniqueId;
    public String name;
    public String date;
    public int timeHour;
    public int timeMinute;
    public boolean repeatWeekly;
    public Uri alarmTone;
    public boolean isEnabled;
    public String youtubeurl;
    public String youtubetitle;
    public String chapterId;
    public int verseId;
    public String verseTitle;
    public String verseSong;
    public int duration;
    private boolean repeatingDays[] = new boolean[7];

    public void setRepeatingDay(int dayOfWeek, boolean value) {
        repeatingDays[dayOfWeek] = value;
    }

    public boolean getRepeatingDay(int dayOfWeek) {
        return repeatingDays[dayOfWeek];
    }
}
