/*
 * Provides a single-layout numeric soft keyboard that writes key output straight into the current
 * InputConnection of an attached InputMethodService. The nested SimpleNumKeyActionListener
 * receives key callbacks from KeyboardView, plays a click sound and keeps the key preview off.
 * onKey does nothing until setInputService has supplied a service with an active connection.
 * Delete removes one character before the cursor, and every other key commits its code as a
 * character.
 */
package com.talrelor.library;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.inputmethod.InputConnection;

public class QuQuSimpleNumKeyBoardView extends KeyboardView {
    private Keyboard numKeyboard;
    private InputMethodService inputService;

    public QuQuSimpleNumKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initKeyboard(context);
    }

    public QuQuSimpleNumKeyBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initKeyboard(context);
    }

    /**
     * The layout is parsed and the listener attached during construction, so only setInputService
     * remains before keys take effect.
     */
    private void initKeyboard(Context context) {
        numKeyboard = new Keyboard(context, R.xml.ququpriceproduct_simplenum);
        setKeyboard(numKeyboard);
        setOnKeyboardActionListener(new SimpleNumKeyActionListener());

    }



    /**
     * 设置用于获取InputConnection的输入法服务
     *
     * @param inputService
     */
    public void setInputService(InputMethodService inputService) {
        this.inputService = inputService;
    }

    class SimpleNumKeyActionListener implements OnKeyboardActionListener {

        @Override
        public void onPress(int primaryCode) {
            System.out.println("onPress primaryCode:"+primaryCode);

            //声音
            ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE)).playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, 1.0f);
            // Preview is disabled on every press, so no key shows the enlarged popup.
            setPreviewEnabled(false);
        }

        @Override
        public void onRelease(int primaryCode) {
            System.out.println("onRelease");

        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            System.out.println("onKey");
            // Both guards make key presses silently ignored before setInputService is called or
            // while no editor is connected.
            if (inputService==null){
                return;
            }
            InputConnection ic = inputService.getCurrentInputConnection();
            if (ic == null) {
                return;
            }
            switch (primaryCode) {

                // The text before the cursor is read only to check emptiness; an empty commit is
                // sent when there is nothing to delete.
                case Keyboard.KEYCODE_DELETE:
                    CharSequence beforeText = ic.getTextBeforeCursor(100, 0);
                    System.out.println("textBeforeCursor:" + beforeText);

                    if (!TextUtils.isEmpty(beforeText)) {
                        ic.deleteSurroundingText(1, 0);
                    } else {
                        ic.commitText("", 0);
                    }

                    break;
                default:
                    // The primary code becomes one UTF-16 char, so a key coded 49 commits "1".
                    char code = (char) primaryCode;
                    ic.commitText(String.valueOf(code), 1);
                    break;
            }
        }

        /**
         * These callbacks only log.
         */
        @Override
        public void onText(CharSequence text) {
            System.out.println("onText");
        }

        @Override
        public void swipeLeft() {
            System.out.println("swipeLeft");
        }

        @Override
        public void swipeRight() {
            System.out.println("swipeRight");
        }

        @Override
        public void swipeDown() {
            System.out.println("swipeDown");
        }

        @Override
        public void swipeUp() {
            System.out.println("swipeUp");
        }
    }



}
