/*
 * Lists SKUs in two groups: entries with a SKU number get a remove action, and entries without one
 * get a restore action. A header appears above the first entry of the second group. Remove asks
 * for confirmation and then runs RemoveSkuTask, which calls the price product API. When the
 * response status is "1", the task posts a SaveRemoveSkuEvent and closes the picker view held in
 * listener. Restore opens the save-price screen for that SKU with the stored source and closes the
 * same picker view.
 */
package cn.com.a.a.a.pricelist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;
import cn.com.beltebex.lib.interfaces.ExError;
import com.evrinor.web.R;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.priceproduct.SavePriceProductPriceActivity;
import com.evrinor.web.api.PriceProductApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.priceproduct.SkuInfo;
import com.evrinor.web.model.event.priceproduct.SaveRemoveSkuEvent;
import com.evrinor.web.util.MessageUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.Executors;

public class SkuRemoveAdapter extends ListBaseAdapter<SkuInfo> {

    /**
     * Passed on unchanged when the restore action opens the save-price screen.
     */
    String source;
    /**
     * The picker view closed after a restore launch or a successful removal. It may be null, and
     * every use checks for that.
     */
    com.bigkoo.pickerview.view.BasePickerView listener;

    public SkuRemoveAdapter(Context context) {
        super(context);
    }

    public void setListener(com.bigkoo.pickerview.view.BasePickerView listener) {
        this.listener = listener;
    }

    public void setSource(String source) {
        this.source = source;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SkuRemoveViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater;
            // Uses the attached activity's inflater when one is set and otherwise falls back to
            // the context.
            if (activity != null) {
                System.out.println("mcontext come");
                inflater = activity.getLayoutInflater();
            } else {
                inflater = LayoutInflater.from(context);
            }
            convertView = inflater.inflate(R.layout.listview_item_saveremovesku, null);
            viewHolder = new SkuRemoveViewHolder();
            viewHolder.topLayout = convertView.findViewById(R.id.topLayout);
            viewHolder.topTextView = (TextView) convertView.findViewById(R.id.topTextView);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.nameView);
            viewHolder.opView = (TextView) convertView.findViewById(R.id.opView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (SkuRemoveViewHolder) convertView.getTag();
        }
        //设置字段的名字
        final SkuInfo sku = items.get(position);
        // The header shows on an entry with no SKU number when it is first in the list or follows
        // an entry that has one. Example: numbers S1, S2, empty, empty put the header on row 2
        // only.
        if (TextUtils.isEmpty(sku.getSkuNo())
                && (position == 0 || !TextUtils.isEmpty(items.get(position - 1).getSkuNo()))) {
            viewHolder.topLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.topLayout.setVisibility(View.GONE);
        }
        viewHolder.nameView.setText(sku.getText());
        // An empty SKU number selects the restore label and any other value the remove label. The
        // click handler below branches on the same test.
        if (TextUtils.isEmpty(sku.getSkuNo())) {
            viewHolder.opView.setText("恢复");
        } else {
            viewHolder.opView.setText("移除");
        }

        viewHolder.opView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(sku.getSkuNo())) {
                    // Remove first asks for confirmation. The second listener is empty, so
                    // cancelling starts no request.
                    MessageUtil.showMessageDialog(context, String.format("是否确认移除\"%s\"", sku.getText()),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Confirming starts the task on a new cached thread pool and
                                    // passes the SKU as the single element of the params array.
                                    new RemoveSkuTask(context, R.string.load_default_msg,
                                            R.string.load_default_failed_msg)
                                            .executeOnExecutor(Executors.newCachedThreadPool(), new SkuInfo[]{sku});
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                } else {
                    String backSource = source;
                    // Restoring opens the save-price screen with this SKU and the source, then
                    // closes the picker view when one is set.
                    SavePriceProductPriceActivity.launch(context, sku, backSource);
                    if (listener != null) {
                        listener.dismiss();
                    }
                }
            }
        });
        return convertView;
    }

    static class SkuRemoveViewHolder {
        View topLayout;
        TextView topTextView;
        TextView nameView;
        TextView opView;
    }

    /**
     * doInBackground passes its params to requestRemove, and onSuccess hands the returned entry to
     * handleResult.
     */
    private class RemoveSkuTask extends LoadingTask {


        public RemoveSkuTask(Context context, int defaultLoadingMsgId, int failedMsgId) {
            super(context, defaultLoadingMsgId, failedMsgId);
        }


        public BaseEntry requestRemove(SkuInfo... skuInfos) {
            BaseEntry result = null;
            PriceProductApi i = new com.evrinor.web.api.impl.PriceProductApi();
            try {
                // Only the first SKU in the array is sent, identified by its SKU number.
                result = i.removeSku(skuInfos[0].getSkuNo());
            } catch (ExError exError) {
                // Both catches only print the stack trace, so any failure makes requestRemove
                // return null.
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;

        }

        public void handleResult(BaseEntry result) {
            // A status of "1" counts as success: SaveRemoveSkuEvent is posted on the default
            // EventBus and the picker view is closed. Any other status shows the response message
            // as a short toast.
            if (result.getStatus().equals("1")) {
                EventBus.getDefault().post(new SaveRemoveSkuEvent());
                if (listener != null) {
                    listener.dismiss();
                }
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }

        @Override
        public Object doInBackground(Object[] params) {
            // The params arrive as Object[] and are cast to SkuInfo[]. The click handler passes a
            // SkuInfo[] array, so the cast matches what was sent.
            return requestRemove((SkuInfo[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            handleResult((BaseEntry) result);
        }
    }


}
