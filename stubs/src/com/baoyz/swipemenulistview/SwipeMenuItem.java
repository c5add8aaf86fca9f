// Stand-in for com.baoyz.swipemenulistview.SwipeMenuItem (baoyz SwipeMenuListView): one menu button's
// background, width in px and icon.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
    final Context context;
    Drawable background;
    int width, icon;

    public SwipeMenuItem(Context context) { this.context = context; }

    public void setBackground(Drawable background) { this.background = background; }

    public void setWidth(int width) { this.width = width; }

    public void setIcon(int resId) { icon = resId; }
}
