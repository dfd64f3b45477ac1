/*
 * Shows price types in a list where each row has a name and a switch that is selected when the
 * item's status is 1. getView binds each row through a cached view holder and attaches a click
 * listener that flips the switch and the item's status together. When a group detail has been set,
 * the tap also starts a PriceTypeSaveTask that sends the new status for that group and price type.
 * The task flips both back if the reply's status is not "1". The group detail is shared state,
 * read both at tap time and inside the background request.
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
import com.evrinor.web.api.PriceCustomerApi;
import com.evrinor.web.api.impl.PriceCustomerApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.pricecustomer.GroupDetailInfo;
import com.evrinor.web.model.ResponseModel.pricetype.PriceTypeInfo;

import java.util.concurrent.Executors;

/**
 * List adapter for price types. Each row shows a status switch.
 */
public class PriceTypeAdapter extends ListBaseAdapter<PriceTypeInfo> {
    public PriceTypeAdapter(Context context){
        super(context);
    }

    GroupDetailInfo groupDetail;
    /**
     * A non-null group detail makes switch taps save to the server. Null makes taps only change the
     * in-memory item.
     */
    public void setGroupDetail(GroupDetailInfo groupDetail){
        this.groupDetail = groupDetail;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item is fetched on each call and captured as final. Because the listener is replaced
        // on every bind, a recycled row always acts on the item it currently shows.
        final PriceTypeInfo info = this.items.get(position);
        PriceTypeViewHolder holder;

        // A row is inflated only when there is no view to recycle. The holder caches the child
        // lookups and is stored as the view's tag so the else branch can reuse it.
        if(convertView == null) {
            holder = new PriceTypeViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_pricetypesetting, null);
            holder.layoutView = convertView.findViewById(R.id.switchLayout);
            holder.switchView = convertView.findViewById(R.id.speach_switch);
            holder.checkView = convertView.findViewById(R.id.checkView);
            holder.nameView = (TextView)convertView.findViewById(R.id.priceTypeView);
            convertView.setTag(holder);
        }else{
            holder = (PriceTypeViewHolder) convertView.getTag();
        }

        holder.nameView.setText(info.getName());

        // Only status 1 shows as selected; 0 or any other value shows as unselected.
        if(info.getStatus() == 1){
            holder.switchView.setSelected(true);
        }else{
            holder.switchView.setSelected(false);
        }

        if(groupDetail != null){
            holder.switchView.setVisibility(View.VISIBLE);
            holder.checkView.setVisibility(View.GONE);
        }else{
            holder.switchView.setVisibility(View.VISIBLE);
            holder.checkView.setVisibility(View.GONE);
        }

        final PriceTypeViewHolder finalHolder = holder;
        holder.switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch and the model are updated before the request, so the task sends the
                // new status. A rejected reply flips both the switch and the item's status back.
                finalHolder.switchView.setSelected(!finalHolder.switchView.isSelected());
                info.setStatus(finalHolder.switchView.isSelected()?1:0);

                if(groupDetail != null) {
                    // Each tap runs its own task on a newly created cached thread pool, passing
                    // the item as the single parameter.
                    new PriceTypeSaveTask(context, R.string.load_default_msg, R.string.load_default_failed_msg, finalHolder.switchView).executeOnExecutor(Executors.newCachedThreadPool(), new PriceTypeInfo[]{info});
                }
            }
        });


        return convertView;
    }

    static class PriceTypeViewHolder {
        TextView nameView;
        View switchView;
        View checkView;
        View layoutView;
    }

    private class PriceTypeSaveTask extends LoadingTask {
        public PriceTypeSaveTask(Context context, int title, int failTitle, View switchView) {
            super(context, title, failTitle, false);
            this.switchView = switchView;
        }

        View switchView;
        /**
         * Set by sendStatusUpdate so that applyResult reverts the same item that was sent.
         */
        PriceTypeInfo priceType;
        @Override
        public Object doInBackground(Object[] params) {
            return sendStatusUpdate((PriceTypeInfo[]) params);
        }

        /**
         * Sends the group GUID, the price type GUID and the item's current status in one call. Any
         * exception is printed and turns into a null result.
         */
        public BaseEntry sendStatusUpdate(PriceTypeInfo... info){
            PriceCustomerApi api = new PriceCustomerApiImpl();
            priceType = info[0];
            try {
                return api.updatePriceTypeStatus(groupDetail.getGroupGUID(),info[0].getGuid(),info[0].getStatus());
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
            // Status "1" means accepted. Any other value flips the switch and the item's status
            // back to their state before the tap.
            if(!result.getStatus().equals("1")){
                switchView.setSelected(!switchView.isSelected());
                priceType.setStatus(priceType.getStatus() == 1 ? 0 : 1);
            }
        }
    }
}
