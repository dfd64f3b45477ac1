/*
 * Plays one video from a URL carried in the launching intent, with an optional file-options menu
 * when a FileInfo is carried along. The three static launchers all funnel into launchWithInfo,
 * which packs the URL, the FileInfo and the new-task flag into extras. onCreate reads those extras
 * to wire the menu and load the thumbnail, onResume hands the URL to the player and starts it, and
 * onPause releases every player. The stored new-task flag decides which options UI the more button
 * opens, and finish reports RESULT_OK and clears the saved file info on every exit.
 */
package com.evrinor.web.activity.fileplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.evrinor.dh.util.ActivityUtils;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;
import com.evrinor.web.widget.FileOptionsWindow;
import com.evrinor.web.widget.popwindow.FileOptionPopup;

import com.evrinor.web.R;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class VideoPlayerActivity extends BaseActivity {

    private FileInfo fileInfo;

    private View menuLayout;
    private View closeView;
    private View moreView;

    JCVideoPlayerStandard videoPlayer = null;

    /**
     * Passes a fixed URL and no FileInfo, so the menu layout stays hidden.
     */
    public static void launch(Context context, Boolean isNewTask) {
        launchWithUrl(context, "https://img.filecdn.example/androidkbcloud_updatefile.mp4", isNewTask);
    }

    public static void launchWithUrl(Context context, String url, Boolean isNewTask) {
        launchWithInfo(context, url, null, isNewTask);
    }

    /**
     * isNewTask is unboxed in the flag check, so it must not be null. True starts a fresh task and
     * clears any existing one; false clears the activities above an existing instance of this
     * screen instead of stacking another. A null fileInfo hides the menu.
     */
    public static void launchWithInfo(Context context, String url, FileInfo fileInfo, Boolean isNewTask) {

        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("tag_url_data", url);
        intent.putExtra("tag_data", fileInfo);
        if (isNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // Stored so the more button in onCreate can tell which options UI to open.
        intent.putExtra("tag_isnewtaskflags", isNewTask);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplayer);

        videoPlayer = (JCVideoPlayerStandard) findViewById(R.id.video_view);

        menuLayout = findViewById(R.id.menuLayout);
        closeView = findViewById(R.id.closeView);
        moreView = findViewById(R.id.moreView);

        // This is null when the screen is started through launch or launchWithUrl.
        this.fileInfo = (FileInfo) getIntent().getSerializableExtra("tag_data");
        System.out.println("video url:" + getIntent().getStringExtra("tag_url_data"));

        // Both options UIs are built from fileInfo, so the menu is shown only when it is present.
        if (this.fileInfo != null) {
            menuLayout.setVisibility(View.VISIBLE);

            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // In a same-task launch the FileOptionsWindow is used. In a new-task launch a
                    // FileOptionPopup is centred over menuLayout. Both close the player when the
                    // file is deleted.
                    if (!getIntent().getBooleanExtra("tag_isnewtaskflags", false)) {
                        final FileOptionsWindow fileOptionsWindow = new FileOptionsWindow(VideoPlayerActivity.this, fileInfo, false);
                        fileOptionsWindow.setListener(new FileOptionsWindow.OptionsListener() {
                            @Override
                            public void onRenamed(String newFileName) {

                            }

                            @Override
                            public void onDeleted() {
                                finish();
                            }
                        });
                        // This check keeps repeated taps from showing the window twice.
                        if (!fileOptionsWindow.isWindowShowing()) {
                            fileOptionsWindow.showWindow();
                        }
                    } else {
                        FileOptionPopup popup = new FileOptionPopup(VideoPlayerActivity.this, fileInfo, false);
                        popup.setListener(new FileOptionPopup.FileOptionListener() {
                            @Override
                            public void onCanceled() {

                            }

                            @Override
                            public void onDeleted() {
                                finish();
                            }
                        });
                        popup.showAtLocation(menuLayout, Gravity.CENTER, 0, 0);
                    }

                }
            });

        } else {
            menuLayout.setVisibility(View.GONE);
        }

        // Loads the video URL with a fixed query suffix appended into the player's thumbnail view,
        // using Picasso.
        Picasso.get().load(getIntent().getStringExtra("tag_url_data") + "?vframe/jpg/offset/0.01").into(this.videoPlayer.thumbImageView);

        // SAVE_PROGRESS is a static field on the library class, so setting it affects every player
        // in the process, not only this one.
        JCVideoPlayerStandard.SAVE_PROGRESS = false;
        videoPlayer.fullscreenButton.setVisibility(View.GONE);
        videoPlayer.backButton.setVisibility(View.GONE);

        // The back button was hidden just above, so this listener only fires if the button is made
        // visible again.
        videoPlayer.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        //设置url，状态
        videoPlayer.setUp(getIntent().getStringExtra("tag_url_data"), 2, "");

        // Setup and start happen on every resume, and onPause releases all players. Coming back to
        // the screen therefore sets the player up again from the intent URL before playback
        // starts.
        videoPlayer.startVideo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.out.println("video onPause!!");
        // releaseAllVideos is static and stops every JCVideoPlayer instance, not just videoPlayer.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void finish() {
        super.finish();
        // The close button, both delete callbacks and the back button all end up here, so the
        // result code and the cleared file info apply to every way out.
        ActivityUtils.setResultCode(this, Activity.RESULT_OK);
        ActivityUtils.saveFileInfo(this, null);
    }
}
