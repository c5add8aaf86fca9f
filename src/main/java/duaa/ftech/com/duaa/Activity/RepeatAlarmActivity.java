/*
 * Shows the repeat periods from a string array as a single-choice list. When the back arrow is
 * tapped, it returns the checked row's text under the key "duration" with RESULT_OK. With no row
 * checked the arrow does nothing; the system back key finishes without setResult, which Android
 * reports as RESULT_CANCELED.
 */
package duaa.ftech.com.duaa.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import duaa.ftech.com.duaa.R;
import duaa.ftech.com.duaa.utils.UnCaughtException;
import duaa.ftech.com.duaa.utils.Utility;

public class RepeatAlarmActivity extends Activity implements View.OnClickListener {


    ListView listView;

    Button button;
    Typeface tf;
    ArrayAdapter<String> adapter;
    ImageView textView2;
    TextView title;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default handler is process-wide, so from here on it covers every thread of the app,
        // not only this screen.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        setContentView(R.layout.activity_repeat_alarm);
        tf= Utility.getInstance(this).getTypefaceMedium();
        findViewsById();
        title = (TextView) findViewById(R.id.title);

        title.setText("تكرار");
        title.setTypeface(tf);

        String[] my_array = getResources().getStringArray(R.array.hoursalam_arabic);
        // getView keeps the platform row and only sets the typeface; the text1 of
        // simple_list_item_single_choice is a CheckedTextView, so the cast to TextView holds.
        adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_single_choice, my_array) {
            @Override
            public View getView(int position, View convertView,ViewGroup parent) {
                View view =super.getView(position, convertView, parent);
                TextView textView=(TextView) view.findViewById(android.R.id.text1);
                textView.setTypeface(tf);
                return view;
            }
        };

        // Single choice lets getCheckedItemPosition report one row, and INVALID_POSITION while
        // none is checked.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        button.setOnClickListener(this);
        button.setVisibility(View.INVISIBLE);

        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selected = listView.getCheckedItemPosition();
                if(selected != ListView.INVALID_POSITION){
                    // The checked row's text, read from the adapter wherever the list is scrolled.
                    String duration = adapter.getItem(selected);
                    Bundle conData = new Bundle();
                    conData.putString("duration", duration);
                    Intent intent = new Intent();
                    intent.putExtras(conData);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

    }

    /**
     * Looks up the list, back arrow and button; onCreate needs them before it sets adapters and
     * listeners.
     */
    private void findViewsById() {
        listView = (ListView)findViewById(R.id.list);
        textView2 = (ImageView)findViewById(R.id.textView2);
        button = (Button) findViewById(R.id.testbutton);

    }

    @Override
    public void onClick(View v) {


    }
}
