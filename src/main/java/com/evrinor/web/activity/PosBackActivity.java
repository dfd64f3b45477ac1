/*
 * Lets the user ask to return a POS machine. It shows the machine code from the intent, checks
 * that a mobile number and a pickup address were entered, then sends both with the code in a
 * background task. A reply with status "1" opens the success screen; any other status shows the
 * server message as a toast.
 */
package com.evrinor.web.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.IdCardValidator;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.ApiService;
import com.evrinor.web.api.impl.ApiServiceImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.PosMachine;

import java.util.concurrent.Executors;

public class PosBackActivity extends BaseActivity {
    private TextView machineCodeView;
    private EditText phoneView, remarkView;
    private View returnView;
    /**
     * Read from the launching intent and required; onCreate shows its code right away.
     */
    private PosMachine machine;

    public static void start(Context context,PosMachine machine) {
        Intent intent = new Intent(context, PosBackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", machine);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posback);

        machineCodeView = (TextView) findViewById(R.id.machineCodeView);
        remarkView = (EditText) findViewById(R.id.remarkView);
        phoneView = (EditText) findViewById(R.id.phoneView);
        returnView = findViewById(R.id.returnView);

        machine = (PosMachine) getIntent().getSerializableExtra("tag_data");

        machineCodeView.setText(machine.getMachineCode());

        returnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is checked first, then the address. On a failed check, focus and the
                // keyboard move to that field and no request is sent.
                if(!IdCardValidator.isMobileNumber(phoneView.getText().toString())){
                    MessageUtil.showShortToast(PosBackActivity.this,"请输入手机号");
                    phoneView.requestFocus();
                    WebApplication.getInstance().showSoftInput(phoneView);
                    return;
                }
                // Only an exactly empty address is rejected; text made only of spaces passes.
                if(remarkView.getText().toString().equals("")){
                    MessageUtil.showShortToast(PosBackActivity.this,"请输入取件地址");
                    remarkView.requestFocus();
                    WebApplication.getInstance().showSoftInput(remarkView);
                    return;
                }
                PosBackTask task = new PosBackTask(PosBackActivity.this,R.string.load_default_msg,R.string.load_default_failed_msg);
                // Values are packed as machine code, phone, address, and requestReturn depends on
                // these positions.
                task.executeOnExecutor(Executors.newCachedThreadPool(),new String[]{machine.getMachineCode(),phoneView.getText().toString(),remarkView.getText().toString()});
            }
        });
    }

    private class PosBackTask extends LoadingTask<String,BaseEntry> {

        public PosBackTask(Context context, int msgResId, int errorMsgResId) {
            super(context, msgResId, errorMsgResId);
        }

        public BaseEntry requestReturn(String... params) {
            ApiService service = new ApiServiceImpl();
            try {
                // The call takes machine code, address, phone, so indexes 2 and 1 are swapped
                // relative to the packed array.
                return service.applyToReturn(params[0],params[2],params[1]);
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public BaseEntry doInBackground(String... params) {
            return requestReturn(params);
        }

        @Override
        public void onSuccess(BaseEntry result) {
            showReturnResult(result);
        }

        /**
         * A status other than "1" keeps the form open with the server message shown; status "1"
         * moves on to the success screen.
         */
        public void showReturnResult(BaseEntry result) {
            if (!result.getStatus().equals("1")) {
                MessageUtil.showShortToast(activity, result.getMsg());
                return;
            }

            if (result.getMsg() != null && !result.getMsg().equals("")) {
                result.getMsg();
            }

            PosBackSuccessActivity.start(PosBackActivity.this);
        }
    }
}
