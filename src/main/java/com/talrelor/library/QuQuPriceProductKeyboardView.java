/*
 * Renders a custom Android soft keyboard with three layouts (letters, digits, symbols) and routes
 * key output either to an optional InputActionListener or to the current InputConnection of an
 * attached InputMethodService. The nested PriceKeyActionListener receives every key callback from
 * KeyboardView: it switches layouts, toggles letter case in the qwerty layout, launches the host
 * app or another input method, and emits text, delete and enter. onDraw paints special keys over
 * the default rendering and records them in specialKeys. onTouchEvent and onPress use those codes
 * to suppress the key preview popup. Key handling returns at once while neither an input service
 * nor an action listener is set.
 */
package com.talrelor.library;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class QuQuPriceProductKeyboardView extends KeyboardView {
    /**
     * Layouts are parsed once in initKeyboards and swapped with setKeyboard; changeCase mutates
     * qwertyKeyboard's keys in place, so its case persists across layout switches.
     */
    private Keyboard qwertyKeyboard;
    private Keyboard digitKeyboard;
    private Keyboard symbolKeyboard;
    private InputMethodService inputService;
    /**
     * When non-null, takes precedence over the InputConnection for delete, enter and character
     * input.
     */
    private InputActionListener inputActionListener;


    /**
     * Notified after the symbol, letter or digit key switches the layout; may stay null.
     */
    private KeyboardSwitchListener keyBoardListener;

    public KeyboardSwitchListener getOnKeyBoardListener() {
        return keyBoardListener;
    }

    public void setOnKeyBoardListener(KeyboardSwitchListener keyBoardListener) {
        this.keyBoardListener = keyBoardListener;
    }


    /**
     * Keys of the layout last drawn that get custom handling; cleared and refilled on every
     * onDraw, and empty until the first draw.
     */
    List<Keyboard.Key> specialKeys = new ArrayList<Keyboard.Key>();
    /**
     * Selects the enter key's label and background; it is read in onDraw, so a change shows on the
     * next redraw.
     */
    boolean returnReplaceSearch = false;

    public QuQuPriceProductKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initKeyboards(context);
    }

    public QuQuPriceProductKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initKeyboards(context);
    }

    /**
     * The qwerty layout is shown first, and the action listener is attached here, so key events
     * reach PriceKeyActionListener from construction on.
     */
    private void initKeyboards(Context context) {
        qwertyKeyboard = new Keyboard(context, R.xml.ququpriceproduct_qwerty);
        digitKeyboard = new Keyboard(context, R.xml.ququpriceproduct_digit);
        symbolKeyboard = new Keyboard(context, R.xml.ququpriceproduct_symbol);
        setKeyboard(qwertyKeyboard);
        setOnKeyboardActionListener(new PriceKeyActionListener());
        ScreenUtils.init(context);
    }

    public InputActionListener getInputActionListener() {
        return inputActionListener;
    }

    public void setInputActionListener(InputActionListener inputActionListener) {
        this.inputActionListener = inputActionListener;
    }

    public void setReturnReplaceSearch(boolean returnReplaceSearch) {
        this.returnReplaceSearch = returnReplaceSearch;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Cleared before the scan so keys from a previous layout do not linger after setKeyboard.
        specialKeys.clear();
        List<Keyboard.Key> listKey = this.getKeyboard().getKeys();
        for (Keyboard.Key key : listKey){
            // Only the primary code identifies a key. -1, -5, -4, -2 and 32 are the framework's
            // shift, delete, done, mode-change and space codes; the other negative codes are
            // layout-defined actions handled in onKey.
            int code = key.codes[0];

            if (code==-1){
                specialKeys.add(key);
                drawKeyBackground(R.drawable.keyboard_shift, canvas, key);
                drawKeyImageResource(key.pressed ? R.drawable.key_shift_down : R.drawable.key_shift, canvas, key);
            }

            if (code==-105){
                specialKeys.add(key);
                drawKeyBackground(R.drawable.keyboard_switch, canvas, key);
                drawKeyImageResource(R.drawable.key_switch, canvas, key);
            }

            if (code==-106){
                specialKeys.add(key);
                drawKeyBackground(R.drawable.layer_key_ququxia_bg, canvas, key);
            }

            // Codes -100 and -2 are tracked for preview suppression but keep the default rendering
            // from super.onDraw.
            if (code==-100){
                specialKeys.add(key);
            }

            if (code==32){
                specialKeys.add(key);
                drawKeyBackground(R.drawable.btn_priceproduct_keyboard_key, canvas, key);
                drawKeyLabel(canvas, key);
            }

            if (code==-2){
                specialKeys.add(key);
            }

            if (code==-5){
                specialKeys.add(key);
                drawKeyBackground(R.drawable.keyboard_delete, canvas, key);
                drawKeyImageResource(R.drawable.key_back, canvas, key);
                // continue skips the remaining checks; the earlier branches fall through, but no
                // later branch can match the same code.
                continue;
            }

            if (code == -4) {
                specialKeys.add(key);
                // The label is overwritten on every draw rather than once, so toggling
                // returnReplaceSearch needs only a redraw.
                if (returnReplaceSearch){
                    key.label = "搜索";
                    drawKeyBackground(R.drawable.btn_priceproduct_keyboard_enter_key, canvas, key);
                    drawKeyLabel(canvas, key);
                }else {
                    key.label = "换行";
                    drawKeyBackground(R.drawable.keyboard_gray, canvas, key);
                    drawKeyLabel(canvas, key);
                }
                continue;
            }

            if (code == -103 || code == -102 ||code == -101) {
                specialKeys.add(key);
                drawKeyBackground(R.drawable.keyboard_gray, canvas, key);
                drawKeyLabel(canvas, key);
                continue;
            }
        }
    }

    private float downX;
    private float downY;

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        float x = me.getX();
        float y = me.getY();
        switch (me.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_UP:
                // Dismisses any open preview popup when the finger lifts.
                closing();
                break;
            // While moving, the preview is turned off when the finger is inside any special key's
            // rectangle, edges included, and back on otherwise.
            case MotionEvent.ACTION_MOVE:
                if (specialKeys != null) {
                    boolean isSpecialKey = false;
                    for (Keyboard.Key key : specialKeys) {
                        if (x < key.x || x > (key.x + key.width)
                                || y < key.y || y > (key.y + key.height)) {
                        } else {
                            isSpecialKey = true;
                        }
                    }

                    if (isSpecialKey) {
                        setPreviewEnabled(false);
                        setPopupOffset(0, ScreenUtils.dp2px(0.0F));
                    } else {
                        setPreviewEnabled(true);
                    }
                }
                break;
        }
        // Always delegates, so the framework still detects presses and fires the action listener;
        // the code above only adjusts preview settings.
        return super.onTouchEvent(me);
    }

    /**
     * The key's current drawable state is applied so state-list backgrounds follow touches; keys
     * with code 0 keep the drawable's default state. Bounds are the key rectangle shifted by the
     * view's left and top padding, and the drawable is loaded on each call.
     */
    private void drawKeyBackground(int drawableId, Canvas canvas, Keyboard.Key key) {
        System.out.println("drawKeyBackground");
        Drawable buttonDrawable = getContext().getResources().getDrawable(drawableId);
        int[] state = key.getCurrentDrawableState();
        if (key.codes[0] != 0) {
            buttonDrawable.setState(state);
        }
        buttonDrawable.setBounds(key.x + getPaddingLeft(), key.y + getPaddingTop(),
                key.x + getPaddingLeft() + key.width,
                key.y + getPaddingTop() + key.height);
        buttonDrawable.draw(canvas);
    }

    /**
     * Centers the bitmap in the key with integer division: for a key at x 10, width 100, no
     * padding and a 40-pixel-wide bitmap, the left edge is 10 + 50 - 20 = 40. The bitmap is
     * decoded on every call, so on every draw.
     */
    private void drawKeyImageResource(int drawableId, Canvas canvas, Keyboard.Key key) {
        System.out.println("drawKeyImageResource："+ (key.x + getPaddingLeft()) + "|"+ (key.y + getPaddingLeft())+ "|"+ (key.x + key.width)+ "|"+ (key.y + getPaddingTop() + key.height));

        Bitmap back = BitmapFactory.decodeResource(getContext().getResources(), drawableId);
        System.out.println("drawKeyImageResource  bitmap w:" + back.getWidth()+ "|h:"+back.getHeight());

        Paint paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        canvas.drawBitmap(back, key.x + getPaddingLeft() + key.width / 2 - back.getWidth() / 2,
                key.y + getPaddingTop() + key.height / 2 - back.getHeight() / 2, paint);
    }

    /**
     * Draws the label in black 14dp text, centered horizontally; nothing is drawn when the label
     * is null.
     */
    private void drawKeyLabel(Canvas canvas, Keyboard.Key key){

        Rect bounds = new Rect();
        bounds.set(key.x + getPaddingLeft(), key.y + getPaddingTop(), key.x + getPaddingLeft() + key.width, key.y + getPaddingTop() + key.height);
        Paint paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(ScreenUtils.dp2px(14.0F));
        paint.setAntiAlias(true);
        paint.setColor(ContextCompat.getColor(getContext(), android.R.color.black));
        if (key.label != null) {
            // getTextBounds overwrites the key rectangle set above with the text's own bounds,
            // whose height lowers the baseline: a key at y 0 with height 80 and text 20 pixels
            // tall gets baseline 40 + 10 = 50.
            paint.getTextBounds(key.label.toString(), 0, key.label.toString().length(), bounds);
            canvas.drawText(key.label.toString(), key.x + getPaddingLeft() + key.width / 2, key.y + getPaddingTop() + key.height / 2 + bounds.height() / 2, paint);
        }
    }

    /**
     * 设置用于获取InputConnection的输入法服务
     *
     * @param inputService
     */
    public void setInputService(InputMethodService inputService) {
        this.inputService = inputService;
    }

    /**
     * Receives every key callback from KeyboardView. Holds the shift state for the qwerty layout,
     * which starts with shifted false.
     */
    class PriceKeyActionListener implements OnKeyboardActionListener {
        private boolean shifted;

        @Override
        public void onPress(int primaryCode) {
            System.out.println("onPress primaryCode:" + primaryCode);

            //声音
            ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE)).playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, 1.0f);
            // Special keys never show the enlarged preview; every other key turns it back on,
            // since the setting persists between presses.
            if (primaryCode == -1 || primaryCode == -5 || primaryCode == -4 || primaryCode == 32 || primaryCode == -102 || primaryCode == -101 || primaryCode == -103 || primaryCode == -100 || primaryCode == -105 || primaryCode == -2 || primaryCode == -106) {
                setPreviewEnabled(false);
            } else {
                setPreviewEnabled(true);
            }

        }

        @Override
        public void onRelease(int primaryCode) {
            System.out.println("onRelease");

        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            System.out.println("onKey");

            if (inputService == null && inputActionListener == null) {
                return;
            }

            InputConnection ic = inputService.getCurrentInputConnection();
            switch (primaryCode) {
                // FLAG_ACTIVITY_NEW_TASK lets the start succeed when the view's context is not an
                // Activity. Nothing happens when the package has no launcher entry.
                case -106:
                    //启动本应用
                    Intent launchIntent = getContext().getPackageManager().getLaunchIntentForPackage(getContext().getPackageName());
                    if (launchIntent != null) {
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(launchIntent);
                    }
                    break;
                case -105:
                    //切换输入法
                    switchToOtherInputMethod(inputService);
                    break;
                // Each layout switch replaces the displayed keyboard, then informs
                // keyBoardListener if one is set; the shift state is kept.
                case -103:
                    //切换符号键盘
                    setKeyboard(symbolKeyboard);
                    if (keyBoardListener!=null){
                        keyBoardListener.onSymbolShown();
                    }
                    break;
                case -102:
                    //切换字母键盘
                    setKeyboard(qwertyKeyboard);
                    if (keyBoardListener!=null) {
                        keyBoardListener.onQwertyShown();
                    }
                    break;
                case -101:
                    //切换数字键盘
                    setKeyboard(digitKeyboard);
                    if (keyBoardListener!=null) {
                        keyBoardListener.onDigitShown();
                    }
                    break;
                case -100:
                    Toast.makeText(inputService, "Settings==", Toast.LENGTH_SHORT).show();
                    break;
                // A listener gets onDelete; otherwise the connection removes one character before
                // the cursor. Up to 100 characters before the cursor are read only to test for
                // emptiness, and when empty an empty commit is sent instead of a deletion.
                case Keyboard.KEYCODE_DELETE:
                    if (inputActionListener != null) {
                        inputActionListener.onDelete();
                    } else if (ic != null) {
                        CharSequence beforeText = ic.getTextBeforeCursor(100, 0);
                        System.out.println("textBeforeCursor:" + beforeText);

                        if (!TextUtils.isEmpty(beforeText)) {
                            ic.deleteSurroundingText(1, 0);
                        } else {
                            ic.commitText("", 0);
                        }
                    }

                    break;

                // Enter is sent as a single ACTION_DOWN KEYCODE_ENTER event with no matching
                // key-up.
                case Keyboard.KEYCODE_DONE:
                    KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
                    if (inputActionListener != null) {
                        inputActionListener.onKeyEvent(keyEvent);
                    } else if (ic != null) {
                        ic.sendKeyEvent(keyEvent);
                    }
                    break;
                // changeCase gets the state before toggling: with shifted false the letters turn
                // upper, then shifted becomes true, so presses alternate. Setting the same
                // keyboard again makes the view rebuild its keys with the new labels.
                case Keyboard.KEYCODE_SHIFT:
                    changeCase(shifted, qwertyKeyboard);
                    shifted = !shifted;
                    setKeyboard(qwertyKeyboard);
                    break;
                default:
                    // The primary code is taken as one UTF-16 char, e.g. 97 gives "a"; cursor
                    // position 1 leaves the cursor after the committed text.
                    String content = String.valueOf((char) primaryCode);
                    if (inputActionListener != null) {
                        inputActionListener.onTextInput(content);
                    } else if (ic != null) {
                        ic.commitText(content, 1);
                    }
            }
        }

        /**
         * Rewrites the keyboard's keys in place. Letter keys, detected from the first character of
         * their label, get a new label and a code shifted by 32, the ASCII distance between cases
         * ('A' 65 to 'a' 97). The else branch, reached by unlabeled keys and by space and done
         * keys, sets a sticky shift key's pressed flag to match the new case.
         */
        public void changeCase(boolean upperCase, Keyboard keyboard) {
            getContext().getResources();
            List<Keyboard.Key> keys = keyboard.getKeys();

            if (upperCase) {
                for (Keyboard.Key key : keys) {
                    CharSequence label = key.label;
                    if (!TextUtils.isEmpty(label) && key.codes[0] != 32 && key.codes[0] != -4) {
                        String lowerLabel = label.toString();
                        if (key.label != null && isLetter(lowerLabel)) {
                            key.label = lowerLabel.toLowerCase();
                            key.codes[0] = key.codes[0] + 32;
                        }
                    } else {
                        if (key.sticky && key.codes[0] == -1) {
                            key.pressed = false;
                        }
                    }
                }
            } else {
                for (Keyboard.Key key : keys) {
                    CharSequence label = key.label;
                    if (!TextUtils.isEmpty(label) && key.codes[0] != 32 && key.codes[0] != -4) {
                        String lowerLabel = label.toString();
                        if (key.label != null && isLetter(lowerLabel)) {
                            key.label = lowerLabel.toUpperCase();
                            key.codes[0] = key.codes[0] - 32;
                        }
                    } else {
                        if (key.sticky && key.codes[0] == -1) {
                            key.pressed = true;
                        }

                    }
                }
            }
        }

        /**
         * Only the first character is tested, and only ASCII letters count; empty or null input
         * gives false.
         */
        public boolean isLetter(String str) {
            boolean isLetter = false;

            if (!TextUtils.isEmpty(str)) {
                char first = str.charAt(0);
                isLetter = (first >= 'a' && first <= 'z') || (first >= 'A' && first <= 'Z');
            }

            return isLetter;
        }

        /**
         * Multi-character output and swipes are not acted on; these callbacks only log.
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

    /**
     * Switch to other input methods.
     */
    public static void switchToOtherInputMethod(InputMethodService context) {
        // Switches to the first enabled input method other than the calling service, matched by
        // package and service class name. If no other method is enabled or the manager is
        // unavailable, nothing changes.
        InputMethodManager imeManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imeManager != null) {
            List<InputMethodInfo> list = imeManager.getEnabledInputMethodList();

            if (list != null && list.size() > 0) {
                for (InputMethodInfo info : list) {
                    if (info.getPackageName().equals(context.getPackageName())
                            && info.getServiceName().equals(context.getClass().getName())) {
                        continue;
                    }
                    context.switchInputMethod(info.getId());
                    return;
                }
            }
        }
    }



    /**
     * When set, receives the view's delete, enter and character output instead of the current
     * InputConnection.
     */
    public interface InputActionListener {
        void onDelete();

        void onKeyEvent(KeyEvent keyEvent);

        void onTextInput(String content);
    }

    /**
     * Callbacks fired after a key switches the displayed layout.
     */
    public interface KeyboardSwitchListener {
        void onQwertyShown();

        void onDigitShown();

        void onSymbolShown();
    }

}
