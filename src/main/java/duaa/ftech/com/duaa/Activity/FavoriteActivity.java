/*
 * Shows a two-entry menu, Reminder and Favourites, and opens either the reminder list or the
 * favourite verses. onResume reloads the favourite verses from the database each time the screen
 * becomes visible. Because onResume follows onCreate, vi is loaded before any click, and a
 * favourite changed on another screen shows up on return. The chosen list goes to Favorite_Detail
 * through the SessionContext singleton rather than through intent extras.
 */
package duaa.ftech.com.duaa.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import duaa.ftech.com.duaa.Adapter.FavoritesViewAdapter;
import duaa.ftech.com.duaa.R;
import duaa.ftech.com.duaa.database.DatabaseHelper;
import duaa.ftech.com.duaa.model.VerseItem;
import duaa.ftech.com.duaa.session.SessionContext;
import duaa.ftech.com.duaa.utils.UnCaughtException;
import duaa.ftech.com.duaa.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FavoriteActivity extends AppCompatActivity {
    ListView list;
    Typeface tf;
    TextView title;
    /**
     * Favourite verses from the last onResume; handed to the detail screen on click.
     */
    List<VerseItem> vi;
    ProgressBar progressBar;
    DatabaseHelper db;
    ImageView navigate_back;
    /**
     * Labels for the two menu rows; their order must match the positions handled in the click
     * switch.
     */
    private List<String> FavouriteTypeList;

    @Override
    protected void onResume() {
        super.onResume();
        db = new DatabaseHelper(getApplicationContext());

        // "1" selects verses whose favourite flag is set, the same value
        // DetailActivity_SingleVerse writes when marking a favourite.
        vi = db.getAllFavoriteVerse("1");
        db.closeDB();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        setContentView(R.layout.activity_favorite);
        Utility.getInstance(this).setLocale("en");
        tf = Utility.getInstance(this).sharedTypeface();
        FavouriteTypeList = new ArrayList<String>(
                Arrays.asList(getResources().getString(R.string.Reminder),
                        getResources().getString(R.string.Favourites)));
        list = (ListView) findViewById(R.id.list);
        title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.Favourites));

        title.setTypeface(tf);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        navigate_back = (ImageView) findViewById(R.id.textView2);
        navigate_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        FavoritesViewAdapter fa = new FavoritesViewAdapter(FavoriteActivity.this, FavouriteTypeList);
        list.setAdapter(fa);
        // The adapter is given its fixed labels at once, so the progress bar is hidden straight
        // away.
        progressBar.setVisibility(View.GONE);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("favorite", "favorite");
                // Position 0 is Reminder and position 1 is Favourites, matching the order of
                // FavouriteTypeList.
                switch (position) {
                    case 0: {
                        Intent rem_i = new Intent(FavoriteActivity.this, ReminderActivity.class);
                        startActivity(rem_i);
                        break;
                    }
                    case 1: {
                        // The verse list is stored in the session singleton before Favorite_Detail
                        // starts.
                        SessionContext.getInstance().setVerseItems(vi);
                        Intent fav_i = new Intent(FavoriteActivity.this, Favorite_Detail.class);
                        startActivity(fav_i);
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }
}
