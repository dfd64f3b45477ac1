/*
 * Shows the cloud keyboard screen: a TabKeyboardCloudFragment is placed in the layout's fragment
 * container, and the top bar's menu button offers an add-keyboard action. CloudStateChecker is
 * asked on every resume whether the keyboard is enabled, and the button is shown or hidden to
 * match.
 */
package com.evrinor.web.activity.onlinefile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.fragment.TabKeyboardCloudFragment;
import com.evrinor.web.util.ImageSaveUtil;
import com.evrinor.web.util.CloudStateChecker;
import com.evrinor.web.widget.CustomButtonTop;

public class KeyboardCloudActivity extends BaseActivity {
    private TabKeyboardCloudFragment keyboardFragment;
    private CustomButtonTop actionBar;

    public static void launch(Context mContext) {
        launchWithFlags(mContext,false);
    }

    /**
     * With clearTask true, NEW_TASK|CLEAR_TASK starts the screen as the only activity of a fresh
     * task. Otherwise CLEAR_TOP brings back an existing instance and drops the activities above
     * it. launch uses the second form.
     */
    public static void launchWithFlags(Context mContext, Boolean clearTask) {
        Intent intent = new Intent(mContext, KeyboardCloudActivity.class);
        if (clearTask){
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }else {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboardcloud);
        actionBar = (CustomButtonTop) this.findViewById(R.id.actionbar);
        // The fragment is created with false and placed by replace, so the container holds exactly
        // one keyboard fragment.
        keyboardFragment = TabKeyboardCloudFragment.newInstance(false);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container,keyboardFragment)
        .commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This check runs in onResume rather than onCreate, so the button updates after the user
        // returns from the add-keyboard flow started below.
        if (!CloudStateChecker.isKeyboardEnabled(this)){
            actionBar.setMenuBtnVisible(true);
            actionBar.setMenuButtonText("添加键盘");
            actionBar.setMenuClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageSaveUtil.startAddKeyboard(KeyboardCloudActivity.this);
                }
            });
        }else {
            actionBar.setMenuBtnVisible(false);
        }
    }
}
