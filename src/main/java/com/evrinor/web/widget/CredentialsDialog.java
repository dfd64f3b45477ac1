/*
 * Builds and shows a fresh MessageDialog on every show() call, with the holder name taken from the
 * card summary given to the constructor. The confirm button closes the dialog and then calls the
 * listener, which is read at tap time. The other button only closes it.
 */
package com.evrinor.web.widget;

import android.content.Context;
import android.view.View;

import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.model.ResponseModel.BankCardInfo;

/**
 * Tells the card's holder that the business licence was saved and asks whether to go on with the
 * other credentials; "继续" hands the choice to the listener.
 */
public class CredentialsDialog {
    private Context context;
    private BankCardInfo bankCardInfo;
    private DialogConfirmListener confirmListener;

    public interface DialogConfirmListener {
        void onConfirm(Boolean isJump);
    }

    public CredentialsDialog(Context context, BankCardInfo bankCardInfo) {
        this.context = context;
        this.bankCardInfo = bankCardInfo;
    }

    public void setConfirmListener(DialogConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void show() {
        final MessageDialog dialog = new MessageDialog(context);
        // A missing summary or a missing holder name yields an empty string, so the message reads
        // without a name instead of "null".
        String holder = bankCardInfo != null && bankCardInfo.getBankaccountname() != null ? bankCardInfo.getBankaccountname() : "";
        dialog.setData("提示", "营业执照已保存，请继续为" + holder + "补充认证资料", "继续", "稍后再说", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (confirmListener != null) {
                    // Only true is ever passed; choosing later never reaches the listener.
                    confirmListener.onConfirm(true);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
