// Stand-in for the pinyin search library's QuickAlphabeticBar (com.tellenor.views), not served by any
// registry: a vertical bar of '#' and A-Z; touching a letter scrolls the list to the first row of that
// section (from its SectionIndexer) and shows the letter highlighted.
package com.tellenor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;

public class QuickAlphabeticBar extends View {
    private static final String LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SectionIndexer sectionIndexer;
    private ListView listView;
    private int selected = -1;

    public QuickAlphabeticBar(Context context) {
        this(context, null);
    }

    public QuickAlphabeticBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setSectionIndexer(SectionIndexer sectionIndexer) {
        this.sectionIndexer = sectionIndexer;
    }

    public void setQuickAlphabeticLv(ListView listView) {
        this.listView = listView;
    }

    public void setCurrentSelectChar(char ch) {
        int index = LETTERS.indexOf(Character.toUpperCase(ch));
        if (index != selected) {
            selected = index;
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int height = getHeight();
            int index = height <= 0 ? 0 : (int) (event.getY() / height * LETTERS.length());
            index = Math.max(0, Math.min(LETTERS.length() - 1, index));
            selected = index;
            invalidate();
            if (sectionIndexer != null && listView != null) {
                int position = sectionIndexer.getPositionForSection(LETTERS.charAt(index));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
            return true;
        }
        return action == MotionEvent.ACTION_UP || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = getHeight() / (float) LETTERS.length();
        for (int i = 0; i < LETTERS.length(); i++) {
            paint.setColor(i == selected ? 0xFF057DFF : Color.DKGRAY);
            paint.setFakeBoldText(i == selected);
            canvas.drawText(String.valueOf(LETTERS.charAt(i)), getWidth() / 2f, cell * i + cell * 0.75f, paint);
        }
    }
}
