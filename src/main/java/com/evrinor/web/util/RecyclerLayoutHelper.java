package com.evrinor.web.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.evrinor.web.widget.recyclerview.CustomFlexboxLayoutManager;

public class RecyclerLayoutHelper {
    public static void setupFlexLayout(Context context, RecyclerView recyclerView) {
        CustomFlexboxLayoutManager manager = new CustomFlexboxLayoutManager(context);
        // The meanings of these four values belong to CustomFlexboxLayoutManager and are not shown
        // here.
        manager.d(1);
        manager.c(0);
        manager.f(4);
        manager.e(0);
        recyclerView.setLayoutManager(manager);
    }
}
