// Stand-in for com.baoyz.swipemenulistview.SwipeMenuCreator (baoyz SwipeMenuListView): fills each row's menu.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
