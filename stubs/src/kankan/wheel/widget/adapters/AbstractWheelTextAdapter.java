// Stand-in for kankan.wheel.widget.adapters.AbstractWheelTextAdapter (android-wheel): makes one view per
// wheel item from a layout (or a plain TextView) and puts getItemText(index) into its text view.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {
    public static final int NO_RESOURCE = 0;

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId, itemTextResourceId;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        itemResourceId = itemResource;
        itemTextResourceId = itemTextResource;
    }

    public void setItemTextResource(int itemTextResourceId) { this.itemTextResourceId = itemTextResourceId; }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) return null;
        if (convertView == null) {
            if (itemResourceId == NO_RESOURCE) {
                TextView tv = new TextView(context);
                tv.setGravity(Gravity.CENTER);
                // Rows built here use 18sp text with 8dp padding, while android-wheel's own
                // TextView rows use 24sp text.
                tv.setTextSize(18);
                int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
                tv.setPadding(pad, pad, pad, pad);
                convertView = tv;
            } else {
                convertView = inflater.inflate(itemResourceId, parent, false);
            }
        }
        View text = itemTextResourceId == NO_RESOURCE ? convertView : convertView.findViewById(itemTextResourceId);
        if (text instanceof TextView) {
            CharSequence t = getItemText(index);
            ((TextView) text).setText(t == null ? "" : t);
        }
        return convertView;
    }
}
