// Stand-in for com.baoyz.swipemenulistview.SwipeMenuListView (baoyz SwipeMenuListView): a ListView whose
// rows slide sideways, in the set direction, to show the creator's menu, and report the menu item tapped.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = -1;

    public interface OnMenuItemClickListener {
        /** Returns true to keep the menu open. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator creator;
    private OnMenuItemClickListener menuItemClickListener;
    private int direction = DIRECTION_LEFT;
    private final int slop;
    private Row touchRow, openRow;
    private float downX, downY, startOffset;
    private int mode; // 0 normal, 1 swiping a row, 2 swallowing the touch that closed an open row

    public SwipeMenuListView(Context context) { this(context, null); }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) { this.creator = creator; }

    public void setSwipeDirection(int direction) { this.direction = direction; }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) { menuItemClickListener = listener; }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    private Row rowAt(float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c instanceof Row && y >= c.getTop() && y < c.getBottom()) return (Row) c;
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX(), y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                mode = 0;
                touchRow = rowAt(y);
                if (openRow != null && !(openRow == touchRow && touchRow.onMenu(x))) {
                    openRow.moveTo(0, true);
                    openRow = null;
                    mode = 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - downX;
                if (mode == 0 && touchRow != null && touchRow.menuWidth() > 0
                        && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(y - downY)) {
                    mode = 1;
                    startOffset = touchRow.offset;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mode == 1) touchRow.moveTo(startOffset + dx, false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mode == 1) {
                    int full = touchRow.menuWidth() * -direction;
                    boolean open = Math.abs(touchRow.offset) > touchRow.menuWidth() / 2f;
                    touchRow.moveTo(open ? full : 0, true);
                    openRow = open ? touchRow : null;
                    mode = 0;
                    return true;
                }
                if (mode == 2) {
                    mode = 0;
                    return true;
                }
                break;
        }
        return mode != 0 || super.dispatchTouchEvent(ev);
    }

    /** One list row: the adapter's view, with the menu laid out just past the edge it slides in from. */
    private class Row extends ViewGroup {
        View content;
        SwipeMenu menu;
        final LinearLayout menuView;
        int position;
        float offset;

        Row(Context context) {
            super(context);
            menuView = new LinearLayout(context);
            addView(menuView);
        }

        void setContent(View v) {
            if (content == v) return;
            if (content != null) removeView(content);
            content = v;
            addView(v, 0, v.getLayoutParams() != null ? v.getLayoutParams()
                    : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        void buildMenu() {
            menu = new SwipeMenu(getContext());
            creator.create(menu);
            for (int i = 0; i < menu.items.size(); i++) {
                SwipeMenuItem item = menu.items.get(i);
                ImageView iv = new ImageView(getContext());
                iv.setScaleType(ImageView.ScaleType.CENTER);
                if (item.icon != 0) iv.setImageResource(item.icon);
                iv.setBackground(item.background);
                final int index = i;
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean keep = menuItemClickListener != null
                                && menuItemClickListener.onMenuItemClick(position, menu, index);
                        if (!keep) {
                            // Closing after a tap jumps the row shut with no animation, unlike the
                            // library, which slides it closed when the listener returns false.
                            moveTo(0, false);
                            if (openRow == Row.this) openRow = null;
                        }
                    }
                });
                menuView.addView(iv, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
            }
        }

        int menuWidth() { return menuView.getWidth(); }

        boolean onMenu(float x) {
            return direction == DIRECTION_LEFT ? x >= getWidth() - menuWidth() : x <= menuWidth();
        }

        void moveTo(float o, boolean animate) {
            int mw = menuWidth();
            offset = direction == DIRECTION_LEFT ? Math.max(-mw, Math.min(0, o)) : Math.max(0, Math.min(mw, o));
            content.animate().cancel();
            menuView.animate().cancel();
            if (animate) {
                content.animate().translationX(offset).setDuration(150);
                menuView.animate().translationX(offset).setDuration(150);
            } else {
                content.setTranslationX(offset);
                menuView.setTranslationX(offset);
            }
        }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            LayoutParams lp = content.getLayoutParams();
            content.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthSpec), MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightSpec, 0, lp.height));
            int w = content.getMeasuredWidth(), h = content.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            setMeasuredDimension(w, h);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int w = r - l, h = b - t, mw = menuView.getMeasuredWidth();
            content.layout(0, 0, w, h);
            if (direction == DIRECTION_LEFT) menuView.layout(w, 0, w + mw, h);
            else menuView.layout(-mw, 0, 0, h);
        }
    }

    /** Wraps the caller's adapter so that each of its views sits in a Row. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter inner;

        MenuAdapter(ListAdapter inner) { this.inner = inner; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = convertView instanceof Row ? (Row) convertView : new Row(getContext());
            row.setContent(inner.getView(position, row.content, parent));
            // The creator runs once per Row, on the first bind after a creator is set, and that
            // menu stays when the Row is reused for other positions; the library also tags each
            // menu with the item's view type so a creator can build a different menu per type,
            // which this SwipeMenu cannot carry.
            if (row.menu == null && creator != null) row.buildMenu();
            row.position = position;
            row.moveTo(0, false);
            if (openRow == row) openRow = null;
            return row;
        }

        @Override public ListAdapter getWrappedAdapter() { return inner; }
        @Override public boolean areAllItemsEnabled() { return inner.areAllItemsEnabled(); }
        @Override public boolean isEnabled(int position) { return inner.isEnabled(position); }
        @Override public void registerDataSetObserver(DataSetObserver observer) { inner.registerDataSetObserver(observer); }
        @Override public void unregisterDataSetObserver(DataSetObserver observer) { inner.unregisterDataSetObserver(observer); }
        @Override public int getCount() { return inner.getCount(); }
        @Override public Object getItem(int position) { return inner.getItem(position); }
        @Override public long getItemId(int position) { return inner.getItemId(position); }
        @Override public boolean hasStableIds() { return inner.hasStableIds(); }
        @Override public int getItemViewType(int position) { return inner.getItemViewType(position); }
        @Override public int getViewTypeCount() { return inner.getViewTypeCount(); }
        @Override public boolean isEmpty() { return inner.isEmpty(); }
    }
}
