/*
 * Shows the switch-operation guide widget on its own, with its complete button hidden and a close
 * button that finishes the screen. A flag from the intent chooses between the ColorOS guide and
 * guide 3.
 */
package com.evrinor.web.activity.keyboardcloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.widget.keyboardcloud.KeyboardCloudIntroductionSwitchOpWidget;

import com.evrinor.web.R;

public class IntroductionPlaySwitchVideoGifActivity extends BaseActivity {
    private View closeView;
    private KeyboardCloudIntroductionSwitchOpWidget introductWidget;

    public static void launch(Context context, Boolean isColorOS) {
        Intent intent = new Intent(context, IntroductionPlaySwitchVideoGifActivity.class);

        // CLEAR_TOP removes the activities above an existing instance instead of stacking a second
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", isColorOS);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction_switchopvideogif);

        closeView = findViewById(R.id.closeView);

        introductWidget = (KeyboardCloudIntroductionSwitchOpWidget) findViewById(R.id.introductView);

        // The complete button is hidden because this screen only replays the guide.
        introductWidget.setComleteVisibility(View.GONE);

        // A missing extra reads as false, so guide 3 is shown by default.
        if (getIntent().getBooleanExtra("tag_data", false)) {
            introductWidget.showColorOsGuide();
        } else {
            introductWidget.showGuide3();
        }

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
