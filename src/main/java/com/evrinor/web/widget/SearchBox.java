/*
 * A search bar that inflates the searchbox layout and wraps one EditText. It forwards every text
 * change and each search or enter key to an optional OnSearchChangeListener. The cursor stays
 * hidden until the field is clicked, and focus is requested 400 ms after construction.
 * performClick additionally asks the input method to show the keyboard after a 400 ms delay.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evrinor.web.R;

import com.evrinor.web.filter.LengthFilter;

import java.util.Timer;
import java.util.TimerTask;

public class SearchBox extends LinearLayout {

    public enum SearchType {
        INPUTING_SEARCH,
        SEARCHKEY_DOWN_SEARCH,
    }


    private EditText searchEdit;
    private OnSearchChangeListener onSearchChangeListener;

    private SearchType searchType = SearchType.INPUTING_SEARCH;


    public interface OnSearchChangeListener {
        /**
         * 当搜索文本变更时
         *
         * @param text 当前搜索SearchBox中的文本
         */
        void onSearchTextChanged(String text);

        /**
         * 按下搜索键或回车键之后
         *
         * @param text 当前搜索SearchBox中的文本
         */
        void onSearchSubmitted(String text);
    }

    public SearchBox(Context context) {
        super(context);
        initView(context);
    }

    public SearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void focusInput() {
        searchEdit.findFocus();
        searchEdit.requestFocus();
    }

    /**
     * Focuses and clicks the field, which shows the cursor through its click listener, then
     * schedules the keyboard request on a Timer 400 ms later.
     */
    @Override
    public boolean performClick() {
        focusInput();
        searchEdit.performClick();

        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) searchEdit.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(searchEdit, 0);
            }
        }, 400);
        return super.performClick();
    }

    /**
     * TYPE_NULL stops the keyboard from editing the text. The new click listener replaces the
     * cursor-showing one set in initView, so the cursor stays hidden.
     */
    public void setInputClickListener(OnClickListener listener) {
        this.searchEdit.setInputType(InputType.TYPE_NULL);
        this.searchEdit.setOnClickListener(listener);
    }


    /**
     * 设置搜索框输入框输入最大长度
     */
    public void setMaxCharLength(int len) {
        // Replaces any filters already on the field with this single LengthFilter.
        searchEdit.setFilters(new InputFilter[]{new LengthFilter(len)});
    }

    /**
     * 设置搜索框搜索类型
     *
     * @param searchType 搜索类型
     */
    public void setSearchType(SearchType searchType) {
        this.searchType = searchType;
    }

    public void setSearchtxt(String txt) {
        searchEdit.setText(txt);
    }


    public String getSearchtxt() {
        return searchEdit.getText().toString();
    }

    public void setSearchHint(String txt) {
        searchEdit.setHint(txt);
    }

    public void setOnSearchChange(OnSearchChangeListener onSearchChangeListener) {
        this.onSearchChangeListener = onSearchChangeListener;
    }

    /**
     * The layout is inflated into this LinearLayout, and searchEdit must be assigned before any
     * listener below can use it.
     */
    private void initView(Context context) {
        LayoutInflater inflator = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflator.inflate(R.layout.searchbox, this);

        //输入框初始化
        EditText edit = (EditText) layout.findViewById(R.id.searchtxt);
        this.searchEdit = edit;


        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This fires after every edit, including those made through setSearchtxt, so
                // programmatic changes also reach the listener.
                if (onSearchChangeListener != null) {
                    onSearchChangeListener.onSearchTextChanged(s.toString());
                }
            }
        };

        //光标默认隐藏，点击输入框后显示
        edit.setCursorVisible(false);

        edit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setCursorVisible(true);
            }
        });

        edit.addTextChangedListener(watcher);

        //软键盘搜索键或回车键
        edit.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The text-changed callback runs before the submit callback, so the listener sees
                // the final text first.
                if ((keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER)
                        && onSearchChangeListener != null) {
                    onSearchChangeListener.onSearchTextChanged(searchEdit.getText()
                            .toString());
                    onSearchChangeListener.onSearchSubmitted(searchEdit.getText().toString());
                }
                // Returning false lets the EditText still handle the key normally after the
                // callbacks run.
                return false;
            }
        });

        //搜索条延时一下自动获取焦点
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                focusInput();
            }
        }, 400);
    }

}
