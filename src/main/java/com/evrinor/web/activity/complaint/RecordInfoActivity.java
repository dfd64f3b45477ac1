/*
 * Shows one complaint record read-only. `start` packs a `RecordInfo` into the intent under
 * "tag_data". `onCreate` reads it back and copies its status, time, shop name, complaint type and
 * description into text views. It then lists the record's images in a three-column grid through an
 * `ImageUploadAdapter`.
 */
package com.evrinor.web.activity.complaint;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.com.ui.adapter.ImageUploadAdapter;
import com.evrinor.web.R;

import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.model.ResponseModel.complaint.RecordInfo;
import com.evrinor.web.widget.EaseExpandGridView;

public class RecordInfoActivity extends BaseActivity {

    //region View
    private EaseExpandGridView imageGridView;
    private ImageUploadAdapter imageAdapter;
    private TextView statusView;
    private TextView timeView;
    private TextView shopNameView;
    private TextView complaintTypeView;
    private TextView descriptionView;
    //endregion

    //region Property
    private RecordInfo recordInfo;
    //endregion

    //region init
    public static void start(Context context, RecordInfo recordInfo) {
        Intent intent = new Intent(context, RecordInfoActivity.class);
        // With `FLAG_ACTIVITY_CLEAR_TOP`, if a `RecordInfoActivity` is already in the task, the
        // activities above it are cleared instead of being stacked under a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", recordInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_recordinfo);

        imageGridView = (EaseExpandGridView) findViewById(R.id.imageGridView);
        statusView = (TextView) findViewById(R.id.statusView);
        timeView = (TextView) findViewById(R.id.aTimeView);
        shopNameView = (TextView) findViewById(R.id.shopNameView);
        complaintTypeView = (TextView) findViewById(R.id.complaintTypeView);
        descriptionView = (TextView) findViewById(R.id.descriptionView);

        // The extra is read with `getSerializableExtra`, so it must have been stored as a
        // `Serializable` under the same "tag_data" key, as `start` does. Every text view below
        // reads from this object, so it has to be present.
        recordInfo = (RecordInfo) getIntent().getSerializableExtra("tag_data");
        statusView.setText(recordInfo.getStatusString());
        timeView.setText(recordInfo.getATime());
        shopNameView.setText(recordInfo.getAllegedShopName());
        complaintTypeView.setText(recordInfo.getComplaintType());
        descriptionView.setText(recordInfo.getDescription());

        imageAdapter = new ImageUploadAdapter(this);
        imageAdapter.setColumnCount(3);
        // 8 is the numeric value of `View.GONE` in the Android platform.
        imageAdapter.setBadgeDeleteVisible(8);
        // `getImageWithUpImageType` supplies the grid items, shown three per row: seven images,
        // for example, fill three rows (3 + 3 + 1).
        imageAdapter.setItems(recordInfo.getImageWithUpImageType());
        imageGridView.setAdapter(imageAdapter);
    }
    //endregion
}
