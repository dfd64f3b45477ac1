/*
 * Backs a grid of images to be uploaded. Each UpImage is a local file, an uploaded server URL, or
 * an empty placeholder cell that acts as the add button. setImages, also reached through
 * addFilePaths, appends a placeholder in add mode. When compression is enabled and some local
 * image has not started, it fetches an upload token in GetToKenTask. With a token, startUpload
 * compresses the first pending image in CompressTask; its completion uploads the bytes and then
 * compresses the next pending image, so images upload one after another. Upload and progress
 * callbacks write into the shared UpImage objects and refresh the whole grid.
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
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.com.talrolor.ui.touch.ItemTouchAdapter;
import cn.com.talrolor.ui.touch.ItemTouchViewHolder;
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
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.UpProgressImageView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;

import me.nereo.multi_image_selector.GalleryUI;
import me.nereo.multi_image_selector.bean.Image;

import org.json.JSONObject;

public class UpImageAdapter extends RecyclerView.Adapter implements ItemTouchAdapter {
    private Context context;
    /**
     * The live list shown by the grid. setImages replaces this reference, while addFilePaths,
     * deletes, drags and isUploadFinished edit it in place.
     */
    private List<UpImage> images=new ArrayList<>();
    private String tag="AddUpImagetItemAdapter";
    /**
     * Path of the image most recently handed to CompressTask. compressImage skips an image whose
     * path equals it, and deleting an image resets it to empty so the same path may run again.
     */
    private String lastCompressPath="";
    private int badgeDeleteVisibility=View.VISIBLE;
    /**
     * When true, the cell at position 0 is marked as the main image.
     */
    private Boolean firstIsMain=true;
    private QiniuToken qiniuToken;
    private UploadManager uploadManager;
    /**
     * In add mode, setImages keeps one placeholder cell at the end while the list holds fewer than
     * maxCount entries.
     */
    private Boolean addMode=false;
    private OnAddClickListener addClickListener;
    /**
     * Number of grid columns. With adaptiveSize, each cell side is the screen width divided by
     * this. isUploadFinished checks only when it is above 1.
     */
    private int columns=5;
    private int maxCount=6;
    private Boolean adaptiveSize=true;
    private int placeholderRes= com.evrinor.web.R.drawable.imageadd;
    private DisplayMetrics displayMetrics;
    private OnDeleteListener deleteListener;
    /**
     * Fixed cell side in pixels, applied only when adaptiveSize is false and this is above 0.
     */
    private int itemSize = 0;
    private Boolean compressEnabled = true;
    /**
     * A value of 0 turns the oversize label off.
     */
    private int maxFileSizeMb = 0;
    private int maxFileSizeColorRes;





    /**
     * One UploadManager is created here and reused for every upload.
     */
    public UpImageAdapter(Context context, OnDeleteListener deleteListener) {
            Log.i(tag, "AddProductItemAdapter: ");
            this.context=context;
            uploadManager=new UploadManager();
            setDeleteListener(deleteListener);
    }

    // 添加默认placeholder
    public void setPlaceholderRes(int placeholderRes) {
        this.placeholderRes = placeholderRes;
        // Setting a placeholder image also turns add mode on.
        setAddMode(true);
    }

    // 是否显示 删除button
    public void setBadgeDeleteVisibility(int badgeDeleteVisibility) {
        this.badgeDeleteVisibility = badgeDeleteVisibility;
    }

    // 列表模式，默认显示占位图+ui显示数量
    public void setAddMode(Boolean addMode) {
        this.addMode = addMode;
    }

    // 是否显示MainImage标示
    public void setFirstIsMain(Boolean firstIsMain) {
        this.firstIsMain = firstIsMain;
    }

    // 删除
    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    // 列表的最后一项的点击事件(添加)
    public void setAddClickListener(OnAddClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }




    /**
     * Starts at most one compression: the first image with a local path and no server URL. Later
     * images are chained from CompressTask.onPostExecute.
     */
    private void startUpload(){

        Log.i(tag, "starUpImage: ");

        if (images!=null&&images.size()>0){
            for (UpImage image:images) {
                if (image.getFilePath() != null&&image.getServerUrl()==null) {
                    compressImage(image);
                    break;
                }
            }
        }

    }

    private void compressImage(UpImage image){

        Log.i(tag, "startCompressUpImageTask: ");
        if (image.getFilePath()!=null&&image.getServerUrl()==null){
            // Prevents starting the same file twice in a row, for example when startUpload runs
            // again before the previous chain has moved on.
            if (!image.getFilePath().equals(lastCompressPath)){
                CompressTask compressTask=new CompressTask();
                // Each task gets its own cached thread pool.
                compressTask.executeOnExecutor(Executors.newCachedThreadPool(), image);
                lastCompressPath=image.getFilePath();
            }

        }

    }


    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getColumns(){
        return columns;
    }
    public void setColumns(int columns) {
        this.columns = columns;
    }

    @Override
    public int getItemCount() {
        Log.i(tag, "getItemCount mItems:" + (images!=null?images.size()+"":"0") + "|isAddMode:" + addMode);
        // The placeholder cell is counted like any other entry.
        return images!=null ? images.size() : 0;
    }


    @Override
    public int getItemViewType(int position) {
        // A single view type is used, so every cell goes through bindImage.
        return super.getItemViewType(position);
    }

    public List<UpImage> getImages() {
        return images;
    }

    public List<UpImage> getUploadList(){

        // Collections.copy needs a destination at least as long as the source, hence the list
        // pre-filled with nulls of the same size. Only the list is new; the UpImage objects are
        // shared, and the placeholder is then trimmed from the copy.
        List<UpImage> upImages = new ArrayList<>(Arrays.asList(new UpImage[images.size()]));
        Collections.copy(upImages, images);
        trimPlaceholder(upImages);
        return upImages;
    }

    // 固定的格子边长(px)，不按屏幕宽度计算时用
    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
    }

    // 关闭时只显示图片，不压缩上传
    public void setCompressEnabled(Boolean compressEnabled) {
        this.compressEnabled = compressEnabled;
    }

    // 本地文件达到该大小(M)时在格子上提示，0 不提示
    public void setMaxFileSize(int maxFileSizeMb, int colorRes) {
        this.maxFileSizeMb = maxFileSizeMb;
        this.maxFileSizeColorRes = colorRes;
    }

    public void setAdaptiveSize(Boolean adaptiveSize) {
        this.adaptiveSize = adaptiveSize;
    }



    public void bindImage(ImageViewHolder imageViewHolder, final int position){

        // Cells are square. With adaptiveSize on, each side is the screen width over columns, for
        // example 1080 px and 5 columns gives 216 px cells. Otherwise a positive itemSize is used,
        // and with neither the layout sizes stay as inflated.
        if (adaptiveSize) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            this.displayMetrics = dm;
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            int widthx = 0;
            // Display.getSize needs API 13, so older devices fall back to the deprecated getWidth.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                Point size = new Point();
                wm.getDefaultDisplay().getSize(size);
                widthx = size.x;
            } else {
                Display d = wm.getDefaultDisplay();
                widthx = d.getWidth();
            }
            System.out.println("img widthx:" + widthx);
            ViewGroup.LayoutParams layoutParams = imageViewHolder.progressImage.getLayoutParams();
            layoutParams.width = (widthx / columns);
            layoutParams.height = (widthx / columns);
            imageViewHolder.progressImage.setLayoutParams(layoutParams);
            imageViewHolder.progressImage.setGrid_image_size(widthx);
            imageViewHolder.placeholderView.setLayoutParams(layoutParams);

        } else if (itemSize > 0) {
            ViewGroup.LayoutParams layoutParams = imageViewHolder.progressImage.getLayoutParams();
            layoutParams.width = itemSize;
            layoutParams.height = itemSize;
            imageViewHolder.progressImage.setLayoutParams(layoutParams);
            imageViewHolder.placeholderView.setLayoutParams(layoutParams);
        }

        // DensityUtil is initialised with this context before dip2px converts the 5 dp padding.
        DensityUtil.init(context);
        imageViewHolder.placeholderView.setPadding(DensityUtil.dip2px(5f),DensityUtil.dip2px(5f),DensityUtil.dip2px(5f),DensityUtil.dip2px(5f));




        // An entry with either a server URL or a file path is a real image. A null entry, or one
        // with neither, is drawn as the add placeholder.
        if (images.get(position)!=null&&(images.get(position).getServerUrl() != null || images.get(position).getFilePath() != null)){

            final UpImage image = images.get(position);

            if(position==0&&firstIsMain){
                imageViewHolder.progressImage.setMainImage(true);
            }else{
                imageViewHolder.progressImage.setMainImage(false);
            }

            imageViewHolder.progressImage.setBadgetDeleteVisible(badgeDeleteVisibility);

            imageViewHolder.progressImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(tag, "imageViewClick!");
                    // The gallery list is built in grid order and stops at the first entry with
                    // neither URL nor path, so entries after it are left out. Local images go in
                    // with their path and an empty URL string, uploaded ones with their URL.
                    ArrayList<Image> items=new ArrayList<Image>();
                    if (images!=null&&images.size()>0){
                        for (UpImage upImage:images) {
                            if (upImage.getServerUrl() != null || upImage.getFilePath() != null) {

                                Log.i(tag, "onClick: " + upImage.toString());

                                Image image=new Image(upImage.getFilePath(),"",0,((upImage.getServerUrl() != null)?upImage.getServerUrl():""));
                                items.add(image);
                            }else{
                                break;
                            }
                        }

                        GalleryUI.start(context,items,position);
                    }
                }
            });


            // A local image that is not yet uploaded shows its file and its current progress.
            if(images.get(position).getFilePath()!=null&&images.get(position).getServerUrl()==null) {
                imageViewHolder.progressImage.setVisibility(View.VISIBLE);
                imageViewHolder.placeholderView.setVisibility(View.GONE);
                imageViewHolder.progressImage.setProgress(image.getProgress());
                imageViewHolder.progressImage.setFilePath(image.getFilePath());
                // The limit is in megabytes of 1024 × 1024 bytes, so 5 gives 5242880. Files at or
                // above it get a label in the configured colour.
                if (maxFileSizeMb > 0 && new java.io.File(image.getFilePath()).length() >= maxFileSizeMb * 1024L * 1024L) {
                    imageViewHolder.progressImage.getProgressLayout().setVisibility(View.VISIBLE);
                    imageViewHolder.progressImage.getTitleTxt().setText("超过" + maxFileSizeMb + "M");
                    imageViewHolder.progressImage.getTitleTxt().setTextColor(context.getResources().getColor(maxFileSizeColorRes));
                }


            }else if(images.get(position).getServerUrl()!=null){
                Log.i(tag, "onBindViewHolder:getServerUrl "+position);
                Log.i(tag, "onBindViewHolder:getServerUrl "+images.get(position).getServerUrl());
                imageViewHolder.progressImage.setVisibility(View.VISIBLE);
                imageViewHolder.progressImage.getProgressLayout().setVisibility(View.GONE);
                // Remote-only images load a thumbnail URL with _250x250 appended. An uploaded
                // image that still has its local path keeps showing the local file.
                if (images.get(position).getFilePath() == null) {
                    imageViewHolder.progressImage.setServerUrl(images.get(position).getServerUrl()+"_"+250+"x"+250);
                }else{
                    imageViewHolder.progressImage.setFilePath(image.getFilePath());
                }

                imageViewHolder.placeholderView.setVisibility(View.GONE);


            }


            // Reports the image and the list size before removal, then removes the image. position
            // was captured at bind time; notifyDataSetChanged at the end rebinds every cell so
            // later clicks use current positions.
            imageViewHolder.progressImage.setBadgeDeleteClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(deleteListener!=null){
                        deleteListener.onDelete(images.get(position),images.size());
                    }
                    images.remove(position);
                    lastCompressPath="";
                    // In add mode below maxCount, all placeholders are removed and exactly one is
                    // appended. Deleting from a full grid therefore brings the add cell back at
                    // the end.
                    if (images.size()<maxCount&&addMode){
                        Iterator<UpImage> iterator = images.iterator();
                        while (iterator.hasNext()) {
                            UpImage image = iterator.next();
                            if(image.getFilePath()==null&&image.getServerUrl()==null){
                                iterator.remove();
                            }
                        }
                        images.add(new UpImage());
                    }




                    Log.i(tag, "onClick: "+ images.size());
                    notifyDataSetChanged();
                }
            });

        }else{
            imageViewHolder.progressImage.setVisibility(View.GONE);
            imageViewHolder.placeholderView.setVisibility(View.VISIBLE);
            imageViewHolder.placeholderView.setImageDrawable(context.getResources().getDrawable(placeholderRes));
            imageViewHolder.placeholderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(addClickListener!=null){
                        addClickListener.onAddClick();
                    }
                }
            });
        }
    }


    /**
     * Holds the progress image view and the placeholder view of one cell, and changes the cell
     * background while it is dragged.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {

        public final UpProgressImageView progressImage;
        private ImageView placeholderView;
        private UpImageAdapter adapter;

        public ImageViewHolder(View itemView,UpImageAdapter adapter) {
            super(itemView);
            progressImage=(UpProgressImageView)itemView.findViewById(com.evrinor.web.R.id.upProgressImageView);
            placeholderView=(ImageView)itemView.findViewById(com.evrinor.web.R.id.img_add_details);
            this.adapter=adapter;
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
            // Rebinding everything after a drag ends refreshes the positions captured by the click
            // listeners, which notifyItemMoved alone does not rebind.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImage((ImageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createImageViewHolder(parent, viewType);
    }

    public ImageViewHolder createImageViewHolder(ViewGroup parent, int viewType) {
        Log.i(tag, "onCreateViewHolder: ");
        View view = LayoutInflater.from(parent.getContext()).inflate(com.evrinor.web.R.layout.recycler_list_item, parent, false);
    return new ImageViewHolder(view,this);
}

    @Override
    public void onItemDismiss(int position) {
        Log.i(tag, "onItemDismiss: ");
        images.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Log.i(tag, "onItemMove: ");
        swapImages(fromPosition,toPosition);
        // Every move is accepted.
        notifyItemMoved(fromPosition,toPosition);
        return true;
    }

    /**
     * Moves rather than swaps: the item is removed at fromPosition and inserted at toPosition. For
     * example, [A,B,C] from 0 to 2 gives [B,C,A], which matches notifyItemMoved.
     */
    private void swapImages(int fromPosition,int toPosition){
        Log.i(tag, "changeItem: fromPosition:" + fromPosition + "|toPosition:" + toPosition);
        UpImage tempTo =images.get(fromPosition);
        UpImage tempFrom =images.get(toPosition);

        images.remove(fromPosition);
        images.add(toPosition,tempTo);
    }



    /**
     * Keeps the given list itself as the live list and, in add mode, appends a placeholder to it
     * when it is shorter than maxCount. A null list becomes an empty list in add mode; otherwise
     * it leaves the grid empty.
     */
    public void setImages(List<UpImage> upImages){

        Log.i(tag, "setItems: ");
        if (addMode){
            if (upImages==null){
                upImages=new ArrayList<>();
            }
            //添加最后的加号
            if (upImages.size()<getMaxCount()){
                upImages.add(new UpImage());
            }
        }
        images=upImages;
        notifyDataSetChanged();
        // One token fetch is started when any entry is local, not uploaded and at progress 0, and
        // that fetch then starts the upload chain. With compression off, images are only shown.
        if (upImages!=null&&compressEnabled){
            for (UpImage image:upImages) {
                if (image.getServerUrl()==null&&image.getFilePath()!=null&&image.getProgress()==0){
                    GetToKenTask getToKenTask=new GetToKenTask();
                    getToKenTask.execute(new Void[0]);
                    break;
                }
            }
        }

    }


    public void addFilePaths(ArrayList<String> filePaths){

        // Edits the live list in place. The placeholder is removed first, so new images go before
        // the one setImages re-adds. Duplicates are checked against the same list, so a path given
        // twice is added once.
        List<UpImage> upImages=images;
        trimPlaceholder(upImages);
        for (String path:filePaths) {
            if (path!=null&&!containsFilePath(path)){
                UpImage upImage=new UpImage();
                upImage.setFilePath(path);
                upImage.setProgress(0);
                upImages.add(upImage);
            }
        }
        setImages(upImages);
    }

    private boolean containsFilePath(String filePath){

        // Scans the whole list and returns true if any entry has the same path.
        boolean result=false;

        if (images!=null){
            for (UpImage image:images) {

                if(image.getFilePath()!=null){
                    if (image.getFilePath().equals(filePath)){
                        result = true;
                    }
                }

            }
        }

        return result;
    }


    /**
     * Removes at most one entry: the last one found with neither path nor URL is passed to
     * List.remove.
     */
    public static void trimPlaceholder(List<UpImage> upImages){
        UpImage trimImage=null;
        if (upImages!=null){
            for (UpImage image:upImages) {
                if (image.getFilePath()==null&&image.getServerUrl()==null){
                    trimImage=image;
                }
            }
        }
        if (trimImage!=null){
            upImages.remove(trimImage);
        }
    }

    /**
     * Calls trimPlaceholder on the live list itself, so the add cell is dropped from the data
     * before the check. Any remaining image without a server URL shows a toast and returns false.
     * With one column or no list, it returns true at once.
     */
    public boolean isUploadFinished(){

        if(images!=null&&getColumns()>1){
            trimPlaceholder(images);
            for (UpImage image:images) {
                if (image.getServerUrl()==null){
                    MessageUtil.showShortToast(context, "请等待上传完成");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Fetches the upload token off the main thread. Any exception is printed and gives a null
     * result.
     */
    private class GetToKenTask extends AsyncTask<Void, Void, BaseEntry<QiniuToken>> {


        @Override
        protected BaseEntry<QiniuToken> doInBackground(Void... params) {
            WebApi api=new HttpApiClient();
            BaseEntry<QiniuToken> result=null;

            try {
                result = api.getQiniuToken();
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(BaseEntry<QiniuToken> jsonResponse) {
            super.onPostExecute(jsonResponse);
            // A missing response or a status other than "1" clears the token, and the upload is
            // started only when a token was obtained.
            if(jsonResponse!=null && jsonResponse.getStatus().equals("1")) {
                setToken(jsonResponse.getData());
                startUpload();
            }else{
                setToken(null);
            }
        }
    }

    /**
     * Loads the file, shrinks it to at most 2000 px wide keeping the aspect ratio, and encodes it
     * as JPEG at quality 50. width and height keep the original size for the upload key.
     */
    private class CompressTask extends AsyncTask<UpImage, Void, byte[]> {

        private UpImage image;
        private int width,height;
        @Override
        protected byte[] doInBackground(UpImage... params) {
            image=params[0];

            Log.i(tag, "doInBackground: "+image.toString());
            Bitmap bitmap;
            byte[] result=null;


            if(image==null){
                result=null;
            }else{
                bitmap= BitmapUtil.loadBitmap(image .getFilePath());

                int w = bitmap.getWidth();
                int h = bitmap.getHeight();

                width=w;
                height=h;
                int sw=w;
                int sh=h;
                // For example, 4000 × 3000 becomes 2000 × 1500, since sh = 3000 * 2000 / 4000.
                // Images 2000 px wide or less keep their size.
                if(w>2000){
                    sh = sh * 2000 / w ;
                    sw=2000;
                }
                System.out.println("w:" + w + "|h:" + h + "|sw:" + sw + "|sh:" + sh + "|dm.widthPixels:" + 2000);
                Bitmap newbmp = Bitmap.createScaledBitmap(bitmap, sw, sh, true);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();// outputstream
                newbmp.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                // createScaledBitmap can return the same bitmap when the size is unchanged, so the
                // source is recycled only when a new one was made.
                if (newbmp != bitmap) {
                    bitmap.recycle();
                }
                result = baos.toByteArray();
            }
            return  result;
        }

        @Override
        protected void onPostExecute(byte[] result) {
            // A null result skips the upload, but the chain still moves on.
            if(result!=null) {
                uploadImage(image, result,width,height);
            }

            // Looks for the next entry after this one that is local, not uploaded and at progress
            // 0. If this image was removed meanwhile, indexOf gives -1 and the scan starts at 0.
            int index=images.indexOf(image);
            for(int i=index+1;i<images.size();i++){

                if (images.get(i).getServerUrl()==null&&images.get(i).getFilePath()!=null&&images.get(i).getProgress()==0){

                    lastCompressPath=image.getFilePath();
                    compressImage(images.get(i));
                    break;
                }
            }


        }
    }


    public void setToken(QiniuToken qiniuToken) {
        this.qiniuToken = qiniuToken;
    }

    /**
     * Needs a token from setToken. Uploads the bytes under a key made of a random UUID plus the
     * original size, such as <uuid>_4000x3000, and on success the server URL becomes the token
     * domain followed by that key. The upload state is 2 while running, 1 on success and 0 on
     * failure. Always returns true, since the outcome arrives in the completion handler.
     */
    public boolean uploadImage(final UpImage image,byte[] data,int width,int height){

        image.setUpStates(2);

        final String key=UUID.randomUUID() + "_" + width + "x" + height;
        uploadManager.put(data, key, qiniuToken.getUptoken(),
                new UpCompletionHandler() {
                    @Override
                    public void complete(String uploadedKey, ResponseInfo info, JSONObject res) {
                        // A failed upload resets the state to 0 but leaves progress and URL as
                        // they were.
                        if(!info.isOK()){
                            System.out.println("error："+info.error);
                            image.setUpStates(0);
                            notifyDataSetChanged();
                            return;
                        }

                        // Runs only when the error branch was not taken; the image gets its URL and
                        // state 1.
                        image.setServerUrl(qiniuToken.getDomain() + key);
                        image.setProgress(100);
                        image.setUpStates(1);
                        notifyDataSetChanged();
                        Log.i(tag, "complete: 上传结果："+info +"|key:" + uploadedKey +"|jsonobject:"+res);
                    }
                }, new UploadOptions(null, null, false,
                        new UpProgressListener(image), null));



        return true;
    }


    /**
     * Keeps the image's progress in whole percent, so 0.456 becomes 45. The grid is refreshed only
     * when the new value differs from the stored one.
     */
    private class UpProgressListener implements UpProgressHandler {

        private UpImage image;

        public UpProgressListener(UpImage image) {
            this.image = image;

        }

        @Override
        public void progress(String key, double percent) {
            if (percent*100!=image.getProgress()) {
                System.out.println("up key:" + key + "|percent:" + percent*100);
                image.setProgress((int)(percent*100));
                notifyDataSetChanged();
            }
        }
    }



    /**
     * index receives the list size before removal, not the image's position.
     */
    public interface OnDeleteListener{

        void onDelete(UpImage image, int index);
    }

    public interface OnAddClickListener{

        void onAddClick();
    }
}
