/*
 * Lists a merchant's withdrawal cards and lets the user switch which card receives funds. Each row
 * shows an icon, the bank name with the account's last four digits, and one of three states:
 * default, under review, or switchable. Tapping the switch button of a switchable card asks for
 * confirmation, then runs SwitchCardTask in the background. The task calls the card-change API
 * with the card id and the password set through setPayPassword. On status "1" it posts a refresh
 * event so the list owner reloads; otherwise it shows the server's message.
 */
package cn.com.a.a.a.merchant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;
import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.api.BankCardApi;
import com.evrinor.web.api.impl.WithdrawCardApi;
import com.evrinor.web.model.MerchantWithDrawCard;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.event.mch.RefreshMerchantWithDrawCardListEvent;
import com.evrinor.web.util.MessageUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.Executors;

public class MerchantWithDrawCardAdapter extends ListBaseAdapter<MerchantWithDrawCard> {

    MessageDialog messageDialog;

    /**
     * Sent with every switch request and read when the task runs, so it must be set before the
     * user confirms a switch.
     */
    String payPassword;

    public void setPayPassword(String payPassword) {
        this.payPassword = payPassword;
    }

    public MerchantWithDrawCardAdapter(Context context) {
        super(context);
        messageDialog = new MessageDialog(context);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater;
            if(activity != null){
                System.out.println("mcontext come");
                inflater = activity.getLayoutInflater();
            }
            else{
                inflater = LayoutInflater.from(context);
            }
            convertView = inflater.inflate(
                    R.layout.list_item_merchantwithdrawcard, null);
            holder = new ViewHolder();
            holder.bankNameView = (TextView) convertView.findViewById(R.id.bankNameView);
            holder.bankCardNoView = (TextView) convertView.findViewById(R.id.bankCardNoView);
            holder.bankIconView = (ImageView) convertView.findViewById(R.id.bankIconView);
            holder.settingView = convertView.findViewById(R.id.settingView);
            holder.statusView = (TextView) convertView.findViewById(R.id.statusView);
            holder.useView = convertView.findViewById(R.id.useView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MerchantWithDrawCard card = items.get(position);
        // bank icon drawable is looked up by the lower-case bank code
        int id=context.getResources().getIdentifier(card.getBankCode().toLowerCase(),"drawable",context.getPackageName());

        // getIdentifier gives 0 when no drawable matches the lower-case code, and a miss falls
        // back to the generic bank drawable.
        if(id!=0){
            holder.bankIconView.setImageResource(id);
        }
        else{
            holder.bankIconView.setImageResource(R.drawable.bank);
        }
        // The status label is hidden first, so a recycled row that showed the review label is
        // reset before the state branches run.
        holder.statusView.setVisibility(View.GONE);
        // isDefault 1 shows only the in-use marker. Otherwise, isChecked 0 means the card is still
        // under review and shows that label with no buttons, and any other isChecked value offers
        // the switch button.
        if(card.getIsDefault() == 1){
            holder.settingView.setVisibility(View.GONE);
            holder.useView.setVisibility(View.VISIBLE);
        }else {
            if(card.getIsChecked() == 0){
                holder.settingView.setVisibility(View.GONE);
                holder.useView.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setText("审核中");
            }else {
                holder.settingView.setVisibility(View.VISIBLE);
                holder.useView.setVisibility(View.GONE);
            }
        }

        // Attached on every row, but it can only be tapped where settingView is visible, which is
        // only on non-default cards that have passed review.
        holder.settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog per tap captures this row's card. Confirming dismisses the dialog
                // and starts the switch task on a newly created executor; cancelling only
                // dismisses it.
                final MessageDialog dialog = new MessageDialog(context);
                dialog.setData("提示", "确认更换到账卡", "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        new SwitchCardTask(context, R.string.load_default_msg, R.string.load_default_failed_msg)
                                .executeOnExecutor(Executors.newCachedThreadPool(), card);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        });

        // Takes the last four characters of the account number, so 6222000012345678 gives 5678;
        // substring needs at least four characters to succeed.
        holder.bankNameView.setText(card.getBankName() + "(尾号" + card.getAccountNo().substring(card.getAccountNo().length()-4,card.getAccountNo().length())  + ")");

        return convertView;
    }

    static class ViewHolder {
        TextView bankNameView;
        TextView bankCardNoView;
        TextView statusView;
        ImageView bankIconView;
        View useView;
        View settingView;

    }

    /**
     * Runs the card switch off the UI thread through LoadingTask, which is given the loading and
     * failure message ids. doInBackground and onSuccess pass its untyped arguments on to the typed
     * changeCard and handleResult.
     */
    private class SwitchCardTask extends LoadingTask {

        public SwitchCardTask(Context context, int msgId, int cancelMessage) {
            super(context, msgId, cancelMessage);
        }

        /**
         * Only the first card is used, and any exception is printed and turns into a null result.
         */
        public BaseEntry changeCard(MerchantWithDrawCard... params) {
            BankCardApi service = new WithdrawCardApi();
            try {
                return service.changeCardByCardId("" + params[0].getId(), payPassword);
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        public Object doInBackground(Object[] params) {
            return changeCard((MerchantWithDrawCard) params[0]);
        }

        /**
         * Status "1" counts as success and posts a refresh event rather than changing this
         * adapter's items directly; any other status shows the returned message.
         */
        public void handleResult(BaseEntry result) {
            if (result.getStatus().equals("1")) {
                //更新数据
                EventBus.getDefault().post(new RefreshMerchantWithDrawCardListEvent());
            } else {
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }

        @Override
        public void onSuccess(Object result) {
            handleResult((BaseEntry) result);
        }
    }
}
