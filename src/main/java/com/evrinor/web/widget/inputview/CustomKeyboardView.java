/*
 * Wraps a QuQuPriceProductKeyboardView inflated from a layout and passes its input service and
 * action listener straight through. It turns two kinds of keyboard events into KeyboardListener
 * calls: the measured height after the first layout, and which key layout is showing. The listener
 * is read when each event fires, so it can be set after construction, but it must be in place
 * before the first layout to receive the height.
 */
package com.evrinor.web.widget.inputview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evrinor.web.R;

import com.evrinor.web.service.InputService;
import com.talrelor.library.QuQuPriceProductKeyboardView;

public class CustomKeyboardView  extends LinearLayout {

    private QuQuPriceProductKeyboardView keyboardView;

    private KeyboardListener listener;

    public KeyboardListener getOnListener() {
        return listener;
    }

    public void setOnListener(KeyboardListener onListener) {
        this.listener = onListener;
    }

    public CustomKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public CustomKeyboardView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.inputview_custom_keyboardview, this);
        keyboardView = (QuQuPriceProductKeyboardView) findViewById(R.id.keyboardView);
        keyboardView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                // The listener removes itself on the first layout change, so the height is
                // reported at most once. If that first height is 0, or no listener is set yet, the
                // height is never reported.
                keyboardView.removeOnLayoutChangeListener(this);
                int w = keyboardView.getWidth();
                int h = keyboardView.getHeight();
                System.out.println("keyboardView h:" + keyboardView.getHeight());

                if (keyboardView.getHeight() != 0 && listener != null) {
                    listener.onHeightChanged(keyboardView.getHeight());
                }
            }
        });
        // onVisibilityChanged receives true only when the qwerty layout appears; the digit and
        // symbol layouts both report false.
        keyboardView.setOnKeyBoardListener(new QuQuPriceProductKeyboardView.KeyboardSwitchListener() {
            @Override
            public void onQwertyShown() {
                if (listener != null) {
                    listener.onVisibilityChanged(true);
                }
            }

            @Override
            public void onDigitShown() {
                if (listener != null) {
                    listener.onVisibilityChanged(false);
                }
            }

            @Override
            public void onSymbolShown() {
                if (listener != null) {
                    listener.onVisibilityChanged(false);
                }
            }
        });
    }

    public void setReturnReplaceSearch(boolean replace) {
        keyboardView.setReturnReplaceSearch(replace);
    }

    public void setInputService(InputService service) {
        keyboardView.setInputService(service);
    }

    public QuQuPriceProductKeyboardView.InputActionListener getInputActionListener() {
        return keyboardView.getInputActionListener();
    }

    public void setInputActionListener(QuQuPriceProductKeyboardView.InputActionListener inputActionListener) {
        keyboardView.setInputActionListener(inputActionListener);
    }

    /**
     * Receives keyboard events: isVisible says whether the qwerty layout is the one shown, and h
     * is the keyboard's height in pixels.
     */
    public interface KeyboardListener {
        public void onVisibilityChanged(boolean isVisible);

        public void onHeightChanged(int h);
    }
}
