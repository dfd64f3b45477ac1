/*
 * Translucent screen that lists commonly used customers and searches customers by keyword.
 * onCreate configures the FriendsListView and SearchBox, registers itself as the search listener
 * and starts FriendListTask. When that task gets a non-empty list, it keeps it in commonlyFriends
 * and shows it. onSearchTextChanged switches between searching the list view for the keyword and
 * redisplaying the kept list. The add view opens AddFriendDialogFragment with the current keyword.
 * A successful result for request 666 is passed back to this screen's caller unless the screen is
 * read-only.
 */
package com.evrinor.web.activity.friends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.AddFriendDialogFragment;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseTranslucentActivity;
import com.evrinor.web.api.FriendApi;
import com.evrinor.web.api.impl.FriendApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.Friends.FriendItem;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.SearchBox;
import com.evrinor.web.widget.friends.FriendsListView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class Activity_CommonlyAndSearchFriend extends BaseTranslucentActivity implements SearchBox.OnSearchChangeListener{

    /**
     * 取消
     */
    View cancelView;
    /**
     * 列表标签
     */
    TextView labelView;
    /**
     * 搜索标签
     */
    TextView searchText;
    /**
     * 搜索条
     */
    SearchBox searchBox;
    /**
     * 朋友列表
     */
    FriendsListView friendListView;
    /**
     * 添加好友
     */
    View addFriendView;

    /**
     * Set only by FriendListTask, and only when the list is non-empty. It is reused to restore the
     * list when the search text is cleared, and stays null otherwise.
     */
    ArrayList<FriendItem> commonlyFriends;

    /**
     * 搜索的关键词
     */
    private String searchKeyword;


    /**
     * With an Activity context the screen is started for request code 666, the same code
     * onActivityResult checks. Any other context starts it plainly, so no result comes back.
     */
    public static void start(Context context,Boolean isShowAddCustomer,Boolean isOnylRead){
        Intent intent = new Intent(context,Activity_CommonlyAndSearchFriend.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_showadd",isShowAddCustomer);
        intent.putExtra("tag_onlyread",isOnylRead);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent,666);
        }else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commonlyandsearchfriend);

        cancelView = findViewById(R.id.cancelView);
        searchText = (TextView)findViewById(R.id.search_txt);
        labelView = (TextView)findViewById(R.id.friendLabelView);
        searchBox = (SearchBox)findViewById(R.id.searcheditxt);
        addFriendView = findViewById(R.id.addFriendView);
        friendListView = (FriendsListView)findViewById(R.id.friendListView);
        // Section index and header are turned off, leaving a flat list under labelView.
        friendListView.setInternal(true);
        friendListView.setSectionIndexVisible(false);
        friendListView.setHeaderShown(false);

        // The read-only flag is also passed to the add dialog and checked before forwarding
        // results.
        friendListView.setOnlyRead(getIntent().getBooleanExtra("tag_onlyread",false));
        // The label is shown or hidden depending on whether the list view's own load returned any
        // friends.
        friendListView.setListener(new FriendsListView.FriendsListener() {
            @Override
            public void onFriendsLoaded(ArrayList<FriendItem> friends) {
                if (friends!=null&&friends.size()>0){
                    labelView.setVisibility(View.VISIBLE);
                }else {
                    labelView.setVisibility(View.GONE);
                }

            }
            @Override
            public void onLoadFailed() {
            }
        });

            searchBox.setSearchType(SearchBox.SearchType.SEARCHKEY_DOWN_SEARCH);
        searchBox.setSearchHint("客户搜索");
        searchBox.setMaxCharLength(16);
        // Input gets focus here, but onResume hides the soft keyboard; FriendListTask clicks the
        // search box 200 ms after its load.
        searchBox.focusInput();
        searchBox.setOnSearchChange(this);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addFriendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives the current keyword, which is null until the search text
                // first changes.
                AddFriendDialogFragment.newInstance(searchKeyword,getIntent().getBooleanExtra("tag_onlyread",false)).show(Activity_CommonlyAndSearchFriend.this.getSupportFragmentManager());
            }
        });

        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the quoted keyword works the same as tapping the add view.
                addFriendView.performClick();
            }
        });

        // Fades in on open; finish() pairs this with a fade out.
        overridePendingTransition(R.anim.alpha_in, 0);

        //载入常用朋友
        new FriendListTask(this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSoftInput();
    }

    @Override
    public void finish(){
        super.finish();
        overridePendingTransition(0, R.anim.alpha_out);
    }

    @Override
    public void onSearchTextChanged(String text) {
        searchKeyword = text;
        if(text.length() > 0){
            labelView.setText("客户");
            searchText.setText("\"" + text + "\"");
            friendListView.search(searchKeyword);
        }else{
            searchText.setText("");
            if(commonlyFriends != null){
                labelView.setVisibility(View.VISIBLE);
                labelView.setText("常用客户");
                friendListView.showFriends(commonlyFriends);
            }else{
                labelView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSearchSubmitted(String text) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("searchFriend onActivityResult:" + requestCode + "|" + resultCode);

        // Forwards a successful result for request 666 to this screen's caller and closes, so a
        // choice made on a screen opened from here returns through it. In read-only mode nothing
        // is forwarded and the screen stays open.
        if(requestCode == 666 && resultCode == Activity.RESULT_OK && !getIntent().getBooleanExtra("tag_onlyread",false)){
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    /**
     * Loads the commonly used customers shown before any search.
     */
    private class FriendListTask extends LoadingTask<Void, BaseEntry<ArrayList<FriendItem>>> {

        public FriendListTask(Context context, int loadingMsg, int emptyMsg) {
            super(context, loadingMsg, emptyMsg, false);
        }

        @Override
        public BaseEntry<ArrayList<FriendItem>> doInBackground(Void... params) {
            FriendApi friendApi = new FriendApiImpl();
            try {
                return friendApi.getCommonlyFriends();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<FriendItem>> baseEntry) {
            showResult(baseEntry);
        }

        public void showResult(BaseEntry<ArrayList<FriendItem>> result){
            if(result.getStatus().equals("1")){
                // An empty list hides the label and leaves commonlyFriends null, so clearing a
                // later search will not restore anything.
                if(result.getData().size() > 0){
                    labelView.setText("常用客户");
                    labelView.setVisibility(View.VISIBLE);
                    commonlyFriends = result.getData();
                    friendListView.showFriends(commonlyFriends);
                }else{
                    labelView.setVisibility(View.GONE);
                }
            }else{
                MessageUtil.showMessageDialog(context,result.getMsg());
            }

            // Runs after every result, success or error: after 200 ms it clicks the search box.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchBox.performClick();
                }
            },200);
        }

    }
}
