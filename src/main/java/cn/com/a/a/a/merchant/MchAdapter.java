/*
 * Renders a merchant's settlement cards as rows showing a bank icon, the bank name with the card
 * tail, the settle type and the withdrawable balance, and routes each row's withdraw button by
 * settle type. A settle type of 1 opens the D0 withdrawal screen for that card's id. Any other
 * type shows the D1 tip text from the settings given through setSettingInfo, and shows nothing if
 * those settings have not been set.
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

import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.withdraw.TakeD0MoneyActivity;
import com.evrinor.web.model.ResponseModel.merchant.MchInfo;
import com.evrinor.web.model.ResponseModel.merchant.MchSettingInfo;
import com.evrinor.web.util.MessageUtil;

public class MchAdapter extends ListBaseAdapter<MchInfo> {

    MessageDialog messageDialog;
    /**
     * Read only when a withdraw button is tapped, so it may be supplied after the rows are already
     * drawn.
     */
    MchSettingInfo settingInfo;

    public void setSettingInfo(MchSettingInfo settingInfo) {
        this.settingInfo = settingInfo;
    }

    public MchAdapter(Context context) {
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
                    R.layout.list_item_mch, null);
            holder = new ViewHolder();
            holder.bankNameView = (TextView) convertView.findViewById(R.id.bankNameView);
            holder.balanceView = (TextView) convertView.findViewById(R.id.balanceView);
            holder.bankIconView = (ImageView) convertView.findViewById(R.id.bankIconView);
            holder.takeView = convertView.findViewById(R.id.takeView);
            holder.statusView = (TextView) convertView.findViewById(R.id.statusView);
            holder.useView = convertView.findViewById(R.id.useView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MchInfo mchInfo = items.get(position);
        // bank icon drawable is looked up by the lower-case bank code
        int id=context.getResources().getIdentifier(mchInfo.getBankCode().toLowerCase(),"drawable",context.getPackageName());

        // getIdentifier returns 0 when no drawable matches; for example, code "ABC" looks up
        // "abc", and a miss falls back to the generic bank icon.
        if(id!=0){
            holder.bankIconView.setImageResource(id);
        }
        else{
            holder.bankIconView.setImageResource(R.drawable.bank);
        }
        // The card number from the model goes inside the tail-number label after the bank name.
        holder.bankNameView.setText(mchInfo.getBankName()+"(尾号"+mchInfo.getCardNo()+")");
        // Settle type 0 reads D1 and any other value reads D0; the balance is fixed to two
        // decimals, so 12.5 prints as 12.50.
        holder.balanceView.setText((mchInfo.getSettleType()==0?"D1":"D0")+String.format("/可提现余额:%.2f", mchInfo.getBalance()));

        // Each bind replaces the listener, so the captured card matches the row.
        holder.takeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The display test and this test differ: type 0 shows D1 and type 1 opens D0, but
                // a value other than 0 or 1 shows D0 and still takes the D1 tip path.
                if(mchInfo.getSettleType()==1)
                    TakeD0MoneyActivity.start(context, "" + mchInfo.getId());
                else{
                    if(settingInfo!=null)
                        MessageUtil.showMessageDialog(context, settingInfo.getD1Tips());
                }
            }
        });

        return convertView;
    }

    static class ViewHolder {
        TextView bankNameView;
        TextView balanceView;
        TextView statusView;
        ImageView bankIconView;
        View useView;
        View takeView;

    }
}
