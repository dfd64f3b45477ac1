/*
 * Shows a sample image and a button that opens the multi-image selector, then passes the
 * selector's result back to its caller. The caller's request code travels as an extra, so the same
 * code is used to launch the selector and to check its result. A result with that code and
 * RESULT_OK is handed on unchanged and the screen then finishes.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evrinor.web.R;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class SelImageActivity extends BaseActivity {

    private ImageView demoImage;
    private View selectButton;

    /**
     * Defaults to 101 and is replaced from the extra in onCreate; it is reused as the request code
     * for the selector.
     */
    private int requestCode = 101;

    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SelImageActivity.class);
        // The code is sent both as an extra and as the result code, so this screen can launch the
        // selector with it and match the result.
        intent.putExtra("tag_data", requestCode);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_selimg);
        this.demoImage = (ImageView) findViewById(R.id.demoImageView);
        this.selectButton = findViewById(R.id.btnView);

        this.requestCode = getIntent().getIntExtra("tag_data", 101);

        // Codes 104 and 6 swap in the second demo drawable; every other code keeps the image from
        // the layout.
        if (this.requestCode == 104 || this.requestCode == 6) {
            this.demoImage.setImageResource(R.drawable.demo_4);
        }

        this.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelImageActivity.this, MultiImageSelectorActivity.class);
                // Selector extras: the camera entry is on and the select count mode is 0.
                intent.putExtra("show_camera", true);
                intent.putExtra("select_count_mode", 0);
                startActivityForResult(intent, requestCode);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with another request code or a non-OK result code are ignored, and the screen
        // stays open.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
    }
}
