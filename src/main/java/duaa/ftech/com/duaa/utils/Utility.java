/*
 * Gathers screen helpers and two server calls into one lazily created instance. getInstance
 * replaces the stored context on each call, and later calls, including the static clipboard
 * helper, use whichever context came last. Typefaces are cached once per process, and the custom
 * font is cached by name. postDeviceInfo and GetBannerById build RequestObject subclasses and send
 * them through the private post helper to HTTPConnector, whose callbacks log the result or open a
 * screen.
 */
package duaa.ftech.com.duaa.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import duaa.ftech.com.duaa.Activity.DetailActivity_Notification;
import duaa.ftech.com.duaa.Activity.NotificationBannerActivity;
import duaa.ftech.com.duaa.R;
import duaa.ftech.com.duaa.connector.ConnectorTransfer;
import duaa.ftech.com.duaa.connector.HTTPConnector;
import duaa.ftech.com.duaa.handler.HTTPActionType;
import duaa.ftech.com.duaa.handler.ServiceResponse;
import duaa.ftech.com.duaa.model.RequestObject;
import duaa.ftech.com.duaa.model.VerseItem;
import duaa.ftech.com.duaa.notification.RegistrationIntentService;
import duaa.ftech.com.duaa.session.SessionContext;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Process-wide helper: fonts, locale, permissions, network state, notifications and the device and
 * banner calls. getInstance keeps the context of its latest caller.
 */
public class Utility {
    private final String TAG = getClass().getSimpleName();
    private static Utility mUtility;
    private Context mContext;
    private Typeface typefaceRegular, typefaceMedium, customTypeface;
    private String customTypefaceName;

    private Utility() {
    }

    /**
     * Each call replaces mContext, so assets, resources and system services afterwards come from
     * the most recent caller's context.
     */
    public static Utility getInstance(Context context) {
        if (mUtility == null) {
            mUtility = new Utility();
        }
        mUtility.mContext = context;
        return mUtility;
    }

    /**
     * Loaded from assets on first use and reused for the life of the process.
     */
    public Typeface getTypefaceRegular() {
        if (typefaceRegular == null) {
            typefaceRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/regular.ttf");
        }
        return typefaceRegular;
    }

    public Typeface getTypefaceMedium() {
        if (typefaceMedium == null) {
            typefaceMedium = Typeface.createFromAsset(mContext.getAssets(), "fonts/medium.ttf");
        }
        return typefaceMedium;
    }

    /**
     * There are only two font files, so bold reuses medium and light reuses regular.
     */
    public Typeface getTypefaceBold() {
        return getTypefaceMedium();
    }

    public Typeface getTypefaceLight() {
        return getTypefaceRegular();
    }

    /**
     * The font chosen in FontActivity (preference "typeface", a file in assets/customfonts), or the
     * regular font while none is chosen.
     */
    public Typeface sharedTypeface() {
        // The chosen font is read from the default SharedPreferences, not from the session file.
        String name = PreferenceManager.getDefaultSharedPreferences(mContext).getString("typeface", null);
        if (name == null) {
            return getTypefaceRegular();
        }
        // The font is reloaded only when the name changes; switching from one file to another
        // loads the new one once, and later calls reuse it.
        if (!name.equals(customTypefaceName)) {
            customTypeface = Typeface.createFromAsset(mContext.getAssets(), "customfonts/" + name);
            customTypefaceName = name;
        }
        return customTypeface;
    }

    public void setLocale(String lang) {
        // Sets both the JVM default locale and mContext's resource configuration. Text already on
        // screen keeps the old language until it is loaded again.
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration(mContext.getResources().getConfiguration());
        config.locale = locale;
        mContext.getResources().updateConfiguration(config, mContext.getResources().getDisplayMetrics());
    }

