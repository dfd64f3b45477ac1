/*
 * Wheel-style picker for a list of strings. When the enter view is tapped, it reports the chosen
 * item's index, as a decimal string, to a SelectListener. The constructor fills the
 * StringItemSelector with the items and tracks the current choice through its change callback.
 * Both enter and cancel dismiss the picker.
 */
package com.evrinor.web.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;

import com.evrinor.web.R;
import utils.wheel.widget.BaseSelector;

public class StringItemSelectorView extends com.bigkoo.pickerview.view.BasePickerView {
    public interface SelectListener {
        void onSelect(String desc);
    }

    private StringItemSelector selector;
    private View enterView;
    private View cancelView;
    private Context context;

    private String selectedItem;

    private SelectListener listener;

    /**
     * The listener can be set any time before enter is tapped. With no listener, enter only
     * dismisses.
     */
    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    public StringItemSelectorView(Activity context, final ArrayList<String> items) {
        super(context);
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.selstringitemview, contentContainer);
        selector = (StringItemSelector) findViewById(R.id.selector);
        enterView = findViewById(R.id.enterView);
        cancelView = findViewById(R.id.cancelView);
        // items must not be empty, because get(0) throws on an empty list. The first item counts
        // as selected until the wheel reports a change.
        selectedItem = items.get(0);

        selector.setDatas(items);
        selector.setParams("", "", "", "");
        selector.setAreasChangeListener(new BaseSelector.AreasChangeListener() {
            @Override
            public void onSelected(Object group, Object child, Object c) {
                // Only the first callback argument is used, and it is cast to String.
                selectedItem = (String) group;
            }
        });
        enterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null && selectedItem != null)
                    listener.onSelect(items.indexOf(selectedItem) + "");
                dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
