/*
 * Feeds a two-level settings list of groups and their child rows to an animated expandable list
 * view. A child row shows an arrow when its switch state is null and a switch otherwise. Flipping
 * a switch writes the new state into both the group and child models, refreshes the list, and
 * sends the child's tag and the new state to the AppInterface through onSuccess. updateDataList
 * replaces, appends to or clears the shown list together with its backup, and filterData rebuilds
 * the shown list from that backup. Both end with notifyDataSetChanged so the view redraws.
 */
package duaa.ftech.com.duaa.Adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import duaa.ftech.com.duaa.R;
import duaa.ftech.com.duaa.handler.AppInterface;
import duaa.ftech.com.duaa.model.ExpListChildItem;
import duaa.ftech.com.duaa.model.ExpListGroupItem;
import duaa.ftech.com.duaa.session.SessionContext;
import duaa.ftech.com.duaa.utils.AnimatedExpandableListView;
import duaa.ftech.com.duaa.utils.Utility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adapter for the settings expandable list. listGroupItems is the same list object the caller
 * passed in, so clearing or filtering it also changes the caller's list. originalGroupItems is a
 * separate copy, kept up to date by updateDataList, that filterData rebuilds from.
 */
public class SettingsAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    private final String TAG = this.getClass().getSimpleName();

    private Context mContext;
    AppInterface settingsAppInterface;
    private final List<ExpListGroupItem> originalGroupItems;
    private List<ExpListGroupItem> listGroupItems;
    private boolean isArabic;
    Typeface tf, typefaceLight, typefaceRegular, typefaceMedium, typefaceBold;


    public SettingsAdapter(final Context context, final List<ExpListGroupItem> items, AppInterface settingsAppInterface) {
        this.mContext = context;
        this.settingsAppInterface = settingsAppInterface;
        this.listGroupItems = items;

        // Shallow copy. It shares the item objects with listGroupItems, so switch changes show in
        // both. updateDataList makes the same changes to it, so filterData finds later items too.
        originalGroupItems = new ArrayList<>();
        originalGroupItems.addAll(listGroupItems);

        // Read once here, so a language switch made after the adapter is built does not flip the
        // arrows of this adapter's rows.
        isArabic = SessionContext.getInstance().isArabic();
        // tf is used for child headings and sub headings, and typefaceMedium for group headings.
        tf = Utility.getInstance(context).sharedTypeface();
        typefaceMedium = Utility.getInstance(mContext).getTypefaceMedium();
    }

    @Override
    public ExpListChildItem getChild(final int groupPosition, final int childPosition) {
        return this.listGroupItems.get(groupPosition).getExpListChildItems().get(childPosition);
    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
        return childPosition;
    }

    @Override
    public View getRealChildView(final int groupPosition, final int childPosition,
                                 final boolean isLastChild, View convertView, final ViewGroup parent) {
        this.getGroup(groupPosition);
        final ExpListChildItem childItem = this.getChild(groupPosition, childPosition);
        final ChildHolder holder;

        // View holder pattern: views are inflated, looked up and given their fixed typefaces only
        // for a new row. A recycled row gets its holder back from the tag and is only rebound
        // below.
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.row_exp_list_child, parent, false);

            holder.childHeadingTv = (TextView) convertView.findViewById(R.id.exp_list_child_heading);
            holder.childHeadingTv.setTypeface(tf);
            holder.childSubHeadingTv = (TextView) convertView.findViewById(R.id.exp_list_child_sub_heading);
            holder.childSubHeadingTv.setTypeface(tf);
            holder.arrowImgVw = (ImageView) convertView.findViewById(R.id.exp_list_arrow_imagevw);
            holder.settingsSwitch = (Switch) convertView.findViewById(R.id.exp_list_child_switchView);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        //region Update View on the bases of Switch is ON or OFF
        if (childItem.getSwitchOn() == null) {
            holder.arrowImgVw.setVisibility(View.VISIBLE);
            holder.settingsSwitch.setVisibility(View.INVISIBLE);
        } else {
            // A heading is black when its switch is on and gray when it is off.
            if (childItem.getSwitchOn())
                holder.childHeadingTv.setTextColor(this.mContext.getResources().getColor(R.color.black));
            else
                holder.childHeadingTv.setTextColor(this.mContext.getResources().getColor(R.color.gray_text));

            holder.arrowImgVw.setVisibility(View.INVISIBLE);
            holder.settingsSwitch.setVisibility(View.VISIBLE);
            // The old listener is removed before setChecked. Otherwise setting a recycled switch
            // to this item's state would fire the previous item's listener and report a change the
            // user never made.
            holder.settingsSwitch.setOnCheckedChangeListener(null);
            holder.settingsSwitch.setChecked(childItem.getSwitchOn());
            holder.settingsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Positions are captured when the row is bound and looked up again on click.
                    // After filterData they point into the filtered list. Each child toggle also
                    // overwrites its group's switch state.
                    ExpListGroupItem groupItem = getGroup(groupPosition);
                    groupItem.setSwitchOn(isChecked);
                    ExpListChildItem expListChildItem = getChild(groupPosition, childPosition);
                    expListChildItem.setSwitchOn(isChecked);

                    notifyDataSetChanged();

                    Log.d(TAG, "childItem.getTag() - " + childItem.getTag());
                    // Sends a two-element list of the child's tag as an Integer and the new
                    // Boolean state.
                    settingsAppInterface.onSuccess(new ArrayList<Serializable>(Arrays.asList(Integer.valueOf(childItem.getTag()), isChecked)));
                }
            });
        }
        //endregion

        if (childItem.getHeading() != null)
            holder.childHeadingTv.setText(childItem.getHeading());

        // Sub heading visibility below depends on the view's current text. A null sub heading
        // empties it, so a recycled view does not show another item's sub heading.
        if (childItem.getSubHeading() != null)
            holder.childSubHeadingTv.setText(childItem.getSubHeading());
        else
            holder.childSubHeadingTv.setText("");

        // With no sub heading the current params are kept, centred vertically and given margins.
        // With a sub heading, fresh params are built instead, so a CENTER_VERTICAL rule left by an
        // earlier bind of this recycled view is dropped. Margins come from convertPixelsToDp on 10
        // for left and right and on 5 for top and bottom, cast to int.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.childHeadingTv.getLayoutParams();
        //region Set Sub Heading View
        if (holder.childSubHeadingTv.getText() == null || holder.childSubHeadingTv.getText().toString().equals("")) {
            holder.childSubHeadingTv.setVisibility(View.GONE);

            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            int left = (int) Utility.getInstance(mContext).convertPixelsToDp((float) 10.0);
            int top = (int) Utility.getInstance(mContext).convertPixelsToDp((float) 5.0);
            layoutParams.setMargins(left, top, left, top);
        } else {
            holder.childSubHeadingTv.setVisibility(View.VISIBLE);

            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int left = (int) Utility.getInstance(mContext).convertPixelsToDp((float) 10.0);
            int top = (int) Utility.getInstance(mContext).convertPixelsToDp((float) 5.0);
            layoutParams.setMargins(left, top, left, top);
        }
        holder.childHeadingTv.setLayoutParams(layoutParams);
        //endregion

        //region Set Arrow Icon is Arabic Language
        if (isArabic)
            holder.arrowImgVw.setRotation(180);
        //endregion

        String headingText = holder.childHeadingTv.getText().toString();
        // Rows whose shown heading matches one of these six strings, ignoring case, are forced
        // black whatever their switch state.
        if (headingText.equalsIgnoreCase(this.mContext.getString(R.string.settings_counter_order)) ||
                headingText.equalsIgnoreCase(this.mContext.getString(R.string.settings_reciter_list)) ||
                headingText.equalsIgnoreCase(this.mContext.getString(R.string.settings_dua_on_morning)) ||
                headingText.equalsIgnoreCase(this.mContext.getString(R.string.settings_dua_on_evening)) ||
                headingText.equalsIgnoreCase(this.mContext.getString(R.string.settings_tutorial)) ||
                headingText.equalsIgnoreCase(this.mContext.getString(R.string.settings_version))) {

            holder.childHeadingTv.setTextColor(this.mContext.getResources().getColor(R.color.black));
        }

        // The version row never shows the arrow. This overrides the VISIBLE set above for
        // null-switch rows.
        if (headingText.equalsIgnoreCase(this.mContext.getString(R.string.settings_version))) {
            holder.arrowImgVw.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    @Override
    public int getRealChildrenCount(final int groupPosition) {
        // Counts children of the shown list, so after filterData only matching children are
        // counted.
        return this.listGroupItems.get(groupPosition).getExpListChildItems().size();
    }

    @Override
    public ExpListGroupItem getGroup(final int groupPosition) {
        return this.listGroupItems.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.listGroupItems.size();
    }

    @Override
    public long getGroupId(final int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
        final ExpListGroupItem expListGroupItem = this.getGroup(groupPosition);
        GroupHolder holder;

        if (convertView == null) {
            holder = new GroupHolder();
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.row_exp_list_group, parent, false);
            holder.groupHeadingTv = (TextView) convertView.findViewById(R.id.exp_list_group_heading);
            holder.groupHeadingTv.setTypeface(typefaceMedium);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        // The string concatenation makes a null heading show as the text null.
        holder.groupHeadingTv.setText("" + expListGroupItem.getHeading());

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    private class GroupHolder {
        TextView groupHeadingTv;
    }

    private class ChildHolder {
        TextView childHeadingTv;
        TextView childSubHeadingTv;
        ImageView arrowImgVw;
        Switch settingsSwitch;
    }

    /**
     * Empty or null input clears both lists, but only if listGroupItems is not null. With
     * isReplace, or with no list yet, the shown list becomes dataList itself and the backup
     * becomes a copy of it. Otherwise dataList is appended to both, so 2 shown groups plus 3 new
     * ones give 5 in each. The view refreshes only when something changed.
     */
    public void updateDataList(List<ExpListGroupItem> dataList, boolean isReplace) {
        boolean isListUpdated = false;

        if (dataList == null || dataList.size() == 0) {
            if (listGroupItems != null) {
                listGroupItems.clear();
                originalGroupItems.clear();
                isListUpdated = true;
            }
        } else if (dataList.size() > 0) {
            if (listGroupItems == null || isReplace) {
                // From here, filterData's clear empties the caller's dataList object too.
                listGroupItems = dataList;
                originalGroupItems.clear();
                originalGroupItems.addAll(dataList);
                isListUpdated = true;
            } else {
                this.listGroupItems.addAll(dataList);
                originalGroupItems.addAll(dataList);
                isListUpdated = true;
            }
        }

        if (isListUpdated)
            notifyDataSetChanged();
    }

    /**
     * Throws on a null query, and also if any child heading is null. The shown list is cleared and
     * rebuilt from the backup. An empty query restores every backup group as the same object.
     * Otherwise a group is kept only if a child heading contains the lowercased query. For
     * example, "Dua" becomes "dua", and a group with "Morning Dua" and "Tutorial" comes back
     * holding only "Morning Dua".
     */
    public List<ExpListGroupItem> filterData(String query) {
        query = query.toLowerCase();
        listGroupItems.clear();

        Log.d(TAG, "originalGroupItems size - " + originalGroupItems.size());

        List<ExpListGroupItem> newList = new ArrayList<>();
        newList.addAll(originalGroupItems);
        if (query.isEmpty() || query.equalsIgnoreCase("")) {
            listGroupItems.addAll(newList);
        } else {
            for (ExpListGroupItem expListGroupItem : newList) {
                List<ExpListChildItem> expChildItemList = expListGroupItem.getExpListChildItems();
                List<ExpListChildItem> newChildItemList = new ArrayList<>();

                for (ExpListChildItem expListChildItem : expChildItemList) {
                    if (expListChildItem.getHeading().toLowerCase().contains(query))
                        newChildItemList.add(expListChildItem);
                }

                if (newChildItemList.size() > 0) {
                    // A new group object keeps the backup group's full child list intact. Children
                    // are still shared, so toggling a filtered child changes the backup's child.
                    // The group-level switch set on toggle lands on this new copy, not on the
                    // backup group.
                    ExpListGroupItem expListGroupItem1 = new ExpListGroupItem(expListGroupItem.getHeading(), newChildItemList, expListGroupItem.getSwitchOn());
                    listGroupItems.add(expListGroupItem1);
                }
            }
        }

        notifyDataSetChanged();
        // Returns the adapter's own shown list, not a copy.
        return listGroupItems;
    }
}
