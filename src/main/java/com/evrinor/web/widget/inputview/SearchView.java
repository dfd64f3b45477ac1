/*
 * A search input with clear, paste and cancel controls that reports typing and search key presses
 * to one SearchListener. After every change, a TextWatcher shows the paste icon for an empty field
 * and the clear icon for a field with text, and passes non-empty text to onTextChanged2. The key
 * listener calls onSearch when search or enter is released. appendText, deleteLastChar and reset
 * all go through setText, which puts the cursor at the end, so these edits also pass through the
 * watcher. setOnEditLayoutClickListner turns the field into a read-only tap target.
 */
package com.evrinor.web.widget.inputview;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrinor.web.R;

/**
 * 搜索
 */
public class SearchView extends LinearLayout {
    
    /**
     * onSearch receives the untrimmed field text when search or enter is released. onTextChanged2
     * receives the text after each change that leaves the field non-empty.
     */
    public interface SearchListener {
        void onSearch(String keyword);
        void onTextChanged2(String keyword);
    }
    
    private View editLayout;
    private EditText editText;
    private ImageView cleanView;
    private ImageView pasteView;
    private View cancelSearchView;
    private SearchListener listener;

    public SearchListener getOnListenter() {
        return listener;
    }

    public void setOnListenter(SearchListener listener) {
        this.listener = listener;
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public SearchView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.inputview_searchview, this);
        editLayout = findViewById(R.id.editLayout);
        editText = (EditText) findViewById(R.id.editView);
        cleanView = (ImageView) findViewById(R.id.cleanView);
        pasteView = (ImageView) findViewById(R.id.pasteView);
        cancelSearchView = findViewById(R.id.cancelSearchView);

        pasteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only non-empty clipboard text is used. It is trimmed and added after the current
                // text rather than replacing it.
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (!TextUtils.isEmpty(clipboard.getText())) {
                    appendText(clipboard.getText().toString().trim());
                }
            }
        });

        cleanView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field also makes the watcher show the paste icon.
                editText.setText("");
                cleanView.setVisibility(View.INVISIBLE);
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the field does not call onTextChanged2, so the listener only ever sees
                // non-empty text through this callback.
                if (!TextUtils.isEmpty(editable.toString())) {
                    if (listener != null) {
                        listener.onTextChanged2(editable.toString());
                    }
                    setPasteViewVisibility(View.GONE);
                    cleanView.setVisibility(View.VISIBLE);
                } else {
                    setPasteViewVisibility(View.VISIBLE);
                    cleanView.setVisibility(View.INVISIBLE);
                }
            }
        });

        editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                System.out.println("search onKey:" + keyCode + "|" + event.toString());

                boolean result = false;
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // The search and enter keys start a search. The event is consumed only when a listener
                    // exists, otherwise the key passes through.
                    if ((keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER) && listener != null) {
                        result = true;
                        listener.onSearch(editText.getText().toString());
                    }
                }

                return result;
            }
        });
    }

    /**
     * Removing the key listener and movement method stops typing and cursor movement in the field.
     * The clean icon's own clearing handler is replaced by the given listener, so tapping the icon
     * no longer empties the field.
     */
    public void setOnEditLayoutClickListner(OnClickListener listener) {
        editText.setMovementMethod(null);
        editText.setKeyListener(null);
        cleanView.setOnClickListener(listener);
        editLayout.setOnClickListener(listener);
    }

    public void setCancelViewVisible(int visibility) {
        cancelSearchView.setVisibility(visibility);
    }

    public void setPasteViewVisibility(int visibility) {
        pasteView.setVisibility(visibility);
    }

    public EditText getEditView() {
        return editText;
    }

    /**
     * An empty field is left as it is. Otherwise the last character is cut off and setText moves
     * the cursor to the end.
     */
    public void deleteLastChar() {
        if (!TextUtils.isEmpty(editText.getText().toString())) {
            setText(editText.getText().toString().substring(0, editText.getText().toString().length() - 1));
        }
    }

    /**
     * Leading and trailing spaces are trimmed here, unlike the text passed to onSearch.
     */
    public String getText() {
        return editText.getText().toString().trim();
    }

    public void appendText(String text) {
        if (!TextUtils.isEmpty(text)) {
            setText(editText.getText().toString() + text);
        }
    }

    public void setHintText(String text) {
        if (!TextUtils.isEmpty(text)) {
            editText.setHint(text);
        }
    }

    /**
     * Non-empty text puts the cursor after the last character. Empty or null text empties the
     * field without moving the selection.
     */
    public void setText(String text) {
        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
            editText.setSelection(editText.getText().toString().length());
        } else {
            editText.setText("");
        }
    }

    /** Empties the search field. */
    public void reset() {
        setText("");
    }

    public void focusEditText() {
        editText.findFocus();
        editText.requestFocus();
    }

    /**
     * Runs whatever listener was set with setOnCancelSearchClickListner.
     */
    public void clickCancel() {
        cancelSearchView.performClick();
    }

    public void setOnCancelSearchClickListner(OnClickListener listener) {
        cancelSearchView.setOnClickListener(listener);
    }
}
