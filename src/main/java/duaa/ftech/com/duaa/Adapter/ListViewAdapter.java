/*
 * Shows a list of verse titles that can be narrowed by a search string, where tapping a row opens
 * that verse on its own screen. The adapter keeps two lists: the caller's list, which it displays
 * and rewrites, and a private copy of the full set taken once in the constructor. filter rebuilds
 * the shown list from that copy and refreshes the view. A click stores the chosen verse in the
 * SessionContext singleton and then starts DetailActivity_SingleVerse.
 */
package duaa.ftech.com.duaa.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import duaa.ftech.com.duaa.Activity.DetailActivity_SingleVerse;
import duaa.ftech.com.duaa.R;
import duaa.ftech.com.duaa.model.VerseItem;
import duaa.ftech.com.duaa.session.SessionContext;
import duaa.ftech.com.duaa.utils.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jsoup.Jsoup;

public class ListViewAdapter extends BaseAdapter {

    // Declare Variables
    Context mContext;
    LayoutInflater inflater;
    Typeface tf;
    /**
     * This is the caller's own list, not a copy, so filter changes what the caller holds as well;
     * getCount, getItem and getView all read it.
     */
    private List<VerseItem> VerseItemlist = null;
    /**
     * Full set copied at construction; filter always rebuilds from this copy, so items added to
     * the caller's list later never come back after a filter.
     */
    private ArrayList<VerseItem> arraylist;

    public ListViewAdapter(Context context,
                           List<VerseItem> worldpopulationlist) {
        mContext = context;
        this.VerseItemlist = worldpopulationlist;
        inflater = LayoutInflater.from(mContext);
        this.arraylist = new ArrayList<VerseItem>();
        this.arraylist.addAll(worldpopulationlist);

        tf = Utility.getInstance(context).sharedTypeface();
    }

    /**
     * getView sets only rank; country and population are never assigned.
     */
    public class ViewHolder {
        TextView rank;
        TextView country;
        TextView population;
    }

    @Override
    public int getCount() {
        return VerseItemlist.size();
    }

    @Override
    public VerseItem getItem(int position) {
        return VerseItemlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled row already carries its holder in its tag, so it is inflated only when the
        // ListView has none to reuse.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.search_item, null);
            // Locate the TextView in search_item.xml
            holder.rank = (TextView) view.findViewById(R.id.searchtext);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Set the results into TextViews

        holder.rank.setText(Jsoup.parse(VerseItemlist.get(position).getVerseTitle()).text());
        holder.rank.setTypeface(tf);
        // Listen for ListView Item Click
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Open the selected verse in DetailActivity_SingleVerse

                Utility.getInstance(mContext).hideKeyboard(mContext);


                // The verse travels through the session singleton; the intent carries no extras,
                // so the detail screen depends on this being set first.
                SessionContext.getInstance().setVerseItem(VerseItemlist.get(position));
                Intent intent = new Intent(mContext, DetailActivity_SingleVerse.class);

                mContext.startActivity(intent);

            }
        });

        return view;
    }

    // Filter the list by verse title
    public void filter(String charText) {
        // Matching ignores case under the default locale and looks at the title's shown text, not
        // its markup; charText must not be null.
        charText = charText.toLowerCase(Locale.getDefault());
        VerseItemlist.clear();
        // An empty query restores every item. For example, "AB" becomes "ab" and keeps any title
        // whose plain text contains "ab" in any case.
        if (charText.length() == 0) {
            VerseItemlist.addAll(arraylist);
        } else {
            for (VerseItem wp : arraylist) {
                if (Jsoup.parse(wp.getVerseTitle()).text().toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    VerseItemlist.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

}
