/*
 * Lets the user rename the merchant on a card purse card, and saving a name also regenerates the
 * card's poster image. Confirming with text starts GenerateCardImageTask, which fetches the
 * template for the card's type and brand, downloads its image, draws the name and a QR payload
 * onto it and uploads the result. A successful upload starts SaveMerchantNameTask, which sends the
 * card id, the name and the image URL. Only a successful save closes the dialog and passes the
 * server's detail to the listener.
 */
package com.evrinor.dh.dialog.cardpurse;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.evrinor.web.R;
import cn.com.talrolor.lib.util.BitmapUploader;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.AsyncTask;

import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.BankCardApi2;
import com.evrinor.web.api.impl.CardPurseApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.cardpurse.CardCodeDetail;
import com.evrinor.web.model.ResponseModel.cardpurse.TemplateInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.util.PosterUtils;

import java.util.concurrent.Executors;

public class EditCardPurseMerchantNameDialogFragment extends DialogFragment {
    private static final String TAG = EditCardPurseMerchantNameDialogFragment.class.getName();
    private EditText nameEditText;
    private Button positiveButton;
    private Button negativeButton;


    private CardCodeDetail detail;


    private EditCardPurseMerchantNameDialogFragment.OnConfirmListener listener;


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Only the detail is stored; the name length limit and the QR payload are derived later from
     * its type.
     */
    public static EditCardPurseMerchantNameDialogFragment newInstance(CardCodeDetail detail) {
        EditCardPurseMerchantNameDialogFragment fragment = new EditCardPurseMerchantNameDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("extra_data", detail);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnConfirmListener(EditCardPurseMerchantNameDialogFragment.OnConfirmListener listener) {
        this.listener = listener;
    }

    protected void initViews(View view) {
        nameEditText = (EditText) view.findViewById(R.id.nameView);
        positiveButton = (Button) view.findViewById(R.id.positive);
        negativeButton = (Button) view.findViewById(R.id.negtive);


        detail = (CardCodeDetail) getArguments().getSerializable("extra_data");
        // A null or empty merchant name leaves the field blank.
        if (detail != null && detail.getMerchantName() != null && !detail.getMerchantName().equals("")) {
            nameEditText.setText(detail.getMerchantName());
            nameEditText.setSelection(nameEditText.getText().toString().length());
            nameEditText.findFocus();
            nameEditText.requestFocus();
        }
        // Type 1 cards allow a longer name
        int length = (detail.getType() == 1)?16:8;
        nameEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(length)});
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text shows a toast. Otherwise nothing is saved until the image and save
                // tasks finish, and the dialog stays open meanwhile.
                if (nameEditText.getText().toString().equals("")) {
                    MessageUtil.showShortToast(getActivity(), "请输入名称");
                } else {
                    // Each click starts a new task on a new cached thread pool.
                    new GenerateCardImageTask().executeOnExecutor(Executors.newCachedThreadPool());
                }
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.editcardpurse_merchantname_dialog_layout, null, false);
        initDialog(view);
        // initDialog has already created the dialog field that is returned below, so it must stay
        // before this call.
        initViews(view);
        return dialog;
    }

    public interface OnConfirmListener {
        void onConfirm(CardCodeDetail detail);
    }


    public void showDialog(FragmentManager fm) {
        this.showDialogSafely(fm);
    }

    void showDialogSafely(FragmentManager fm) {
        try {
            FragmentTransaction ft = fm.beginTransaction();
            Fragment prev = fm.findFragmentByTag(TAG);
            if (prev != null) {
                ft.remove(prev);
            }
            // Replaces any fragment under the same tag; a failure while showing is printed and the
            // dialog does not appear.
            super.show(ft, TAG);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private Dialog dialog;

    private void initDialog(View view) {
        dialog = new Dialog(getActivity(), R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        // Lets the window take focus and the input method, and opens the keyboard when the dialog
        // appears.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }


    public void dismiss() {
        // Allowing state loss avoids an exception when the dialog is closed after the activity
        // saved its state.
        this.dismissAllowingStateLoss();
    }

    // Renders the card image from the template, uploads it, then saves the new name
    private class GenerateCardImageTask extends AsyncTask<Void, Void, BaseEntry<TemplateInfo>> {
        /**
         * Written by loadTemplate in the background step and read by onTemplateLoaded afterward;
         * stays null when the status is not 1 or the download fails.
         */
        Bitmap templateBitmap;
        @Override
        protected BaseEntry<TemplateInfo> doInBackground(Void[] voids) {
            return loadTemplate(voids);
        }

        @Override
        protected void onPostExecute(BaseEntry<TemplateInfo> result) {
            // The post-execute work is in onTemplateLoaded, which calls the parent's onPostExecute
            // before its own logic.
            onTemplateLoaded(result);
        }

        @Override
        protected void onProgressUpdate(Void[] values) {
            reportProgress(values);
        }

        protected void onTemplateLoaded(BaseEntry<TemplateInfo> entry) {
            super.onPostExecute(entry);

            // All three must hold: a non-null entry, status "1" and a downloaded bitmap. Otherwise
            // nothing further happens and the dialog stays open.
            if(entry != null && entry.getStatus().equals("1") && templateBitmap != null){
                // The poster gets the name read from the field now, the short URL as QR content
                // for type 1 cards or the text for any other type, and the title and QR sizes from
                // the template.
                BitmapUploader uploader = new BitmapUploader(getContext(),
                        PosterUtils.addQrWithText(
                                templateBitmap,
                                nameEditText.getText().toString().trim(),
                                detail.getType() == 1 ? detail.getShortUrl() : detail.getText(),
                                entry.getData().getTitleHeight(),
                                entry.getData().getQRCodeHeight(),
                                entry.getData().getQRCodeWidth(), detail.getType()),
                        new BitmapUploader.BitmapUploadCallback() {
                            @Override
                            public void onUploadSuccess(String url) {
                                // The uploaded image URL becomes the only argument of the save
                                // task.
                                new SaveMerchantNameTask(getActivity(), R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), url);

                            }
                            @Override
                            public void onUploadFailed() {
                            }
                        });
                uploader.upload();


            }
        }

        protected void reportProgress(Void... values) {
            super.onProgressUpdate(values);
        }

        protected BaseEntry<TemplateInfo> loadTemplate(Void... ignored) {
            BankCardApi2 api = new CardPurseApiImpl();
            BaseEntry<TemplateInfo> entry = null;
            try {
                // The type is sent as a string, so type 1 becomes "1", together with the card
                // brand.
                entry = api.getTemplate(detail.getType()+"",detail.getBrand());

                // A null entry throws here and is caught below, so null is returned; a status
                // other than "1" returns the entry without downloading.
                if(entry.getStatus().equals("1")){
                    // Picasso's get() loads synchronously, so this must stay in the background
                    // step. A download failure is caught and leaves templateBitmap null, while the
                    // entry is still returned.
                    templateBitmap = Picasso.get().load(entry.getData().getTemplate()).get();
                }


            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return entry;
        }

    }

    private class SaveMerchantNameTask extends LoadingTask<String, BaseEntry<CardCodeDetail>>{
        public SaveMerchantNameTask(Context context, int loadingResId, int failedResId) {
            // Passes false for the last constructor argument, which BankCardTask names showDialog.
            super(context, loadingResId, failedResId, false);
        }

        @Override
        public BaseEntry<CardCodeDetail> doInBackground(String... params) {
            return saveMerchantName(params);
        }

        @Override
        public void onSuccess(BaseEntry<CardCodeDetail> result) {
            handleSaveResult(result);
        }

        public BaseEntry<CardCodeDetail> saveMerchantName(String... params){
            BankCardApi2 api = new CardPurseApiImpl();
            BaseEntry<CardCodeDetail> entry = null;
            try {
                // The name is read from the field again here, so it is the text at the time of the
                // request; params[0] is the uploaded image URL.
                entry = api.updateName(detail.getId()+"",nameEditText.getText().toString().trim(),params[0]);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return entry;
        }

        public void handleSaveResult(BaseEntry<CardCodeDetail> entry) {
            // On status "1" the dialog closes and the listener gets the detail returned by the
            // server, not the local one. Any other status shows the server's message in a dialog
            // and keeps this one open.
            if (entry.getStatus().equals("1")) {
                EditCardPurseMerchantNameDialogFragment.this.dismiss();
                if (listener != null) {
                    listener.onConfirm(entry.getData());
                }
            } else {
                MessageUtil.showMessageDialog(context, entry.getMsg());
            }
        }

    }

}
