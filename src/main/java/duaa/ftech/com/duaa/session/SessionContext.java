/*
 * Keeps app-wide settings in the private "DuaaSession" preferences file and reads them back with
 * fixed defaults when a key is absent. Each getter and setter goes through prefs(), which needs
 * the static mContext to be set first. Lists and reciters are stored as Gson JSON strings,
 * latitude and longitude as raw double bits in longs, and the current verse and verse list only in
 * memory on the single instance.
 */
package duaa.ftech.com.duaa.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import duaa.ftech.com.duaa.card.CardModel;
import duaa.ftech.com.duaa.model.ReciterList;
import duaa.ftech.com.duaa.model.VerseItem;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

/**
 * App-wide session values, kept in one SharedPreferences file so they last across launches.
 * Each setter and its getter share one key; objects are stored as Gson JSON.
 */
public class SessionContext {

    /**
     * Must be assigned before any getter or setter runs, because prefs() and getFontlist
     * dereference it.
     */
    public static Context mContext;
    /**
     * Created lazily on the first getInstance call. Only the in-memory verse fields belong to the
     * instance; every other value lives in the file.
     */
    private static SessionContext mSessionContext;
    private static final String PREFS_NAME = "DuaaSession";

    private SessionContext() {
    }

    public static SessionContext getInstance() {
        if (mSessionContext == null) {
            mSessionContext = new SessionContext();
        }
        return mSessionContext;
    }

    /**
     * Fetched by name on each call. Android caches the SharedPreferences object per name, so
     * repeated lookups return the same instance.
     */
    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    /**
     * apply updates the in-memory map at once and writes to disk in the background, so a getter
     * called right after a setter already sees the new value.
     */
    private void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    private int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    private void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    private String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    private void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * Defaults to true, so a fresh install runs in Arabic until the user switches language.
     */
    public boolean isArabic() {
        return getBoolean("isArabic", true);
    }

    public void setIsArabic(boolean isArabic) {
        putBoolean("isArabic", isArabic);
    }

    /**
     * The verse and verse list are held in memory, not in the file: the screens share these objects
     * (a verse marked on DetailActivity_SingleVerse is marked in the list it came from, and
     * Favorite_Detail's adapter and its swipe handler hold the one list).
     */
    private VerseItem verseItem;
    private List<VerseItem> verseItems;

    public VerseItem getVerseItem() {
        return verseItem;
    }

    public void setVerseItem(VerseItem verseItem) {
        this.verseItem = verseItem;
    }

    public List<VerseItem> getVerseItems() {
        return verseItems;
    }

    public void setVerseItems(List<VerseItem> verseItems) {
        this.verseItems = verseItems;
    }

    /**
     * Returns null when nothing has been stored, because Gson returns null for a null string.
     */
    public List<ReciterList> getSelectedReciter() {
        return new Gson().fromJson(getString("selectedReciter", null), new TypeToken<List<ReciterList>>() {
        }.getType());
    }

    /**
     * A null list is stored as the text "null", which reads back as null.
     */
    public void setSelectedReciter(List<ReciterList> selectedReciter) {
        putString("selectedReciter", new Gson().toJson(selectedReciter));
    }

    public void setCardUpdateList(List<CardModel> cardUpdateList) {
        putString("cardUpdateList", new Gson().toJson(cardUpdateList));
    }

    public boolean isupdatecheckwithdb() {
        return getBoolean("updatecheckwithdb", false);
    }

    public void setIsupdatecheckwithdb(boolean isupdatecheckwithdb) {
        putBoolean("updatecheckwithdb", isupdatecheckwithdb);
    }

    public boolean isupdatecheck() {
        return getBoolean("updatecheck", false);
    }

    public void setIsupdatecheck(boolean isupdatecheck) {
        putBoolean("updatecheck", isupdatecheck);
    }

    public boolean isnofileCreated() {
        return getBoolean("nofileCreated", false);
    }

    public void setIsnofileCreated(boolean isnofileCreated) {
        putBoolean("nofileCreated", isnofileCreated);
    }

    public boolean isCardUpdate() {
        return getBoolean("cardUpdate", false);
    }

    public void setCardUpdate(boolean cardUpdate) {
        putBoolean("cardUpdate", cardUpdate);
    }

    public boolean isFirstTimeclose() {
        return getBoolean("firstTimeClose", false);
    }

    public void setIsFirstTimeClose(boolean isFirstTimeClose) {
        putBoolean("firstTimeClose", isFirstTimeClose);
    }

    /**
     * Defaults to false until setIsFirstTime stores a value.
     */
    public boolean isFirstTime() {
        return getBoolean("firstTime", false);
    }

    public void setIsFirstTime(boolean isFirstTime) {
        putBoolean("firstTime", isFirstTime);
    }

    /**
     * No setter exists in the app; true lets the home list show a chapter's play button once its
     * audio file is saved.
     */
    public boolean isfullydownloaded() {
        return getBoolean("fullydownloaded", true);
    }

    public boolean isMusicTableReload() {
        return getBoolean("musicTableReload", false);
    }

    public void setMusicTableReload(boolean musicTableReload) {
        putBoolean("musicTableReload", musicTableReload);
    }

    public void setIsNetworkconnected(boolean isNetworkconnected) {
        putBoolean("networkconnected", isNetworkconnected);
    }

    /**
     * Read before any reciter is picked, so it starts at the first reciter.
     */
    public String getReciterId() {
        return getString("reciterId", "1");
    }

    public void setReciterId(String reciterId) {
        putString("reciterId", reciterId);
    }

    /**
     * Null until something stores a push token; postDeviceInfo sends whatever is stored, including
     * null.
     */
    public String getDeviceToken() {
        return getString("deviceToken", null);
    }

