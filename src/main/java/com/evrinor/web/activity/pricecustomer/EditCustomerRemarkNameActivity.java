/*
 * Lets the user edit a customer's remark name and save it to the server. start puts the
 * CustomerInfo into the intent under "tag_data", and onCreate reads it back and prefills the
 * field. The save button runs SaveRemarkNameTask, which sends the customer id and the trimmed
 * text. On status "1" it writes the name into that same CustomerInfo, returns it as the result and
 * finishes. The top button finishes without setting any result.
 */
package com.evrinor.web.activity.pricecustomer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.web.R;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.PriceCustomerApi;
import com.evrinor.web.api.impl.PriceCustomerApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.pricecustomer.CustomerInfo;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;

import java.util.concurrent.Executors;

public class EditCustomerRemarkNameActivity  extends BaseActivity {
    private View saveView;
    private CustomButtonTop actionBar;
    private EditText remarkNameView;
    final int maxNameLength=16;
    /**
     * Request code that start passes to startActivityForResult; it is public so the caller can
     * match it when the result comes back.
     */
    public static int requestCode = 0x231;
    private CustomerInfo customerInfo;
    public static void start(Context context,CustomerInfo customerInfo){
        Intent intent = new Intent(context, EditCustomerRemarkNameActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data",customerInfo);
        // Only an Activity can receive the edited customer back; from any other context the screen
        // still opens, but no result is delivered.
        if(context instanceof Activity)
            ((Activity) context).startActivityForResult(intent,requestCode);
        else
            context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editcustomerremarkname);
        setSlidable(false);
        saveView =this.findViewById(R.id.saveView);
        actionBar = (CustomButtonTop)this.findViewById(R.id.actionbar);
        remarkNameView = (EditText)this.findViewById(R.id.remarkNameView);
        // Reads back the object that start stored, so the "tag_data" key must match in both
        // places.
        customerInfo = (CustomerInfo) getIntent().getSerializableExtra("tag_data");

        // Prefills only a non-empty name and moves the cursor to the end, so typing continues
        // after the existing text.
        if(customerInfo.getRemarkName() !=null && !customerInfo.getRemarkName().equals("")){
            remarkNameView.setText(customerInfo.getRemarkName());
            remarkNameView.setSelection(remarkNameView.getText().length());
        }
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the id travels as the task parameter; the name itself is read from the
                // field inside doInBackground, at the time the background work runs.
                new SaveRemarkNameTask(EditCustomerRemarkNameActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(),
                        new Integer[] {customerInfo.getId()});
            }
        });
        // Cancel finishes without calling setResult, so the caller gets Android's default
        // cancelled result and the customer object is left unchanged.
        actionBar.setTopButtonText("取消");
        actionBar.setTopButtonClickEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private class SaveRemarkNameTask extends LoadingTask<Integer, BaseEntry> {
        public SaveRemarkNameTask(Context context, int loadMassage, int failedMassage) {
            super(context, loadMassage, failedMassage);
        }

        @Override
        public BaseEntry doInBackground(Integer... params) {
            BaseEntry baseEntry = null;
            PriceCustomerApi api = new PriceCustomerApiImpl();
            try{
                // Trimming means that "  Li " is sent as "Li", and a name of only spaces is sent
                // as an empty string.
                baseEntry = api.updateCustomerRemark(params[0],remarkNameView.getText().toString().trim());
            }catch (ExError error){
                error.printStackTrace();
            }catch (Exception ex){
                ex.printStackTrace();
            }
            // Returns null if the call threw, which LoadingTask turns into its failure toast
            // instead of calling onSuccess.
            return baseEntry;
        }

        @Override
        public void onSuccess(BaseEntry baseEntry) {
            // Status is compared as the string "1". Any other value shows the server's message,
            // and the screen stays open so the user can try again.
            if(baseEntry.getStatus().equals("1")){
                // Stores the same trimmed text that was sent, so the returned object matches the
                // server's copy.
                customerInfo.setRemarkName(remarkNameView.getText().toString().trim());
                Intent intent=new Intent();
                // The updated customer is returned under Intent.EXTRA_TEMPLATE, which is the key
                // the receiving screen must read.
                intent.putExtra(Intent.EXTRA_TEMPLATE,customerInfo);
                setResult(Activity.RESULT_OK,intent);
                finish();
            }else{
                MessageUtil.showMessageDialog(context,baseEntry.getMsg());
            }
        }
    }
}
