/*
 * Writes bitmaps to device storage and handles related file, sharing and download tasks.
 * saveBitmap chooses its route by platform level. Below Android P it writes a file under a fixed
 * folder through saveBitmapToFile and createFile, then broadcasts a media scan. From P on it
 * inserts a MediaStore entry through saveBitmapToMediaStore and maps the returned content Uri back
 * to a path with getPathFromUri. The instance methods use the constructor's Context, while
 * saveImages downloads on a background thread and reports on the main thread.
 */
package com.evrinor.web.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageSaveUtil {

    private String TAG = "ImageSaveUtil";

    /**
     * 上下文
     */
    private Context context = null;


    /**
     * 默认构造器,需要在调用的时候传入任何一个上下文来构造
     *
     * @param c 上下文
     */
    public ImageSaveUtil(Context c) {
        // Kept for content queries and broadcasts in the instance methods.
        this.context = c;
    }

    /**
     * 保存一张Bitmap到手机图片库
     *
     * @param bm   Bitmap
     * @param name 图片名称
     */
    public String saveBitmap(Bitmap bm, String name) {
        File f = null;
        isSdCardMounted();
        // Falls back to the data directory whenever external storage is not in the mounted
        // read-write state.
        if (isSdCardMounted()) {
            f = Environment.getExternalStorageDirectory();
        } else {
            f = Environment.getDataDirectory();
        }
        System.out.println("path top:" + f.getPath());
        File path = new File(f.getPath() + "/ad/ququcashier/");
        String mPicPath = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // Anything at the folder path that is not a directory is deleted so the directories
            // can be created in its place.
            if (!path.isDirectory()) {
                path.delete();//如果存在这个文件，删除
                path.mkdirs();
            }
            if (!path.exists()) {
                //创建文件夹
                path.mkdirs();
            }
            Log.d(TAG, "文件路径为：" + path.getPath());
            Log.d(TAG, "文件名称为：" + path.getName());
            // The .jpg extension makes saveBitmapToFile encode JPEG at quality 75.
            mPicPath = saveBitmapToFile(path.getPath(), name + ".jpg", bm);
        } else {
            // The name goes into MediaStore without an extension. The returned path is read from
            // the DATA column of the new entry and is null when the insert gave no Uri.
            Uri uri = saveBitmapToMediaStore(context, path, name, bm);
            mPicPath = getPathFromUri(uri);
            System.out.println("path:" + mPicPath);
            // 10s 后删除文件
            String path2 = mPicPath;
            // The saved image is deleted after 10 seconds; a null path is skipped.
            // The Handler needs a Looper on the calling thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (path2 == null) {
                        return;
                    }
                    File pic = new File(path2);
                    if (pic.exists()) {
                        System.out.println("path del:" + path2);
                        pic.delete();
                    }
                }
            }, 10 * 1000);
        }
        return mPicPath;
    }

    public String getPathFromUri(Uri uri) {
        // A null Uri gives null, as does any scheme other than none, file or content.
        String result = null;
        if (uri != null) {
            String scheme = uri.getScheme();
            if (scheme == null) {
                result = uri.getPath();
            } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                result = uri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                // Reads the DATA column of the first row. An empty result or a missing column
                // leaves result null, and the cursor is closed in both cases.
                Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (columnIndex > -1) {
                            String realPath = cursor.getString(columnIndex);
                            result = realPath;
                        }

                    }
                    cursor.close();
                }
            }
        }
        return result;
    }

    public Uri saveBitmapToMediaStore(Context context, File path, String mFileName, Bitmap bmp) {
        OutputStream stream = null;
        Uri uri = null;//当保存失败的时候会返回null
        try {
            // This in-memory JPEG encoding at quality 100 is used only for its byte count, which
            // fills the SIZE column.
            ByteArrayOutputStream bos = new ByteArrayOutputStream(3686400);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            long size = bos.size();

            bos.close();


            path.mkdirs();
            String mPicPath = new File(path, mFileName).getAbsolutePath();
            System.out.println("path file mPicPath:" + mPicPath);

            ContentValues contentValues = new ContentValues();
            ContentResolver resolver = context.getContentResolver();
            contentValues.put(MediaStore.MediaColumns.DATA, mPicPath);
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, mFileName);
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // The date columns are given in seconds since the epoch.
            long dateSecond = System.currentTimeMillis() / 1000;
            contentValues.put(MediaStore.Images.Media.DATE_ADDED, dateSecond);
            contentValues.put(MediaStore.Images.Media.DATE_MODIFIED, dateSecond);
            contentValues.put(MediaStore.Images.Media.DATE_TAKEN, dateSecond);
            contentValues.put(MediaStore.Images.Media.SIZE, size);
            contentValues.put(MediaStore.Images.Media.WIDTH, bmp.getWidth());
            contentValues.put(MediaStore.Images.Media.HEIGHT, bmp.getHeight());


            // The Uri is returned only after the insert succeeded and the bitmap was written to
            // the entry's stream. Any exception on the way leaves it null.
            Uri insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            if (insertUri != null) {
                stream = resolver.openOutputStream(insertUri);
                bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                uri = insertUri;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // An opened stream is flushed and closed whether or not writing succeeded.
            if (stream != null) {
                try {
                    stream.flush();
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return uri;
    }

    /**
     * 创建文件
     *
     * @param filePath 要创建的文件路径
     */
    public boolean createFile(String filePath) {
        // Returns true only when a new file was created. An existing path, a path ending in the
        // separator, a parent folder that cannot be made, a false from createNewFile or an
        // IOException all give false and are logged.
        Log.d(TAG, "创建文件 " + filePath);
        boolean flag = false;
        File file = new File(filePath);
        if (file.exists()) {
            Log.d(TAG, "创建单个文件" + filePath + "失败，目标文件已存在！");
        } else if (filePath.endsWith(File.separator)) {
            Log.d(TAG, "创建单个文件" + filePath + "失败，目标文件不能为目录！");
        } else {
            if (!file.getParentFile().exists()) { // 判断目标文件所在的目录是否存在
                Log.d(TAG, "目标文件所在目录不存在，准备创建它！");
                if (!file.getParentFile().mkdirs()) { // 如果创建文件所在目录失败则返回
                    Log.d(TAG, "创建目标文件所在目录失败！");
                    return flag;
                }
            }
            try { // 创建目标文件
                if (file.createNewFile()) {
                    flag = true;
                    Log.d(TAG, "创建单个文件" + filePath + "成功！");
                } else {
                    Log.d(TAG, "创建单个文件" + filePath + "失败！");
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.d(TAG, "创建单个文件" + filePath + "失败！" + e.getMessage());
            }
        }
        return flag;
    }

    /**
     * 判断SD card是否插入
     */
    public boolean isSdCardMounted() {
        String state = Environment.getExternalStorageState();
        // Storage mounted read-only reports a different state and therefore counts as not mounted.
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /*
     * 保存Bitmap到指定目录下的文件，并通知媒体库扫描
     */
    public String saveBitmapToFile(String folder, String name, Bitmap bitmap) {
        File f = new File(folder);
        if (!f.exists()) {
            f.mkdirs();
        }
        File file = new File(folder + "/" + name);
        // Any earlier file of the same name is deleted first, so the save replaces it.
        if (file.exists()) {
            file.delete();
        }
        createFile(file.getPath());
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // The format follows the extension after the last dot, ignoring case. photo.PNG is
            // written as PNG at quality 100, and .jpg or .jpeg as JPEG at quality 75. Any other or
            // missing extension leaves the file empty.
            if (name != null && !"".equals(name)) {
                int endIndex = name.lastIndexOf(".");
                if (endIndex != -1 && endIndex + 1 < name.length()) {
                    String str = name.substring(endIndex + 1).toLowerCase();
                    if ("png".equals(str)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    } else if ("jpg".equals(str) || "jpeg".equals(str)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The media scanner is told once the file could be opened; a file that could not be
        // opened gives null instead of its path.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
        return file.getPath();
    }

    /**
     * Shares a local file through the system share picker; from a new task (the keyboard) the
     * picker starts in a task of its own.
     */
    public static void shareFile(Context context, File file, boolean isNewTask) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The authority is the package name plus .fileProvider, so a FileProvider with that
        // authority must be declared for the app. The read grant lets the receiving app open the
        // Uri.
        intent.putExtra(Intent.EXTRA_STREAM, android.support.v4.content.FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file));
        intent.setType("*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, "分享");
        if (isNewTask) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /**
     * Opens the system input method settings, where the cloud keyboard is switched on.
     */
    public static void startAddKeyboard(Context context) {
        Intent intent = new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS);
        // NEW_TASK lets this start from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Downloads the images of the online files into the app's image folder, one after another on a
     * background thread; each saved file is announced to the gallery.
     */
    public static void saveImages(final Context context, final java.util.ArrayList<com.evrinor.web.model.ResponseModel.onlinefile.FileInfo> files, final boolean showToast) {
        // The application Context keeps the thread from holding an Activity. The Handler targets
        // the main looper so the toast is shown on the UI thread.
        final Context app = context.getApplicationContext();
        final Handler handler = new Handler(android.os.Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int saved = 0;
                // The list is read on the background thread, so the caller should leave it
                // unchanged until the thread ends.
                for (com.evrinor.web.model.ResponseModel.onlinefile.FileInfo file : files) {
                    try {
                        // Each file is saved as guid_name in the app's image folder. A download
                        // that throws IOException is skipped and not counted.
                        File out = new File(com.evrinor.web.activity.WebApplication.getInstance().getImageSavePath(),
                                file.getGuid() + "_" + file.getName());
                        com.evrinor.web.util.helper.DialogHelper.download(file.getUrl(), out);
                        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(out)));
                        saved++;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Copied into a final local so the posted Runnable can read it. With showToast
                // false, nothing is reported.
                final int count = saved;
                if (showToast) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            MessageUtil.showShortToast(app, "已保存" + count + "张图片");
                        }
                    });
                }
            }
        }).start();
    }
}
