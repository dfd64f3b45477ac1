/*
 * Shows a dialog where the seller edits the reduced amount of an order and submits it to the
 * server. The order arrives serialized in the arguments under "extra_data", and initViews reads it
 * back. AmountTextWatcher keeps the typed amount to two decimals and no higher than unpaid plus
 * the current reduced amount, and it refreshes the remaining-unpaid label on every change through
 * updateUnpaidText. The positive button runs SubmitReducedTask, which calls fetchOrderCheck off
 * the UI thread. On status "1" its result handler rewrites the order's reduced and unpaid amounts,
 * opens ReceiptFinishActivity when nothing is left unpaid, posts refresh events and dismisses.
 */
package com.evrinor.dh.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.web.activity.order.v2.ReceiptFinishActivity;
import com.evrinor.web.api.OrderApi2;
import com.evrinor.web.api.impl.OrderApiImpl2;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.order.v2.SellerOrderDetailInfo;
import com.evrinor.web.model.event.RefreshSellerOrderDetailEvent;
import com.evrinor.web.model.event.RefreshSellerOrderListEvent;
import com.evrinor.web.util.MessageUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;
import java.util.concurrent.Executors;

public class EditReducedDialogFragment extends DialogFragment {
    private static final String TAG = EditReducedDialogFragment.class.getName();
    /**
     * The order being edited. It is read from the arguments in initViews and updated in place by
     * SubmitReducedTask after a successful submit, before it is posted on the EventBus.
     */
    SellerOrderDetailInfo order;

    /**
     * Puts the order into the arguments under "extra_data", the key initViews reads back;
     * putSerializable needs the order type to be Serializable.
     */
    public static EditReducedDialogFragment newInstance(SellerOrderDetailInfo sellerOrderDetailInfo) {
        EditReducedDialogFragment fragment = new EditReducedDialogFragment();
        Bundle bundle = new Bundle();

        bundle.putSerializable("extra_data", sellerOrderDetailInfo);
        fragment.setArguments(bundle);

        return fragment;
    }

    private Dialog dialog;

    private TextView nameView;
    private TextView unpaidAmountView;
    private EditText moneyView;
    private View allReceiptView;


    private Button positiveButton;
    private Button negativeButton;


    public EditReducedDialogFragment() {
    }



