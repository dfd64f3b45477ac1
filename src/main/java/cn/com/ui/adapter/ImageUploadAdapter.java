/*
 * Shows picked images in a grid and uploads each local image to Qiniu storage, tracking per-image
 * progress and upload state on the shared UpImage items. Setting the items starts TokenFetchTask,
 * and its result, token or null, is stored. uploadPending then sends every image that has a file
 * path and progress below 100 through BitmapCompressTask. That task scales and JPEG-encodes the
 * image in the background before putImageBytes starts the upload. Completion and progress
 * callbacks write back into the same UpImage objects and call notifyDataSetChanged, so getView
 * rebuilds each cell from that state.
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.AsyncTask;
import cn.com.beltebex.lib.until.BitmapUtil;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.evrinor.web.api.WebApi;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.QiniuToken;
import com.evrinor.web.model.ResponseModel.UpImage;
import com.evrinor.web.widget.UpProgressImageView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.Executors;

import me.nereo.multi_image_selector.GalleryUI;

import org.json.JSONObject;

/**
 * 上传adapter
 */
public class ImageUploadAdapter extends ListBaseAdapter<UpImage> {
    /**
     * This is filled only by setColumnCount, and BitmapCompressTask reads widthPixels from it, so
     * setColumnCount must run before any upload starts.
     */
    private DisplayMetrics displayMetrics;//屏幕分辨率信息
    private int badgeDeleteVisible = 0;
    /**
     * Side length in pixels of each square cell. It stays 0 until setColumnCount runs.
     */
    private int thumbnailSize;
    private int columnCount = 4;
    private UploadManager uploadManager = new UploadManager();
    /**
     * Null until TokenFetchTask succeeds, and reset to null when a fetch fails. putImageBytes
     * refuses to upload while it is null.
     */
    private QiniuToken qiniuToken;


    public ImageUploadAdapter(Context context) {
        super(context);
    }

