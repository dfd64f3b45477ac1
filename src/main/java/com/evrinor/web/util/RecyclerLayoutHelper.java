/*
 * Gives a RecyclerView a new CustomFlexboxLayoutManager configured through its setFlexWrap,
 * setFlexDirection, setAlignItems and setJustifyContent setters with fixed numeric values,
 * replacing any layout manager the view had.
 */
package com.evrinor.web.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.evrinor.web.widget.recyclerview.CustomFlexboxLayoutManager;

public class RecyclerLayoutHelper {
    public static void setupFlexLayout(Context context, RecyclerView recyclerView) {
        CustomFlexboxLayoutManager manager = new CustomFlexboxLayoutManager(context);
        manager.setFlexWrap(1);
        manager.setFlexDirection(0);
        manager.setAlignItems(4);
        manager.setJustifyContent(0);
        recyclerView.setLayoutManager(manager);
    }
}
