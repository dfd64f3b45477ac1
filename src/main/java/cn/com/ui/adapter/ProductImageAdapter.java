/*
 * Shows product images in a RecyclerView grid, where each cell is either an image or an add
 * button, and uploads newly picked local images. setItems replaces the list; if any item has a
 * file path, no server URL and zero progress, it first fetches an upload token in FetchTokenTask.
 * That task's onPostExecute stores the token and calls startUpload, which hands the first pending
 * image to compressImage. CompressImageTask scales and JPEG-encodes the image off the main thread,
 * passes the bytes to uploadImage, then chains to the next pending image after it, so compression
 * runs one image at a time. Upload callbacks write progress, state and server URL into the UpImage
 * objects of the shared list and redraw with notifyDataSetChanged, while the delete badge, drag
 * and swipe edit that same list.
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.com.talrolor.ui.touch.ItemTouchAdapter;
import cn.com.talrolor.ui.touch.ItemTouchViewHolder;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.AsyncTask;
import cn.com.beltebex.lib.until.BitmapUtil;
import cn.com.beltebex.lib.until.DensityUtil;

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
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;

import me.nereo.multi_image_selector.GalleryUI;
import me.nereo.multi_image_selector.bean.Image;

import org.json.JSONObject;

/**
 * 生成产品图片列表用到适配器
 */
public class ProductImageAdapter extends RecyclerView.Adapter<ProductImageAdapter.ImageViewHolder> implements ItemTouchAdapter {


