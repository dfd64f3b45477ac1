/*
 * Shows a searchable friend list whose screen is shaped by three boolean arguments: whether the
 * add button appears, whether the list is read-only, and whether the action bar keeps its back
 * button and bottom line. newInstance stores the flags, and initViews reads them after createView
 * has inflated the layout. onResume resets the list with an empty search, and typed keys reach the
 * list through onSearchTextChanged.
 */
package com.evrinor.web.activity.friends.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinor.web.R;

import com.evrinor.web.activity.friends.Activity_CommonlyAndSearchFriend;
import com.evrinor.web.activity.friends.AddOrEditIntelnalFriendActivity;
import com.evrinor.web.fragment.BaseFragment;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.SearchBox;
import com.evrinor.web.widget.friends.FriendsListView;

public class FriendSearchFragment extends BaseFragment implements SearchBox.OnSearchChangeListener {

    /**
     * Each Boolean is unboxed for putBoolean, so a null argument throws a NullPointerException.
     * The internal parameter is stored under the read-only key, not under a key of its own.
     */
    public static FriendSearchFragment newInstance(Boolean isNew, Boolean internal, Boolean showBackBtn) {
        FriendSearchFragment fragment = new FriendSearchFragment();
        Bundle args = new Bundle();
        args.putBoolean("tag_showadd", isNew);
        args.putBoolean("tag_onlyread", internal);
        args.putBoolean("tag_show_backbtn", showBackBtn);
        fragment.setArguments(args);
        return fragment;
    }

    CustomButtonTop actionBar;
    SearchBox searchBox;
    FriendsListView friendsListView;
    TextView searchTextView;
    View cancelView;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.fragment_searchfriend, container, false);
    }

    @Override
    protected void initViews(View view) {
        cancelView=view.findViewById(R.id.cancelView);
        actionBar = (CustomButtonTop) view.findViewById(R.id.actionbar);
        searchTextView=(TextView)view.findViewById(R.id.search_txt);
        searchBox = (SearchBox) view.findViewById(R.id.searcheditxt);
        friendsListView = (FriendsListView) view.findViewById(R.id.friendListView);

        searchBox.setSearchHint("客户搜索");
        searchBox.focusInput();
        searchBox.setInputClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity_CommonlyAndSearchFriend.start(getActivity(), true, false);
            }
        });

        // The list is always internal here; read-only comes from the arguments, defaulting to
        // false, and the list header is hidden.
        friendsListView.setInternal(true);
        friendsListView.setOnlyRead(getArguments().getBoolean("tag_onlyread", false));
        friendsListView.setHeaderShown(false);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        // Without a back button the bottom line is hidden too. The default of true applies only
        // when the key is absent from the arguments.
        if(getArguments().getBoolean("tag_show_backbtn",true)){
            actionBar.setTopButtonVisible(true);
        }else{
            actionBar.setTopButtonVisible(false);
            actionBar.setShowBottomLine(false);
        }

        // A title is set only for editable lists; read-only lists keep whatever title the action
        // bar already had.
        if(!getArguments().getBoolean("tag_onlyread", false)){
            actionBar.setTitle("选择客户");
        }

        if(getArguments().getBoolean("tag_showadd",true)){

            actionBar.setmImageBtn1Visiable(true);
            actionBar.getmImageBtn1().setImageResource(R.drawable.orderflow_add_icon);
            actionBar.getmImageBtn1().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the new-entry screen with true, unlike the main tab fragment, which
                    // passes false.
                    AddOrEditIntelnalFriendActivity.launchNew(getActivity(), true);
                }
            });
        }
    }

    @Override
    protected void onInvisible() {
        Log.i(tag, "onInvisible!");
        MessageUtil.showShortToast(getActivity(),"onInvisible!");
        friendsListView.invalidate();
        super.onInvisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        friendsListView.search("");
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onSearchTextChanged(String key) {
        friendsListView.search(key);
    }

    @Override
    public void onSearchSubmitted(String key) {

    }

    @Override
    protected void loadData() {

    }
}