    /**
     * Asks for the storage permission; the answer comes back to the activity's
     * onRequestPermissionsResult with requestCode.
     */
    public void askStoragePermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null with no network, for example in airplane mode, which
        // gives false; a network that is still connecting also gives false.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public float convertDpToPixel(float dp) {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        // At 480 dpi the factor is 3, so 10 dp becomes 30 px.
        return dp * (metrics.densityDpi / 160f);
    }

    public float convertPixelsToDp(float px) {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        // This is the inverse of the method above: at 480 dpi, 30 px gives 10 dp.
        return px / (metrics.densityDpi / 160f);
    }

    /**
     * Same rule as the private copies in ReciterListActivity and Reciter_Chapterlist_activity:
     * "a:b c" gives "a_b_c_downtube".
     */
    public static String createFileName(String title) {
        // The three passes run in order. "a:b c" becomes "a_b c" after the first and "a_b_c" after
        // the third. Because the passes are separate, "a, b" becomes "a__b": the comma is replaced
        // first, and then the space.
        String[] forbiddenCharsPatterns = {"[:]+", "[\\*\"/\\\\\\[\\]\\:\\;\\|\\=\\,]+", "[^\\w\\d\\.]+"};
        for (String pattern : forbiddenCharsPatterns) {
            title = title.replaceAll(pattern, "_");
        }
        return title + "_downtube";
    }

    public void hideKeyboard(Context context) {
        // Only an Activity has a focused view to take the window token from; any other context, or
        // no focused view, leaves the keyboard as it is.
        if (context instanceof Activity) {
            View view = ((Activity) context).getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public static void copyTextToClipboard(String text) {
        // This is static but uses the singleton's context, so getInstance must have been called at
        // least once before.
        ClipboardManager clipboard = (ClipboardManager) mUtility.mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static void populateHtmlData(TextView textView, String html) {
        // A null string is shown as empty text.
        textView.setText(Html.fromHtml(html == null ? "" : html));
    }

    public void createThankyouNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(mContext.getString(R.string.app_name))
                .setContentText(mContext.getString(R.string.thankyou_notification))
                .setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id means a new thank-you notification replaces an earlier one instead of
        // adding a second.
        notificationManager.notify(1001, builder.build());
    }

    public void performGCMRegistration() {
        mContext.startService(new Intent(mContext, RegistrationIntentService.class));
    }

    /**
     * Sends the push token with the device's details to the server.
     */
    public void postDeviceInfo() {
        // The language id is 2 when the session is Arabic, so a fresh install with the default
        // setting sends 2.
        DeviceInfoRequest requestObject = new DeviceInfoRequest();
        requestObject.setAudibleBookId("3");
        requestObject.setDeviceId(SessionContext.getInstance().getDeviceId());
        requestObject.setDeviceTypecode("Android");
        requestObject.setLangId(SessionContext.getInstance().isArabic() ? 2 : 1);
        requestObject.DeviceToken = SessionContext.getInstance().getDeviceToken();
        requestObject.DeviceModel = Build.MANUFACTURER + " " + Build.MODEL;
        requestObject.OSVersion = Build.VERSION.RELEASE;
        // Both outcomes are only logged; nothing is retried or stored.
        post("https://service.example/api/Device/PostDeviceInfo", requestObject, mContext, new ServiceResponse() {
            @Override
            public void onProgressUpdate(String... values) {
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                Log.e(TAG, "PostDeviceInfo " + errorMessage);
            }

            @Override
            public void onSuccess(String responseBody) {
                Log.d(TAG, "PostDeviceInfo " + responseBody);
            }
        });
    }

    /**
     * Fetches the pushed item and opens it: a banner (type DB) in NotificationBannerActivity, a
     * verse (DN, DR) in DetailActivity_Notification.
     */
    public void GetBannerById(final String type, String notId, String verseId, String audibleBookId, String chapterId, final Context ctx) {
        BannerRequest requestObject = new BannerRequest();
        requestObject.Type = type;
        requestObject.NotId = notId;
        requestObject.VerseId = verseId;
        requestObject.ChapterId = chapterId;
        requestObject.setAudibleBookId(audibleBookId);
        post("https://service.example/api/Notification/GetBannerById", requestObject, ctx, new ServiceResponse() {
            @Override
            public void onProgressUpdate(String... values) {
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                Log.e(TAG, "GetBannerById " + errorMessage);
            }

            @Override
            public void onSuccess(String responseBody) {
                Intent intent;
                // Only "DB" is treated as a banner; every other type, DN and DR included, is
                // parsed as a VerseItem.
                if ("DB".equals(type)) {
                    JsonObject banner = new Gson().fromJson(responseBody, JsonObject.class);
                    intent = new Intent(ctx, NotificationBannerActivity.class);
                    // The response must be a JSON object with a web_url string, which is passed as
                    // the "web_url" extra.
                    intent.putExtra("web_url", banner.get("web_url").getAsString());
                } else {
                    // The verse is handed over through SessionContext's in-memory field rather
                    // than as an intent extra.
                    SessionContext.getInstance().setVerseItem(new Gson().fromJson(responseBody, VerseItem.class));
                    intent = new Intent(ctx, DetailActivity_Notification.class);
                }
                // This flag lets startActivity work when ctx is not an Activity, such as a service
                // or application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
            }
        });
    }

    /**
     * Every call is a JSON POST: the Content-Type header and the request object travel in the
     * transfer for HTTPConnector to send.
     */
    private void post(String url, RequestObject requestObject, Context context, ServiceResponse serviceResponse) {
        ConnectorTransfer connectorTransfer = new ConnectorTransfer();
        connectorTransfer.setActionType(HTTPActionType.POST);
        connectorTransfer.setRequestUrl(url);
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        connectorTransfer.setRequestHeaders(headers);
        connectorTransfer.setRequestObject(requestObject);
        new HTTPConnector(context, connectorTransfer, serviceResponse).execute();
    }

    /**
     * The request body of PostDeviceInfo: RequestObject's fields plus these, as Gson writes them.
     */
    private static class DeviceInfoRequest extends RequestObject {
        /**
         * These fields have no setters and are assigned directly by the enclosing class; Gson
         * writes them into the same JSON object as the inherited fields.
         */
        String DeviceToken;
        String DeviceModel;
        String OSVersion;
    }

    /**
     * The request body of GetBannerById: RequestObject's fields (AudibleBookId) plus these.
     */
    private static class BannerRequest extends RequestObject {
        /**
         * Fields are filled from GetBannerById's arguments as given, with no check for null.
         */
        String Type;
        String NotId;
        String VerseId;
        String ChapterId;
    }
}
