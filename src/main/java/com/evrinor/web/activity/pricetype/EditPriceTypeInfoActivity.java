/*
 * Screen for adding a new price type or renaming an existing one, chosen by whether the "tag_data"
 * extra carries a PriceTypeInfo. The confirm button checks the trimmed name and runs
 * SavePriceTypeTask off the main thread. In add mode that task calls addPriceType; in edit mode it
 * calls savePriceType with id, name and edit time. On a "1" status in edit mode the new name is
 * written into priceTypeInfo and the object is posted on the default EventBus, which
 * PriceTypeInfoActivity subscribes to. The screen then finishes.
 */
package com.evrinor.web.activity.pricetype;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.PriceTypeApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.pricetype.PriceTypeInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class EditPriceTypeInfoActivity extends BaseActivity {

    private CustomButtonTop topBar;

    private EditText nameEdit;

    /**
     * Null means add mode; set once in onCreate and read again by the save task and its onSuccess.
     */
    private PriceTypeInfo priceTypeInfo;

    public static void start(Context context, PriceTypeInfo priceTypeInfo) {
        Intent intent = new Intent(context, EditPriceTypeInfoActivity.class);
        intent.putExtra("tag_data", priceTypeInfo);
        // CLEAR_TOP: if this activity is already in the task, the activities above it are cleared
        // instead of another copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_editpricetypeinfo);
        setSlidable(false);
        topBar = (CustomButtonTop) findViewById(R.id.actionbar);
        nameEdit = (EditText) findViewById(R.id.nameView);

        priceTypeInfo = (PriceTypeInfo) getIntent().getSerializableExtra("tag_data");

        topBar.setTopButtonText("取消");
        topBar.setMenuBtnVisible(true);
        topBar.setMenuButtonText("确定");
        topBar.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a whitespace-only name such as "  " count as empty, so it is
                // rejected with a dialog instead of being sent.
                if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                    MessageUtil.showMessageDialog(EditPriceTypeInfoActivity.this, "请输入内容");
                } else {
                    // Each click creates its own cached thread pool to run the task.
                    new SavePriceTypeTask(EditPriceTypeInfoActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
                }
            }
        });

        if (priceTypeInfo == null) {
            topBar.setTitle("添加价格类型");
        } else {
            topBar.setTitle("编辑价格类型");
            nameEdit.setText(priceTypeInfo.getName());
        }

        WebApplication.getInstance().showSoftInput(nameEdit);
    }

    private class SavePriceTypeTask extends LoadingTask<Void, BaseEntry> {

        public SavePriceTypeTask(Context context, int messageId, int messageFailed) {
            super(context, messageId, messageFailed);
        }

        @Override
        public BaseEntry doInBackground(Void... voids) {
            // The variable is typed by the interface; the implementation shares its simple name,
            // so it is fully qualified.
            PriceTypeApi priceTypeApi = new com.evrinor.web.api.impl.PriceTypeApi();
            try {
                if (priceTypeInfo == null) {
                    return priceTypeApi.addPriceType(nameEdit.getText().toString().trim());
                } else {
                    // Concatenating with "" turns the numeric id into text, e.g. 12 becomes "12";
                    // the edit time from the loaded object is sent back with the new name.
                    return priceTypeApi.savePriceType("" + priceTypeInfo.getId(), nameEdit.getText().toString().trim(), priceTypeInfo.getEditTime());
                }

            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry baseEntry) {
            // "1" is the only status treated as success; anything else shows the server message
            // and keeps the screen open.
            if (baseEntry.getStatus().equals("1")) {
                // Only edit mode posts an update; after an add, PriceTypeListActivity picks up the
                // new entry when its onResume reloads the list.
                if (priceTypeInfo != null) {
                    priceTypeInfo.setName(nameEdit.getText().toString().trim());
                    EventBus.getDefault().post(priceTypeInfo);
                }
                EditPriceTypeInfoActivity.this.finish();
            } else {
                MessageUtil.showShortToast(context, baseEntry.getMsg());
            }
        }
    }
}
