/*
 * Shows the price types of the group in groupInfo, each with an on/off switch and a drag handle. A
 * tap on a switch flips the switch and the model's status at once. When groupInfo is set, a
 * background task then sends the new status to the server and flips both back if the reply's
 * status is not "1". Without groupInfo the change stays in the local list only. Drag callbacks
 * reorder or remove entries in the list passed to setPriceTypes, which getPriceTypes hands back.
 */
package cn.com.dorlavio.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.talrolor.ui.touch.DragStartListener;
import cn.com.talrolor.ui.touch.ItemTouchAdapter;
import cn.com.talrolor.ui.touch.ItemTouchViewHolder;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.PriceCustomerApi;
import com.evrinor.web.api.impl.PriceCustomerApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.pricecustomer.GroupDetailInfo;
import com.evrinor.web.model.ResponseModel.pricetype.PriceTypeInfo;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

public class PriceTypeSettingAdapter extends RecyclerView.Adapter implements ItemTouchAdapter {


    /**
     * This supplies the group GUID for the status request. While it is null, switch taps change
     * only local state.
     */
    GroupDetailInfo groupInfo;
    private List<PriceTypeInfo> priceTypes;
    private Context context;
    private final DragStartListener touchCallback;

    public PriceTypeSettingAdapter(Context context, DragStartListener touchCallback) {
        this.context = context;
        this.touchCallback = touchCallback;
    }

    @Override
    public int getItemCount() {
        // This needs setPriceTypes to have run first, because it reads the list directly.
        return priceTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public List<PriceTypeInfo> getPriceTypes() {
        return priceTypes;
    }

    public void bindItem(final SettingViewHolder holder, int position) {
        final PriceTypeInfo priceType = priceTypes.get(position);
        holder.nameView.setText(priceType.getName());

        // Status 1 shows the switch on, and any other value shows it off.
        if (priceType.getStatus() == 1) {
            holder.speechSwitch.setSelected(true);
        } else {
            holder.speechSwitch.setSelected(false);
        }

        holder.speechSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                // The view and the model change before the request. For example, status 1 becomes
                // 0 at once, and UpdateStatusTask undoes this if the request fails.
                holder.speechSwitch.setSelected(!holder.speechSwitch.isSelected());
                priceType.setStatus(holder.speechSwitch.isSelected() ? 1 : 0);
                if (groupInfo != null) {
                    // Each tap starts its own task on a new cached thread pool, with the tapped
                    // item as the only parameter.
                    new UpdateStatusTask(context, R.string.load_default_msg,
                            R.string.load_default_failed_msg, holder.speechSwitch).executeOnExecutor(Executors
                            .newCachedThreadPool(), new PriceTypeInfo[]{priceType});
                }
            }
        });

        holder.handleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEventCompat.getActionMasked(event) ==
                        MotionEvent.ACTION_DOWN) {
                    touchCallback.onStartDrag(holder);
                }
                return false;
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((SettingViewHolder) viewHolder, i);
    }

    public SettingViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new SettingViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_item_pricetypesetting, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Entries are swapped in place, so the new order is visible through getPriceTypes.
        Collections.swap(priceTypes, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int i) {
        // This drops the entry from the local list only and makes no server call.
        priceTypes.remove(i);
        notifyItemRemoved(i);
    }

    public void setPriceTypes(List<PriceTypeInfo> priceTypes) {
        this.priceTypes = priceTypes;
        notifyDataSetChanged();
    }

    public static class SettingViewHolder extends RecyclerView.ViewHolder implements
            ItemTouchViewHolder {
        View rootView;
        TextView nameView;
        View switchLayout;
        View speechSwitch;
        View handleView;

        public SettingViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rootView);
            nameView = (TextView) itemView.findViewById(R.id.priceTypeView);
            switchLayout = itemView.findViewById(R.id.switchLayout);
            speechSwitch = itemView.findViewById(R.id.speach_switch);
            handleView = itemView.findViewById(R.id.handle);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }
    }

    /**
     * Background request that writes one price type's status and reverts the tap when the server
     * rejects it or the call fails.
     */
    private class UpdateStatusTask extends LoadingTask<PriceTypeInfo, BaseEntry> {

        View switchView;
        /**
         * Set in updateStatus so that handleResult can flip back the same model whose switch
         * started the request.
         */
        PriceTypeInfo priceType;

        public UpdateStatusTask(Context context, int loadingMsg, int timeoutMsg, View switchView) {
            super(context, loadingMsg, timeoutMsg, false);
            this.switchView = switchView;
        }

        /**
         * Sends the group GUID, the item's GUID and its current status. Any exception is printed
         * and becomes a null result, which handleResult treats as a failure.
         */
        public BaseEntry updateStatus(PriceTypeInfo... params) {
            PriceCustomerApi api = new PriceCustomerApiImpl();
            priceType = params[0];
            try {
                return api.updatePriceTypeStatus(groupInfo.getGroupGUID(), params[0].getGuid(),
                        params[0].getStatus());
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public BaseEntry doInBackground(PriceTypeInfo... params) {
            return updateStatus(params);
        }

        /**
         * A failed call (no result, passed on by onNoResult as null) is treated as not accepted.
         * Both the switch view and the model status set before the request are flipped back.
         */
        public void handleResult(BaseEntry result) {
            // revert the switch when the server did not accept the change
            if (result == null || !"1".equals(result.getStatus())) {
                switchView.setSelected(!switchView.isSelected());
                if (priceType != null) {
                    // For example, a tap set status 0 and the server replied "0" or nothing. The
                    // switch is selected again and the status returns to 1.
                    priceType.setStatus(priceType.getStatus() == 1 ? 0 : 1);
                }
            }
        }

        @Override
        public void onSuccess(BaseEntry result) {
            handleResult(result);
        }

        @Override
        public void onNoResult() {
            handleResult(null);
        }
    }
}