    public void setDeviceToken(String deviceToken) {
        putString("deviceToken", deviceToken);
    }

    /**
     * Made once on the first call and kept for this install.
     */
    public String getDeviceId() {
        String deviceId = getString("deviceId", null);
        if (deviceId == null) {
            // A random version-4 UUID, 36 characters with hyphens, stored immediately so every
            // later call returns the same text.
            deviceId = UUID.randomUUID().toString();
            putString("deviceId", deviceId);
        }
        return deviceId;
    }

    /**
     * This class has no setter, so the stored value or the fixed default is returned.
     */
    public String getAuthorization() {
        return getString("authorization", "Bearer duaa");
    }

    public double getLatitude() {
        // SharedPreferences has no double type, so the raw 64-bit pattern is stored in a long and
        // converted back exactly; for example, 24.7136 reads back as 24.7136. With no key stored,
        // the default bits give 0.0.
        return Double.longBitsToDouble(prefs().getLong("latitude", Double.doubleToLongBits(0)));
    }

    public void setLatitude(double latitude) {
        prefs().edit().putLong("latitude", Double.doubleToLongBits(latitude)).apply();
    }

    public double getLongitude() {
        return Double.longBitsToDouble(prefs().getLong("longitude", Double.doubleToLongBits(0)));
    }

    public void setLongitude(double longitude) {
        prefs().edit().putLong("longitude", Double.doubleToLongBits(longitude)).apply();
    }

    /**
     * The font files shipped in assets/customfonts.
     */
    public String[] getFontlist() {
        try {
            // Returns bare file names relative to the customfonts folder; an IOException gives an
            // empty array instead of throwing.
            return mContext.getAssets().list("customfonts");
        } catch (IOException e) {
            e.printStackTrace();
            return new String[0];
        }
    }

    public String getCounterOrder() {
        // Any install that has not stored an order reads the default string as written.
        return getString("counterOrder", "Asec");
    }

    public void setCounterOrder(String counterOrder) {
        putString("counterOrder", counterOrder);
    }

    public int getCounternumber() {
        // The counter starts at 0 and is persisted as a plain int on each set.
        return getInt("counternumber", 0);
    }

    public void setCounternumber(int counternumber) {
        putInt("counternumber", counternumber);
    }

    public String getVersionName() {
        return getString("versionName", "");
    }

    public void setVersionName(String versionName) {
        putString("versionName", versionName);
    }

    public boolean isNightMode() {
        return getBoolean("nightMode", false);
    }

    public void setNightMode(boolean nightMode) {
        putBoolean("nightMode", nightMode);
    }

    public boolean isTasbeehSound() {
        return getBoolean("tasbeehSound", true);
    }

    public void setTasbeehSound(boolean tasbeehSound) {
        putBoolean("tasbeehSound", tasbeehSound);
    }

    public String getTasbeehFileName() {
        // Reads the default sound name until the user picks another.
        return getString("tasbeehFileName", "TICK");
    }

    public void setTasbeehFileName(String tasbeehFileName) {
        putString("tasbeehFileName", tasbeehFileName);
    }

    /**
     * The flag is negated: true means no reminder is active, and that is the default.
     */
    public boolean isReminderIsNotActive() {
        return getBoolean("reminderIsNotActive", true);
    }

    public void setReminderIsNotActive(boolean reminderIsNotActive) {
        putBoolean("reminderIsNotActive", reminderIsNotActive);
    }

    public boolean isVibrate() {
        return getBoolean("vibrate", true);
    }

    public void setIsVibrate(boolean isVibrate) {
        putBoolean("vibrate", isVibrate);
    }

    public boolean islastDuaVibrate() {
        return getBoolean("lastDuaVibrate", false);
    }

    public void setIslastDuaVibrate(boolean islastDuaVibrate) {
        putBoolean("lastDuaVibrate", islastDuaVibrate);
    }

    /**
     * Off by default: when on, the counters write the system sound setting.
     */
    public boolean isTouchSound() {
        return getBoolean("touchSound", false);
    }

    public void setIsTouchSound(boolean isTouchSound) {
        putBoolean("touchSound", isTouchSound);
    }

    public boolean isDuaRepeatMorning() {
        return getBoolean("duaRepeatMorning", true);
    }

    public void setIsDuaRepeatMorning(boolean isDuaRepeatMorning) {
        putBoolean("duaRepeatMorning", isDuaRepeatMorning);
    }

    public boolean isDuaRepeatingEving() {
        return getBoolean("duaRepeatingEving", true);
    }

    public void setIsDuaRepeatingEving(boolean isDuaRepeatingEving) {
        putBoolean("duaRepeatingEving", isDuaRepeatingEving);
    }

    /**
     * Dua alarm times use 24-hour values and default to 7:00 for morning and 18:00 for evening. No
     * range check is made here, so callers must keep the hour in 0 to 23 and the minute in 0 to
     * 59.
     */
    public int getDuaMorninghour() {
        return getInt("duaMorninghour", 7);
    }

    public void setDuaMorninghour(int duaMorninghour) {
        putInt("duaMorninghour", duaMorninghour);
    }

    public int getDuaMorningMin() {
        return getInt("duaMorningMin", 0);
    }

    public void setDuaMorningMin(int duaMorningMin) {
        putInt("duaMorningMin", duaMorningMin);
    }

    public int getDuaEveninghour() {
        return getInt("duaEveninghour", 18);
    }

    public void setDuaEveninghour(int duaEveninghour) {
        putInt("duaEveninghour", duaEveninghour);
    }

    public int getDuaEveningMin() {
        return getInt("duaEveningMin", 0);
    }

    public void setDuaEveningMin(int duaEveningMin) {
        putInt("duaEveningMin", duaEveningMin);
    }
}
