/*
 * Lets the user view and edit one of four shop text sections, each made of a description text plus
 * up to nine images. The static start method first fetches the shop info in a background task and
 * only then opens the editor, passing the section type and the fetched data as intent extras.
 * onCreate fills the text and image picker for that section and decides whether to open in view or
 * edit mode. The action bar button first switches into edit mode and, on a later tap, submits the
 * text and images through a second background task. A text watcher caps the input at 500
 * characters and keeps the counter up to date.
 */
package com.evrinor.web.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.PriceShopApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.UpImage;
import com.evrinor.web.model.ResponseModel.priceshop.PriceShopInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.UpImageRecyclerView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class EditShopInfoActivity extends BaseActivity {
    private CustomButtonTop actionBar;
    private TextView inputLimitView;
    private EditText descriptionView;
    /**
     * Section selector, from 1 to 4, read from the "tag_edittype" extra; it picks the title and
     * fields in onCreate and the update call in submitShopInfo.
     */
    private int editType;
    private PriceShopInfo shopInfo;
    private UpImageRecyclerView upImageView;
    private ArrayList<UpImage> upImages = null;
    /**
     * Once true, this flag never goes back to false. It makes the action button submit instead of
     * toggling.
     */
    private boolean editing = false;

    public static void start(Context context, int editType) {
        // Does not open the screen directly: the activity starts only from openEditor after a
        // successful fetch, with the type carried as the single Integer parameter.
        new LoadShopInfoTask(context, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Integer[]{editType});
    }

    private static class LoadShopInfoTask extends LoadingTask {
        /**
         * Written on the background thread in requestShopInfo and read in openEditor, so it must
         * be set before the fetch returns.
         */
        int editType;

        @Override
        public Object doInBackground(Object[] params) {
            return requestShopInfo((Integer[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            openEditor((BaseEntry) result);
        }

        public LoadShopInfoTask(Context context, int messageId, int cancelMessageId) {
            super(context, messageId, cancelMessageId);
        }

        public BaseEntry<PriceShopInfo> requestShopInfo(Integer... param) {

            PriceShopApi priceShopApi = new com.evrinor.web.api.impl.PriceShopApi();
            try {
                // Captured before the network call, so the type is kept even when the fetch throws
                // and null is returned.
                editType = param[0];
                return priceShopApi.fetchShopInfo();
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void openEditor(BaseEntry<PriceShopInfo> shopInfo) {
            // On status "1", the fetched data is attached as a serializable extra and may itself
            // be null, which the editor handles by opening in edit mode; any other status shows
            // the server message instead.
            if (shopInfo.getStatus().equals("1")) {
                Intent it = new Intent(context, EditShopInfoActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                it.putExtra("tag_edittype", editType);
                it.putExtra("tag_data", shopInfo.getData());
                context.startActivity(it);
            } else {
                MessageUtil.showMessageDialog(context, shopInfo.getMsg());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_editshopinfo);
        this.actionBar = (CustomButtonTop) this.findViewById(R.id.actionbar);
        this.inputLimitView = (TextView) this.findViewById(R.id.inputLimitView);
        this.descriptionView = (EditText) this.findViewById(R.id.descriptionView);
        this.upImageView = (UpImageRecyclerView) this.findViewById(R.id.upImageView);

        this.actionBar.setMenuBtnVisible(true);
        this.actionBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In view mode the first tap sets editing to true and reconfigures the widgets.
                // Only a second tap, now in edit mode, starts the upload, so a screen that opened
                // already editing submits on the first tap.
                if (editing) {
                    new SubmitShopInfoTask(EditShopInfoActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
                } else {
                    editing = !editing ? true : false;
                    setEditMode(editing);
                }
            }
        });

        this.shopInfo = (PriceShopInfo) this.getIntent().getSerializableExtra("tag_data");
        // Defaults to 1, the description section, when the extra is absent.
        this.editType = this.getIntent().getIntExtra("tag_edittype", 1);

        if (this.editType == 1) {
            this.actionBar.setTitle("商户介绍");
            if (shopInfo == null) {
                editing = true;
            } else {
                this.descriptionView.setText(shopInfo.getDescText());
                this.upImages = shopInfo.getImageWithUpImageType(shopInfo.getDescImages());
                // Editing is forced when both text and images are null. For example, section 2
                // with contactText and contactImages both null opens straight into edit mode with
                // the edit-mode button label. If either one is present, the screen opens
                // read-only.
                if (shopInfo.getDescText() == null && shopInfo.getDescImages() == null) {
                    editing = true;
                }
            }
        }
        if (this.editType == 2) {
            this.actionBar.setTitle("联系我们");
            if (shopInfo == null) {
                editing = true;
            } else {
                this.descriptionView.setText(shopInfo.getContactText());
                this.upImages = shopInfo.getImageWithUpImageType(shopInfo.getContactImages());
                if (shopInfo.getContactText() == null && shopInfo.getContactImages() == null) {
                    editing = true;
                }
            }
        }
        if (editType == 3) {
            this.actionBar.setTitle("收款信息");
            if (shopInfo == null) {
                editing = true;
            } else {
                this.descriptionView.setText(shopInfo.getCollectionText());
                this.upImages = shopInfo.getImageWithUpImageType(shopInfo.getCollectionImages());
                if (shopInfo.getCollectionText() == null && shopInfo.getCollectionImages() == null) {
                    editing = true;
                }
            }
        }
        if (editType == 4) {
            this.actionBar.setTitle("售后说明");
            if (shopInfo == null) {
                editing = true;
            } else {
                this.descriptionView.setText(shopInfo.getAfterSaleText());
                this.upImages = shopInfo.getImageWithUpImageType(shopInfo.getAfterSaleImages());
                if (shopInfo.getAfterSaleText() == null && shopInfo.getAfterSaleImages() == null) {
                    editing = true;
                }
            }
        }
        // Set by hand because the watcher is attached only after the text is filled in, so loading
        // existing text never fires it. This count uses the untrimmed length, while the watcher
        // counts trimmed text.
        this.inputLimitView.setText(descriptionView.getText().length() + "/500");

        this.setEditMode(editing);

        // Registered last so that setText in the section branches above does not trigger
        // truncation or counter updates.
        this.descriptionView.addTextChangedListener(new LimitTextWatcher(this, this.descriptionView, 500));
    }

    private class SubmitShopInfoTask extends LoadingTask {

        @Override
        public Object doInBackground(Object[] params) {
            return submitShopInfo((Void[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            handleSubmitResult((BaseEntry) result);
        }

        public SubmitShopInfoTask(Context context, int messageId, int cancelMessageId) {
            super(context, messageId, cancelMessageId);
        }

        public BaseEntry submitShopInfo(Void... params) {
            PriceShopApi priceShopApi = new com.evrinor.web.api.impl.PriceShopApi();
            // The description text is trimmed before sending, and the images are taken from the
            // picker's current list, so additions made after onActivityResult are included.
            try {
                // Section 1 uses updateDescription, 2 updateContact, 3 updateCollection and 4
                // updateAfterSale; the first argument is always 3. Any other type returns
                // null.
                if (editType == 1) {
                    return priceShopApi.updateDescription(3, descriptionView.getText().toString().trim(), (ArrayList) upImageView.getImages());
                }
                if (editType == 2) {
                    return priceShopApi.updateContact(3, descriptionView.getText().toString().trim(), (ArrayList) upImageView.getImages());
                }
                if (editType == 3) {
                    return priceShopApi.updateCollection(3, descriptionView.getText().toString().trim(), (ArrayList) upImageView.getImages());
                }
                if (editType == 4) {
                    return priceShopApi.updateAfterSale(3, descriptionView.getText().toString().trim(), (ArrayList) upImageView.getImages());
                }
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void handleSubmitResult(BaseEntry baseEntry) {
            // On status "1", a toast is shown and the editor closes. Otherwise the server's
            // message appears in a dialog and the screen stays in edit mode so the user can retry.
            if (baseEntry.getStatus().equals("1")) {
                MessageUtil.showShortToast(this.context, "提交成功");
                EditShopInfoActivity.this.finish();
            } else {
                MessageUtil.showMessageDialog(this.context, baseEntry.getMsg());
            }
        }
    }

    private class LimitTextWatcher implements TextWatcher {
        private EditText editText;
        private Context context;
        private int maxLength;


        public LimitTextWatcher(Context context, EditText editText, int maxLength) {
            this.context = context;
            this.editText = editText;
            this.maxLength = maxLength;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String key = s.toString().trim();
            // The length is measured after trimming. If input exceeds the limit, the text is
            // replaced by the first 500 characters of the trimmed string and the cursor moves to
            // the end. That setText fires this method again, and the second pass falls into this
            // branch and shows "500/500". For example, pasting to reach 520 characters runs twice.
            if (key.length() <= maxLength) {
                EditShopInfoActivity.this.inputLimitView.setText(key.length() + "/500");
            } else {
                editText.setText(key.substring(0, maxLength));
                editText.setSelection(maxLength);
            }
        }
    }

    private void setEditMode(Boolean value) {
        // Re-applies the picker setup on every mode change: 3 columns, at most 9 images, no drag
        // sorting, and an add button that shows only while editing. It also reloads upImages,
        // which is the originally fetched list.
        this.upImageView.setDragSortEnabled(false).setColumnCount(3).setShowAddButtonAtStart(value).setMaxImageCount(9).setEditable(false).setAddButtonVisible(value).setImages(this.upImages);

        if (value) {
            this.actionBar.setMenuButtonText("提交");
            this.inputLimitView.setVisibility(View.VISIBLE);
            this.descriptionView.setEnabled(true);
        } else {
            this.actionBar.setMenuButtonText("修改");
            this.inputLimitView.setVisibility(View.INVISIBLE);
            this.descriptionView.setEnabled(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is the picker's own. Only an OK result is used, and the chosen paths
        // from the "select_result" extra replace the picker's image URLs.
        if (requestCode == this.upImageView.getActivityResultRequstCode() && resultCode == RESULT_OK) {
            ArrayList<String> selArray = data.getStringArrayListExtra("select_result");
            System.out.println("sel Array!!!");
            this.upImageView.setImageUrls(selArray);
        }
    }

}
