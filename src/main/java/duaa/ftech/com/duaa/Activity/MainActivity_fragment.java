/*
 * Shows a list of categories in a RecyclerView and keeps that list, the reciters and their
 * recitations in the local DatabaseHelper, filling them from the server when needed. onCreateView
 * reads stored categories and reciters first. If categories exist, it shows them at once and, when
 * online with the update-check flag set, refetches them in the background. If none exist, it
 * fetches them, stores each, then rebuilds the adapter from the database. Reciters are fetched
 * when none are stored, and each stored reciter triggers a recitation request; a session reload
 * flag re-requests recitations for all stored reciters, tracked by the shared
 * totalMusicsTobeUpdated counter.
 */
package duaa.ftech.com.duaa.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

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
import duaa.ftech.com.duaa.utils.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener so the three toolbar buttons share the single onClick handler, which
 * tells them apart by view id.
 */
public class MainActivity_fragment extends Fragment implements View.OnClickListener {


    View rootView;
    /**
     * Held statically and reassigned on every onCreateView, so it refers to the list of the most
     * recently created view.
     */
    public static RecyclerView recyclerView;

    public static Snackbar snackbar;
    LinearLayoutManager mLayoutManager;
    private static final String TAG = MainActivity_fragment.class.getName();
    /**
     * Request code handed to askStoragePermission when write access to external storage is
     * missing.
     */
    private final int PERMISSION_WRITE_EXTERNAL = 102;
    /**
     * Static like recyclerView; replaced both when cached rows are shown and after a server fetch
     * finishes.
     */
    public static CategoryAdapter categoryAdapter;
    DatabaseHelper db;
    Context mContext;
    ImageButton menu;
    CoordinatorLayout cd;
    ImageButton time, search;
    LayoutInflater inflater;
    Typeface tf;
    /**
     * Parsed category response; reassigned by each successful category request, whether from
     * fetchHomeNewsFromServer or checkforDifferentElement.
     */
    List<CategoryItem> homeCategoryItem;
    /**
     * Rows read back from the database; this list, not the parsed response, is what the adapter
     * displays.
     */
    List<CategoryItem> allCategories;
    /**
     * Reciterbyid is replaced by each recitation response, and its loop reads it right after
     * parsing.
     */
    List<RecitationItem> allRecitersongs, Reciterbyid;
    List<ReciterList> ReciterLists;
    NetwworkStateReceiver netwworkStateReceiver;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.activity_main, container, false);
        // Kept so onError can still build its toast text through this context.
        mContext = getActivity();
        mLayoutManager = new LinearLayoutManager(getActivity());
        // Built on the application context rather than the activity.
        db = new DatabaseHelper(getActivity().getApplicationContext());

        cd = (CoordinatorLayout) rootView.findViewById(R.id.CoordinatorLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.homeCateRcyclrView);
        menu = (ImageButton) rootView.findViewById(R.id.menu);
        search = (ImageButton) rootView.findViewById(R.id.search);
        time = (ImageButton) rootView.findViewById(R.id.time);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        menu.setOnClickListener(this);
        search.setOnClickListener(this);
        time.setOnClickListener(this);

        recyclerView.setLayoutManager(mLayoutManager);
        tf = Utility.getInstance(getActivity()).sharedTypeface();

        allCategories = new ArrayList<>();
        allRecitersongs = new ArrayList<>();

        // Stored categories; the null and size checks below treat a null result the same as an
        // empty table.
        allCategories = db.getAllToDos();
        ReciterLists = new ArrayList<>();
        // Stored reciters; an empty list here starts the reciter fetch further down.
        ReciterLists = db.getReciterList();
        Log.e("size", "" + ReciterLists.size());
        if (allCategories != null && allCategories.size() > 0) {
            if (Utility.isNetworkConnected(getActivity())) {
                // The background refresh runs only when the session asks for an update check; the
                // adapter below is built from cached rows whether or not it runs.
                if (SessionContext.getInstance().isupdatecheck()) {

                    checkforDifferentElement();
                }

            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.nointernetConnection), Toast.LENGTH_SHORT).show();

            }
            // The last argument passes the session's fully-downloaded state to the adapter.
            categoryAdapter = new CategoryAdapter(getActivity(), allCategories, R.layout.category_list_item, db, SessionContext.getInstance().isfullydownloaded());
            recyclerView.setAdapter(categoryAdapter);
            // The progress bar is hidden here when cached categories exist; on a server fetch it
            // stays visible until onSuccess or onError.
            progressBar.setVisibility(View.GONE);
        } else {
            // With no cached categories, a server fetch starts only when online and the session's
            // card-update flag is not set.
            if (Utility.isNetworkConnected(getActivity())) {
                if (!SessionContext.getInstance().isCardUpdate()) {
                    fetchHomeNewsFromServer();
                }

            } else {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(), getResources().getString(R.string.nointernetConnection), Toast.LENGTH_SHORT).show();

            }
        }
        // Checked separately from the category branches, so a category fetch and a reciter fetch
        // can both start in one call.
        if (ReciterLists.size() == 0) {
            if (Utility.isNetworkConnected(getActivity())) {
                if (!SessionContext.getInstance().isCardUpdate()) {
                    fetchReciterFromServer();
                }

            } else {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(), getResources().getString(R.string.nointernetConnection), Toast.LENGTH_SHORT).show();

            }
        }
        // Asks for storage permission only when it has not been granted; the answer arrives under
        // PERMISSION_WRITE_EXTERNAL.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
            Utility.getInstance(getActivity()).askStoragePermission(getActivity(), PERMISSION_WRITE_EXTERNAL);


        // The counter starts at the number of stored reciters and is decremented once per stored
        // response, so the reload flag clears only when every reciter's recitations are in; a
        // failed or empty response leaves it set and the next start reloads again.
        if (SessionContext.getInstance().isMusicTableReload()) {
            // Re-reads reciters from the database instead of using ReciterLists, and skips the
            // reload when none are stored.
            List<ReciterList> reciterLists = db.getReciterList();
            if (reciterLists != null && reciterLists.size() > 0) {
                // For example, with 4 stored reciters the counter starts at 4 and 4 requests
                // start; the flag clears after the fourth non-empty response.
                totalMusicsTobeUpdated = reciterLists.size();
                for (ReciterList reciterList : reciterLists) {
                    // The numeric id becomes a string by concatenation because the request object
                    // takes strings.
                    fetchReciterbyid(reciterList.getId() + "");

                }
            }
        }
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Each of the three button ids opens its own activity; any other id falls through and does
        // nothing.
        switch (view.getId()) {
            case R.id.search:
                Intent intent1 = new Intent(getActivity(), searchActivity.class);
                startActivity(intent1);
                break;
            case R.id.time:

                Intent intent2 = new Intent(getActivity(), FavoriteActivity.class);
                startActivity(intent2);
                break;

            case R.id.menu:

                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                startActivity(intent);
                break;

        }

    }

    /**
     * Sends the category request, then in onSuccess parses, stores and shows the result; the
     * progress bar stays visible until onSuccess or onError hides it.
     */
    private void fetchHomeNewsFromServer() {
        ConnectorTransfer connectorTransfer = new ConnectorTransfer();
        connectorTransfer.setActionType(HTTPActionType.POST);
        connectorTransfer.setRequestUrl("https://audiblebooks.ehub.ae/api/Dua/GetDua");
        Map<String, String> map = new HashMap<>();
        // JSON content type, since the request object is sent as the body.
        map.put("Content-Type", "application/json");

        connectorTransfer.setRequestHeaders(map);


        // The same book id, index and count appear in fetchReciterFromServer and
        // checkforDifferentElement.
        RequestObject obj = new RequestObject();
        obj.setAudibleBookId("3");
        obj.setIndex("0");
        obj.setCount("1");


        connectorTransfer.setRequestObject(obj);
        HTTPConnector httpConnector = new HTTPConnector(getActivity(), connectorTransfer, new ServiceResponse() {
            @Override
            public void onSuccess(String responseBody) {
                Log.e("responseBody", responseBody);
                // A TypeToken is needed because Gson cannot read the element type of a generic
                // List at runtime.
                homeCategoryItem = new Gson().fromJson(responseBody, new TypeToken<List<CategoryItem>>() {
                }.getType());

                for (int i = 0; i < homeCategoryItem.size(); i++) {

                    // ImageDownloadAndSave is an inner class of Commons, so it is created through
                    // a Commons instance; it receives the server thumbnail URL and the category id
                    // as text.
                    Commons.ImageDownloadAndSave imageDownloadAndSave = Commons.getInstance(getActivity()).new ImageDownloadAndSave();
                    imageDownloadAndSave.execute(homeCategoryItem.get(i).getThumbURL(), Integer.toString(homeCategoryItem.get(i).getId()));

                    // Copies the fields into a fresh item rather than storing the parsed one, so
                    // the thumbnail fields can be rewritten.
                    CategoryItem data = new CategoryItem();
                    data.setId(homeCategoryItem.get(i).getId());
                    data.setChapterTitle(homeCategoryItem.get(i).getChapterTitle());
                    data.setChapterNumber(homeCategoryItem.get(i).getChapterNumber());
                    data.setAdditionalChapterTitle(homeCategoryItem.get(i).getAdditionalChapterTitle());
                    data.setAlternativeLanguageChapterTitle(homeCategoryItem.get(i).getAlternativeLanguageChapterTitle());
                    data.setRevelation(homeCategoryItem.get(i).getRevelation());
                    data.setAudibleBookTitle(homeCategoryItem.get(i).getAudibleBookTitle());
                    data.setAudibleBookId(homeCategoryItem.get(i).getAudibleBookId());
                    data.setMediaFolder(homeCategoryItem.get(i).getMediaFolder());
                    // The stored thumb becomes the id plus .jpg, e.g. id 7 gives 7.jpg, while the
                    // server URL is kept separately through setImagefromNet.
                    data.setThumbURL(homeCategoryItem.get(i).getId() + ".jpg");
                    data.setVerse(homeCategoryItem.get(i).getVerse());
                    data.setImagefromNet(homeCategoryItem.get(i).getThumbURL());

                    // Finds the first verse that has recitations, records its recitation count and
                    // builds a file name from its first recitation, then breaks. For example,
                    // recitation 15 by reciter 4 gives title15_4_downtube.mp3. Earlier verses
                    // without recitations set the count to 0, and the later match overwrites it.
                    for (int j = 0; j < homeCategoryItem.get(i).getVerse().size(); j++) {
                        if (homeCategoryItem.get(i).getVerse().get(j).getRecitation().size() > 0) {
                            data.setRecitationCount(homeCategoryItem.get(i).getVerse().get(j).getRecitation().size());
                            // If building the name fails, the stack trace is printed, the saved
                            // name stays unset, and the count set above is kept.
                            try {
                                String url = "title" + homeCategoryItem.get(i).getVerse().get(j).getRecitation().get(0).getId() + "_" + homeCategoryItem.get(i).getVerse().get(j).getRecitation().get(0).getReciterId() + "_downtube.mp3";
                                data.setRecitationsavedurl(url);
                            } catch (Exception re) {
                                re.printStackTrace();
                            }
                            break;
                        } else {
                            data.setRecitationCount(0);
                        }


                    }


                    Log.e("id####", "###" + homeCategoryItem.get(i).getId());
                    db.createCategory(data);


                }
                // Reads all rows back from the database, so the adapter shows rows stored earlier
                // as well as the ones just added.
                allCategories = db.getAllToDos();
                categoryAdapter = new CategoryAdapter(getActivity(), allCategories, R.layout.category_list_item, db, SessionContext.getInstance().isfullydownloaded());
                recyclerView.setAdapter(categoryAdapter);

                db.closeDB();
                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onProgressUpdate(String... progress) {

            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                Log.e("responseBody", errorMessage);
                // Hides the progress bar and shows a load-error toast; nothing is stored, so the
                // next start with an empty table tries again.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(mContext, mContext.getString(R.string.load_data_error), Toast.LENGTH_SHORT).show();
            }
        });
        httpConnector.execute();
    }


    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Uses the same request body as the category request but a reciter endpoint. On success it
     * replaces ReciterLists with the parsed list, stores each reciter and starts its recitation
     * request at once. Errors are only logged.
     */
    private void fetchReciterFromServer() {
        ConnectorTransfer connectorTransfer = new ConnectorTransfer();
        connectorTransfer.setActionType(HTTPActionType.POST);
        connectorTransfer.setRequestUrl("https://audiblebooks.ehub.ae/api/Recitations/GetReciter");
        Map<String, String> map = new HashMap<>();
        map.put("Content-Type", "application/json");

        connectorTransfer.setRequestHeaders(map);


        RequestObject obj = new RequestObject();
        obj.setAudibleBookId("3");
        obj.setIndex("0");
        obj.setCount("1");


        connectorTransfer.setRequestObject(obj);
        HTTPConnector httpConnector = new HTTPConnector(getActivity(), connectorTransfer, new ServiceResponse() {
            @Override
            public void onSuccess(String responseBody) {
                Log.e("responseBody", responseBody);
                ReciterLists = new Gson().fromJson(responseBody, new TypeToken<List<ReciterList>>() {
                }.getType());

                for (int i = 0; i < ReciterLists.size(); i++) {
                    db.createReciterList(ReciterLists.get(i));
                    // The counter is not set on this path. If the reload flag is set while it is
                    // still 0, the first non-empty response brings it to -1 and clears the flag.
                    fetchReciterbyid(ReciterLists.get(i).getId() + "");


                }


            }

            @Override
            public void onProgressUpdate(String... progress) {

            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                Log.e("responseBody", errorMessage);

            }
        });
        httpConnector.execute();
    }

    /**
     * Requests one reciter's recitations by reciter id and recitation type id, with no index or
     * count, and stores each returned item as a music row.
     */
    private void fetchReciterbyid(final String reciterid) {
        ConnectorTransfer connectorTransfer = new ConnectorTransfer();
        connectorTransfer.setActionType(HTTPActionType.POST);
        connectorTransfer.setRequestUrl("https://audiblebooks.ehub.ae/api/Recitations/GetRecitationsById");
        Map<String, String> map = new HashMap<>();
        map.put("Content-Type", "application/json");

        connectorTransfer.setRequestHeaders(map);


        RequestObject obj = new RequestObject();
        obj.setAudibleBookId("3");
        obj.setReciterId(reciterid);
        obj.setRecitationTypeId("12");


        connectorTransfer.setRequestObject(obj);
        HTTPConnector httpConnector = new HTTPConnector(getActivity(), connectorTransfer, new ServiceResponse() {
            @Override
            public void onSuccess(String responseBody) {
                Log.e("responseBody", responseBody);
                Reciterbyid = new Gson().fromJson(responseBody, new TypeToken<List<RecitationItem>>() {
                }.getType());
                // A null or empty response stores nothing, leaves the counter unchanged and skips
                // closeDB.
                if (Reciterbyid != null && Reciterbyid.size() > 0) {
                    for (int i = 0; i < Reciterbyid.size(); i++) {
                        if (Reciterbyid.size() == i + 1) {
                        }
                        RecitationItem modal = new RecitationItem();


                        modal.setVerseId(Reciterbyid.get(i).getVerseId());
                        // The stored item's id is the reciter id; the recitation's own id appears
                        // only inside the file name built next.
                        modal.setId(Reciterbyid.get(i).getReciterId());
                        // Same naming scheme as the category's saved name, e.g. recitation 15 by
                        // reciter 4 gives title15_4_downtube.mp3.
                        String url = "title" + Reciterbyid.get(i).getId() + "_" + Reciterbyid.get(i).getReciterId() + "_downtube.mp3";
                        modal.setRecitationURL(url);
                        modal.setChapterId(Reciterbyid.get(i).getChapterId());
                        modal.setRepeatCount(Reciterbyid.get(i).getRepeatCount());
                        db.createMusic(modal);

                        // True only on the last item, so one response lowers the counter by one
                        // however many items it holds.
                        if (Reciterbyid.size() == i + 1 && SessionContext.getInstance().isMusicTableReload()) {

                            // Counts down once per response, after its last item is stored, and
                            // only while the reload flag is still set.
                            totalMusicsTobeUpdated--;
                            if (totalMusicsTobeUpdated <= 0) {
                                Log.e(TAG, "setMusicTableReload");
                                SessionContext.getInstance().setMusicTableReload(false);

                            }

                        }

                    }
                    // Called once after every item of this response has been stored.
                    db.closeDB();

                }
            }

            @Override
            public void onProgressUpdate(String... progress) {

            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // Only logged; the counter keeps its value for this reciter.
                Log.e("responseBody", errorMessage);

            }
        });
        httpConnector.execute();
    }

    /**
     * Builds the Duaa/Audio folder under external storage, creating it with any missing parents on
     * first use, then forms the target file from the cleaned title plus the suffix and logs the
     * source and target.
     */
    private void download(String url, String title, String fileSuffix, Context ctxt, int position, boolean downloadcheck) {

        File mydir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Duaa/" + "Audio");

        if (!mydir.exists()) {
            mydir.mkdirs();
        } else {
            Log.d("error", "dir. already exists");
        }

        File saveFilePath = new File(mydir, Utility.createFileName(title) + fileSuffix);
        // Counts calls for the log tag, so the third call logs #3.
        id++;
        Log.i(TAG, "Started downloading '" + url + "' => '" + saveFilePath + "' #" + id);

    }

    ProgressBar progressBar;
    /**
     * Shared by the reload loop in onCreateView, which sets it, and every recitation callback,
     * which lowers it.
     */
    private int totalMusicsTobeUpdated = 0;

    public static final String FILE_SUFFIX_AUDIO = "file_suffix_audio";
    /**
     * Incremented by download on each call.
     */
    long id = 0;

    /**
     * Sends the same request as fetchHomeNewsFromServer and stores every returned category again,
     * with the same thumbnail and recitation rules. It does not rebuild the adapter or touch the
     * progress bar, so the list already on screen stays as it is.
     */
    private void checkforDifferentElement() {
        ConnectorTransfer connectorTransfer = new ConnectorTransfer();
        connectorTransfer.setActionType(HTTPActionType.POST);
        connectorTransfer.setRequestUrl("https://audiblebooks.ehub.ae/api/Dua/GetDua");
        Map<String, String> map = new HashMap<>();
        map.put("Content-Type", "application/json");

        connectorTransfer.setRequestHeaders(map);


        RequestObject obj = new RequestObject();
        obj.setAudibleBookId("3");
        obj.setIndex("0");
        obj.setCount("1");


        connectorTransfer.setRequestObject(obj);
        HTTPConnector httpConnector = new HTTPConnector(getActivity(), connectorTransfer, new ServiceResponse() {
            @Override
            public void onSuccess(String responseBody) {
                Log.e("responseBody", responseBody);
                homeCategoryItem = new Gson().fromJson(responseBody, new TypeToken<List<CategoryItem>>() {
                }.getType());

                for (int i = 0; i < homeCategoryItem.size(); i++) {

                    Commons.ImageDownloadAndSave imageDownloadAndSave = Commons.getInstance(getActivity()).new ImageDownloadAndSave();
                    // Thumbnails are requested again for every returned category, cached or not.
                    imageDownloadAndSave.execute(homeCategoryItem.get(i).getThumbURL(), Integer.toString(homeCategoryItem.get(i).getId()));

                    CategoryItem data = new CategoryItem();
                    data.setId(homeCategoryItem.get(i).getId());
                    data.setChapterTitle(homeCategoryItem.get(i).getChapterTitle());
                    data.setChapterNumber(homeCategoryItem.get(i).getChapterNumber());
                    data.setAdditionalChapterTitle(homeCategoryItem.get(i).getAdditionalChapterTitle());
                    data.setAlternativeLanguageChapterTitle(homeCategoryItem.get(i).getAlternativeLanguageChapterTitle());
                    data.setRevelation(homeCategoryItem.get(i).getRevelation());
                    data.setAudibleBookTitle(homeCategoryItem.get(i).getAudibleBookTitle());
                    data.setAudibleBookId(homeCategoryItem.get(i).getAudibleBookId());
                    data.setMediaFolder(homeCategoryItem.get(i).getMediaFolder());
                    data.setThumbURL(homeCategoryItem.get(i).getId() + ".jpg");
                    data.setVerse(homeCategoryItem.get(i).getVerse());
                    data.setImagefromNet(homeCategoryItem.get(i).getThumbURL());

                    // Same first-verse rule as in fetchHomeNewsFromServer: count and file name
                    // come from the first verse with recitations.
                    for (int j = 0; j < homeCategoryItem.get(i).getVerse().size(); j++) {
                        if (homeCategoryItem.get(i).getVerse().get(j).getRecitation().size() > 0) {
                            data.setRecitationCount(homeCategoryItem.get(i).getVerse().get(j).getRecitation().size());
                            try {
                                String url = "title" + homeCategoryItem.get(i).getVerse().get(j).getRecitation().get(0).getId() + "_" + homeCategoryItem.get(i).getVerse().get(j).getRecitation().get(0).getReciterId() + "_downtube.mp3";
                                data.setRecitationsavedurl(url);
                            } catch (Exception re) {
                                re.printStackTrace();
                            }
                            break;
                        } else {
                            data.setRecitationCount(0);
                        }


                    }

                    Log.e(TAG, "CALLED FOR UPDATE");

                    // Each refreshed category goes through the same createCategory call used for
                    // the first load.
                    db.createCategory(data);


                }


            }

            @Override
            public void onProgressUpdate(String... progress) {

            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                Log.e("responseBody", errorMessage);

            }
        });
        httpConnector.execute();
    }
}
