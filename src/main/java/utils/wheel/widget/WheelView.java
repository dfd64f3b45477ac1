// Stand-in for the wheel library's WheelView (utils.wheel.widget), which is missing from the in-tree copy of
// the library: a vertical wheel showing a few items of its adapter around the current one (centred, on a
// highlight band); dragging turns it item by item and tells the OnWheelChangedListeners.
package utils.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import utils.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelView extends View {
    /**
     * Shared by the labels and the band lines, so its colour is set again before each drawing
     * step.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private ArrayWheelAdapter<?> adapter;
    private int visibleItems = 5;
    /**
     * Index of the centred item, clamped to the adapter's range by setViewAdapter and
     * setCurrentItem, and 0 when there are no items.
     */
    private int currentItem;
    /**
     * Finger travel not yet turned into an item change; it is drawn as a shift of every label and
     * cleared on release.
     */
    private float scrollOffset;
    private float lastY;
    private Drawable centerDrawable;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        // A shorter adapter pulls the current item to its last index, or to 0 when empty, without
        // telling the listeners.
        if (currentItem >= count()) {
            currentItem = Math.max(0, count() - 1);
        }
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (count() == 0) {
            return;
        }
        // Out-of-range indexes are clamped; for example, 12 on 10 items becomes 9. An index equal
        // to the current one notifies nobody.
        index = Math.max(0, Math.min(count() - 1, index));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Iterates over a copy, so a listener may add listeners during its callback.
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    public void setWheelForeground(int resource) {
        centerDrawable = getResources().getDrawable(resource);
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        // Row height follows the text size; for example, 16 sp at scaled density 2 gives 32 px
        // text and 70.4 px rows.
        return paint.getTextSize() * 2.2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for room for visibleItems rows plus padding; 5 rows of 70.4 px make 352.
        int height = (int) (itemHeight() * visibleItems) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || count() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps scrolling parents from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                float h = itemHeight();
                // Each half row of travel turns the wheel one step and takes one row height off
                // the offset, so the label under the finger stays put; for example, with h 70, an
                // offset of 40 selects the previous item and leaves -30. The loops stop at the
                // first and last items, so the offset can keep growing there.
                while (scrollOffset > h / 2 && currentItem > 0) {
                    scrollOffset -= h;
                    setCurrentItem(currentItem - 1);
                }
                while (scrollOffset < -h / 2 && currentItem < count() - 1) {
                    scrollOffset += h;
                    setCurrentItem(currentItem + 1);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Drops any leftover offset, snapping the labels back onto the current item.
                scrollOffset = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        if (centerDrawable != null) {
            centerDrawable.setBounds(0, (int) (centerY - h / 2), getWidth(), (int) (centerY + h / 2));
            centerDrawable.draw(canvas);
        }
        paint.setColor(0xFFDDDDDD);
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, paint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, paint);
        // Draws one extra row on each side so labels can scroll in from the edge; with 5 visible
        // items, indexes current-3 to current+3 are tried, and getLabel returns null for those
        // outside the adapter.
        int half = visibleItems / 2 + 1;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            String label = adapter == null ? null : adapter.getLabel(i);
            if (label == null) {
                continue;
            }
            float y = centerY + (i - currentItem) * h + scrollOffset;
            paint.setColor(i == currentItem ? Color.BLACK : Color.GRAY);
            // Subtracting half of descent plus ascent centres the glyphs vertically on y.
            canvas.drawText(label, getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
