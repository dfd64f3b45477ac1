/*
 * Shows a fixed switch-video layout whose only control is a close button that finishes the screen.
 */
package com.evrinor.web.activity.keyboardcloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evrinor.web.activity.BaseActivity;

import com.evrinor.web.R;

public class IntroductionSwitchVideoActivity extends BaseActivity {
    private View closeView;
    public static void launch(Context context){
        Intent intent = new Intent(context, IntroductionSwitchVideoActivity.class);

        // CLEAR_TOP removes the activities above an existing instance of this screen instead of
        // stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction_switchvideo);

        closeView = findViewById(R.id.closeView);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
