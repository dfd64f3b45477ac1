/*
 * Entry screen offering two ways to add a friend. Tapping the search layout opens
 * Activity_SearchFriend, and tapping the QR view shows a QrCodeDialog over this screen.
 */
package com.evrinor.web.activity.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evrinor.web.R;

import com.evrinor.dh.dialog.QrCodeDialog;
import com.evrinor.web.activity.BaseActivity;

public class Activity_AddFriendWithSearch extends BaseActivity {

    private View searchLayout;
    private View qrcodeView;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance of this screen in
     * the task, instead of stacking a second copy.
     */
    public static void start(Context context){
        Intent intent = new Intent(context,Activity_AddFriendWithSearch.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addfriendwithsearch);

        searchLayout = findViewById(R.id.searchLayout);
        qrcodeView = findViewById(R.id.qrcodeView);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity_SearchFriend.start(Activity_AddFriendWithSearch.this);
            }
        });

        qrcodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrCodeDialog qrCodeDialog = new QrCodeDialog(Activity_AddFriendWithSearch.this);
                qrCodeDialog.show();
            }
        });
    }
}
