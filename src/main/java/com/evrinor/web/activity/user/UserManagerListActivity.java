/*
 * Hosts the user-management list screen. It has a header with the current user's avatar and name,
 * shortcuts to switch shop account, messages and customer service, and a
 * TabUserManagerListFragment declared in the layout. When created, it sends a local
 * "closeactivity" broadcast and then configures the fragment from the "tag_comefrommain" extra.
 * Back sends the app to the home screen instead of closing this screen, and a 666 OK result
 * finishes it.
 */
package com.evrinor.web.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.evrinor.web.R;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.fragment.TabUserManagerListFragment;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;

/**
 * 用户信息
 */
public class UserManagerListActivity extends BaseActivity {
    private View statusLayout;
    private View messageLayout;
    private View serviceLayout;

    private TextView statusView;
    private RoundedImageView avatarImage;

    private TabUserManagerListFragment userManagerFragment;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usercenter_managelist);

        // Sent through LocalBroadcastManager, so in-process receivers registered for this action
        // can react.
        Intent intent = new Intent("android.intent.action.closeactivity");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        statusLayout = findViewById(R.id.status_layout);
        statusView = (TextView) findViewById(R.id.tv_status);
        avatarImage = (RoundedImageView) findViewById(R.id.img_status);
        messageLayout = findViewById(R.id.message_layout);
        serviceLayout = findViewById(R.id.serviceView);

        // The fragment is declared in the layout, so it exists right after setContentView. The
        // middle flag defaults to true when the extra is absent, and the visible hint is set by
        // hand.
        userManagerFragment = (TabUserManagerListFragment) this.getSupportFragmentManager().findFragmentById(R.id.usermng_fragment_main);
        userManagerFragment.updateArguments(true, this.getIntent().getBooleanExtra("tag_comefrommain",true), true);
        userManagerFragment.setUserVisibleHint(true);

        statusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SwitchShopAccountActivity.start((Context) UserManagerListActivity.this);
            }
        });

        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Messages open for the current user's shop id.
                MessageActivity.start(UserManagerListActivity.this, WebApplication.getInstance().getUserInfo().getShopId(), true);
            }
        });

        serviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancelAccount only opens customer service (the service phone); nothing is
                // cancelled here, so no confirmation dialog is needed.
                WebApplication.getInstance().cancelAccount((Context) UserManagerListActivity.this);
            }
        });


        // The header is filled once here from the app-wide user and is not refreshed on resume.
        UserDetailInfo userDetail = WebApplication.getInstance().getUserInfo();
        Picasso.get().load(userDetail.getAvatar()).into(avatarImage);
        statusView.setText(userDetail.getName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 666 result with RESULT_OK closes this screen.
        if(requestCode == 666 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
