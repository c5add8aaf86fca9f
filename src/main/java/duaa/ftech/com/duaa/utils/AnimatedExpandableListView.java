/*
 * Uses the adapter's real child methods as the standard ones, so the list asks
 * getRealChildrenCount and getRealChildView for its rows. The view itself only passes its
 * constructor arguments on to ExpandableListView.
 */
package duaa.ftech.com.duaa.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose adapters supply their child rows through getRealChildView and
 * getRealChildrenCount. Groups expand and collapse without animation.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    /**
     * These three constructors cover creation from code and inflation from XML with or without a
     * default style.
     */
    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Subclasses implement only the real child methods; the two overrides below forward to them
     * unchanged.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // The adapter's own convertView recycling rules apply, because the arguments pass
            // through as given.
            return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Returning 0 leaves the group with no child rows when it is expanded.
            return getRealChildrenCount(groupPosition);
        }
    }
}
