/*
 * Shows a text file in a WebView by loading its showUrl, with a title-bar menu and buttons to
 * copy, search and share. open decides whether a download comes first: a FileInfo with file type 3
 * is fetched through DialogHelper.downloadFile and the screen starts only on success, while
 * anything else launches at once. Copy and share work on the cached local copy under the file
 * cache directory, placed by guid, name and fileTypeDat. The tag_isnewtaskflags extra chooses the
 * menu type and whether search opens the search screen, and finish resets the values held by
 * ActivityUtils.
 */
package com.evrinor.web.activity.fileplayer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evrinor.web.R;

import com.evrinor.dh.util.ActivityUtils;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.onlinefile.SearchCheckMergeOnlineFileActivity;
import com.evrinor.web.util.ImageSaveUtil;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.util.helper.DialogHelper;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.FileOptionsWindow;
import com.evrinor.web.widget.popwindow.FileOptionPopup;

import java.io.File;

public class TxtDisplayActivity extends BaseActivity {

    private CustomButtonTop titleBar;
    private WebView webView;
    private View copyView;
    private View searchView;
    private View shareView;

    private com.evrinor.web.model.ResponseModel.onlinefile.FileInfo fileInfo;

    public static void open(final Context context, final com.evrinor.web.model.ResponseModel.onlinefile.FileInfo fi, final Boolean isnewtaskflags) {
        if (fi != null && fi.getFileType() == 3) {
            // Only type 3 is downloaded first; on failure nothing is started and a message is
            // shown instead.
            DialogHelper.downloadFile(context, isnewtaskflags, fi, 3, new DialogHelper.OnDownloadListener() {
                @Override
                public void onSuccess() {
                    launch(context, fi, isnewtaskflags);
                }

                @Override
                public void onFailure() {
                    MessageUtil.showShortToast(context, "文件未知错误，无法下载");
                }
            },false);
        } else {
            // A null fi also lands here, and the screen then closes itself in onCreate because no
            // tag_data is found.
            launch(context, fi, isnewtaskflags);
        }
    }

    private static void launch(Context context, com.evrinor.web.model.ResponseModel.onlinefile.FileInfo fi, Boolean isnewtaskflags) {
        Intent intent = new Intent(context, TxtDisplayActivity.class);
        // NEW_TASK is added only when asked for, and CLEAR_TOP either way, matching the image
        // viewer.
        if (isnewtaskflags)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        else
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_isnewtaskflags", isnewtaskflags);
        intent.putExtra("tag_data", fi);
        context.startActivity(intent);
    }

    /**
     * Path of the cached copy, set in onCreate; for example, cache dir /c, guid g1, name notes and
     * fileTypeDat txt give /c/g1/notes.txt.
     */
    String localPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_txtdisplay);
        titleBar = (CustomButtonTop) findViewById(R.id.actionbar);
        webView = (WebView) findViewById(R.id.webview);
        copyView = findViewById(R.id.allCopyView);
        searchView = findViewById(R.id.searchView);
        shareView = findViewById(R.id.shareView);
        fileInfo = (com.evrinor.web.model.ResponseModel.onlinefile.FileInfo) getIntent().getSerializableExtra("tag_data");

        titleBar.setmImageBtn1Visiable(true);
        titleBar.setmImageBtn1SrcCompat(R.drawable.receipt_dotdotdot);

        titleBar.getmImageBtn1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("getIntent().getBooleanExtra(TAG_ISNEWTASKFLAGS,false):"+String.valueOf(getIntent().getBooleanExtra("tag_isnewtaskflags",false)));
                // The branches run in the reverse order from the image viewer: FileOptionsWindow,
                // which also reports renames, is used when the screen was not opened as a new
                // task.
                if (!getIntent().getBooleanExtra("tag_isnewtaskflags", false)) {
                    final FileOptionsWindow window = new FileOptionsWindow(TxtDisplayActivity.this, fileInfo,false);
                    window.setListener(new FileOptionsWindow.OptionsListener() {
                        @Override
                        public void onDeleted() {
                            TxtDisplayActivity.this.finish();
                        }

                        @Override
                        public void onRenamed(String newFileName) {
                            // A rename updates the in-memory FileInfo and the title; the title
                            // always gets a .txt suffix, whatever fileTypeDat is.
                            fileInfo.setName(newFileName);
                            titleBar.setTitle(newFileName + ".txt");
                        }
                    });
                    if(!window.isWindowShowing())
                        window.showWindow();
                } else {
                    final FileOptionPopup pw = new FileOptionPopup(TxtDisplayActivity.this, fileInfo, false);
                    pw.setListener(new FileOptionPopup.FileOptionListener() {
                        @Override
                        public void onDeleted() {
                            TxtDisplayActivity.this.finish();
                        }

                        @Override
                        public void onCanceled() {

                        }
                    });
                    pw.showAtLocation(titleBar, Gravity.CENTER,0,0);
                }
            }
        });

        // Without a FileInfo the screen closes before any content is loaded.
        if (fileInfo == null) {
            finish();
        } else {
            if (fileInfo != null) {
                titleBar.setTitle(fileInfo.getName() + ".txt");
                localPath = WebApplication.getInstance().getFileCacheDir().getPath() + "/" + fileInfo.getGuid() + "/" +
                        fileInfo.getName() + "." + fileInfo.getFileTypeDat();

                // The settings below are applied after setupWebView, so they take precedence for
                // zoom, wide viewport, overview mode and text zoom, which is fixed at 100 percent.
                WebApplication.getInstance().setupWebView(webView);
                WebSettings webSettings = webView.getSettings();
                webSettings.setSupportZoom(true);
                webSettings.setUseWideViewPort(false);
                webSettings.setLoadWithOverviewMode(false);
                webSettings.setTextZoom(100);
                webView.loadUrl(fileInfo.getShowUrl());

                copyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Copies from the file at localPath rather than from the WebView; the
                        // success toast is shown whenever localPath is non-empty.
                        if (!TextUtils.isEmpty(localPath)) {
                            WebApplication.getInstance().copyFileContent(localPath);
                            MessageUtil.showShortToast(TxtDisplayActivity.this, "复制成功");
                        }
                    }
                });
                searchView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The file is handed over through DialogHelper before this screen closes;
                        // the search screen is started here only when the screen was not opened as
                        // a new task, and this screen finishes in both cases.
                        DialogHelper.setSearchFile(fileInfo);
                        if (!getIntent().getBooleanExtra("tag_isnewtaskflags", false)) {
                            SearchCheckMergeOnlineFileActivity.start(TxtDisplayActivity.this, "", false);
                        }
                        TxtDisplayActivity.this.finish();
                    }
                });
                shareView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The path is rebuilt from fileInfo at click time, giving the same guid
                        // directory and name.fileTypeDat file that localPath uses.
                        final File downletFile = new File(WebApplication.getInstance().getFileCacheDir().getPath() + "/" +
                                fileInfo.getGuid(), fileInfo.getName() + "." + fileInfo.getFileTypeDat());

                        ImageSaveUtil.shareFile(TxtDisplayActivity.this, downletFile, getIntent().getBooleanExtra("tag_isnewtaskflags", false));
                    }
                });
            }
            System.out.println("focus View:"+getCurrentFocus()+"|");
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Resets the shared current state to -1 and the current file to null on every exit, as the
        // image viewer does.
        ActivityUtils.setCurrentState(TxtDisplayActivity.this, -1);
        ActivityUtils.setCurrentFile(TxtDisplayActivity.this, null);
    }
}
