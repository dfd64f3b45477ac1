/*
 * Shows an online file as a full-screen dialog with one page image and cancel, save and share
 * actions. Once the activity is created, the window is sized to the display and the views are
 * wired. LoadImageTask then asks FileApi to convert the file passed in the arguments into images,
 * and Picasso loads the first returned URL into the image view. That URL is kept in imageUrl,
 * which SaveImageTask fetches again later to write a JPEG file. The share button hands the bitmap
 * currently displayed to SelectShareOnlineFileImageDialogFragment, so both save and share depend
 * on the load having succeeded first.
 */
package com.evrinor.dh.dialog.onlinefile;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.AsyncTask;
import com.evrinor.web.util.ImageSaveUtil;
import cn.com.beltebex.lib.until.DensityUtil;

import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.FileApi;
import com.evrinor.web.api.impl.OnlineFileApiImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.Executors;

public class OnlineFileImageDialogFragment extends DialogFragment {

    /**
     * Used as the fragment-manager tag in showSafely, so showing a new instance replaces any
     * dialog already attached under the same tag.
     */
    private static final String TAG = OnlineFileImageDialogFragment.class.getName();

    private View rootView;
    private View cancelView;
    private View saveView;
    private View shareView;
    private ImageView contentImageView;
    /**
     * Set by LoadImageTask.onSuccess to the first converted image URL and read by SaveImageTask;
     * it stays null until a load succeeds.
     */
    private String imageUrl;

    /**
     * The FileInfo goes into the arguments Bundle as a Serializable, so it survives fragment
     * re-creation and is read back in initViews.
     */
    public static OnlineFileImageDialogFragment newInstance(FileInfo fileInfo) {
        OnlineFileImageDialogFragment fragment = new OnlineFileImageDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("extra_fileinfo", fileInfo);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is null when the fragment is hosted as a plain fragment, hence the guards.
        // The no-title feature must be requested before the window content is set, which is why it
        // happens here. The transparent background lets the layout's own background show instead
        // of the default dialog frame.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(false);
            if (getDialog().getWindow() != null) {
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }

        rootView = inflater.inflate(R.layout.dialog_build_onlinefile_image, container, false);

        return this.rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The dialog window exists by this point, so its size can be set before the views are
        // wired and the image load starts.
        setDialogFullScreen();
        this.initViews(this.rootView);
    }

    /**
     * Forces the window to the display's full pixel size, overriding the default dialog size; for
     * example, a 1080x2160 display gives a 1080x2160 window.
     */
    private void setDialogFullScreen() {
        int width = this.getContext().getResources().getDisplayMetrics().widthPixels;
        int height = this.getContext().getResources().getDisplayMetrics().heightPixels;
        WindowManager.LayoutParams params = this.getDialog().getWindow().getAttributes();
        params.width = width;
        params.height = height;
        this.getDialog().getWindow().setAttributes(params);
    }

    protected void initViews(View container) {
        DensityUtil.init(getContext());

        contentImageView = container.findViewById(R.id.contentImgView);
        cancelView = container.findViewById(R.id.cancelView);
        saveView = container.findViewById(R.id.saveView);
        shareView = container.findViewById(R.id.shareView);

        // The FileInfo stored by newInstance becomes the only parameter passed to LoadImageTask.
        FileInfo fileInfo = (FileInfo) getArguments().getSerializable("extra_fileinfo");
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Each tap starts a new SaveImageTask, and each save uses a random file name, so
               // repeated taps write separate files.
               new SaveImageTask().executeOnExecutor(Executors.newCachedThreadPool());
            }
        });

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast only holds once Picasso has put a bitmap into the view. Before the
                // image loads, the drawable is null or of another type, so the tap is ignored.
                Drawable draw = contentImageView.getDrawable();
                if (!(draw instanceof BitmapDrawable)) {
                    return;
                }
                BitmapDrawable bd = (BitmapDrawable) draw;
                Bitmap bitmap = bd.getBitmap();

                // The displayed bitmap is passed directly to the share sheet, which keeps it as a
                // Parcelable argument.
                SelectShareOnlineFileImageDialogFragment.newInstance(bitmap).showDialog(getFragmentManager());
            }
        });

        // The load starts as soon as the listeners are set; the two string resources are given to
        // LoadingTask as its loading and failure messages.
        new LoadImageTask(this.getContext(), R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), fileInfo);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void showDialog(FragmentManager manager) {
        this.showSafely(manager);
    }

    /**
     * Removing any previous fragment with the same tag and showing this one happen in a single
     * transaction. Any exception, such as the IllegalStateException that commit throws after state
     * has been saved, is only printed, and the dialog does not appear.
     */
    void showSafely(FragmentManager manager) {
        try {
            FragmentTransaction mFragTransaction = manager.beginTransaction();
            Fragment prev = manager.findFragmentByTag(this.TAG);
            if (prev != null) {
                mFragTransaction.remove(prev);
            }
            super.show(mFragTransaction, this.TAG);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // Dismissing with state loss lets cancel work even after the host has saved its state; the
        // dismissal is then not recorded in that saved state.
        this.dismissAllowingStateLoss();
    }

    /**
     * The background step converts the file through the online file API. The result then goes to
     * onSuccess, which either shows the first image or reports the server message.
     */
    private class LoadImageTask extends LoadingTask<FileInfo, BaseEntry<ArrayList<String>>> {

        public LoadImageTask(Context context, int loadingMsgId, int failedMsgId) {
            super(context, loadingMsgId, failedMsgId);
        }

        @Override
        public BaseEntry<ArrayList<String>> doInBackground(FileInfo... fileInfos) {
            FileApi fileApi = new OnlineFileApiImpl();

            try {
                // Only the first FileInfo in the varargs is used, and it is looked up by its guid.
                // ExError or any other exception is printed, and null is returned.
                return fileApi.convertToImages(fileInfos[0].getGuid());
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<String>> result) {
            // Status "1" marks success, and only the first URL in the data list is shown; for
            // example, data ["a.jpg", "b.jpg"] loads only "a.jpg". Any other status shows the
            // server's msg as a short toast, using the context held by LoadingTask.
            if (result.getStatus().equals("1")) {
                imageUrl = result.getData().get(0);
                Picasso.get().load(imageUrl).into(contentImageView);

            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }
    }

    /**
     * Downloads imageUrl again and saves it under the application's image save path with a random
     * UUID name plus ".jpg". The task returns false only on IOException.
     */
    private class SaveImageTask extends  AsyncTask<Void,Void,Boolean>{

        @Override
        protected Boolean doInBackground(Void... voids) {
            try
            {
                // Picasso's get() blocks until the bitmap is downloaded, which is why it runs in
                // doInBackground rather than on the main thread.
                final Bitmap b = Picasso.get().load(imageUrl).get();
                new ImageSaveUtil(OnlineFileImageDialogFragment.this.getContext()).saveBitmapToFile(WebApplication.getInstance().getImageSavePath(),
                    UUID.randomUUID().toString()+".jpg", b);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // A toast appears only on success; on failure only the stack trace is printed.
            if(aBoolean)
            {
                MessageUtil.showShortToast(getContext(),"保存成功");
            }
        }
    }
}
