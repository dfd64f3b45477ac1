/*
 * A floating delete button for a soft keyboard. Each click is sent as a one-character backspace
 * through the current input connection of the InputMethodService set with setInputService.
 */
package com.evrinor.web.widget.inputview;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evrinor.web.R;

public class FloatDeleteView extends LinearLayout {

    private View deleteView;

    private InputMethodService inputService;

    public FloatDeleteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public FloatDeleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FloatDeleteView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.widget_inputview_floatdeleteview, this);
        deleteView = findViewById(R.id.delView);
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputService != null && inputService.getCurrentInputConnection() != null) {
                    // deleteSurroundingText(1, 0) removes one character before the cursor and none
                    // after it. Does nothing without an input service or a bound editor.
                    inputService.getCurrentInputConnection().deleteSurroundingText(1, 0);
                }
            }
        });
    }

    /**
     * The service is read again on every click, so it may be set or replaced after construction.
     * The input connection is also fetched per click, so it follows whichever editor is bound at
     * that moment.
     */
    public void setInputService(InputMethodService service) {
        this.inputService = service;
    }
}
