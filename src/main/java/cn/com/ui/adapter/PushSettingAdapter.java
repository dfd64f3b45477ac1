/*
 * Lists push notification settings, where each item is either a heading or a setting row with an
 * on/off switch. getView picks which part of the row is visible from the item's parent-label flag
 * and sets the switch from the item's status. A tap flips the switch and the status and always
 * starts a PushSettingSaveTask. That task saves the item and flips both back unless the reply's
 * status is "1".
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.PushApi;
import com.evrinor.web.model.RequestParameter.push.PushSettingParams;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.push.PushSettingInfo;

import java.util.concurrent.Executors;

public class PushSettingAdapter extends ListBaseAdapter<PushSettingInfo> {
    public PushSettingAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PushSettingInfo info = this.items.get(position);
        PushSettingViewHolder holder;

        if(convertView == null) {
            holder = new PushSettingViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_pushsetting, null);
            holder.layoutView = convertView.findViewById(R.id.switchLayout);
            holder.switchView = convertView.findViewById(R.id.speach_switch);
            holder.labelView = (TextView)convertView.findViewById(R.id.parentLabelView);
            holder.nameView = (TextView)convertView.findViewById(R.id.settingNameView);
            convertView.setTag(holder);

        }else{
            holder = (PushSettingViewHolder) convertView.getTag();
        }

        // Heading items show only the label view and setting items show only the switch layout, so
        // one layout serves both kinds.
        if(info.getParentLabel()){
            holder.labelView.setVisibility(View.VISIBLE);
            holder.layoutView.setVisibility(View.GONE);
        }else{
            holder.labelView.setVisibility(View.GONE);
            holder.layoutView.setVisibility(View.VISIBLE);
        }
        // Both text views get the name because only one of them is visible for a given item.
        holder.labelView.setText(info.getName());
        holder.nameView.setText(info.getName());

        // Status 1 shows the switch as selected; any other value shows it unselected.
        if(info.getStatus() == 1){
            holder.switchView.setSelected(true);
        }else{
            holder.switchView.setSelected(false);
        }

        final PushSettingViewHolder finalHolder = holder;
        holder.switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is written as 1 or 0 from the new switch state before saving, so the
                // request carries the value after the tap.
                finalHolder.switchView.setSelected(!finalHolder.switchView.isSelected());
                info.setStatus(finalHolder.switchView.isSelected()?1:0);
                // The item itself is passed as the request parameters, and a new cached thread
                // pool is created for each tap.
                new PushSettingSaveTask(context, R.string.load_default_msg, R.string.load_default_failed_msg, finalHolder.switchView).executeOnExecutor(Executors.newCachedThreadPool(), new PushSettingParams[] {info});
            }
        });


        return convertView;
    }

    static class PushSettingViewHolder {
        TextView labelView;
        TextView nameView;
        View switchView;
        View layoutView;
    }



    private class PushSettingSaveTask extends LoadingTask {
        public PushSettingSaveTask(Context context, int title, int failTitle, View switchView) {
            super(context, title, failTitle, false);
            this.switchView = switchView;
        }

        View switchView;
        /**
         * Kept by sendUpdate so that applyResult can revert the status of the item that was saved.
         */
        PushSettingParams setting;
        @Override
        public Object doInBackground(Object[] params) {
            return sendUpdate((PushSettingParams[]) params);
        }

        /**
         * Saves the first parameter through the push API. Any exception is printed and turns into
         * a null result.
         */
        public BaseEntry sendUpdate(PushSettingParams... info){
            PushApi api = new com.evrinor.web.api.impl.PushApi();
            setting = info[0];
            try {
                return api.savePushSetting(info[0]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        public void onSuccess(Object result) {
            applyResult((BaseEntry) result);
        }

        // Reverts the switch when the server rejects the change
        public void applyResult(BaseEntry result) {
            // Status "1" means saved. Otherwise both the switch and the item's status are
            // reverted.
            if(!result.getStatus().equals("1")){
                switchView.setSelected(!switchView.isSelected());
                setting.setStatus(setting.getStatus() == 1 ? 0 : 1);
            }
        }
    }
}
