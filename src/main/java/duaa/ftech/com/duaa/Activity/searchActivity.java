/*
 * Searches verse items. Every item is loaded from the database into the list adapter once, and
 * each edit of the search box passes the lower-cased text to the adapter's filter. A placeholder
 * view shows while the box is empty and hides once it has text. The close icon clears the box,
 * which sends an empty string through the same filter path. Cancel hides the keyboard and then
 * finishes the screen.
 */
package duaa.ftech.com.duaa.Activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.easyandroidanimations.library.FadeInAnimation;

import duaa.ftech.com.duaa.Adapter.ListViewAdapter;
import duaa.ftech.com.duaa.R;
import duaa.ftech.com.duaa.database.DatabaseHelper;
import duaa.ftech.com.duaa.model.VerseItem;
import duaa.ftech.com.duaa.utils.UnCaughtException;
import duaa.ftech.com.duaa.utils.Utility;

import java.util.List;
import java.util.Locale;

public class searchActivity extends AppCompatActivity {

    Button cancel;
    ImageButton close;
    RelativeLayout dummy;
    List<VerseItem> verseItemList;
    ListViewAdapter listViewAdapter;
    EditText editsearch;
    DatabaseHelper db;
    Typeface tf;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default handler applies to every thread in the process, and each creation of this
        // screen replaces it.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        Utility.getInstance(this).setLocale("en");
        setContentView(R.layout.activity_search);

        tf = Utility.getInstance(this).sharedTypeface();

        db = new DatabaseHelper(getApplicationContext());

        cancel = (Button) findViewById(R.id.cancel);
        close = (ImageButton) findViewById(R.id.close);
        dummy = (RelativeLayout) findViewById(R.id.dummy);
        cancel.setTypeface(tf);

        verseItemList = db.getAllverseitem();
        final ListView lv = (ListView) findViewById(R.id.searhlist);
        listViewAdapter = new ListViewAdapter(this, verseItemList);
        lv.setAdapter(listViewAdapter);

        editsearch = (EditText) findViewById(R.id.editTxt);
        editsearch.setTypeface(tf);
        editsearch.requestFocus();

        editsearch.setGravity(Gravity.RIGHT);

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard at once, so typing can start without a tap. It stays up
        // until hidden explicitly, as the cancel button does.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editsearch.setText("");
            }
        });

        editsearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                // Lower-cased with the default locale before filtering. Example: typing "A" gives
                // "a", whose length 1 hides the placeholder. Deleting it gives "", which fades the
                // placeholder back in.
                String text = editsearch.getText().toString().toLowerCase(Locale.getDefault());
                if (text.length() >= 1) {
                    Log.e("length", "" + text.length());
                    dummy.setVisibility(View.GONE);
                } else {
                    FadeInAnimation fadeAnimation = new FadeInAnimation(dummy);
                    fadeAnimation.animate();
                    dummy.setVisibility(View.VISIBLE);
                }
                // Runs in both branches, so clearing the box also sends the empty string to the
                // adapter's filter.
                listViewAdapter.filter(text);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                Handler handler = new Handler();
                // finish runs 100 ms later on the main thread, after the request to hide the
                // keyboard has been made.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 100);

            }
        });

    }
}
