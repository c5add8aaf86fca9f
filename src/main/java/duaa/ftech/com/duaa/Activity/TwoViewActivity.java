/*
 * Runs the main two-page screen: a pager with two fragments, a side menu, search and favourites
 * buttons, and a custom snackbar kept in a static field. On creation it either starts the tutorial
 * on a first run, or starts a chain of follow-up steps: the rating check, the card update screen,
 * and then a promo lookup. The promo lookup needs location permission, a last known location and,
 * if needed, a system dialog to turn location on. Each answer comes back through onActivityResult
 * or onRequestPermissionsResult, which resume the chain where it stopped. Creation also re-creates
 * the default morning and evening alarms when the stored ones are missing or dated before today.
 */
package duaa.ftech.com.duaa.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnSuccessListener;

import duaa.ftech.com.duaa.R;
import duaa.ftech.com.duaa.card.CardUpdateActivity;
import duaa.ftech.com.duaa.cardpromo.CardPromoActivity;
import duaa.ftech.com.duaa.cardpromo.FetchCardPromoDetails;
import duaa.ftech.com.duaa.database.DatabaseHelper;
import duaa.ftech.com.duaa.handler.ServiceResponse;
import duaa.ftech.com.duaa.holder.MenuDrawer;
import duaa.ftech.com.duaa.model.AlarmModel;
import duaa.ftech.com.duaa.ratenow.RateNowActivity;
import duaa.ftech.com.duaa.services.AlarmManagerHelper;
import duaa.ftech.com.duaa.services.NetwworkStateReceiver;
import duaa.ftech.com.duaa.session.SessionContext;
import duaa.ftech.com.duaa.utils.Utility;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One click listener serves the menu, search and time buttons, told apart by view id in onClick.
 */
