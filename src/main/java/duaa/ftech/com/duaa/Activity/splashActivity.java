/*
 * Decides where the app goes at launch and gets it ready to go there. onCreate first needs the
 * write-storage permission. If the launch has an "ALARM" Type extra, it opens a single verse after
 * a delay. Otherwise a session flag picks one of two paths: the first path downloads the
 * categories and stores them in the database, and the other checks the store for an app update.
 * Both paths end in TwoViewActivity. When the device is offline, a dialog stays up and a
 * connectivity receiver reruns startInitialTasks once a network appears, and onDestroy tears both
 * down.
 */
package duaa.ftech.com.duaa.Activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import duaa.ftech.com.duaa.Adapter.CategoryAdapter;
import duaa.ftech.com.duaa.R;
import duaa.ftech.com.duaa.card.FetchAppVersionFromGooglePlayStore;
import duaa.ftech.com.duaa.connector.ConnectorTransfer;
import duaa.ftech.com.duaa.connector.HTTPConnector;
import duaa.ftech.com.duaa.database.DatabaseHelper;
import duaa.ftech.com.duaa.handler.HTTPActionType;
import duaa.ftech.com.duaa.handler.ServiceResponse;
import duaa.ftech.com.duaa.model.CategoryItem;
import duaa.ftech.com.duaa.model.RecitationItem;
import duaa.ftech.com.duaa.model.ReciterList;
import duaa.ftech.com.duaa.model.RequestObject;
import duaa.ftech.com.duaa.model.VerseItem;
import duaa.ftech.com.duaa.services.CreatefileService;
import duaa.ftech.com.duaa.services.LocationUpdateService;
import duaa.ftech.com.duaa.session.SessionContext;
import duaa.ftech.com.duaa.utils.Commons;
import duaa.ftech.com.duaa.utils.UnCaughtException;
import duaa.ftech.com.duaa.utils.Utility;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class splashActivity extends AppCompatActivity {
    ImageView duatext,fisrstsplash;
    Intent nofileintent,locationintent;
    /**
     * Request code passed to askStoragePermission and matched again in onRequestPermissionsResult,
     * so the two must stay equal.
     */
    private final int PERMISSION_WRITE_EXTERNAL = 102;
    SweetAlertDialog sweetAlertDialog;
    private static final String TAG = splashActivity.class.getName();
    RecyclerView recyclerView;
    CategoryAdapter categoryAdapter;
    List<VerseItem> vi;
    String verseid, value;
    List<ReciterList> ReciterLists;
    List<RecitationItem> Reciterbyid;
    List<CategoryItem> homeCategoryItem;
    DatabaseHelper db;
    ImageButton menu;
    LinearLayoutManager mLayoutManager;
    /**
     * Codes of this class, returned by getConnectivityStatus and turned into strings by
     * getConnectivityStatusString.
     */
    public static int TYPE_WIFI = 1, TYPE_MOBILE = 2, TYPE_NOT_CONNECTED = 0;
    AlertDialog alertDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is built so that any later crash on a thread with no handler of
        // its own goes to UnCaughtException.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(splashActivity.this));
        setContentView(R.layout.activity_splash);
        SessionContext.getInstance().setIsArabic(true);
        Bundle extras = getIntent().getExtras();

        // Without extras, value and verseid stay null, and the launch takes the session-flag path
        // instead of the alarm path.
        if (extras != null) {
            value = extras.getString("Type");
            verseid = extras.getString("VerseId");
            Log.e("verseid", "#####" + value);
            Log.e("verseid", "#####" + verseid);
        }
        duatext = (ImageView) findViewById(R.id.duatext);
        fisrstsplash = findViewById(R.id.fisrstsplash);
        db = new DatabaseHelper(getApplicationContext());
        // Nothing else runs without the storage permission; in that case the flow carries on in
        // onRequestPermissionsResult after the user answers.
        if (ActivityCompat.checkSelfPermission(splashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (value != null && !value.isEmpty()) {
                if (value.equalsIgnoreCase("ALARM")) {
                    // The 3000 ms delay keeps the splash visible before the verse opens. The task
                    // needs at least one verse stored under verseid, because an empty result makes
                    // get(0) throw.
                    Timer splashTimer = new Timer();
                    splashTimer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            vi = db.getAllVerseByID(verseid);
                            SessionContext.getInstance().setVerseItem(vi.get(0));
                            Intent i = new Intent(splashActivity.this, DetailActivity_SingleVerse.class);
                            startActivity(i);
                            splashActivity.this.finish();
                        }
                    }, 3000L);
                }
                // Runs for any non-empty Type, alarm or not, and right away rather than after the
                // timer. A Type other than ALARM only starts the services and opens no screen.
                startLocationService();
            } else {
                //check card version and data version
                if (!SessionContext.getInstance().isupdatecheckwithdb()) {
                    startInitialTasks();
                } else {
                    showUpdateActicity();
                }

            }
        } else {

            Utility.getInstance(splashActivity.this).askStoragePermission(splashActivity.this, PERMISSION_WRITE_EXTERNAL);
        }

    }

    /**
     * The location service is started on every call. CreatefileService starts only while the
     * session reports that no file has been created yet. Failures are printed and swallowed, so
     * the splash carries on either way.
     */
    private void startLocationService() {
        try {
            locationintent = new Intent(splashActivity.this, LocationUpdateService.class);
            startService(locationintent);
            if (!SessionContext.getInstance().isnofileCreated()) {
                nofileintent = new Intent(splashActivity.this, CreatefileService.class);
                startService(nofileintent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startInitialTasks() {

        // On the online path, the receiver and dialog may be left over from an earlier offline
        // attempt. unregisterReceiver throws when the receiver was never registered, as on a first
        // online call, and the catch absorbs that.
        if (Utility.isNetworkConnected(this)) {
            try {
                unregisterReceiver(myReceiver);
                if (sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
                    sweetAlertDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            startLocationService();
            fetchHomeNewsFromServer();

        } else {

            // The dialog has no OK button and cannot be cancelled, so the user can only wait for
            // the connectivity receiver to retry.
            sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE).
                    setTitleText(getResources().getString(R.string.nointernetConnection)).setCustomImage(R.mipmap.ic_launcher).showokButton(false);
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.show();
            // Any change in connectivity reaches myReceiver, which retries this method once a
            // network is reported.
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(myReceiver, intentFilter);
        }
    }

    /**
     * Both callbacks end in TwoViewActivity: an error goes there after 1 s, and a success after 2
     * s. startLocationService below runs straight away, without waiting for the version check to
     * answer.
     */
    private void showUpdateActicity() {
        new FetchAppVersionFromGooglePlayStore(splashActivity.this, new ServiceResponse() {
            @Override
            public void onProgressUpdate(String... values) {
            }


            @Override
            public void onError(String errorCode, String errorMessage) {

                Timer splashTimer = new Timer();
                splashTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        Intent i = new Intent(splashActivity.this, TwoViewActivity.class);
                        startActivity(i);
                        splashActivity.this.finish();
                    }
                }, 1000L);
            }

            @Override
            public void onSuccess(String responseBody) {
                // Only the exact body "update" sets the card-update flag; any other text clears
                // it.
                if (responseBody.equals("update")) {
                    SessionContext.getInstance().setCardUpdate(true);
                } else {
                    SessionContext.getInstance().setCardUpdate(false);
                }
                Timer splashTimer = new Timer();
                splashTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        Intent i = new Intent(splashActivity.this, TwoViewActivity.class);
                        startActivity(i);
                        splashActivity.this.finish();
                    }
                }, 2000L);
            }
        });
        startLocationService();
    }

    /**
     * Posts a JSON request for book id "3" with index 0 and count 1. The reply is parsed as a JSON
     * array of CategoryItem, and each element is copied into a database row.
     */
    private void fetchHomeNewsFromServer() {
        ConnectorTransfer connector = new ConnectorTransfer();
        connector.setActionType(HTTPActionType.POST);
        connector.setRequestUrl("https://books.example/api/Dua/GetDua");
        Map<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("Content-Type", "application/json");
        connector.setRequestHeaders(headerParams);
        RequestObject requestObject = new RequestObject();
        requestObject.setAudibleBookId("3");
        requestObject.setIndex("0");
        requestObject.setCount("1");
        connector.setRequestObject(requestObject);
        HTTPConnector httpConnector = new HTTPConnector(this, connector, new ServiceResponse() {

            @Override
            public void onProgressUpdate(String... values) {
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                Log.e("responseBody", errorMessage);
                // The flag stays false, so the home asks for the categories again.
                Intent intent = new Intent(splashActivity.this, TwoViewActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onSuccess(String responseBody) {
                Log.e("responseBody", responseBody);
                Type listtype = new TypeToken<List<CategoryItem>>() {
                }.getType();
                homeCategoryItem = new Gson().fromJson(responseBody, listtype);
                for(int i=0;i<homeCategoryItem.size(); i++){
                    // The thumbnail is downloaded and saved under the category id. The stored row
                    // keeps "<id>.jpg" as its thumb, so id 7 gives "7.jpg", while the remote URL
                    // is kept through setImagefromNet.
                    Commons.getInstance(splashActivity.this).new ImageDownloadAndSave().execute(homeCategoryItem.get(i).getThumbURL(),Integer.toString(homeCategoryItem.get(i).getId()));
                    CategoryItem ci = new CategoryItem();
                    ci.setId(homeCategoryItem.get(i).getId());
                    ci.setChapterTitle(homeCategoryItem.get(i).getChapterTitle());
                    ci.setChapterNumber(homeCategoryItem.get(i).getChapterNumber());
                    ci.setAdditionalChapterTitle(homeCategoryItem.get(i).getAdditionalChapterTitle());
                    ci.setAlternativeLanguageChapterTitle(homeCategoryItem.get(i).getAlternativeLanguageChapterTitle());
                    ci.setRevelation(homeCategoryItem.get(i).getRevelation());
                    ci.setAudibleBookTitle(homeCategoryItem.get(i).getAudibleBookTitle());
                    ci.setAudibleBookId(homeCategoryItem.get(i).getAudibleBookId());
                    ci.setMediaFolder(homeCategoryItem.get(i).getMediaFolder());
                    ci.setThumbURL(homeCategoryItem.get(i).getId()+".jpg");
                    ci.setVerse(homeCategoryItem.get(i).getVerse());
                    ci.setImagefromNet(homeCategoryItem.get(i).getThumbURL());
                    // Walks the verses until it finds the first one with recitations. It records
                    // that verse's recitation count and a file name built from the verse's first
                    // recitation: recitation id 12 with reciter 4 gives "title12_4_downtube.mp3".
                    // If no verse has recitations the count ends at 0, and with an empty verse
                    // list it is never set.
                    for(int j=0;j<homeCategoryItem.get(i).getVerse().size();j++) {
                        if(homeCategoryItem.get(i).getVerse().get(j).getRecitation().size()>0){
                            ci.setRecitationCount(homeCategoryItem.get(i).getVerse().get(j).getRecitation().size());
                            try {
                                String recidurl = homeCategoryItem.get(i).getVerse().get(j).getRecitation().get(0).getId()+"_"+homeCategoryItem.get(i).getVerse().get(j).getRecitation().get(0).getReciterId()+"_downtube.mp3";
                                String getsavedurl = "title"+recidurl;
                                ci.setRecitationsavedurl(getsavedurl);
                            }catch (Exception re){
                                re.printStackTrace();
                            }
                            break;
                        }else{
                            ci.setRecitationCount(0);
                        }
                    }
                    // Runs once per downloaded category, after every field, including the
                    // recitation data, has been filled in.
                    db.createCategory(ci);
                }
                // The flag is set only after every category is stored. If the request fails,
                // onError goes home with the flag still false, and the next launch downloads again.
                SessionContext.getInstance().setIsupdatecheckwithdb(true);
                Intent intent = new Intent(splashActivity.this, TwoViewActivity.class);
                startActivity(intent);
                finish();
            }
        });
        httpConnector.execute();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Left registered and shown only by the offline branch of startInitialTasks.
        try {
            // This throws if the receiver was never registered, which is the case on every path
            // except the offline one; the catch absorbs it.
            unregisterReceiver(myReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
            sweetAlertDialog.dismiss();
        }
    }

    /**
     * Only logs, so the back button cannot leave the splash while it is loading or waiting for a
     * network.
     */
    @Override
    public void onBackPressed() {
        Log.e("back", "##back");
    }

    /**
     * Any denied entry shows a toast and asks again, returning before any other work. An empty
     * result array, or another request code, falls through to startInitialTasks. This path skips
     * both the alarm extras and the session-flag check.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_WRITE_EXTERNAL) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(splashActivity.this, getResources().getString(R.string.location_no_permission_error), Toast.LENGTH_LONG).show();
                    Utility.getInstance(splashActivity.this).askStoragePermission(splashActivity.this, PERMISSION_WRITE_EXTERNAL);
                    return;
                }
            }
        }
        startInitialTasks();
    }

    /**
     * A "No" status is ignored. Any other status reruns startInitialTasks, which checks the
     * network again itself before it unregisters this receiver.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String status = getConnectivityStatusString(context);
            if (status.equals("No")) {
                return;
            }
            startInitialTasks();
        }
    };

    /**
     * Maps 1 to "Wifi", 2 to "Mobile" and 0 to "No". getConnectivityStatus returns only these
     * three codes, so the null default is never returned from its result.
     */
    public static String getConnectivityStatusString(Context context) {
        int conn = getConnectivityStatus(context);
        String status = null;
        if (conn == TYPE_WIFI) {
            status = "Wifi";
        } else if (conn == TYPE_MOBILE) {
            status = "Mobile";
        } else if (conn == TYPE_NOT_CONNECTED) {
            status = "No";
        }
        return status;
    }

    /**
     * With no active network, getActiveNetworkInfo gives null and the method reports
     * TYPE_NOT_CONNECTED.
     */
    public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) {
            // The returned codes belong to this class, not the platform: a mobile network,
            // platform type 0, comes back as TYPE_MOBILE (2). Any other network type counts as
            // not connected.
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return TYPE_WIFI;
            }

            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                return TYPE_MOBILE;
            }
        }
        return TYPE_NOT_CONNECTED;
    }

}
