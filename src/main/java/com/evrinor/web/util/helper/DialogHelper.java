package com.evrinor.web.util.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.evrinor.web.api.impl.OnlineFileApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.onlinefile.SheetItemInfo;
import com.evrinor.web.model.event.onlinefile.SelOnlineFileWithSheetNameEvent;

import org.greenrobot.eventbus.EventBus;

import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Shares online files with other apps: the files are downloaded into the app's file cache and
 * handed to the system share picker.
 */
public class DialogHelper {

    /**
     * Created eagerly; all other members are static.
     */
    private static final DialogHelper INSTANCE = new DialogHelper();

    /** The dialog this helper shows last; closed before the keyboard opens a screen. */
    private static android.app.Dialog shownDialog;

    public static DialogHelper getInstance() {
        return INSTANCE;
    }

    /** Closes the dialog this helper shows, before the keyboard opens a screen of the app. */
    public static void prepare() {
        // Only a dialog still showing is dismissed.
        if (shownDialog != null && shownDialog.isShowing()) {
            shownDialog.dismiss();
        }
        // Cleared even when the dialog was already closed, so it is not touched again.
        shownDialog = null;
    }

    /**
     * A failed answer read for the keyboard (fromInputView) goes out as an ApiErrorEvent; the input
     * service shows the session-failed view when the session has ended.
     */
    public static void handleResponse(BaseEntry entry, boolean fromInputView) {
        // Only a failed answer read for the keyboard is posted; success, null and other callers
        // post nothing.
        if (fromInputView && entry != null && !"1".equals(entry.getStatus())) {
            com.evrinor.web.model.event.ApiErrorEvent event = new com.evrinor.web.model.event.ApiErrorEvent();
            event.setEntry(entry);
            EventBus.getDefault().post(event);
        }
    }

    /** The same as prepare, for a screen opened over WeChat. */
    public static void prepareForWechat() {
        prepare();
    }

    /** Closes the dialog and forgets the file searched in: the session it belonged to has ended. */
    public static void reset() {
        prepare();
        // The recorded file is cleared so the next search does not start in it.
        setSearchFile(null);
    }

    /** The merged search screen on its online-file tab, searching in the given file when there is one. */
    public static void openOnlineFileSearch(FileInfo file) {
        // A null file keeps whichever file was recorded before.
        if (file != null) {
            setSearchFile(file);
        }
        com.evrinor.web.activity.onlinefile.SearchCheckMergeOnlineFileActivity.startWithTask(WebApplication.getInstance(), "", true, true);
    }

    /** The merged search screen on its price product tab. */
    public static void openPriceProductSearch() {
        com.evrinor.web.activity.onlinefile.SearchCheckMergeOnlineFileActivity.startWithTask(WebApplication.getInstance(), "", false, true);
    }

