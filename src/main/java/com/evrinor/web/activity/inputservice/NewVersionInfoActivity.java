/*
 * Shows an available app update from an AppVersion passed in the intent, and starts the download
 * when the button is tapped. launch opens the screen in a fresh, cleared task. onCreate finishes
 * at once if the extra is missing. Otherwise it fills in the title and the version details and
 * wires the download button to startDownloadInstall.
 */
package com.evrinor.web.activity.inputservice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrinor.dh.dialog.UpdateDialog;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.model.ResponseModel.AppVersion;

import com.evrinor.web.R;

public class NewVersionInfoActivity extends BaseActivity  {
    private AppVersion appVersion;

    private TextView titleView;
    private TextView contentView;

    private View downloadInstallView;
    public static void launch(Context context, AppVersion appVersion){
        Intent intent = new Intent(context, NewVersionInfoActivity.class);
        // NEW_TASK allows launching from a non-activity context, and CLEAR_TASK makes this the
        // only screen in that task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("tag_data", appVersion);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newversion);

        titleView = (TextView) findViewById(R.id.titleView);
        contentView = (TextView) findViewById(R.id.contentView);
        downloadInstallView = findViewById(R.id.downloadInstallView);

        this.appVersion = (AppVersion)getIntent().getSerializableExtra("tag_data");
        // Without version data nothing can be shown or downloaded, so the screen closes before any
        // view is filled.
        if(this.appVersion == null){
            finish();
        }else{
            // The version string is inserted into the fixed title text.
            titleView.setText(String.format("发现新版本%s", this.appVersion.getVersion()));
            contentView.setText(this.appVersion.getVersionDetail());

            downloadInstallView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startDownloadInstall();
                }
            });

        }
    }

    /**
     * The dialog receives the MD5 and the version before it is shown, and the download begins
     * right after show. setCancelable(false) stops the user from dismissing it mid-download. The
     * cancel callback does nothing, so this screen stays open after a cancelled update.
     */
    private void startDownloadInstall(){
        UpdateDialog appUpdateDialog = new UpdateDialog(this).setMd5(this.appVersion.getMD5()).setVersion(this.appVersion);
        appUpdateDialog.setCancelable(false);
        appUpdateDialog.show();
        appUpdateDialog.startDownload();
        appUpdateDialog.setVersionTitle(this.appVersion.getVersion());
        // 设置回调
        appUpdateDialog.setUpdateListener(new UpdateDialog.UpdateListener() {

            @Override
            public void onCancelUpdate() {

            }
        });
    }

    /**
     * This override only defers to the base finish.
     */
    @Override
    public void finish() {
        super.finish();
    }
}
