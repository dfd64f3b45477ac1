/*
 * Hosts a TabIndexBusinessFragment in fragment_container. It implements
 * SearchBox.OnSearchChangeListener, but both search callbacks do nothing.
 */
package com.evrinor.web.activity.business;

import android.os.Bundle;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.fragment.TabIndexBusinessFragment;
import com.evrinor.web.widget.SearchBox;

public class BusinessWithCredentialListActivity extends BaseActivity implements SearchBox.OnSearchChangeListener {

    private TabIndexBusinessFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_businesswithcredential);
        fragment = TabIndexBusinessFragment.newInstance();

        // Runs on every onCreate, including after recreation, and replace swaps out whatever
        // fragment the container already holds for the new instance.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSearchSubmitted(String keyWords) {

    }

    @Override
    public void onSearchTextChanged(String keyWords) {

    }
}