    /**
     * Set by setToken from FetchTokenTask, and null when the fetch fails or the status is not "1";
     * uploadImage skips the upload while it is null.
     */
    private QiniuToken qiniuToken;
    private Context context;
    /**
     * bindItem and the delete handler compare this against 1997, 1998, 1999 and 2000 to pick the
     * add icon, the add-cell padding and the image count below which a placeholder is re-added;
     * 1997 is the default.
     */
    private int mode = 1997;//默认模式
    /**
     * Shared by binding, drag, swipe and the async compress and upload callbacks; setItems stores
     * the caller's list by reference, so that list is edited in place. An item with neither file
     * path nor server URL is a placeholder drawn as an add cell.
     */
    private List<UpImage> imageList = new ArrayList<>();
    private String logTag = "AddProductItemAdapter";
    private UploadManager uploadManager;
    private ImageDeleteListener deleteListener;
    private AddClickListener addClickListener;
    /**
     * Path of the last image handed to CompressImageTask; compressImage skips an image with this
     * same path, and deletion resets it to empty so any image can be compressed again.
     */
    private String lastCompressedPath = "";
    private Boolean mainImageEnabled = true;
    /**
     * Divides the screen width in bindItem to size each square cell; a 1080-pixel-wide screen with
     * 5 columns gives 216 by 216 cells.
     */
    private int columnCount = 5;
    private DisplayMetrics displayMetrics;


    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ProductImageAdapter(Context context, ImageDeleteListener deleteListener) {
        Log.i(logTag, "AddProductItemAdapter: ");
        this.context = context;
        this.deleteListener = deleteListener;
        // Created once and shared by every upload this adapter starts.
        uploadManager = new UploadManager();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setMainImageEnabled(Boolean mainImageEnabled) {
        this.mainImageEnabled = mainImageEnabled;
    }

    public void setAddClickListener(AddClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }

    //开始上传图片
    private void startUpload() {
        // Starts only the first image that has a file but no server URL; later pending images are
        // reached by CompressImageTask.onPostExecute chaining forward, so one call begins the
        // whole sequence.
        Log.i(logTag, "starUpImage: ");
        //如果存在未压缩的图片
        if (imageList != null && imageList.size() > 0) {
            for (UpImage image : imageList) {
                //图片文件存在，并且没有进入上传阶段
                if (image.getFilePath() != null && image.getServerUrl() == null) {
                    compressImage(image);
                    break;
                }
            }
        }
    }

    private void compressImage(UpImage image) {
        Log.i(logTag, "startCompressUpImageTask: ");
        // Repeats startUpload's pending check and adds the lastCompressedPath test, so a second
        // request for the file just started does nothing; the path is recorded after the task is
        // launched on a newly created cached thread pool.
        if (image.getFilePath() != null && image.getServerUrl() == null && !image.getFilePath().equals(lastCompressedPath)) {
            CompressImageTask compressImageTask = new CompressImageTask();
            compressImageTask.executeOnExecutor(Executors.newCachedThreadPool(), image);
            lastCompressedPath = image.getFilePath();
        }
    }

    @Override
    public int getItemCount() {
        // The second condition already implies the first: the extra cell for the add button is
        // counted only when the list is empty. With 0 images the count is 1 and bindItem draws
        // position 0, past the end of the list, as the add button.
        if (imageList.size() < 10 && imageList.size() == 0) {
            return imageList.size() + 1;
        }
        return imageList.size();
    }


    /**
     * Returns the default type 0 for every position, so all cells share one holder layout;
     * bindItem decides between image and add button by toggling view visibility.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public List<UpImage> getItems() {
        // Returns the live list, so callers see the progress values and server URLs that uploads
        // write into it.
        return imageList;
    }

    /**
     * Every cell holds both an UpProgressImageView and an add ImageView, and this method shows one
     * and hides the other: a position inside the list whose item has a server URL or file path
     * gets the image, and anything else, a position past the end or an empty placeholder, gets the
     * add button.
     */
    public void bindItem(ImageViewHolder holder, final int position) {
        //获取屏幕宽度
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int swidth;
        // Screen width is queried again on every bind, through getSize from API 13 and through the
        // older getWidth below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            windowManager.getDefaultDisplay().getSize(size);
            swidth = size.x;
        } else {
            swidth = windowManager.getDefaultDisplay().getWidth();
        }

        System.out.println("img widthx:" + swidth);


        ViewGroup.LayoutParams layoutParams = holder.progressImage.getLayoutParams();
        // Integer division drops the remainder, so a 1082-pixel width over 5 columns still gives
        // 216; width and height are equal, so cells are square.
        layoutParams.width = swidth / columnCount;
        layoutParams.height = swidth / columnCount;
        holder.progressImage.setLayoutParams(layoutParams);
        holder.progressImage.setGrid_image_size(swidth);

        //加号图片大小一样
        holder.addImage.setLayoutParams(layoutParams);
        // The add image shares the progress image's LayoutParams object; its fixed 10-pixel
        // padding is replaced by 8 dp in modes 1999 and 2000.
        holder.addImage.setPadding(10, 10, 10, 10);
        if (mode == 1999 || mode == 2000) {
            DensityUtil.init(context);
            holder.addImage.setPadding(DensityUtil.dip2px(8.0F), DensityUtil.dip2px(8.0F), DensityUtil.dip2px(8.0F), DensityUtil.dip2px(8.0F));
        }
        // The position bound keeps the extra add cell counted by getItemCount from indexing past
        // the end of the list.
        if (position < imageList.size() && imageList.get(position) != null && (imageList.get(position).getServerUrl() != null || imageList.get(position).getFilePath() != null)) {
            final UpImage image = imageList.get(position);

            //设置主图标
            if (position == 0 && mainImageEnabled) {
                // The else branch clears the mark because holders are reused, and a cell that was
                // position 0 may now show another image.
                holder.progressImage.setMainImage(true);
            } else {
                holder.progressImage.setMainImage(false);
            }
            // Builds the gallery list from the start of imageList up to the first placeholder and
            // opens it at this cell's position; each entry carries the local path and the server
            // URL, or an empty string when there is no URL.
            holder.progressImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i(logTag, "imageViewClick!");
                    ArrayList<Image> images = new ArrayList<>();
                    //如果存在图片
                    if (imageList != null && imageList.size() > 0) {
                        //添加到图片浏览器里
                        for (UpImage image : imageList) {
                            if (image.getServerUrl() == null && image.getFilePath() == null) {
                                break;
                            }
                            Log.i(logTag, "onClick: " + image.toString());
                            images.add(new Image(image.getFilePath(), "", 0, image.getServerUrl() != null ? image.getServerUrl() : ""));
                        }
                        GalleryUI.start(context, images, position);
                    }
                }
            });
            // A local file without a server URL is still being uploaded, so the overlay shows the
            // stored progress over the local file.
            if (imageList.get(position).getFilePath() != null && imageList.get(position).getServerUrl() == null) {
                holder.progressImage.setVisibility(View.VISIBLE);
                holder.addImage.setVisibility(View.GONE);
                holder.progressImage.setProgress(image.getProgress());
                holder.progressImage.setFilePath(image.getFilePath());
                //作为一个上传的动画进度显示
            } else if (imageList.get(position).getServerUrl() != null) {
                Log.i(logTag, "onBindViewHolder:getServerUrl " + position);
                Log.i(logTag, "onBindViewHolder:getServerUrl " + imageList.get(position).getServerUrl());
                holder.progressImage.setVisibility(View.VISIBLE);
                holder.progressImage.getProgressLayout().setVisibility(View.GONE);//上传完了别显示进度
                // The local file is preferred when present; only items known just by URL load the
                // server copy, with the suffix _250x250 appended.
                if (imageList.get(position).getFilePath() == null) {
                    holder.progressImage.setServerUrl(imageList.get(position).getServerUrl() + "_250x250");
                } else {
                    holder.progressImage.setFilePath(image.getFilePath());
                }
                holder.addImage.setVisibility(View.GONE);
            }
            //图片删除的事件
            holder.progressImage.setBadgeDeleteClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //模式中的图片数未达到上限时，添加加号
                    if (deleteListener != null) {
                        // The listener gets the item and the count before removal. The position is
                        // the one captured at bind time; each delete ends with
                        // notifyDataSetChanged, which rebinds every cell with fresh positions.
                        deleteListener.onDeleteImage(imageList.get(position), imageList.size());
                    }
                    imageList.remove(position);
                    lastCompressedPath = "";
                    // Below the mode's cap (5 in mode 1997, 9 in modes 1999 and 2000, 10 in mode
                    // 1998 below) every placeholder is removed and exactly one is appended at the
                    // end, so a single add cell reappears last. Example: mode 1997 with 5 images,
                    // deleting one leaves 4, which is under 5, so the list becomes 4 images plus
                    // one placeholder. At or above the cap no placeholder is added.
                    if ((mode == 1997 && imageList.size() < 5) || (mode == 1999 && imageList.size() < 9) || (mode == 2000 && imageList.size() < 9)) {
                        //删除列表中的加号或空项后在加号
                        Iterator<UpImage> iterator = imageList.iterator();
                        while (iterator.hasNext()) {
                            UpImage item = iterator.next();
                            if (item.getFilePath() == null && item.getServerUrl() == null) {
                                iterator.remove();
                            }
                        }
                        imageList.add(new UpImage());
                    }
                    if (mode == 1998 && imageList.size() < 10) {
                        //删除列表中的加号或空项后在加号
                        Iterator<UpImage> iterator = imageList.iterator();
                        while (iterator.hasNext()) {
                            UpImage item = iterator.next();
                            if (item.getFilePath() == null && item.getServerUrl() == null) {
                                iterator.remove();
                            }
                        }
                        imageList.add(new UpImage());
                    }
                    Log.i(logTag, "onClick: " + imageList.size());

                    notifyDataSetChanged();
                }
            });
        } else {
            // Add cell: the icon depends on the mode, and any mode other than 1997, 1999 or 2000
            // falls back to the detail add icon.
            holder.progressImage.setVisibility(View.GONE);
            holder.addImage.setVisibility(View.VISIBLE);
            if (mode == 1997) {
                //设置加号图标
                holder.addImage.setImageDrawable(context.getResources().getDrawable(R.drawable.pro_img_banner_add));
            } else if (mode == 1999) {
                holder.addImage.setImageDrawable(context.getResources().getDrawable(R.drawable.weidel));
            } else if (mode == 2000) {
                holder.addImage.setImageDrawable(context.getResources().getDrawable(R.drawable.imageadd));
            } else {
                holder.addImage.setImageDrawable(context.getResources().getDrawable(R.drawable.pro_img_detail_add));
            }
            holder.addImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the add cell does nothing until a listener is set through
                    // setAddClickListener.
                    if (addClickListener != null) {
                        addClickListener.onAddClick();
                    }
                }
            });
        }
    }

    public ImageViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        Log.i(logTag, "onCreateViewHolder: ");
        // attachToRoot must be false because RecyclerView attaches item views itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_list_item, parent, false);
        return new ImageViewHolder(itemView, this);
    }

    @Override
    public void onItemDismiss(int position) {
        // Unlike the delete badge, a swipe neither calls the ImageDeleteListener nor re-adds a
        // placeholder.
        Log.i(logTag, "onItemDismiss: ");
        imageList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Returns true for every move so the drag continues, and the list is updated before the
        // move is announced.
        Log.i(logTag, "onItemMove: ");
        swapItems(fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    //图片移动函数
    private void swapItems(int fromPosition, int toPosition) {
        // Remove-then-insert shifts the items between the two positions by one rather than
        // exchanging two items: moving from 0 to 2 in [A, B, C] gives [B, C, A].
        Log.i(logTag, "changeItem: fromPosition:" + fromPosition + "|toPosition:" + toPosition);
        UpImage upImage = imageList.get(fromPosition);
        UpImage upImage2 = imageList.get(toPosition);
        imageList.remove(fromPosition);
        imageList.add(toPosition, upImage);
    }

    /**
     * Holds both views a cell can show; the adapter reference lets onItemClear redraw every cell
     * after a drag, which moves the main-image mark to whichever image is now at position 0.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
        public final UpProgressImageView progressImage;
        private ImageView addImage;
        private ProductImageAdapter adapter;

        public ImageViewHolder(View itemView, ProductImageAdapter adapter) {
            super(itemView);
            progressImage = (UpProgressImageView) itemView.findViewById(R.id.upProgressImageView);
            addImage = (ImageView) itemView.findViewById(R.id.img_add_details);
            this.adapter = adapter;
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onItemSelected() {
            // Gray while held during a drag; onItemClear sets it back to transparent.
            itemView.setBackgroundColor(Color.LTGRAY);//灰色
        }
    }

    public interface ImageDeleteListener {
        /**
         * Called by the delete badge before the image is removed, so imageCount still includes it.
         */
        public void onDeleteImage(UpImage image, int imageCount);
    }

    public interface AddClickListener {
        public void onAddClick();
    }

    /**
     * Replaces the list by reference. If any item still needs uploading (file path, no server URL,
     * progress 0), one token fetch is started and the method returns without calling
     * notifyDataSetChanged; otherwise the grid is redrawn at once.
     */
    public void setItems(List<UpImage> imageList) {
        Log.i(logTag, "onActivityResult setItems: " + mode);
        Log.i(logTag, "onActivityResult setItems: " + imageList.size());
        Log.i(logTag, "onActivityResult setItems: " + imageList.toString());
        this.imageList = imageList;
        for (UpImage image : imageList) {
            if (image.getServerUrl() == null && image.getFilePath() != null && image.getProgress() == 0) {
                //获取服务器token
                FetchTokenTask fetchTokenTask = new FetchTokenTask();
                fetchTokenTask.execute();
                return;
            }
        }
        Log.i(logTag, "setItems: " + imageList.toString());
        notifyDataSetChanged();
    }

    public void setToken(QiniuToken data) {
        this.qiniuToken = data;
    }

    //压缩图片的异步任务，返回上传
    private class CompressImageTask extends AsyncTask<UpImage, Void, byte[]> {

        /**
         * Original width and height before scaling; onPostExecute passes them to uploadImage for
         * the upload key.
         */
        private int w;//图片原本宽度
        private int h;//图片原本高度
        /**
         * Kept so onPostExecute knows which list item the bytes belong to.
         */
        private UpImage image;

        @Override
        protected byte[] doInBackground(UpImage... params) {
            image = params[0];
            Log.i(logTag, "doInBackground: " + image.toString());
            byte[] bitmapData = null;
            if (image == null) {
                bitmapData = null;
            } else {
                Bitmap bitmap = BitmapUtil.loadBitmap(image.getFilePath());
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                w = width;
                h = height;
                int sw, sh;
                //宽度超过2000时按比例缩放到2000
                if (width > 2000) {
                    // Example: 4000 by 3000 becomes 2000 by 1500, since 3000 * 2000 / 4000 = 1500,
                    // with integer division rounding down; images 2000 pixels wide or less keep
                    // their size.
                    sw = 2000;
                    sh = height * 2000 / width;
                } else {
                    sw = width;
                    sh = height;
                }
                System.out.println("w:" + width + "|h:" + height + "|sw:" + sw + "|sh:" + sh + "|dm.widthPixels:" + 2000);
                //创建缩放后的图像
                Bitmap scale = Bitmap.createScaledBitmap(bitmap, sw, sh, true);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                //图片压缩比例 0：最大压缩
                scale.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                // createScaledBitmap can return the source bitmap itself when the size is
                // unchanged, so the original is recycled only when a new one was made.
                if (scale != bitmap) {
                    bitmap.recycle();
                }
                bitmapData = baos.toByteArray();
            }
            return bitmapData;
        }

        @Override
        protected void onPostExecute(byte[] bitmapData) {

            if (bitmapData != null) {
                uploadImage(image, bitmapData, w, h);
            }

            // Looks only after this image for the next pending item (file path, no server URL,
            // progress 0) and compresses it; if this image was removed meanwhile, indexOf gives -1
            // and the scan starts at 0.
            int position = imageList.indexOf(image);
            for (int i = position + 1; i < imageList.size(); i++) {
                //图片文件存在，并且没有进入上传阶段
                if (imageList.get(i).getServerUrl() == null && imageList.get(i).getFilePath() != null && imageList.get(i).getProgress() == 0) {
                    lastCompressedPath = image.getFilePath();
                    compressImage(imageList.get(i));
                    return;
                }
            }

        }
    }

    //上传图片，并使用进度更新进度条
    public boolean uploadImage(final UpImage image, byte[] data, int w, int h) {
        // The token is read once so the completion callback builds the URL from the same one. Up
        // state is set to 0 when there is no token or the upload fails, to 2 when the put starts
        // and to 1 on success; true only means the put was started.
        final QiniuToken token = qiniuToken;
        if (token == null) {
            image.setUpStates(0);
            return false;
        }
        image.setUpStates(2);
        // The key is a random UUID followed by _ and the original size, such as <uuid>_4000x3000.
        final String path = UUID.randomUUID() + "_" + w + "x" + h;
        uploadManager.put(data, path, token.getUptoken(),
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info,
                                         JSONObject res) {
                        // The failure branch sets state 0 and returns before the success updates
                        // below.
                        if (!info.isOK()) {
                            System.out.println("error：" + info.error);
                            image.setUpStates(0);
                            //处理error
                            return;
                        }
                        // The server URL is the token's domain joined directly to the key, with no
                        // separator added.
                        image.setServerUrl(token.getDomain() + path);
                        image.setProgress(100);
                        image.setUpStates(1);
                        notifyDataSetChanged();
                        Log.i(logTag, "complete: 上传结果：" + info + "|key:" + key + "|jsonobject:" + res);
                    }
                }, new UploadOptions(null, null, false, new UploadProgressListener(image), null));
        return true;
    }

    //上传进度的回调
    private class UploadProgressListener implements UpProgressHandler {

        private UpImage image;

        public UploadProgressListener(UpImage image) {
            this.image = image;
        }

        @Override
        public void progress(String key, double percent) {
            // The fraction from 0 to 1 is multiplied by 100 and truncated when stored, so 0.456 is
            // saved as 45; a redraw follows each stored change.
            if ((percent * 100) != image.getProgress()) {
                System.out.println("up key:" + key + "|percent:" + (percent * 100));
                image.setProgress((int) (percent * 100));
                notifyDataSetChanged();
            } else {
                return;
            }
        }
    }


    /**
     * Any exception from the API call is printed and yields null. onPostExecute treats null like a
     * status other than "1": the token is cleared, startUpload still runs, and uploadImage then
     * sets up state 0 on each pending image and returns false.
     */
    private class FetchTokenTask extends AsyncTask<Void, Void, BaseEntry<QiniuToken>> {
        @Override
        protected BaseEntry<QiniuToken> doInBackground(Void... params) {
            WebApi api = new HttpApiClient();
            BaseEntry result = null;
            try {
                result = api.getQiniuToken();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(BaseEntry<QiniuToken> qiniuTokenBaseEntry) {
            super.onPostExecute(qiniuTokenBaseEntry);
            if (qiniuTokenBaseEntry != null && qiniuTokenBaseEntry.getStatus().equals("1")) {
                setToken(qiniuTokenBaseEntry.getData());
            } else {
                setToken(null);
            }
            startUpload();
        }
    }
}
