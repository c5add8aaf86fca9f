/*
 * Shows one reciter's recitations grouped by chapter and downloads the ones the user checks. The
 * activity reads a reciter title and id from its intent and, when the network is connected, posts
 * a request for that reciter's recitations. It groups the returned items by chapter title into a
 * map shown through HashMapAdapter, where tapping a row toggles its checked state. On back press
 * or a tap on the textView2 image, each checked item is passed to download, which prepares a file
 * under external storage and starts FileDownloader, and a matching item is passed to
 * db.createMusic before the activity finishes. The adapter field is set only after a successful
 * non-empty response, so both leave paths check it for null.
 */
package duaa.ftech.com.duaa.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import duaa.ftech.com.duaa.Adapter.HashMapAdapter;
import duaa.ftech.com.duaa.R;
import duaa.ftech.com.duaa.connector.ConnectorTransfer;
import duaa.ftech.com.duaa.connector.HTTPConnector;
import duaa.ftech.com.duaa.database.DatabaseHelper;
import duaa.ftech.com.duaa.downloads.FileDownloader;
import duaa.ftech.com.duaa.handler.AsyncResponse;
import duaa.ftech.com.duaa.handler.HTTPActionType;
import duaa.ftech.com.duaa.handler.ServiceResponse;
import duaa.ftech.com.duaa.model.CategoryItem;
import duaa.ftech.com.duaa.model.RecitationItem;
import duaa.ftech.com.duaa.model.RequestObject;
import duaa.ftech.com.duaa.session.SessionContext;
import duaa.ftech.com.duaa.utils.UnCaughtException;
import duaa.ftech.com.duaa.utils.Utility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the recitations of the reciter given in the intent, grouped by chapter title, and
 * downloads the checked ones when the screen is left with the back button or the textView2 image.
 */
public class Reciter_Chapterlist_activity extends AppCompatActivity {
    List<RecitationItem> Reciterbyid;
    HashMapAdapter adapter;
    ListView list;
    List<RecitationItem> RecitationtoDownload;
    TextView title;
    /**
     * Stays empty only when there is no intent; if the intent lacks the extra, getStringExtra
     * replaces it with null.
     */
    String RECITER_TITLE = "";
    Typeface typeface;
    DatabaseHelper db;
    List<CategoryItem> allCategories;
    /**
     * Reassigned once per category during grouping, so each map value is a separate list.
     */
    ArrayList<RecitationItem> ReciterwithchapterSize;
    ProgressBar progressBar;
    ImageView textView2;
    Button button;