    /**
     * Opens an online file in its viewer: text, image, video, or any other kind in the attachment viewer.
     */
    public static void openFile(Context context, FileInfo file, boolean isNewTask) {
        // A null file opens nothing.
        if (file == null) {
            return;
        }
        if (file.getFileType() == com.evrinor.web.model.ResponseModel.onlinefile.FileType.TYPE_TXT) {
            com.evrinor.web.activity.fileplayer.TxtDisplayActivity.open(context, file, isNewTask);
        } else if (file.getFileType() == com.evrinor.web.model.ResponseModel.onlinefile.FileType.TYPE_IMAGE) {
            com.evrinor.web.activity.fileplayer.ImageDetailActivity.start(context, file, isNewTask);
        } else if (file.getFileType() == com.evrinor.web.model.ResponseModel.onlinefile.FileType.TYPE_VIDEO) {
            com.evrinor.web.activity.fileplayer.VideoPlayerActivity.launchWithInfo(context, file.getUrl(), file, isNewTask);
        } else {
            Intent intent = new Intent(context, com.evrinor.web.activity.fileplayer.FileDisplayActivity.class);
            intent.putExtra("tag_data", file.getUrl());
            intent.putExtra("tag_title", file.getName());
            // Starting from a non-Activity context needs a new task; CLEAR_TOP brings back a
            // viewer already in the stack, closing screens above it.
            intent.addFlags(isNewTask ? Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP : Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Lists the shop's online files (not folders) to pick the one searched in; the pick is posted as
     * a SelOnlineFileWithSheetNameEvent, a spreadsheet with all its sheets.
     */
    public static void showSelectFileDialog(final Context context, final FileInfo current, boolean allTypes) {
        // Bound to the main looper, so the dialog is built on the UI thread while the list loads
        // on a worker.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseEntry<ArrayList<FileInfo>> entry = null;
                try {
                    entry = new OnlineFileApiImpl().getFileList(null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A failed or empty answer leaves the list empty, so the dialog opens with no
                // choices.
                final ArrayList<FileInfo> files = new ArrayList<>();
                if (entry != null && "1".equals(entry.getStatus()) && entry.getData() != null) {
                    for (FileInfo file : entry.getData()) {
                        // Entries of type 0 are dropped, so the dialog never offers one.
                        if (file.getFileType() != 0) {
                            files.add(file);
                        }
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String[] names = new String[files.size()];
                        // -1 checks no item, which holds when current is null or not in the list.
                        int checked = -1;
                        for (int i = 0; i < files.size(); i++) {
                            names[i] = files.get(i).getName();
                            // Matched by guid; a file without a guid is never checked.
                            if (current != null && files.get(i).getGuid() != null && files.get(i).getGuid().equals(current.getGuid())) {
                                checked = i;
                            }
                        }
                        // Kept in shownDialog so prepare can close it.
                        shownDialog = new AlertDialog.Builder(context)
                                .setTitle("选择文件")
                                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        SelOnlineFileWithSheetNameEvent event = new SelOnlineFileWithSheetNameEvent();
                                        event.setFileInfo(files.get(which));
                                        // A type-1 file gets the default sheet info; other files
                                        // go out with no sheet set.
                                        if (files.get(which).getFileType() == 1) {
                                            event.setSheetInfo(SheetItemInfo.getDefaultXlsSheetInfo());
                                        }
                                        EventBus.getDefault().post(event);
                                        // The dialog closes on the first pick.
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                });
            }
        }).start();
    }

    /**
     * Called on the main thread, once per share.
     */
    public interface Callback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Called on the main thread, once per download.
     */
    public interface OnDownloadListener {
        void onSuccess();

        void onFailure();
    }

    /**
     * Downloads the file to <file cache>/<guid>/<name>.<type suffix>, where the editors read it.
     */
    public static void downloadFile(Context context, Boolean isNewTask, final FileInfo file, int fileType, final OnDownloadListener listener, boolean silent) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    // One folder per guid, so files with the same name do not overwrite each
                    // other.
                    File dir = new File(WebApplication.getInstance().getFileCacheDir(), file.getGuid() + "");
                    dir.mkdirs();
                    // Name, a dot, then getFileTypeDat: name "report" and dat "xlsx" give
                    // report.xlsx.
                    download(file.getUrl(), new File(dir, file.getName() + "." + file.getFileTypeDat()));
                    ok = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, a bad url included, ends in onFailure.
                    ok = false;
                }
                final boolean success = ok;
                // The listener is called exactly once, on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            listener.onSuccess();
                        } else {
                            listener.onFailure();
                        }
                    }
                });
            }
        }).start();
    }

    /** Writes what the url serves to the file. */
    public static void download(String url, File out) throws java.io.IOException {
        // Works for any scheme URL supports, including the file: urls saveToGallery passes.
        InputStream in = new URL(url).openStream();
        // An existing file of that name is overwritten.
        OutputStream os = new FileOutputStream(out);
        byte[] buf = new byte[8192];
        int n;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((n = in.read(buf)) > 0) {
            os.write(buf, 0, n);
        }
        os.close();
        in.close();
    }

    /**
     * Shares several images at once.
     */
    public static void showImageShareDialog(Activity activity, ArrayList<FileInfo> files, Callback callback) {
        share(activity, files, "image/*", callback);
    }

    /**
     * Shares one file; an image goes out as an image, anything else as a file.
     */
    public static void showFileShareDialog(Activity activity, boolean fromInputView, FileInfo file, int shareType, Callback callback, boolean silent) {
        // Wrapped in a list so single and multiple files share one path.
        ArrayList<FileInfo> files = new ArrayList<>();
        files.add(file);
        share(activity, files, file.getFileType() == 4 ? "image/*" : "*/*", callback);
    }

    private static void share(final Activity activity, final ArrayList<FileInfo> files, final String mimeType, final Callback callback) {
        // Bound to the main looper, so the chooser and callback run on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Uri> uris = new ArrayList<>();
                try {
                    for (FileInfo file : files) {
                        File dir = new File(WebApplication.getInstance().getFileCacheDir(), file.getGuid() + "");
                        dir.mkdirs();
                        // Unlike downloadFile, no type suffix is added to the name.
                        File out = new File(dir, file.getName());
                        download(file.getUrl(), out);
                        // out must lie under a path the app's FileProvider exposes, or
                        // getUriForFile throws and the whole share fails.
                        uris.add(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", out));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // One failed file cancels the whole share: clearing the list makes the
                    // callback's onFailure run.
                    uris.clear();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (uris.isEmpty()) {
                            if (callback != null) callback.onFailure();
                            return;
                        }
                        Intent intent;
                        // SEND_MULTIPLE takes a list of streams; plain SEND takes a single Uri.
                        if (uris.size() > 1) {
                            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                        } else {
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                        }
                        intent.setType(mimeType);
                        // Lets the chosen app read the content URIs.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        activity.startActivity(Intent.createChooser(intent, "分享"));
                        // onSuccess means the chooser opened, not that anything was sent.
                        if (callback != null) callback.onSuccess();
                    }
                });
            }
        }).start();
    }

    /**
     * Hands the file to the online-file search, which searches in the recorded file.
     */
    public static void setSearchFile(FileInfo file) {
        // Passing null is how reset forgets the file.
        com.evrinor.dh.util.ActivityUtils.setRecordFileInfo(WebApplication.getInstance(), file);
    }

    /**
     * Copies the image file into the app's image folder and announces it to the gallery.
     */
    public static void saveToGallery(Context context, File file) {
        try {
            // Keeps the file's name, so an earlier copy with that name is overwritten.
            File out = new File(WebApplication.getInstance().getImageSavePath(), file.getName());
            // download copies through a file: url, so local and online copies share one path.
            download(Uri.fromFile(file).toString(), out);
            // The scanner broadcast adds the copy to the media store so gallery apps list it.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(out)));
            com.evrinor.web.util.MessageUtil.showShortToast(context, "已保存到相册");
        } catch (Exception e) {
            e.printStackTrace();
            com.evrinor.web.util.MessageUtil.showShortToast(context, "保存失败");
        }
    }

    /**
     * Shares one local image file through the system share picker.
     */
    public static void shareImage(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The authority must match the app's FileProvider, and file must lie under a path it
        // exposes.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file));
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }

    /**
     * Called with the address an image is shown from.
     */
    public interface ShowUrlCallback {
        void onShowUrl(String url);
    }

    /**
     * Hands on the address an image the server rendered is shown from: such an image (a sheet's
     * picture) is served at its own url, so that is its show url.
     */
    public static void fetchShowUrl(Context context, String url, boolean silent, ShowUrlCallback callback) {
        // Calls back at once, on the caller's thread, with the url unchanged.
        callback.onShowUrl(url);
    }

    /**
     * Asks before a file goes out from a screen opened over the keyboard; the listener runs on
     * confirming.
     */
    public static void showConfirmPopup(Activity activity, FileInfo file, boolean isShare, android.view.View anchor, android.view.View.OnClickListener confirmListener) {
        // isShare picks the verb of the question, which quotes the file's name.
        com.evrinor.web.util.MessageUtil.showMessageDialog(activity, (isShare ? "分享" : "发送") + "“" + file.getName() + "”？",
                "确定", "取消", confirmListener, null);
    }

    /**
     * Offers to save a local image to the gallery or to share it.
     */
    public static AlertDialog showFileDialog(final Activity activity, final File file) {
        // Kept in shownDialog so prepare closes it before the keyboard opens a screen.
        shownDialog = new AlertDialog.Builder(activity)
                .setItems(new String[]{"保存到相册", "分享"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 saves and item 1 shares, in the order of the labels.
                        if (which == 0) {
                            saveToGallery(activity, file);
                        } else {
                            shareImage(activity, file);
                        }
                    }
                })
                .show();
        // The cast holds because shownDialog was just assigned the AlertDialog built above.
        return (AlertDialog) shownDialog;
    }
}