    /**
     * Binds the views and wires them to the order. It is called from onCreateDialog after
     * setupDialog, so the arguments must already hold the order by then.
     */
    protected void initViews(View view) {
        nameView = (TextView) view.findViewById(R.id.nameView);
        unpaidAmountView = (TextView) view.findViewById(R.id.unpaidAmountView);
        moneyView = (EditText) view.findViewById(R.id.moneyView);
        allReceiptView = view.findViewById(R.id.allReceiptView);

        positiveButton = (Button) view.findViewById(R.id.positive);
        negativeButton = (Button) view.findViewById(R.id.negtive);

        order = (SellerOrderDetailInfo)getArguments().getSerializable("extra_data");


        // The field is prefilled only when a reduced amount already exists, with the cursor placed
        // at the end; otherwise it starts empty.
        if (order.getReducedAmount() > 0){
            moneyView.setText(String.format(Locale.US, "%.2f", order.getReducedAmount()));
            moneyView.setSelection(moneyView.getText().toString().length());
        }

        // The ceiling is everything still open for reduction, unpaid plus already reduced: unpaid
        // 80 and reduced 20 give 100. Passing false turns off the watcher's text size changes.
        amountWatcher = new AmountTextWatcher(moneyView, order.getUnpaidAmount()+ order.getReducedAmount(), false);
        moneyView.addTextChangedListener(amountWatcher);

        unpaidAmountView.setText(String.format("%.2f元", order.getUnpaidAmount()));


        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click starts a fresh SubmitReducedTask; the amount sent is read from the
                // field inside the background call.
                new SubmitReducedTask(getActivity(), R.string.load_default_msg, R.string.load_default_failed_msg)
                        .executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
            }
        });

        allReceiptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The watcher is detached while the field is filled in code, so the new text skips
                // its checks; the label is then updated by hand and the watcher reattached. The
                // filled value equals the ceiling, so the label shows 0.00元.
                moneyView.removeTextChangedListener(amountWatcher);
                moneyView.setText(String.format(Locale.US, "%.2f", order.getReducedAmount() + order.getUnpaidAmount()));
                moneyView.setSelection(moneyView.getText().toString().length());
                String money = String.valueOf(order.getReducedAmount() + order.getUnpaidAmount());

                updateUnpaidText(Double.valueOf(money));

                moneyView.addTextChangedListener(amountWatcher);
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Focus goes to the amount field, which together with the visible soft input mode set in
        // setupDialog asks for the keyboard on it.
        moneyView.requestFocus();
        moneyView.findFocus();
    }

    /**
     * Shows what would remain unpaid if money were the reduced amount: unpaid plus current reduced
     * minus money, floored at 0. With unpaid 80, reduced 20 and money 30 the label reads 70.00元;
     * with money 120 it reads 0.00元.
     */
    private void updateUnpaidText(Double money){
        double unpaidAmount = order.getUnpaidAmount() + order.getReducedAmount() - money;
        if (unpaidAmount < 0) {
            unpaidAmount = 0;
        }
        unpaidAmountView.setText(String.format("%.2f元", unpaidAmount));
    }



    /**
     * Submits the field's amount for this order; doInBackground delegates to requestReduction and
     * onSuccess to handleResult.
     */
    private class SubmitReducedTask extends LoadingTask {

        public SubmitReducedTask(Context context, int loadingMessageRes, int cancelledMessageRes) {
            super(context, loadingMessageRes, cancelledMessageRes, false);
        }

        /**
         * Waits 500 ms, then sends the order id and the raw field text, which may be empty. Any
         * exception is printed and null is returned.
         */
        public BaseEntry requestReduction(Void... voids) {
            OrderApi2 api = new OrderApiImpl2();
            try {
                Thread.sleep(500L);
                return api.fetchOrderCheck(order.getOrderId(), moneyView.getText().toString());
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Status "1" means the server accepted the amount; any other status shows the server's
         * message and leaves the dialog open.
         */
        public void handleResult(BaseEntry entry) {
            if (entry.getStatus().equals("1")) {
                // An empty field is stored as a reduced amount of 0; otherwise the text is parsed
                // as a float.
                if (moneyView.getText().toString() != null && !moneyView.getText().toString().equals("")){
                    order.setReducedAmount(Float.valueOf(moneyView.getText().toString()));
                }else {
                    order.setReducedAmount(0);
                }
                // Unpaid is recomputed from the order totals, not taken from the label. The result
                // is rounded to two decimals so that the comparison with 0 below is exact.
                order.setUnpaidAmount(Math.round((order.getAmount() - order.getPaidAmount() - order.getReducedAmount()) * 100) / 100f);

                // Example: amount 100, paid 30 and reduced 70 give exactly 0, so the receipt
                // finish screen opens before the events are posted and the dialog closes.
                if(order.getUnpaidAmount() == 0){
                    ReceiptFinishActivity.start(getActivity(), order);
                }

                // The updated order object itself is posted first, followed by events asking the
                // order detail and the order list to refresh.
                EventBus.getDefault().post(order);
                EventBus.getDefault().post(new RefreshSellerOrderDetailEvent());
                EventBus.getDefault().post(new RefreshSellerOrderListEvent());
                EditReducedDialogFragment.this.dismiss();
            } else {
                MessageUtil.showMessageDialog(context, entry.getMsg());
            }
        }

        @Override
        public Object doInBackground(Object[] objects) {
            return requestReduction((Void[]) objects);
        }

        @Override
        public void onSuccess(Object object) {
            handleResult((BaseEntry) object);
        }
    }


    /**
     * Created in initViews and kept in a field so the all-receipt click can remove and re-add the
     * same instance.
     */
    private AmountTextWatcher amountWatcher;
    /**
     * Restricts the amount field: at most decimalPlaces digits after the point, no leading "0"
     * unless a point follows, no lone ".", and no value above maxValue. beforeTextChanged
     * remembers the last acceptable text so that afterTextChanged can restore it.
     */
    private class AmountTextWatcher implements TextWatcher{
        /**
         * Last text seen before an edit that was empty or parsed to a value at or below maxValue;
         * it starts empty.
         */
        String lastValidText = "";
        /**
         * Fixed at 2 here; nothing reassigns it.
         */
        int decimalPlaces = 2;
        EditText editText;
        /**
         * When true, the field grows to size 35 while being edited and shrinks to 20 when empty.
         */
        Boolean textSizeToggle = true;
        float maxValue = 0;

        public AmountTextWatcher(EditText editText, float maxValue, Boolean enableTextSizeToggle) {
            this.editText = editText;
            this.maxValue = maxValue;
            this.textSizeToggle = enableTextSizeToggle;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (textSizeToggle) {
                editText.setTextSize(35);
            }
            // Empty text counts as valid; other text is recorded when it parses and is at or
            // below maxValue.
            if(s.toString().equals("")){
                lastValidText = "";
            }else{
                try {
                    Double validMaxValue = Double.valueOf(s.toString());
                    System.out.println("beforeTextChanged   s:" + s.toString() + "|validMaxValue:" + maxValue);
                    if(validMaxValue <= maxValue){
                        lastValidText = s.toString();
                    }
                } catch (Exception e) {
                }
            }
        }


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            System.out.println("TextChanged s:" + s.toString());
            // decimalPlaces is 2, so this branch does not run here; it cuts the text at the point
            // only when decimalPlaces is 0.
            if (decimalPlaces == 0 && s.toString().indexOf(".") > 0) { // 设置了不包含小数，就要删除小数点
                CharSequence temp = s.toString().subSequence(0, s.toString().indexOf("."));
                editText.setText(temp);
                editText.setSelection(temp.length());
            } else {
                if (s.toString().equals(".")) { // 第一个不能输入小数点
                    System.out.println("TextChanged s.toString().equals");
                    // Clearing the field re-enters the watcher with empty text, which
                    // afterTextChanged treats as zero.
                    editText.setText("");
                } else {
                    // Example: "12.345" has its point at index 2 and 3 digits after it, more than
                    // 2, so it is cut to subSequence(0, 5), "12.34", with the cursor at the end.
                    if (s.toString().length() > 1 && s.toString().contains(".")
                            && s.length() - 1 - s.toString().indexOf(".") > decimalPlaces) { // 判断小数位数是否大于2位
                        CharSequence temp = s.toString().subSequence(0,
                                s.toString().indexOf(".") + decimalPlaces + 1);
                        System.out.println("TextChanged decimalplaces + 1:");
                        editText.setText(temp);
                        editText.setSelection(temp.length());
                    } else if (s.toString().startsWith("0") && s.toString().trim().length() > 1
                            && !s.toString().substring(1, 2).equals(".")) { // 处理第一个字符为0时，不能输入0，第二个字符为非小数点时
                        System.out.println("TextChanged 1, 2");
                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            System.out.println("afterTextChanged s:" + s.toString() + "|" + maxValue);
            // Empty text or a lone point counts as zero, so the label shows the full unpaid plus
            // reduced amount: 100.00元 for unpaid 80 and reduced 20.
            if(s.toString().equals("") || s.toString().equals(".")){

                updateUnpaidText(Double.valueOf(0));
                if (textSizeToggle) {
                    editText.setTextSize(20);
                }
            }else {
                Double valueString = Double.valueOf(s.toString());
                // A value over the ceiling is reverted to the last valid text, which may be empty.
                if (valueString > maxValue) {
                    // Example: with maxValue 100, typing a third digit into "50" gives "500",
                    // which is reverted to "50", and the label is recalculated from "50".
                    editText.setText(lastValidText);
                    editText.setSelection(lastValidText.length());
                    updateUnpaidText(TextUtils.isEmpty(lastValidText) ? 0d : Double.valueOf(lastValidText));
                } else {
                    updateUnpaidText(valueString);
                }
            }
        }
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Builds a custom Dialog instead of the default one. setupDialog creates it around the
     * inflated layout, initViews wires the views, and the dialog field is returned.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.editreduced_dialog_layout, null, false);
        setupDialog(view);
        initViews(view);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    public void showFragment(FragmentManager fragmentManager) {
        this.showFragmentSafely(fragmentManager);
    }

    /**
     * Removes any fragment already shown under TAG in the same transaction before showing this
     * one, so repeated calls leave a single dialog. Any exception is printed and dropped, so
     * callers get no failure signal.
     */
    void showFragmentSafely(FragmentManager mgr) {
        try {
            FragmentTransaction transaction = mgr.beginTransaction();
            Fragment prev = mgr.findFragmentByTag(TAG);
            if (prev != null) {
                transaction.remove(prev);
            }

            super.show(transaction, TAG);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }



    /**
     * Builds a titleless CustomDialog that closes on an outside tap. Clearing FLAG_NOT_FOCUSABLE
     * and FLAG_ALT_FOCUSABLE_IM lets the window take focus and work with the keyboard, which is
     * asked to show; the window is centered.
     */
    private void setupDialog(View view) {
        dialog = new Dialog(getActivity(), R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Goes through dismissAllowingStateLoss, so closing from a task result after the host has
     * saved its state does not throw.
     */
    @Override
    public void dismiss() {
        this.dismissAllowingStateLoss();
    }
}
