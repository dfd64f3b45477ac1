/*
 * Dialog that presents an available app version, downloads the APK through the appupdate
 * DownloadManager, checks it against an expected MD5 and starts installation. Setters such as
 * setVersion, setFileName and setMd5 must run before the dialog is shown: onCreate wires the
 * buttons only when a version is set, and it creates the handler that the download listener posts
 * to. Download callbacks send numbered messages to that handler, which updates progress and button
 * state on the thread that created the dialog. The confirm button acts as a small state machine
 * over ready and hasRedownloaded: download, then install, or download again after a failed
 * checksum.
 */
package com.evrinor.dh.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evrinor.web.R;

import com.evrinor.dh.prefs.FileMd5;
import com.evrinor.web.model.ResponseModel.AppVersion;
import com.evrinor.web.widget.LoadingDialog;

import java.io.File;
import java.io.IOException;

/**
 * 更新提示对话框<br/>
 * 描述:<br />
 * 1.显示版本的一些信息<br />
 * 2.提供两个按钮点击事件<br />
 * 3.提供更新状态设置<br />
 */
public class UpdateDialog extends Dialog {

    private UpdateListener updateListener;
    private Context context = null;

    private AppVersion version = null;

    private LinearLayout progressLayout = null;
    private ImageView titleImage;
    private TextView titleView, versionMsgView, statusText;
    private TextView progressText;
    private TextView confirmButton, dismissButton, cancelButton;
    private ProgressBar progressBar = null;
    /**
     * False until a downloaded file verifies; together with hasRedownloaded, it decides whether
     * confirm downloads, re-downloads or installs.
     */
    private Boolean ready = false;
    private String downloadUrl = null;
    private LoadingDialog loadingDialog = null;
    /**
     * Set when the checksum fails, so the next confirm click restarts the download and the success
     * text reads as a re-download; cleared once a re-download verifies.
     */
    private boolean hasRedownloaded = false;
    /**
     * When true, the cancel button also closes the dialog after stopping the download.
     */
    private boolean dismissOnCancel = false;
    /**
     * Derived from fileName by resolveFilePath; the MD5 check and install both read this path, not
     * the File the download reports.
     */
    private String filePath;
    private String fileName = "newversion.apk";
    private String md5 = "";


    private int titleImageRes = R.drawable.appversiontop;

    private Handler handler;