    @Override
    public void onBackPressed() {
        // The download loop runs after the default back handling, and finish() at the end closes
        // the activity whether or not anything was checked.
        super.onBackPressed();
        // The adapter is still null when the request failed, returned nothing or was never sent,
        // and then nothing is downloaded.
        RecitationtoDownload = adapter != null ? adapter.getCheckedItems() : null;
        if (RecitationtoDownload != null && RecitationtoDownload.size() > 0) {
            // Always false here and passed by value, so download cannot change it.
            boolean downloadcomplete = false;
            for (int i = 0; i < RecitationtoDownload.size(); i++) {
                    Log.e("RecitationtoDownload", "###" + RecitationtoDownload.get(i).getRecitationURL());
                    Log.e("RecitationtoDownload", "###" + RecitationtoDownload.get(i).getReciterId());
                    // For recitation id 7 and reciter 3 the title is "title7_3", createFileName
                    // turns it into "title7_3_downtube" and ".mp3" is appended, giving
                    // title7_3_downtube.mp3.
                    download(RecitationtoDownload.get(i).getRecitationURL(), "title" + RecitationtoDownload.get(i).getId() + "_" + RecitationtoDownload.get(i).getReciterId(), ".mp3", Reciter_Chapterlist_activity.this, downloadcomplete);
                    RecitationItem recitationItem = new RecitationItem();
                    recitationItem.setVerseId(RecitationtoDownload.get(i).getVerseId());
                    // The stored item's id is the reciter id; the recitation id survives only
                    // inside the file name.
                    recitationItem.setId(RecitationtoDownload.get(i).getReciterId());
                    // Built by hand to match the name download produces, so any change to
                    // createFileName must be copied here and in the click listener.
                    recitationItem.setRecitationURL("title" + RecitationtoDownload.get(i).getId() + "_" + RecitationtoDownload.get(i).getReciterId() + "_" + "downtube" + ".mp3");
                    recitationItem.setChapterId(RecitationtoDownload.get(i).getChapterId());
                    recitationItem.setRepeatCount(RecitationtoDownload.get(i).getRepeatCount());
                    db.createMusic(recitationItem);
            }
        }
        finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs UnCaughtException as the default handler for uncaught exceptions on every
        // thread.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        db = new DatabaseHelper(getApplicationContext());
        Intent intent = getIntent();
        if (intent != null) {
            RECITER_TITLE = intent.getStringExtra("RECITER_TITLE");
        }
        setContentView(R.layout.activity_reciter_chapterlist_activity);
        typeface = Utility.getInstance(this).sharedTypeface();
        title = (TextView) findViewById(R.id.title);
        title.setText(RECITER_TITLE);
        title.setTypeface(typeface);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        list = (ListView) findViewById(R.id.list);
        textView2=(ImageView)findViewById(R.id.textView2);
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as onBackPressed, so the file naming in both places must be kept in
                // step.
                RecitationtoDownload = adapter != null ? adapter.getCheckedItems() : null;
                if (RecitationtoDownload != null && RecitationtoDownload.size() > 0) {
                    boolean downloadcomplete=false;
                    for (int i = 0; i < RecitationtoDownload.size(); i++) {
                            Log.e("RecitationtoDownload", "###" + RecitationtoDownload.get(i).getRecitationURL());
                            Log.e("RecitationtoDownload", "###" + RecitationtoDownload.get(i).getReciterId());
                            download(RecitationtoDownload.get(i).getRecitationURL(), "title" + RecitationtoDownload.get(i).getId() + "_" + RecitationtoDownload.get(i).getReciterId(), ".mp3", Reciter_Chapterlist_activity.this,downloadcomplete);
                            RecitationItem recitationItem = new RecitationItem();
                            recitationItem.setVerseId(RecitationtoDownload.get(i).getVerseId());
                            recitationItem.setId(RecitationtoDownload.get(i).getReciterId());
                            recitationItem.setRecitationURL("title" + RecitationtoDownload.get(i).getId() + "_" + RecitationtoDownload.get(i).getReciterId() + "_" + "downtube" + ".mp3");
                            recitationItem.setChapterId(RecitationtoDownload.get(i).getChapterId());
                            recitationItem.setRepeatCount(RecitationtoDownload.get(i).getRepeatCount());
                            db.createMusic(recitationItem);
                    }
                }
                finish();

            }
        });
        // Without a connection no request is sent, the adapter stays null and leaving the screen
        // downloads nothing.
        if (Utility.isNetworkConnected(this)) {
            fetchReciterbyid(getIntent().getStringExtra("RECITER_ID"), savedInstanceState);
        } else {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, getResources().getString(R.string.nointernetConnection), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds a JSON POST with fixed book and type ids plus the given reciter id; HTTPConnector
     * sends it and reports back through onSuccess or onError.
     */
    private void fetchReciterbyid(String reciterid, Bundle Bundle) {
        ConnectorTransfer connectorTransfer = new ConnectorTransfer();
        connectorTransfer.setActionType(HTTPActionType.POST);
        connectorTransfer.setRequestUrl("https://api.example/api/Recitations/GetRecitationsById");
        Map<String, String> map = new HashMap<>();
        map.put("Content-Type", "application/json");
        connectorTransfer.setRequestHeaders(map);
        RequestObject requestObject = new RequestObject();
        requestObject.setAudibleBookId("3");
        requestObject.setReciterId(reciterid);
        requestObject.setRecitationTypeId("12");
        connectorTransfer.setRequestObject(requestObject);
        HTTPConnector httpConnector = new HTTPConnector(this, connectorTransfer, new ServiceResponse() {
            @Override
            public void onSuccess(String responseBody) {
                Log.e("responseBody", responseBody);
                Gson gson = new Gson();
                // Gson reads the body as a JSON array of RecitationItem; a null or empty result
                // skips grouping and only hides the progress bar.
                Reciterbyid = gson.fromJson(responseBody, new TypeToken<List<RecitationItem>>() {
                }.getType());
                ReciterwithchapterSize = new ArrayList<>();
                if (Reciterbyid != null && Reciterbyid.size() > 0) {
                    // Holds every item's chapter id so Collections.frequency can count items per
                    // chapter: ids "1","1","2" give 2 for chapter 1 and 1 for chapter 2.
                    ArrayList<String> reciterCounter = new ArrayList<>();
                    for (int i = 0; i < Reciterbyid.size(); i++) {
                        reciterCounter.add(Reciterbyid.get(i).getChapterId());
                    }
                    HashMap<String, ArrayList<RecitationItem>> hashmap = new HashMap<>();
                    // Local categories decide which chapters appear; an item whose chapter id
                    // matches no category id is left out.
                    allCategories = db.getAllToDos();
                    for (int k = 0; k < allCategories.size(); k++) {
                        ReciterwithchapterSize = new ArrayList<>();
                        for (int j = 0; j < Reciterbyid.size(); j++) {
                            // Integer.parseInt throws NumberFormatException if a chapter id is not
                            // numeric.
                            if (allCategories.get(k).getId() == Integer.parseInt(Reciterbyid.get(j).getChapterId())) {
                                Log.e("reciterid", Reciterbyid.get(j).getReciterId());
                                RecitationItem recitationItem = new RecitationItem();
                                recitationItem.setVerseId(Reciterbyid.get(j).getVerseId());
                                recitationItem.setId(Reciterbyid.get(j).getId());
                                recitationItem.setReciterId(Reciterbyid.get(j).getReciterId());
                                recitationItem.setChapterId(Reciterbyid.get(j).getChapterId());
                                recitationItem.setNoofsongsinchapter(Collections.frequency(reciterCounter, Reciterbyid.get(j).getChapterId()) + "");
                                recitationItem.setChaptertitle(db.getChapterbyid(Reciterbyid.get(j).getChapterId()));
                                recitationItem.setRecitationURL(Reciterbyid.get(j).getRecitationURL());
                                recitationItem.setRepeatCount(Reciterbyid.get(j).getRepeatCount());
                                // Counts the rows already stored for this chapter and reciter,
                                // shown alongside the chapter's total.
                                recitationItem.setTotalnoofDownloads(db.getAllMusicByCategoryid(Reciterbyid.get(j).getChapterId(), reciterid).size() + "");
                                ReciterwithchapterSize.add(recitationItem);
                                // Keyed by chapter title and re-put with the same list on each
                                // match, so the entry ends up holding every match; two categories
                                // with the same title leave only the later list, and HashMap gives
                                // no fixed row order.
                                hashmap.put(db.getChapterbyid(Reciterbyid.get(j).getChapterId()), ReciterwithchapterSize);
                            }
                        }

                    }
                    Map<String, ArrayList<RecitationItem>> map = new HashMap<>();
                    // Only from here on do the leave paths find checked items.
                    adapter = new HashMapAdapter(Reciter_Chapterlist_activity.this, hashmap);
                    list.setAdapter(adapter);
                    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Flips the checked state of the tapped position; getCheckedItems
                            // reads these states when the screen is left.
                            adapter.toggleChecked(position);
                            adapter.getCheckedItemPositions().toString();
                        }
                    });
                    // Reached only after a non-empty response has been grouped.
                    db.closeDB();

                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onProgressUpdate(String... progress) {

            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                Log.e("responseBody", errorMessage);
                // On error no adapter is created, so the list stays empty.
                progressBar.setVisibility(View.GONE);
            }
        });
        httpConnector.execute();
    }

    private void download(String url, String title, String fileSuffix, Context context, boolean downloadcomplete) {

        // Creates the Duaa/Audio folder under the external storage root the first time; later
        // calls just log that it exists.
        File mydir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Duaa/Audio");
        if (!mydir.exists())
            mydir.mkdirs();
        else
            Log.d("error", "dir. already exists");

        File saveFilePath = new File(mydir, createFileName(title) + fileSuffix);
        try {
            // Creates an empty file first; an existing file is left in place, and an IOException
            // is only printed while the download still starts.
            saveFilePath.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Always 0 and used only in the log line below.
        long id = 0;
       // Starts the download with position 0 and a callback that does nothing, so this activity is
       // not told when it completes.
       FileDownloader.downloadFile(this, url, saveFilePath, title,downloadcomplete, 0,new AsyncResponse()
        {
            @Override
            public void processFinish(int pos) {

            }
        });
        Log.e("download", "Started downloading '" + url + "' => '" + saveFilePath + "' #" + id);
    }

    /**
     * Applies the three patterns in order, each replacing a run of matches with one underscore;
     * the last one replaces any run of characters other than word characters and dots, so it also
     * covers the first two.
     */
    private String createFileName(String fName) {
        List<String> forbiddenCharsPatterns = new ArrayList<>();
        forbiddenCharsPatterns.add("[:]+");
        forbiddenCharsPatterns.add("[\\*\"/\\\\\\[\\]\\:\\;\\|\\=\\,]+");
        forbiddenCharsPatterns.add("[^\\w\\d\\.]+");

        String nameToTest = fName;
        for (String pattern : forbiddenCharsPatterns) {
            // For "a:b c" the first pattern gives "a_b c", the second leaves the space and the
            // third gives "a_b_c".
            nameToTest = nameToTest.replaceAll(pattern, "_");
        }

        // This "_downtube" suffix is what the stored recitation URLs reproduce by hand.
        return nameToTest + "_" + "downtube";
    }
}
