/*
 * Lets the user crop an image file and returns the crop as PNG bytes. start and startForResult
 * pass the file path under "path" and differ only in whether the activity or the fragment receives
 * the result. onCreate loads the file through BitmapUtil into ClipImageLayout. Save takes the
 * clipped bitmap, scales it to 640 px wide, encodes it as PNG and returns it with RESULT_OK.
 * Cancel finishes without setting a result.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.evrinor.web.R;
import cn.com.beltebex.lib.until.BitmapUtil;
import com.evrinor.web.util.PosterUtils;

import com.evrinor.web.widget.ClipImageLayout;

public class ClipActivity extends BaseActivity {
    private static  final  String TAG2 = ClipActivity.class.getSimpleName();

    private Button cancelButton;
    private Button saveButton;
    private ClipImageLayout clipLayout;

    public static void start(Activity activity, String filePath, int requestCode) {
        Intent intent = new Intent(activity, ClipActivity.class);
        intent.putExtra("path", filePath);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, requestCode);


    }

    /** As start, with the crop result delivered to the fragment's onActivityResult. */
    public static void startForResult(Fragment fragment, String filePath, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ClipActivity.class);
        intent.putExtra("path", filePath);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fragment.startActivityForResult(intent, requestCode);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip);

        clipLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
        // Both starters put the "path" extra, which getExtras() relies on here; the decoded bitmap
        // becomes the crop layout's drawable.
        Bitmap bitmap = BitmapUtil.decodeBitmap(getIntent().getExtras().getString("path"),640,480,false);
        clipLayout.setImage(new BitmapDrawable(getResources(), bitmap));
        cancelButton = (Button) findViewById(R.id.cancelclip);
        saveButton = (Button) findViewById(R.id.saveclip);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap b = clipLayout.getClippedBitmap();
                // The scale fixes the width at 640 and keeps the aspect ratio: a 320×240 crop gets
                // scale 2.0 and becomes 640×480.
                float scale = (float)640 / (float)b.getWidth();
                Bitmap bNew = BitmapUtil.scaleBitmap(b,scale,scale, true);
                // The scaleOnly argument has no effect; the bytes always come from
                // PosterUtils.bitmapToPngBytes.
                byte[] imageBytes = compressBitmap(bNew,true);
                Log.i(TAG2, "Scale after size:" + imageBytes.length);
                Intent intent = new Intent();
                // The caller reads the PNG bytes under Intent.EXTRA_TEMPLATE.
                intent.putExtra(Intent.EXTRA_TEMPLATE, imageBytes);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
    private byte[] compressBitmap(Bitmap bitmap, Boolean scaleOnly) {
        return PosterUtils.bitmapToPngBytes(bitmap, false);
    }
}