    public UpdateDialog(Context context) {
        super(context, R.style.LoadingDialogStyle);
        this.context = context;
        resolveFilePath();
        // Non-cancelable; the handler dismisses it on completion and cancel messages.
        loadingDialog = new LoadingDialog(context, R.layout.loading_layout);
        loadingDialog.setCancelable(false);
    }

    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }


    /**
     * These setters return this so calls can be chained before show().
     */
    public UpdateDialog setDismissable(Boolean dismissOnCancel) {
        this.dismissOnCancel = dismissOnCancel;
        return this;
    }

    public UpdateDialog setTitleImage(int titleImageRes) {
        this.titleImageRes = titleImageRes;
        return this;
    }

    private void resolveFilePath() {
        // Rebuilt whenever setFileName changes the name, so filePath and the name given to the
        // downloader stay in step.
        filePath = context.getExternalCacheDir() + "/" + fileName;
    }

    public UpdateDialog setFileName(String fileName) {
        this.fileName = fileName;
        resolveFilePath();
        return this;
    }

    public UpdateDialog setMd5(String md5) {
        this.md5 = md5;
        return this;
    }

    public UpdateDialog setVersion(AppVersion version) {
        this.version = version;
        downloadUrl = this.version.getDownloadUrl();
        return this;
    }

    /**
     * Restores the version-info view after a cancel or failed download. ready is left untouched,
     * so the next confirm click downloads again.
     */
    private void showFinishedState() {
        cancelButton.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        versionMsgView.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.versionupdate);
        // Message codes come from the download listener in startDownload: 1 means finished, 2
        // means a progress percent in obj, 3 means cancelled and 4 means an error.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                if (msg.what == 4) {
                    showFinishedState();
                    Toast.makeText(context, "下载失败，请联系技术人员.", Toast.LENGTH_SHORT).show();
                }
                if (msg.what == 3) {
                    showFinishedState();
                    loadingDialog.dismiss();
                }
                if (msg.what == 2) {
                    // obj is the boxed int percent sent by downloading().
                    progressBar.setProgress((int) msg.obj);
                    progressText.setText(msg.obj + "%");
                }
                if (msg.what == 1) {
                    if(loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                    progressBar.setProgress(100);
                    progressText.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);
                    confirmButton.setVisibility(View.VISIBLE);
                    try {
                        Log.i("yxtest", "mDownloadUrl: " + downloadUrl);
                        Log.i("yxtest", "MD5CheckUntil: " + FileMd5.md5OfFile(filePath));
                        Log.i("yxtest", "MD5: " + md5);
                        Log.i("yxtest", "onReceive: " + FileMd5.md5OfFile(filePath).equals(md5));
                        // The comparison ignores case on both sides and trims the expected value,
                        // so an upper-case hash with trailing spaces still matches.
                        if (!FileMd5.md5OfFile(filePath).toLowerCase().equals(md5.trim().toLowerCase())) {
                            Toast.makeText(context, "更新包已损坏,请重新下载!", Toast.LENGTH_LONG).show();
                            // The bad file is removed, and setting both ready and hasRedownloaded
                            // sends the next confirm click to the re-download branch.
                            deleteFile(filePath);
                            hasRedownloaded = true;
                            ready = true;
                            statusText.setText("更新包数据验证失败");
                            confirmButton.setText("重新下载");
                            cancelButton.setVisibility(View.GONE);
                            progressText.setText("0%");
                        } else {
                            Log.i("yxtest", "onReceive: install");
                            // The wording differs for a file that verified after a re-download;
                            // the flag is reset so the next cycle starts from the first-download
                            // text.
                            if (!hasRedownloaded) {
                                statusText.setText("升级包下载完成");
                                confirmButton.setText("开始安装");
                            } else {
                                statusText.setText("升级包重新下载完成");
                                confirmButton.setText("重新安装");
                                hasRedownloaded = false;
                            }
                            ready = true;
                        }

                    } catch (IOException e) {
                        // If the file cannot be read for hashing, ready stays false and the next
                        // confirm click downloads again.
                        ready = false;
                        e.printStackTrace();
                    }


                }
            }
        };
        titleImage = (ImageView) findViewById(R.id.dialog_title_image);
        titleView = (TextView) findViewById(R.id.dialog_title);
        versionMsgView = (TextView) findViewById(R.id.dialog_version_msg);
        progressText = (TextView) findViewById(R.id.progresstxt);
        statusText = (TextView) findViewById(R.id.downloadtxt);
        progressLayout = (LinearLayout) findViewById(R.id.progresslayout);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        progressBar.setMax(100);
        confirmButton = (TextView) findViewById(R.id.dialog_button_ok);
        dismissButton = (TextView) findViewById(R.id.dialog_button_diss);
        cancelButton = (TextView) findViewById(R.id.dialog_button_cancel);
        cancelButton.setVisibility(View.GONE);
        progressText.setText("0%");
        // Without a version, no button listeners are attached.
        if (version != null) {

            if (titleImageRes > 0) {
                titleImage.setImageResource(titleImageRes);
            }
            // Only a mandatory-upgrade value of 0 offers the dismiss button, which closes the
            // dialog and notifies the listener; any other value hides it.
            if (version.getMandatoryUpgrade() == 0) {
                dismissButton.setVisibility(View.VISIBLE);
                dismissButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (updateListener != null) {
                            updateListener.onCancelUpdate();
                        }

                    }
                });
            } else {
                dismissButton.setVisibility(View.GONE);
            }


            Log.i("VS", "mVersion.getVersionDetail():" + version.getVersionDetail());
            versionMsgView.setText(version.getVersionDetail());

            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.i("yxtest", "onClick: " + hasRedownloaded + String.valueOf(ready));
                    // After a verification failure both flags are true: clear ready and download
                    // again. Otherwise, ready false means there is no verified file yet, and ready
                    // true means install.
                    if (hasRedownloaded && ready) {
                        ready = false;
                        Log.i("yxtest", "onClick: " + hasRedownloaded);
                        statusText.setText("正在重新下载更新包");
                        startDownload();
                    } else if (!ready) {
                        startDownload();
                    } else {
                        install();
                    }
                }


            });
        }
    }

    /**
     * Uses the same package-based FileProvider authority that startDownload configures.
     */
    public void install() {
        //安装应用
        com.azhon.appupdate.utils.ApkUtil.installApk(context, context.getPackageName() + ".fileProvider", new File(filePath));
    }

    /**
     * Posts through handler, which is assigned only in onCreate, so call this only after the
     * dialog has been created.
     */
    public void startDownload() {
        versionMsgView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        progressText.setText("0%");
        progressText.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the shared DownloadManager instance; the dialog stays open unless
                // dismissOnCancel is set.
                com.azhon.appupdate.manager.DownloadManager.getInstance(context).cancel();
                if (dismissOnCancel) {
                    dismiss();
                }
            }
        });
        // The download notification is switched off, so this dialog's progress bar is the only
        // progress shown; fileName names the saved APK.
        com.azhon.appupdate.manager.DownloadManager.getInstance(context)
                .setApkName(fileName)
                .setApkUrl(downloadUrl)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAuthorities(context.getPackageName() + ".fileProvider")
                .setConfiguration(new com.azhon.appupdate.config.UpdateConfiguration()
                        .setShowNotification(false)
                        .setOnDownloadListener( new com.azhon.appupdate.listener.OnDownloadListener(){

                            @Override
                            public void start() {
                            }

                            @Override
                            public void downloading(int max, int progress) {
                                // Percent is computed in float and truncated. For example, 512 of
                                // 2048 gives 25.0 and sends 25, while 2047 of 2048 gives 99.95 and
                                // sends 99.
                                float percent = Float.valueOf(progress + "") / Float.valueOf(max) * 100;

                                handler.sendMessage(handler.obtainMessage(2, (int)percent));
                                System.out.println("downloading i:" + max + "|i1:" + progress + "|percent:" + Float.valueOf(progress+ "").floatValue() / Float.valueOf(max).floatValue() * 100);
                            }

                            @Override
                            public void done(File file) {
                                System.out.println("done file:" + file.getPath());
                                // The reported File is attached to the message, but the handler
                                // ignores it and re-reads filePath.
                                handler.sendMessage(handler.obtainMessage(1, file));
                            }

                            @Override
                            public void cancel() {
                                handler.sendMessage(handler.obtainMessage(3));

                            }

                            @Override
                            public void error(Exception e) {
                                handler.sendMessage(handler.obtainMessage(4));

                            }
                        })
                )
                .download();
    }


    public void setVersionTitle(String versionTitle) {
        titleView = (TextView) findViewById(R.id.dialog_title);
        // Prefixes the text with "v", so "2.3" is shown as "v2.3". This needs the content view,
        // which onCreate sets.
        titleView.setText("v" + versionTitle);
    }

    public interface UpdateListener {
        /**
         * 取消更新
         */
        void onCancelUpdate();
    }


    public boolean deleteFile(String file_name) {
        File file = new File(file_name);
        // Returns true only when the path names an existing regular file and the delete succeeds;
        // directories and missing paths return false and are left unchanged.
        return file.isFile() && file.exists() && file.delete();
    }

}
