/*
 * A panel inside an input-method keyboard with two buttons. "Open" runs a loading task that asks
 * the API to enable the keyboard cloud for the signed-in user's shop and, on a success status,
 * notifies `OnSuccessListener`. "Switch" shows the system input-method picker through the service
 * passed to `setInputService`. The listener and the service are both optional and are set from
 * outside after construction.
 */
package com.evrinor.web.widget.inputview;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.ApiInitializer;
import com.evrinor.web.api.impl.ApiInitializerImpl;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;

import java.util.concurrent.Executors;

public class OpenKeyboardCloudView extends LinearLayout {

    /**
     * Called only when the API reports status "1"; when null, a success is silent.
     */
    private OnSuccessListener onListenter;
    /**
     * Supplies the system service for the picker; while null, the switch button does nothing.
     */
    private InputMethodService inputService;

    public OpenKeyboardCloudView(Context context) {
        super(context);
        initView(context);
    }

    public OpenKeyboardCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OpenKeyboardCloudView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    public OnSuccessListener getOnListenter() {
        return onListenter;
    }
    public void setOnListenter(OnSuccessListener onListenter) {
        this.onListenter = onListenter;
    }
    private View openView;
    private View switchView;

    private void initView(final Context context) {
        inflate(context, com.evrinor.web.R.layout.inputview_open_kbcloud, this);
        openView = findViewById(com.evrinor.web.R.id.openView);
        switchView=findViewById(com.evrinor.web.R.id.switchView);
        openView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shop id becomes a string through `+ ""`, and each tap creates a new cached
                // thread pool for the task. A signed-in user is required, since `getUserInfo()` is
                // dereferenced directly.
                new LoadDefaultShopTask(context, com.evrinor.web.R.string.load_default_msg, com.evrinor.web.R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(), new String[]{WebApplication.getInstance().getUserInfo().getShopId() + ""});
            }
        });
        switchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换输入法类型
                if(inputService!=null){
                    // The input-method manager is taken from the keyboard service instead of the
                    // view's context.
                    InputMethodManager imm=(InputMethodManager)inputService.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showInputMethodPicker();
                }
            }
        });

    }

    public void setInputService(InputMethodService service) {
        inputService = service;
    }

    /**
     * Runs `openKeyboardCloud` in the background and routes the result to `handleResult` on
     * success.
     */
    private class LoadDefaultShopTask extends LoadingTask {
        String shopId;
        public LoadDefaultShopTask(Context initializer, int loadingMsgId, int failedMsgId) {
            super(initializer, loadingMsgId, failedMsgId);
        }

        /**
         * Returns the API entry, or null when the call throws an `ExError` or any other exception,
         * which is printed and swallowed.
         */
        public BaseEntry requestShopInfo(String... arg) {
            ApiInitializer api = new ApiInitializerImpl();
            shopId=arg[0];
            BaseEntry result = null;
            try {
                result=     api.openKeyboardCloud(shopId);
                return result;
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return result;
        }

        public void handleResult(BaseEntry result) {
            // The status is compared as the string "1"; any other value shows the server message
            // as a toast.
            if (result.getStatus().equals("1")) {
                if(onListenter!=null){
                    onListenter.onSuccess();
                }


            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }

        @Override
        public Object doInBackground(Object[] posts) {
            // The task's arguments arrive as an `Object[]` and are cast to the `String[]` passed
            // at execute time.
            return requestShopInfo((String[])posts);
        }

        @Override
        public void onSuccess(Object obj) {
            handleResult((BaseEntry) obj);

        }
    }

//回调接口
    public interface OnSuccessListener{
        public void onSuccess();
    }
}