    /**
     * Derives the cell size from the full display width: a 1080-pixel-wide screen with 4 columns
     * gives thumbnailSize 270. Integer division drops the remainder, so 1080 / 7 gives 154. A
     * column count of 0 throws ArithmeticException.
     */
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        int width;
        // Display.getSize exists from API 13, so older devices fall back to getWidth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point point = new Point();
            wm.getDefaultDisplay().getSize(point);
            width = point.x;
        } else {
            width = wm.getDefaultDisplay().getWidth();
        }
        thumbnailSize = (width / this.columnCount);
    }

    public void setBadgeDeleteVisible(int badgeDeleteVisible) {
        this.badgeDeleteVisible = badgeDeleteVisible;
    }

    public void setQiniuToken(QiniuToken qiniuToken) {
        this.qiniuToken = qiniuToken;
    }

    /**
     * Replacing the items always triggers a token fetch, and that fetch then uploads the pending
     * images in the new list.
     */
    @Override
    public void setItems(ArrayList<UpImage> items) {
        super.setItems(items);
        fetchToken();
    }

    /**
     * Does nothing for a null or empty list, so an empty grid never asks the server for a token.
     */
    public void fetchToken() {
        if (items != null && items.size() > 0)
            new TokenFetchTask().execute();
    }

    /**
     * Skips images with no file path and images whose progress has reached 100. It resends every
     * other image, including ones still uploading.
     */
    private void uploadPending() {
        if (items != null && items.size() > 0)
            for (UpImage upImage : items) {
                if (upImage.getFilePath() != null && !upImage.getFilePath().equals("")) {
                    if (upImage.getProgress() < 100)
                        uploadImage(upImage);
                }
            }
    }

    /**
     * Each call hands the compress task a newly created cached thread pool as its executor.
     */
    private void uploadImage(UpImage upImage) {
        //获取新的字节数据
        new BitmapCompressTask().executeOnExecutor(Executors.newCachedThreadPool(), upImage);
    }

    /**
     * With no token, marks the image state 0 and returns false without uploading. Otherwise it
     * marks the image uploading, records the byte count and a random UUID file name, queues the
     * upload and returns true.
     */
    public boolean putImageBytes(final UpImage image, byte[] bytes) {
        if (qiniuToken == null) {
            image.setUpStates(0);//没有token，点击重新获取
            notifyDataSetChanged();
            return false;
        }
        image.setUpStates(2);//上传中
        image.setSize(bytes.length);
        // The UUID string serves both as the storage key and as the tail of the URL built on
        // success.
        final String fileName = UUID.randomUUID() + "";
        image.setFileName(fileName);
        // The last option passes a progress listener bound to this image. The other option slots
        // are left null or false.
        uploadManager.put(bytes, fileName, qiniuToken.getUptoken(), new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {//key:上传文件名,info:返回信息,response:返回内容
                        // Any response that is not OK counts as failure here; only a successful
                        // upload is marked 100 percent.
                        if (!info.isOK()) {
                            System.out.println("error：" + info.error);
                            image.setUpStates(0);//上传失败，点击重新上传
                        } else {
                            // The public URL is a plain concatenation of the token's domain and
                            // the key.
                            image.setServerUrl(qiniuToken.getDomain() + fileName);
                            image.setProgress(100);
                            image.setUpStates(1);//成功
                        }
                        // Runs for both outcomes, so the cell redraws with its new state.
                        notifyDataSetChanged();
                        System.out.println("上传结果：" + info + "|key:" + key + "|jsonobject:" + response);
                    }
                }, new UploadOptions(null, null, false,
                        new UploadProgressListener(image), null));
        return true;
    }

    // 定义监听器，获取上传进度
    private class UploadProgressListener implements UpProgressHandler {
        private UpImage image;

        public UploadProgressListener(UpImage image) {
            this.image = image;
        }

        /**
         * Percent arrives as a fraction, is scaled to 0–100 and truncated on store. The check
         * compares the stored int with the unscaled double, so 0.505 (50.5) against a stored 50
         * still counts as a change and refreshes the list.
         */
        @Override
        public void progress(String key, double percent) {
            if (((double) image.getProgress()) != (percent * 100)) {
                System.out.println("up key:" + key + "|percent:" + (percent * 100));
                image.setProgress((int) (percent * 100));
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Fetches the token off the main thread. Any exception is printed and becomes a null result.
     */
    private class TokenFetchTask extends AsyncTask<Void, Void, BaseEntry<QiniuToken>> {

        @Override
        protected BaseEntry<QiniuToken> doInBackground(Void... params) {
            WebApi api = new HttpApiClient();
            try {
                return api.getQiniuToken();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(BaseEntry<QiniuToken> rdata) {
            super.onPostExecute(rdata);
            // Status "1" marks success. A null result or any other status clears the token.
            if (rdata != null && rdata.getStatus().equals("1"))
                setQiniuToken(rdata.getData());
            else
                setQiniuToken(null);

            // Runs whether or not a token arrived. Without one, each pending image is still
            // compressed, and then putImageBytes marks it state 0 so a tap can retry.
            uploadPending();
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Inflates a fresh cell on every call and ignores convertView, so nothing carries over between
     * cells. The holder is filled but never stored as a tag.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = null;
        if (activity != null) {
            System.out.println("mcontext come");
            inflater = activity.getLayoutInflater();
        } else {
            inflater = LayoutInflater.from(context);
        }
        View currentView = inflater.inflate(R.layout.recycler_list_item, null);
        ViewHolder holder = new ViewHolder();
        holder.progressImageView = (UpProgressImageView) currentView.findViewById(R.id.upProgressImageView);
        ViewGroup.LayoutParams layoutParams = holder.progressImageView.getLayoutParams();
        // Makes the cell a square of thumbnailSize and tells the view the full row width, which is
        // cell size times column count.
        layoutParams.width = thumbnailSize;
        layoutParams.height = thumbnailSize;
        holder.progressImageView.setLayoutParams(layoutParams);
        holder.progressImageView.setGrid_image_size(thumbnailSize * columnCount);
        holder.progressImageView.setBadgetDeleteVisible(badgeDeleteVisible);
        final UpImage image = this.items.get(position);
        //获取filepath
        if (image.getFilePath() != null && !image.getFilePath().equals(""))
            holder.progressImageView.setFilePath(image.getFilePath());
        else
            holder.progressImageView.setServerUrl(image.getServerUrl());
        // Removes the item at the position this cell was bound with and refreshes the list, which
        // rebinds the remaining cells with their new positions.
        holder.progressImageView.setBadgeDeleteClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                items.remove(position);
                notifyDataSetChanged();
            }
        });
        // Progress is pushed to the view only while the image has no server URL.
        if (image.getServerUrl() == null || image.getServerUrl().equals(""))
            holder.progressImageView.setProgress(image.getProgress());
        holder.progressImageView.setUpStates(image.getUpStates());
        holder.progressImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // State 0 means there was no token or the upload failed. With a token, only this
                // image is resent. Without one, a token fetch resends every pending image.
                if (image.getUpStates() == 0) {
                    if (qiniuToken != null)
                        uploadImage(image);
                    else
                        new TokenFetchTask().execute();
                } else {
                    // Any other state opens the gallery over all items, starting at this one. Each
                    // entry uses its file path, or its server URL when the path is null.
                    ArrayList<me.nereo.multi_image_selector.bean.Image> images = new ArrayList<>();
                    if (items != null && items.size() > 0) {
                        for (UpImage cimage : items) {
                            images.add(new me.nereo.multi_image_selector.bean.Image(
                                    cimage.getFilePath() != null ? cimage.getFilePath() : cimage.getServerUrl(),
                                    "", 0));
                        }
                        GalleryUI.start(context, images, position);
                    }
                }
            }
        });

        return currentView;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    static class ViewHolder {
        UpProgressImageView progressImageView;
    }

    /**
     * The image is kept in a field so that onPostExecute can hand the bytes to putImageBytes for
     * the same image.
     */
    private class BitmapCompressTask extends AsyncTask<UpImage, Void, byte[]> {

        private UpImage image;

        @Override
        protected byte[] doInBackground(UpImage... params) {

            image = params[0];//获取参数
            // A null image yields null bytes, and onPostExecute then skips the upload.
            if (image == null)
                return null;
            Bitmap bitmap = BitmapUtil.loadBitmap(image.getFilePath());
            //做等比例缩放
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int sw = w;
            int sh = h;
            // Only images wider than the screen are scaled down, keeping the aspect ratio:
            // 3000x4000 on a 1080-pixel screen becomes 1080x1440. Narrower images keep their size.
            if (w > displayMetrics.widthPixels) {
                sw = displayMetrics.widthPixels;//等比例缩放
                sh = sw * h / w;
            }

            System.out.println("w:" + w + "|h:" + h + "|sw:" + sw + "|sh:" + sh + "|dm.widthPixels:" + displayMetrics.widthPixels);
            Bitmap newbitmap = Bitmap.createScaledBitmap(bitmap, sw, sh, true);

            // createScaledBitmap can return the source itself when the size is unchanged, so the
            // original is recycled only when a new bitmap was made.
            if (newbitmap != bitmap)
                bitmap.recycle();

            ByteArrayOutputStream os = new ByteArrayOutputStream();

            // Encodes as JPEG at quality 50 whatever the source format was.
            newbitmap.compress(Bitmap.CompressFormat.JPEG, 50, os);
            return os.toByteArray();
        }


        @Override
        protected void onPostExecute(byte[] aByte) {

            if (aByte != null) {
                putImageBytes(image, aByte);
            }
        }
    }
}
