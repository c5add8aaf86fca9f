/*
 * Runs the app's home screen: onCreate reads categories and reciters from the local SQLite helper
 * and asks the server for whatever is missing through HTTPConnector callbacks. If categories are
 * already stored, they are shown at once. When the device is online and an update check is due,
 * they are also fetched again in the background. Otherwise the first fetch stores them and only
 * then builds the adapter. Each reciter's recitations are fetched and written as music rows, and a
 * shared counter clears the session's reload flag once every expected response has been written.
 * Flags in the SessionContext singleton decide whether the tutorial, the thank-you notification
 * and the music reload happen.
 */
package duaa.ftech.com.duaa.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kobakei.ratethisapp.RateThisApp;

import duaa.ftech.com.duaa.Adapter.CategoryAdapter;
import duaa.ftech.com.duaa.R;
import duaa.ftech.com.duaa.connector.ConnectorTransfer;
import duaa.ftech.com.duaa.connector.HTTPConnector;
import duaa.ftech.com.duaa.database.DatabaseHelper;
import duaa.ftech.com.duaa.handler.HTTPActionType;
import duaa.ftech.com.duaa.handler.ServiceResponse;
import duaa.ftech.com.duaa.model.CategoryItem;
import duaa.ftech.com.duaa.model.RecitationItem;
import duaa.ftech.com.duaa.model.ReciterList;
import duaa.ftech.com.duaa.model.RequestObject;
import duaa.ftech.com.duaa.services.NetwworkStateReceiver;
import duaa.ftech.com.duaa.session.SessionContext;
import duaa.ftech.com.duaa.utils.Commons;
import duaa.ftech.com.duaa.utils.UnCaughtException;
import duaa.ftech.com.duaa.utils.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Acts as its own click listener for the three header buttons, so every button registered in
 * onCreate needs a matching case in onClick.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = MainActivity.class.getName();
    DatabaseHelper db;
    LinearLayoutManager mLayoutManager;
    /**
     * Static, so each new instance overwrites the previous one's view; onCreate sets it before any
     * fetch can use it.
     */
    public static RecyclerView recyclerView;
    /**
     * Static and replaced wholesale: onCreate assigns it when stored categories exist, and the
     * first successful category fetch assigns it otherwise.
     */
    public static CategoryAdapter categoryAdapter;
    List<CategoryItem> allCategories;
    ImageButton menu, time, search;
    Typeface tf;
    public static final String FILE_SUFFIX_AUDIO = "file_suffix_audio";

    LayoutInflater inflater;
    CoordinatorLayout cd;
    /**
     * Built once in onCreate with an indefinite duration, so once shown it stays until dismissed,
     * for instance by the close icon wired there.
     */
    public static Snackbar snackbar;
    ProgressBar progressBar;
    List<CategoryItem> homeCategoryItem;
    List<ReciterList> ReciterLists;
    List<RecitationItem> Reciterbyid;
    List<RecitationItem> allRecitersongs;
    /**
     * Incremented by download only to number its log lines; it starts at zero for each activity
     * instance.
     */
    long id = 0;
    /**
     * Request code handed to askStoragePermission so the permission result can be matched to this
     * request.
     */
    private final int PERMISSION_WRITE_EXTERNAL = 102;
    /**
     * Set to the number of stored reciters when a music reload is pending and decremented once per
     * completed reciter response, so with 3 reciters it goes 3, 2, 1, 0 and the reload flag is
     * cleared at 0.
     */
    private int totalMusicsTobeUpdated = 0;


    @Override
    protected void onDestroy() {
        super.onDestroy();
       // Balances the registerReceiver call in onCreate; a receiver left registered past onDestroy
       // is reported by Android as leaked.
       unregisterReceiver(netwworkStateReceiver);

        // True only when this instance was created on the launch that showed the tutorial, because
        // onCreate resets it to false before checking, so the notification appears once, after the
        // first session ends.
        if(SessionContext.getInstance().isFirstTimeclose()){
            /**
             *  show thank-you notification
             *
             */
            Utility.getInstance(MainActivity.this).createThankyouNotification();
        }
    }

    /**
     * Created and registered in onCreate for connectivity broadcasts and unregistered in
     * onDestroy; this activity never reads it otherwise.
     */
    NetwworkStateReceiver netwworkStateReceiver;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed first so that a crash anywhere later in onCreate or afterwards reaches this
        // handler.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(MainActivity.this));
        // Runs before setContentView, so whatever setLocale changes is already in place when the
        // layout is inflated.
        Utility.getInstance(MainActivity.this).setLocale("en");

        setContentView(R.layout.activity_main);
        cd = (CoordinatorLayout) findViewById(R.id.CoordinatorLayout);
        tf = Utility.getInstance(MainActivity.this).sharedTypeface();
        // Empty text and indefinite length: the built-in message is hidden below and replaced by a
        // custom view, and the bar does not time out.
        snackbar = Snackbar.make(cd, "", Snackbar.LENGTH_INDEFINITE);


        // Get the Snackbar's layout view
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();