public class TwoViewActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code for the location permission prompt. onRequestPermissionsResult matches it to
     * resume the promo lookup.
     */
    public static final int REQUEST_LOCATION = 7;
    /**
     * Replaced in every onCreate, so it always holds the snackbar built for the latest instance.
     * Nothing in this class shows it; only its close icon dismisses it.
     */
    public static Snackbar snackbar;

    private static final String TAG = TwoViewActivity.class.getSimpleName();


    /**
     * Set true in onCreate and onResume. onPause then copies isMovingForward into it.
     */
    public static boolean isActive = true;

    /**
     * onClick sets it true for the menu and time buttons and false for search; onBackPressed sets
     * it false. Example: tap time, and the screen pauses with isActive still true; tap search, and
     * isActive becomes false.
     */
    public static boolean isMovingForward = false;


    DatabaseHelper db;
    Typeface tf;
    CoordinatorLayout cd;
    /**
     * Registered in onCreate and unregistered in onDestroy. Both calls must stay paired, because
     * unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    NetwworkStateReceiver netwworkStateReceiver;
    DrawerLayout drawer_layoutMenu;
    ImageButton menu, search, time;
    List<AlarmModel> alaramList;
    /**
     * Created in onCreate before any step of the chain runs, since checkForCardPromo reads the
     * last location through it.
     */
    private FusedLocationProviderClient mFusedLocationClient;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // In this class the flag becomes true only in the first-run branch of onCreate. So the
        // thank-you notification follows the closing of a first-run session.
        unregisterReceiver(netwworkStateReceiver);
        if(SessionContext.getInstance().isFirstTimeclose()){
            Utility.getInstance(this).createThankyouNotification();
        }
    }

    @Override
    public void onBackPressed() {
        // Clearing skipAll lets the promo lookup run again on a later creation. Clearing
        // isMovingForward makes the coming onPause mark the screen inactive.
        CardPromoActivity.skipAll = false;
        isMovingForward = false;
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = isMovingForward;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 727 leads to the card-update check. 728 is the code used to start CardUpdateActivity, so
        // its return leads to the promo check. The screens therefore run one after another. 20001
        // is the location settings dialog of displayLocationSettingsRequest.
        if (requestCode == 727) {
            Log.d("showUpdateActicity", "showUpdateActicity After Rating");
            // resultCode is not checked for 727 or 728, so a cancelled screen still moves the
            // chain to its next step.
            showUpdateActicity();
        }else if(requestCode == 728){
            Log.d("showUpdateActicity", "showUPromoActicity After Update");
            checkForCardPromo();
        }else if(requestCode == 20001 && resultCode == RESULT_OK){
            // Location was turned on in the system dialog: the promo check runs again.
            checkForCardPromo();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The location asked for by checkForCardPromo was granted: the promo check goes on.
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // A denied or empty result, as from a dismissed prompt, ends the chain here with no
            // retry.
            checkForCardPromo();
        }
    }

    /**
     * Second-to-last step of the chain. It does nothing while CardPromoActivity.skipAll is true.
     * Fine location is requested only when neither fine nor coarse is granted, so either one is
     * enough to go on. getLastLocation can report null, for example when no recent fix exists. In
     * that case the settings check takes over, and a RESULT_OK from its dialog calls this method
     * again.
     */
    private void checkForCardPromo(){
        if(!CardPromoActivity.skipAll) {

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
            }else {
                Log.d("showUpdateActicity", "Promo After Location Scheck");
                mFusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            Log.d("showUpdateActicity", "Promo After Location Scheck Call");
                            getCardPromoDetails(location);
                        } else {
                            Log.d("showUpdateActicity", "Promo After Location Scheck null");
                            displayLocationSettingsRequest(TwoViewActivity.this);
                        }
                    }
                });
            }
        }
    }

    /**
     * All three callbacks are empty, so whatever FetchCardPromoDetails does with its result stays
     * inside that class. This activity takes no further step either way.
     */
    private void getCardPromoDetails(Location location){
        Log.d("showUpdateActicity", "Promo After Location not null null");
        new FetchCardPromoDetails(this, new ServiceResponse() {
            @Override
            public void onSuccess(String success) {
            }

            @Override
            public void onProgressUpdate(String... progress) {

            }

            @Override
            public void onError(String errorCode, String error) {

            }
        }).getCardPromo(location);

    }
    /**
     * Asks Play services whether the device settings can serve a high-accuracy request at 10000
     * ms, with a fastest interval of 5000 ms. No updates are requested here; the request only
     * shapes the settings check. The check runs on a GoogleApiClient that is connected here and
     * not reused elsewhere.
     */
    private void displayLocationSettingsRequest(Context context) {
        final GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // The permission is checked again before getLastLocation, because the
                        // platform requires it for that call. Without permission the case ends
                        // quietly.
                        if (ActivityCompat.checkSelfPermission(TwoViewActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(TwoViewActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            break;
                        }
                        Location lclLoca = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                        // A null location is only logged, so the chain stops here with no promo
                        // lookup.
                        if (lclLoca != null) {
                            Log.d("showUpdateActicity", "showUpdateActicity After Google Api ");
                            getCardPromoDetails(lclLoca);
                        }else {
                            Log.d("showUpdateActicity", "showUpdateActicity After Google Api nullllll ");
                        }
                        Log.i(TAG, "All location settings are satisfied.");
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i(TAG, "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                        try {
                            // Shows the system dialog to turn location on. Its answer arrives in
                            // onActivityResult as request 20001, and only RESULT_OK resumes the
                            // lookup.
                            status.startResolutionForResult(TwoViewActivity.this, 20001);
                        } catch (IntentSender.SendIntentException e) {
                            Log.i(TAG, "PendingIntent unable to execute request.");
                        }
                        break;
                    // Nothing can be changed from here, so the chain ends with a log line only.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.i(TAG, "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        break;
                }
            }
        });
    }

                /**
                 * Third step of the chain, after the rating check. When the session flags a card
                 * update, CardUpdateActivity opens with code 728, and its return in
                 * onActivityResult leads to checkForCardPromo. Otherwise the promo lookup runs at
                 * once.
                 */
                private void showUpdateActicity() {
                    Log.d("showUpdateActicity", "showUpdateActicity After Rating " + SessionContext.getInstance().isCardUpdate());
                    if (SessionContext.getInstance().isCardUpdate()) {
                        Intent myIntent = new Intent(TwoViewActivity.this, CardUpdateActivity.class);
                        startActivityForResult(myIntent, 728);
                    }else {
                        Log.d("showUpdateActicity", "showUPromoActicity After no Update");
                        checkForCardPromo();
                    }
            }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two_view);
        cd = (CoordinatorLayout) findViewById(R.id.CoordinatorLayout);
        db = new DatabaseHelper(getApplicationContext());
        isActive = true;
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // Reset on every creation. Only the first-run branch below sets it back to true, and
        // onDestroy reads it.
        SessionContext.getInstance().setIsFirstTimeClose(false);
        // isFirstTime stays false until the tutorial has been started once, after which it is set
        // true. That start is the first-run case.
        if (!SessionContext.getInstance().isFirstTime()) {
            Intent tutorial = new Intent(TwoViewActivity.this, TutorialActivity.class);
            startActivity(tutorial);
            SessionContext.getInstance().setIsFirstTime(true);
            SessionContext.getInstance().setIsFirstTimeClose(true);
            // A first run skips the rating, card update and promo steps; only the rate count is
            // updated.
            RateNowActivity.updateRateCount(this);
        } else {
            // When setUpRateScreen returns true, the update check is left to a later request-727
            // result in onActivityResult. When it returns false, the check runs now.
            boolean rate = RateNowActivity.setUpRateScreen(this);
            if(!rate) {
                Log.d("showUpdateActicity", "showUpdateActicity After Rating");
                showUpdateActicity();
            }
        }

        tf = Utility.getInstance(this).sharedTypeface();

        // Indefinite length with empty text. The default text view is hidden below, and the
        // inflated view is inserted at index 0 of the snackbar layout, so the custom view takes
        // the place of the usual text.
        snackbar = Snackbar.make(cd, "", Snackbar.LENGTH_INDEFINITE);
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();

        TextView textview_player1 = (TextView) layout.findViewById(R.id.snackbar_text);
        textview_player1.setVisibility(View.INVISIBLE);

        View snackView = getLayoutInflater().inflate(R.layout.snackbar, null);

        ImageView imageView = (ImageView) snackView.findViewById(R.id.close);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snackbar.dismiss();
            }
        });


        TextView textViewTop = (TextView) snackView.findViewById(R.id.text);
        textViewTop.setTypeface(tf);
        snackView.setBackgroundColor(Color.parseColor("#59c0ed"));
        textViewTop.setText(getResources().getString(R.string.Audio_files_being_loaded));
        textViewTop.setTextColor(Color.WHITE);


        layout.addView(snackView, 0);
        netwworkStateReceiver = new NetwworkStateReceiver();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Pairs with the unregisterReceiver call in onDestroy.
        registerReceiver(netwworkStateReceiver, intentFilter);

        drawer_layoutMenu = (DrawerLayout) findViewById(R.id.drawer_layoutMenu);
        // A transparent scrim leaves the content behind an open drawer undimmed.
        drawer_layoutMenu.setScrimColor(Color.TRANSPARENT);
        getSupportFragmentManager().beginTransaction().replace(R.id.mainframe, new MenuFragment()).commit();

        menu = (ImageButton) findViewById(R.id.menu);
        search = (ImageButton) findViewById(R.id.search);
        time = (ImageButton) findViewById(R.id.time);

        menu.setOnClickListener(this);
        search.setOnClickListener(this);
        time.setOnClickListener(this);
        MenuDrawer.getInstance(this).setUpMenuDrawer(this);

        ViewPager pager = (ViewPager) findViewById(R.id.viewPager);
        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

        // Runs on every creation, first run included, after db has been opened above.
        alaramshedule();


    }

    /**
     * Reads all saved alarms. Each one with duration -2 (evening default) or -1 (morning default)
     * whose date lies before today triggers a fresh default of that kind. Other durations are
     * ignored. A null or empty list creates both defaults. Dates that fully match the slash
     * pattern, as the defaults write them, are parsed as MM/dd/yyyy; anything else is parsed as
     * dd-MM-yyyy. A ParseException is printed and that alarm is skipped. A new default stores
     * today's date, so on the next creation the same day it is not before today and is not created
     * again.
     */
    private void alaramshedule() {
        alaramList = db.getAlarms();
        if (alaramList != null && alaramList.size() > 0) {
            for (int j = 0; j < alaramList.size(); j++) {
                switch (alaramList.get(j).duration) {
                    case -2:

                        try {
                            Date date1;
                            if(alaramList.get(j).date.matches("([0-9]{2})/([0-9]{2})/([0-9]{4})")){
                                date1 = new SimpleDateFormat("MM/dd/yyyy").parse(alaramList.get(j).date);
                                if(isBeforeToday(date1)){
                                    DefaultEveningAlarm();
                                }
                            }else {
                                date1 = new SimpleDateFormat("dd-MM-yyyy").parse(alaramList.get(j).date);
                                if(isBeforeTodayFormat(date1)){
                                    DefaultEveningAlarm();
                                }

                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        break;
                    case -1:
                        try {
                            Date date1;
                            if(alaramList.get(j).date.matches("([0-9]{2})/([0-9]{2})/([0-9]{4})")){
                                date1 = new SimpleDateFormat("MM/dd/yyyy").parse(alaramList.get(j).date);
                                if(isBeforeToday(date1)){
                                    DefaultMorningAlarm();
                                }
                            }else {
                                date1 = new SimpleDateFormat("dd-MM-yyyy").parse(alaramList.get(j).date);
                                if(isBeforeTodayFormat(date1)){
                                    DefaultMorningAlarm();
                                }
                            }

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        break;
                }

            }
        } else {
            DefaultEveningAlarm();
            DefaultMorningAlarm();
        }


    }

    /**
     * Today is cut back to midnight, to the millisecond, in the default time zone. The formatted
     * string is not used.
     */
    boolean isBeforeToday(Date d){
        DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
        Date today = new Date(System.currentTimeMillis() / 1000 * 1000);
        today.setHours(0);
        today.setMinutes(0);
        today.setSeconds(0);
        df.format(today);
        // The parsed date is also midnight, so only an earlier calendar day counts. Example: an
        // alarm stored today parses to today's midnight, and before returns false.
        return d.before(today);
    }
    /**
     * Gives the same result as isBeforeToday. Its pattern only affects the formatted string, which
     * is discarded.
     */
    boolean isBeforeTodayFormat(Date d){
        DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        Date today = new Date(System.currentTimeMillis() / 1000 * 1000);
        today.setHours(0);
        today.setMinutes(0);
        today.setSeconds(0);
        df.format(today);
        return d.before(today);
    }


    /**
     * Both drawer callbacks set the same icon, so the menu button looks the same whether the
     * drawer is open or closed.
     */
    public void openMenuDrawer() {
        menu.setImageResource(R.drawable.menu);
    }

    public void closeMenuDrawer() {
        menu.setImageResource(R.drawable.menu);
    }

    /**
     * Exactly two pages: position 0 is MainActivity_fragment and position 1 is tasbeehFragment.
     * The default branch cannot be reached while getCount returns 2. getItem is called only when
     * the fragment manager does not already hold a page, so the fragments are not rebuilt on every
     * swipe.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {

            Fragment fragment;
            switch (pos) {
                case 0:
                    fragment = new MainActivity_fragment();
                    break;
                case 1:
                    fragment = new tasbeehFragment();
                    break;
                default:
                    fragment = new MainActivity_fragment();
                    break;
            }
            return fragment;

        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu:
                // The flag is set before the screen is left, so that the following onPause can
                // read it into isActive.
                isMovingForward = true;
                MenuDrawer.getInstance(getApplicationContext()).openDrawer();
                break;
            case R.id.search:
                isMovingForward = false;
                Intent searchActivity = new Intent(this, searchActivity.class);
                startActivity(searchActivity);
                break;
            case R.id.time:
                isMovingForward = true;
                Intent favorite = new Intent(this, FavoriteActivity.class);
                startActivity(favorite);
                break;


        }
    }

    /**
     * Runs only when the session's evening repeat flag is set. It builds an alarm for 18:00 on all
     * seven days, dated today in US-locale MM/dd/yyyy, which matches the pattern alaramshedule
     * checks. Duration -2 is how alaramshedule recognises it later. The alarm is saved, the
     * database is closed, the alarm is scheduled, and the time is stored in the session.
     */
    private void DefaultEveningAlarm() {

        if (SessionContext.getInstance().isDuaRepeatingEving()) {

            AlarmModel alarmDetails = new AlarmModel();
            alarmDetails.name = "DUA EVENING";
            alarmDetails.chapterId = "DUA EVENING";
            alarmDetails.verseTitle = "DUA EVENING";
            alarmDetails.verseId = -1;
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            alarmDetails.date = dateFormat.format(calendar.getTime());
            alarmDetails.timeMinute = 0;
            alarmDetails.timeHour = 18;
            alarmDetails.youtubeurl = "";
            alarmDetails.repeatWeekly = true;
            alarmDetails.duration = -2;
            alarmDetails.setRepeatingDay(0, true);
            alarmDetails.setRepeatingDay(1, true);
            alarmDetails.setRepeatingDay(2, true);
            alarmDetails.setRepeatingDay(3, true);
            alarmDetails.setRepeatingDay(4, true);
            alarmDetails.setRepeatingDay(5, true);
            alarmDetails.setRepeatingDay(6, true);
            alarmDetails.isEnabled = true;
            db.createAlarmEvenig(alarmDetails);
            db.closeDB();
            AlarmManagerHelper.setAlarms(this, 0, alarmDetails.date, 123, false);
            SessionContext.getInstance().setDuaEveninghour(18);
            SessionContext.getInstance().setDuaEveningMin( 0);

        }
    }

    /**
     * Same as the evening default, but for the morning: 07:00 with duration -1.
     */
    private void DefaultMorningAlarm() {

        // Differs from the evening default only in its flag, names, hour, duration and database
        // method.
        if (SessionContext.getInstance().isDuaRepeatMorning()) {

            AlarmModel alarmDetails = new AlarmModel();
            alarmDetails.name = "DUA MORNING";
            alarmDetails.chapterId = "DUA MORNING";
            alarmDetails.verseTitle = "DUA MORNING";
            alarmDetails.verseId = -1;
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            alarmDetails.date = dateFormat.format(calendar.getTime());
            alarmDetails.timeMinute = 0;
            alarmDetails.timeHour = 7;
            alarmDetails.youtubeurl = "";
            alarmDetails.repeatWeekly = true;
            alarmDetails.duration = -1;
            alarmDetails.setRepeatingDay(0, true);
            alarmDetails.setRepeatingDay(1, true);
            alarmDetails.setRepeatingDay(2, true);
            alarmDetails.setRepeatingDay(3, true);
            alarmDetails.setRepeatingDay(4, true);
            alarmDetails.setRepeatingDay(5, true);
            alarmDetails.setRepeatingDay(6, true);
            alarmDetails.isEnabled = true;
            db.createAlarmMornig(alarmDetails);
            db.closeDB();
            AlarmManagerHelper.setAlarms(this, 0, alarmDetails.date, 123, false);
            SessionContext.getInstance().setDuaMorninghour(7);
            SessionContext.getInstance().setDuaMorningMin(0);

        }

    }


}
