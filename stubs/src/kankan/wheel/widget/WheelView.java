// Stand-in for kankan.wheel.widget.WheelView (android-wheel): a vertical picker showing the adapter's
// items with the current one in the middle row; drag, fling or tap a row to move, and every change of
// the current item goes to the changing listeners.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends ViewGroup {
    private final LinearLayout box;
    private final Scroller scroller;
    private final GestureDetector gestures;
    private final Paint linePaint = new Paint();
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private int visibleItems = 5, currentItem, itemHeight, scrollPx;

    public WheelView(Context context) { this(context, null); }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        addView(box);
        scroller = new Scroller(context);
        linePaint.setColor(0xFF888888);
        linePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) { return true; }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                scrollToPx(scrollPx + (int) dy);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                scroller.fling(0, scrollPx, 0, (int) -vy, 0, 0, 0, maxScroll());
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (itemHeight > 0) smoothTo((int) Math.floor((e.getY() - box.getTranslationY()) / itemHeight));
                return true;
            }
        });
    }

    public void setVisibleItems(int count) { visibleItems = count; requestLayout(); }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        box.removeAllViews();
        // A view is built for every adapter item at once and kept, unlike android-wheel, which
        // builds only the rows in view and reuses them as the wheel scrolls.
        for (int i = 0; adapter != null && i < adapter.getItemsCount(); i++) box.addView(adapter.getItem(i, null, box));
        currentItem = Math.max(0, Math.min(currentItem, box.getChildCount() - 1));
        scrollPx = currentItem * itemHeight;
        requestLayout();
    }

    public void addChangingListener(OnWheelChangedListener listener) { changingListeners.add(listener); }

    public int getCurrentItem() { return currentItem; }

    public void setCurrentItem(int index) {
        scroller.forceFinished(true);
        scrollToPx(index * itemHeight);
        // An out-of-range index is clamped to the first or last item here, unlike android-wheel,
        // which leaves a non-cyclic wheel unchanged for such an index.
        setCurrent(Math.max(0, Math.min(index, box.getChildCount() - 1)));
    }

    private int maxScroll() { return Math.max(0, (box.getChildCount() - 1) * itemHeight); }

    private void setCurrent(int index) {
        if (index == currentItem) return;
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener l : new ArrayList<>(changingListeners)) l.onChanged(this, old, index);
    }

    private void scrollToPx(int px) {
        scrollPx = Math.max(0, Math.min(px, maxScroll()));
        place();
        if (itemHeight > 0) setCurrent(Math.round(scrollPx / (float) itemHeight));
    }

    private void place() {
        box.setTranslationY(getHeight() / 2f - itemHeight / 2f - scrollPx);
        invalidate();
    }

    private void smoothTo(int index) {
        int target = Math.max(0, Math.min(index, box.getChildCount() - 1)) * itemHeight;
        scroller.forceFinished(true);
        scroller.startScroll(0, scrollPx, 0, target - scrollPx, 200);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (!scroller.computeScrollOffset()) return;
        scrollToPx(scroller.getCurrY());
        if (!scroller.isFinished()) postInvalidateOnAnimation();
        else if (itemHeight > 0 && scrollPx % itemHeight != 0) smoothTo(Math.round(scrollPx / (float) itemHeight));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || box.getChildCount() == 0) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            scroller.forceFinished(true);
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        }
        gestures.onTouchEvent(event);
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()
                && itemHeight > 0 && scrollPx % itemHeight != 0) {
            smoothTo(Math.round(scrollPx / (float) itemHeight));
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true; // rows are shown, not touched: the wheel takes every gesture
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int wMode = MeasureSpec.getMode(widthSpec), wSize = MeasureSpec.getSize(widthSpec);
        box.measure(wMode == MeasureSpec.UNSPECIFIED ? unspecified : MeasureSpec.makeMeasureSpec(wSize, MeasureSpec.AT_MOST), unspecified);
        int width = resolveSize(box.getMeasuredWidth(), widthSpec);
        box.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), unspecified);
        itemHeight = box.getChildCount() > 0 ? box.getChildAt(0).getMeasuredHeight() : 0;
        if (scroller.isFinished()) scrollPx = currentItem * itemHeight;
        setMeasuredDimension(width, resolveSize(itemHeight * visibleItems, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        box.layout(0, 0, r - l, box.getMeasuredHeight());
        place();
    }

    /**
     * Only two grey lines mark the middle row here, while android-wheel draws a centre drawable
     * and shadow gradients at the top and bottom.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (itemHeight == 0) return;
        float top = getHeight() / 2f - itemHeight / 2f, bottom = top + itemHeight;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
    }
}