// Hide the text
        TextView textViewSnack = (TextView) layout.findViewById(R.id.snackbar_text);
        // INVISIBLE rather than GONE, so the default text view keeps its place in the layout while
        // the custom view added at index 0 is drawn.
        textViewSnack.setVisibility(View.INVISIBLE);

// Inflate our custom view
        View snackView = getLayoutInflater().inflate(R.layout.snackbar, null);

// Configure the view
        ImageView imageView = (ImageView) snackView.findViewById(R.id.close);
        // Dismisses the shared static snackbar, which is the only way this code closes it, given
        // its indefinite duration.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });

        TextView textViewTop = (TextView) snackView.findViewById(R.id.text);
        textViewTop.setTypeface(tf);


// If the view is not covering the whole snackbar layout, add this line
        snackView.setBackgroundColor(Color.parseColor("#59c0ed"));
        // Uses the shared typeface set just above, so this message matches the app's other text.
        textViewTop.setText(getResources().getString(R.string.Audio_files_being_loaded));
        textViewTop.setTextColor(Color.WHITE);


// Add custom view to the Snackbar's layout
        layout.addView(snackView, 0);


/**
 * Set Rate Library
 */

        RateThisApp.Config config = new RateThisApp.Config(3, 5);
        // Must run before onStart calls RateThisApp.onStart and showRateDialogIfNeeded; the
        // config's two thresholds decide when the rating dialog may appear.
        RateThisApp.init(config);


        /**
         *  check is First Time Installed
         *
         */

        SessionContext.getInstance().setIsFirstTimeClose(false);

        // A false flag means the tutorial has never been shown: it is started over this screen and
        // the flag is set, so later launches skip it, while loading below still continues.
        if (!SessionContext.getInstance().isFirstTime()) {
            startActivity(new Intent(this, TutorialActivity.class));
            SessionContext.getInstance().setIsFirstTime(true);

            /**
             * set true only on the first launch after install
             */
            SessionContext.getInstance().setIsFirstTimeClose(true);
        }


         // Listens for connectivity changes for as long as this activity lives.
         netwworkStateReceiver=new NetwworkStateReceiver();
        final IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netwworkStateReceiver,  intentFilter);

        mLayoutManager = new LinearLayoutManager(this);
        db = new DatabaseHelper(getApplicationContext());
        recyclerView = (RecyclerView) findViewById(R.id.homeCateRcyclrView);
        menu = (ImageButton) findViewById(R.id.menu);
        search = (ImageButton) findViewById(R.id.search);
        time = (ImageButton) findViewById(R.id.time);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        menu.setOnClickListener(this);
        search.setOnClickListener(this);
        time.setOnClickListener(this);
        recyclerView.setLayoutManager(mLayoutManager);
        allCategories = new ArrayList<CategoryItem>();
        allRecitersongs = new ArrayList<RecitationItem>();
        // Categories come from the local DB; a null or empty result sends the code down the server
        // path below.
        allCategories = db.getAllToDos();                   // get all category
        ReciterLists = new ArrayList<ReciterList>();
        ReciterLists = db.getReciterList();                 // get all recitation list object

        Log.e("size",""+ReciterLists.size() );

        // Stored categories are always shown. When online with an update check due, the server
        // copy is also written in the background; when offline, a toast is shown but the stored
        // rows still appear.
        if (allCategories != null && allCategories.size() > 0) {   // checking db already Home is  exist or not
            if (Utility.isNetworkConnected(this)) {
                if (SessionContext.getInstance().isupdatecheck()) {   // checking whether an update check is due
                    Log.e("called##", "###" + SessionContext.getInstance().isupdatecheck());
                    checkforDifferentElement();
                }
            } else {

                Toast.makeText(this, getResources().getString(R.string.nointernetConnection), Toast.LENGTH_SHORT).show();


            }
            // The adapter receives the DB helper and the session's fully-downloaded flag along
            // with the stored categories.
            categoryAdapter = new CategoryAdapter(this, allCategories, R.layout.category_list_item, db, SessionContext.getInstance().isfullydownloaded());     // set list of data in list
            recyclerView.setAdapter(categoryAdapter);
            progressBar.setVisibility(View.GONE);
        } else {                                           // if db is empty then get the data from server
            // With an empty DB the progress bar stays visible until fetchHomeNewsFromServer's
            // success or error callback hides it.
            if (Utility.isNetworkConnected(this)) {
                fetchHomeNewsFromServer();
            } else {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(this, getResources().getString(R.string.nointernetConnection), Toast.LENGTH_SHORT).show();


            }

        }

        // Reciters are checked independently of categories, so with both tables empty and no
        // network two toasts appear, and when online both fetches run at once.
        if (ReciterLists.size() == 0) {                      // checking for recieter list present in db or not
            if (Utility.isNetworkConnected(this)) {
                fetchReciterFromServer();
            } else {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(this, getResources().getString(R.string.nointernetConnection), Toast.LENGTH_SHORT).show();


            }

        }

        // Storage permission is only requested here; loading above does not wait for the answer.
        if (ActivityCompat.checkSelfPermission(this,
                WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
//check whether the permission has been granted
        {

            Utility.getInstance(MainActivity.this).askStoragePermission(MainActivity.this, PERMISSION_WRITE_EXTERNAL); //if not granted, ask for it and show the dialog

        }

        /**
         * MusicTableUpdate
         */
        if (SessionContext.getInstance().isMusicTableReload()) {
            // Rereads reciters from the DB rather than the field. The counter is set before any
            // request starts, so an early response cannot bring it to zero too soon; with no
            // stored reciters the reload flag stays set.
            List<ReciterList> reciterLists = db.getReciterList();

            if (reciterLists != null && reciterLists.size() > 0) {
                totalMusicsTobeUpdated = reciterLists.size();
                for (ReciterList reciterList : reciterLists) {
                    fetchReciterbyid(reciterList.getId() + "");
                }
            }
        }


    }

    @Override
    public void onClick(View v) {
        // Each case opens one screen and breaks, and any other view id is ignored.
        switch (v.getId()) {
            case R.id.search: {
                Intent searchActivity = new Intent(this, duaa.ftech.com.duaa.Activity.searchActivity.class);
                startActivity(searchActivity);
            }
            break;
            case R.id.time: {
                Intent favorite = new Intent(this, duaa.ftech.com.duaa.Activity.FavoriteActivity.class);
                startActivity(favorite);
            }
            break;
            case R.id.menu: {
                Intent intent = new Intent(this, duaa.ftech.com.duaa.Activity.SettingsActivity.class);
                startActivity(intent);
            }
            break;
        }

    }

    /**
     * Posts a JSON request for the category list, stores every parsed category, then rereads the
     * table and builds the adapter from the stored rows.
     */
    private void fetchHomeNewsFromServer() {
        ConnectorTransfer connectorTransfer = new ConnectorTransfer();
        connectorTransfer.setActionType(HTTPActionType.POST);
        connectorTransfer.setRequestUrl("https://audiobooks.example/api/Dua/GetDua");
        Map<String, String> map = new HashMap<>();
        map.put("Content-Type", "application/json");
        connectorTransfer.setRequestHeaders(map);
        RequestObject requestObject = new RequestObject();
        requestObject.setAudibleBookId("3");
        requestObject.setIndex("0");
        requestObject.setCount("1");
        connectorTransfer.setRequestObject(requestObject);

        // Results arrive asynchronously in the callbacks below, so everything after the request,
        // including hiding the progress bar, happens there.
        HTTPConnector httpConnector = new HTTPConnector(MainActivity.this, connectorTransfer, new ServiceResponse() {
            @Override
            public void onSuccess(String responseBody) {
                Log.e("responseBody", responseBody);

                homeCategoryItem = new Gson().fromJson(responseBody, new TypeToken<List<CategoryItem>>() {
                }.getType());


                for (int i = 0; i < homeCategoryItem.size(); i++) {
                    // Starts a background thumbnail download for each category, keyed by its id,
                    // so the stored name set below can point to that file.
                    Commons.getInstance(MainActivity.this).new ImageDownloadAndSave().execute(homeCategoryItem.get(i).getThumbURL(), Integer.toString(homeCategoryItem.get(i).getId()));
                    CategoryItem categoryItem = new CategoryItem();
                    categoryItem.setId(homeCategoryItem.get(i).getId());
                    categoryItem.setChapterTitle(homeCategoryItem.get(i).getChapterTitle());
                    categoryItem.setChapterNumber(homeCategoryItem.get(i).getChapterNumber());
                    categoryItem.setAdditionalChapterTitle(homeCategoryItem.get(i).getAdditionalChapterTitle());
                    categoryItem.setAlternativeLanguageChapterTitle(homeCategoryItem.get(i).getAlternativeLanguageChapterTitle());
                    categoryItem.setRevelation(homeCategoryItem.get(i).getRevelation());
                    categoryItem.setAudibleBookTitle(homeCategoryItem.get(i).getAudibleBookTitle());
                    categoryItem.setAudibleBookId(homeCategoryItem.get(i).getAudibleBookId());
                    categoryItem.setMediaFolder(homeCategoryItem.get(i).getMediaFolder());
                    // The stored thumbnail becomes "<id>.jpg", for example "12.jpg", while the
                    // server URL is kept separately in imagefromNet.
                    categoryItem.setThumbURL(homeCategoryItem.get(i).getId() + ".jpg");
                    categoryItem.setVerse(homeCategoryItem.get(i).getVerse());
                    categoryItem.setImagefromNet(homeCategoryItem.get(i).getThumbURL());
                    // Scans verses for the first one with recitations. For example, if verse 0 has
                    // none and verse 1 has 2 whose first recitation has id 7 and reciter 4, the
                    // count goes 0 then 2, the saved name becomes "title7_4_downtube.mp3" and the
                    // loop stops.
                    for (int j = 0; j < homeCategoryItem.get(i).getVerse().size(); j++) {

                        if (homeCategoryItem.get(i).getVerse().get(j).getRecitation().size() > 0) {

                            categoryItem.setRecitationCount(homeCategoryItem.get(i).getVerse().get(j).getRecitation().size());

                            try {
                                // This is the same name pattern fetchReciterbyid stores for music
                                // rows, so a category's saved name can match a downloaded
                                // recitation file.
                                String url = "title" + homeCategoryItem.get(i).getVerse().get(j).getRecitation().get(0).getId() + "_" + homeCategoryItem.get(i).getVerse().get(j).getRecitation().get(0).getReciterId() + "_downtube.mp3";
                                categoryItem.setRecitationsavedurl(url);

                            } catch (Exception re) {
                                re.printStackTrace();
                            }
                            // Stops at the first verse with recitations, so later verses never
                            // override its count or saved name.
                            break;


                        } else {
                            // If no verse has recitations, the count ends at 0 and no saved name
                            // is set.
                            categoryItem.setRecitationCount(0);

                        }
                    }

                Log.e("id####","###"+homeCategoryItem.get(i).getId());
                    // Inserted one at a time inside the loop, so a failure partway through leaves
                    // earlier categories stored.
                    db.createCategory(categoryItem);

                }       // insert into SQLite local DB
                // The adapter shows what the DB returns rather than the parsed list, so stored
                // fields such as the "<id>.jpg" name are what it sees.
                allCategories = db.getAllToDos();// get the data from SQLite local DB
                categoryAdapter = new CategoryAdapter(MainActivity.this, allCategories, R.layout.category_list_item, db, SessionContext.getInstance().isfullydownloaded()); // Adapter
                recyclerView.setAdapter(categoryAdapter);
                // Closed only after the table has been reread and the adapter built.
                db.closeDB();

                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onProgressUpdate(String... progress) {

            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // Hides the progress bar and tells the user, leaving the empty list in place.
                Log.e("responseBody", errorMessage);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(MainActivity.this, getResources().getString(R.string.load_data_error), Toast.LENGTH_SHORT).show();
            }
        });
        httpConnector.execute();

    }

    @Override
    public void onStart() {
        super.onStart();

        // Records this start with the rating library before asking it whether the dialog is now
        // due.
        RateThisApp.onStart(this);
        RateThisApp.showRateDialogIfNeeded(this);
    }



    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Replaces the reciter field with the server list, stores each reciter and immediately
     * requests its recitations, so one reply fans out into one request per reciter.
     */
    private void fetchReciterFromServer() {
        ConnectorTransfer connectorTransfer = new ConnectorTransfer();
        connectorTransfer.setActionType(HTTPActionType.POST);
        connectorTransfer.setRequestUrl("https://audiobooks.example/api/Recitations/GetReciter");
        Map<String, String> map = new HashMap<>();
        map.put("Content-Type", "application/json");
        connectorTransfer.setRequestHeaders(map);

        RequestObject requestObject = new RequestObject();
        requestObject.setAudibleBookId("3");
        requestObject.setIndex("0");
        requestObject.setCount("1");
        connectorTransfer.setRequestObject(requestObject);

        HTTPConnector httpConnector = new HTTPConnector(MainActivity.this, connectorTransfer, new ServiceResponse() {
            @Override
            public void onSuccess(String responseBody) {
                Log.e("responseBody", responseBody);

                ReciterLists = new Gson().fromJson(responseBody, new TypeToken<List<ReciterList>>() {
                }.getType());


                for (int i = 0; i < ReciterLists.size(); i++) {

                    db.createReciterList(ReciterLists.get(i));        //call for recieter list
                    // Runs while the reload counter is untouched, so these responses count down
                    // only if a reload is pending at that moment.
                    fetchReciterbyid(Integer.toString(ReciterLists.get(i).getId()));

                }
            }

            @Override
            public void onProgressUpdate(String... progress) {

            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // Only logs, so no reciter rows or recitation requests follow and the next launch
                // tries again because the table is still empty.
                Log.e("responseBody", errorMessage);
            }
        });
        httpConnector.execute();

    }

    /**
     * This fetches the recitations of one reciter and stores each as a music row. When a
     * music-table reload is pending, it also counts down the reciters still expected.
     */
    private void fetchReciterbyid(String reciterid) {
        ConnectorTransfer connectorTransfer = new ConnectorTransfer();
        connectorTransfer.setActionType(HTTPActionType.POST);
        connectorTransfer.setRequestUrl("https://audiobooks.example/api/Recitations/GetRecitationsById");
        Map<String, String> map = new HashMap<>();
        map.put("Content-Type", "application/json");
        connectorTransfer.setRequestHeaders(map);

        RequestObject requestObject = new RequestObject();
        requestObject.setAudibleBookId("3");
        // Filters the request to one reciter; the book and recitation type ids are fixed values.
        requestObject.setReciterId(reciterid);
        requestObject.setRecitationTypeId("12");
        connectorTransfer.setRequestObject(requestObject);

        HTTPConnector httpConnector = new HTTPConnector(MainActivity.this, connectorTransfer, new ServiceResponse() {
            @Override
            public void onSuccess(String responseBody) {
                Log.e("responseBody", responseBody);

                Reciterbyid = new Gson().fromJson(responseBody, new TypeToken<List<RecitationItem>>() {
                }.getType());
                // A null or empty reply writes nothing and does not count down, so a pending
                // reload stays set for the next launch.
                if (Reciterbyid != null && Reciterbyid.size() > 0) {
                    for (int i = 0; i < Reciterbyid.size(); i++) {

                        if (Reciterbyid.size() == (i + 1)) {

                        }
                        RecitationItem recitationItem = new RecitationItem();
                        recitationItem.setVerseId(Reciterbyid.get(i).getVerseId());
                        // The row's id holds the reciter id. The recitation's own id appears only
                        // inside the file name, so recitation 15 by reciter 4 gives
                        // "title15_4_downtube.mp3".
                        recitationItem.setId(Reciterbyid.get(i).getReciterId());
                        String url = "title" + Reciterbyid.get(i).getId() + "_" + Reciterbyid.get(i).getReciterId() + "_downtube.mp3";


                        recitationItem.setRecitationURL(url);
                        recitationItem.setChapterId(Reciterbyid.get(i).getChapterId());
                        recitationItem.setRepeatCount(Reciterbyid.get(i).getRepeatCount());
                        // One insert per recitation, in response order.
                        db.createMusic(recitationItem);
                        if (Reciterbyid.size() == (i + 1) && SessionContext.getInstance().isMusicTableReload()) {
                            // This counts down once per response, after its last row is written,
                            // so the reload flag clears only when every reciter's rows are in.
                            totalMusicsTobeUpdated--;
                            if (totalMusicsTobeUpdated <= 0) {
                                Log.e(TAG, "setMusicTableReload");
                                SessionContext.getInstance().setMusicTableReload(false);
                            }
                        }


                    }

                    // Closed once per non-empty reply, after all of its rows are written.
                    db.closeDB();
                }
            }

            @Override
            public void onProgressUpdate(String... progress) {

            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // Only logs; the reload counter is not decremented for a failed reciter, so the
                // flag stays set.
                Log.e("responseBody", errorMessage);
            }

        });
        httpConnector.execute();

    }






    private void download(final String url, final String title, String fileSuffix, Context context, final int position, boolean isCompleted) {
        // Audio goes under an app folder on external storage, and mkdirs creates any missing
        // parent folders.
        File mydir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Duaa/Audio");
        if (!mydir.exists()) {
            mydir.mkdirs();
        } else {
            Log.d("error", "dir. already exists");
        }

        // The file name is the title passed through createFileName with the given suffix appended,
        // inside that folder.
        final File saveFilePath = new File(mydir, Utility.createFileName(title) + fileSuffix);
        // Numbers each call only for the log line that follows.
        id++;
        Log.i(TAG, "Started downloading '" + url + "' => '" + saveFilePath + "' #" + id);


    }


    private void checkforDifferentElement() {
// fetches the category list from the server again and writes it into the local DB

        ConnectorTransfer connectorTransfer = new ConnectorTransfer();
        connectorTransfer.setActionType(HTTPActionType.POST);
        connectorTransfer.setRequestUrl("https://audiobooks.example/api/Dua/GetDua");
        Map<String, String> map = new HashMap<>();
        map.put("Content-Type", "application/json");
        connectorTransfer.setRequestHeaders(map);

        RequestObject requestObject = new RequestObject();
        requestObject.setAudibleBookId("3");
        requestObject.setIndex("0");
        requestObject.setCount("1");
        connectorTransfer.setRequestObject(requestObject);

        // Repeats the first fetch's parsing and per-category copy but only writes rows: it does
        // not rebuild the adapter or close the DB, so the list on screen keeps the rows it was
        // built from.
        HTTPConnector httpConnector = new HTTPConnector(MainActivity.this, connectorTransfer, new ServiceResponse() {
            @Override
            public void onSuccess(String responseBody) {
                Log.e("responseBody", responseBody);

                homeCategoryItem = new Gson().fromJson(responseBody, new TypeToken<List<CategoryItem>>() {
                }.getType());


                for (int i = 0; i < homeCategoryItem.size(); i++) {
                    // Thumbnails are downloaded again for every category, keyed by id, so the
                    // "<id>.jpg" names stay valid.
                    Commons.getInstance(MainActivity.this).new ImageDownloadAndSave().execute(homeCategoryItem.get(i).getThumbURL(), Integer.toString(homeCategoryItem.get(i).getId()));
                    CategoryItem categoryItem = new CategoryItem();
                    categoryItem.setId(homeCategoryItem.get(i).getId());
                    categoryItem.setChapterTitle(homeCategoryItem.get(i).getChapterTitle());
                    categoryItem.setChapterNumber(homeCategoryItem.get(i).getChapterNumber());
                    categoryItem.setAdditionalChapterTitle(homeCategoryItem.get(i).getAdditionalChapterTitle());
                    categoryItem.setAlternativeLanguageChapterTitle(homeCategoryItem.get(i).getAlternativeLanguageChapterTitle());
                    categoryItem.setRevelation(homeCategoryItem.get(i).getRevelation());
                    categoryItem.setAudibleBookTitle(homeCategoryItem.get(i).getAudibleBookTitle());
                    categoryItem.setAudibleBookId(homeCategoryItem.get(i).getAudibleBookId());
                    categoryItem.setMediaFolder(homeCategoryItem.get(i).getMediaFolder());
                    // Same local thumbnail naming as the first fetch, so rows written by either
                    // path point to the same files.
                    categoryItem.setThumbURL(homeCategoryItem.get(i).getId() + ".jpg");
                    categoryItem.setVerse(homeCategoryItem.get(i).getVerse());
                    categoryItem.setImagefromNet(homeCategoryItem.get(i).getThumbURL());
                    for (int j = 0; j < homeCategoryItem.get(i).getVerse().size(); j++) {

                        if (homeCategoryItem.get(i).getVerse().get(j).getRecitation().size() > 0) {

                            categoryItem.setRecitationCount(homeCategoryItem.get(i).getVerse().get(j).getRecitation().size());

                            try {
                                String url = "title" + homeCategoryItem.get(i).getVerse().get(j).getRecitation().get(0).getId() + "_" + homeCategoryItem.get(i).getVerse().get(j).getRecitation().get(0).getReciterId() + "_downtube.mp3";
                                categoryItem.setRecitationsavedurl(url);

                            } catch (Exception re) {
                                re.printStackTrace();
                            }
                            // As in the first fetch, only the first verse with recitations sets
                            // the count and saved name.
                            break;


                        } else {
                            categoryItem.setRecitationCount(0);

                        }
                    }

                    Log.e(TAG, "CALLED FOR UPDATE");
                    // Writes each category again, just as the first fetch does.
                    db.createCategory(categoryItem);
                }

            }

            @Override
            public void onProgressUpdate(String... progress) {

            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // Only logs; the stored categories already on screen stay as they are.
                Log.e("responseBody", errorMessage);
            }
        });
        httpConnector.execute();
    }


}
