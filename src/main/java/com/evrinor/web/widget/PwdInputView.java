/*
 * Replaces the text field's own drawing with six bordered boxes sized from the view's width,
 * filling one box per typed character. Input is limited to six numeric characters and the cursor
 * is hidden. What is shown is read from the field's current text on each draw, so the setters only
 * need to request a redraw.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Six-digit password input drawn as six boxes. Each typed digit shows as a dot, or as the digit
 * itself when shadow passwords are on (the withdraw dialog turns them off on its password page); with auto clean on, the input empties itself once six
 * digits have been typed and handed to the text listeners.
 */
public class PwdInputView extends EditText {

    public enum ViewType {
        DEFAULT
    }

    /**
     * Number of boxes drawn, and the limit of the length filter.
     */
    private static final int LENGTH = 6;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean shadowPasswords = false;
    private boolean autoClean = true;
    private ViewType viewType = ViewType.DEFAULT;
    private int radius;

    public PwdInputView(Context context) {
        this(context, null);
    }

    public PwdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setCursorVisible(false);
        setBackgroundColor(Color.TRANSPARENT);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStrokeWidth(2);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setShadowPasswords(boolean shadowPasswords) {
        this.shadowPasswords = shadowPasswords;
        invalidate();
    }

    public void setAutoClean(boolean autoClean) {
        this.autoClean = autoClean;
    }

    public void setPwdInputViewType(ViewType viewType) {
        this.viewType = viewType;
        invalidate();
    }

    public void setRadiusBg(int radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Clearing is posted rather than done here, so the listeners of this change see the full
        // six digits first.
        if (autoClean && text != null && text.length() == LENGTH) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Re-checked when the post runs, so text edited in between is not cleared. The
                    // empty text set here has length 0 and posts nothing more.
                    if (getText().length() == LENGTH) {
                        setText("");
                    }
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, width 600 with no padding gives six boxes of 100 px. Each rectangle is
        // inset by 2 px so neighbouring borders stay apart, and a dot has radius 100 / 8 = 12.5.
        float boxWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) LENGTH;
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        textPaint.setTextSize(getTextSize());
        CharSequence text = getText();
        for (int i = 0; i < LENGTH; i++) {
            float left = getPaddingLeft() + i * boxWidth;
            canvas.drawRoundRect(new RectF(left + 2, top + 2, left + boxWidth - 2, bottom - 2), radius, radius, borderPaint);
            if (i < text.length()) {
                float centerX = left + boxWidth / 2;
                float centerY = (top + bottom) / 2;
                if (shadowPasswords) {
                    // Ascent is negative, so subtracting half the sum of descent and ascent moves
                    // the baseline down until the glyph sits centred in the box.
                    canvas.drawText(String.valueOf(text.charAt(i)), centerX, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
                } else {
                    canvas.drawCircle(centerX, centerY, boxWidth / 8, textPaint);
                }
            }
        }
    }
}
