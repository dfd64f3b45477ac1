/*
 * Renders trade flow records as rows with order number, pay time, amounts, an order summary and a
 * star mark, reusing recycled rows through a tagged holder. Tapping the star area starts a
 * MarkUpdateTask, which sends the flipped mark for the record's flow number on a background
 * executor. Only when the reply has status "1" does the task store the new mark in the FlowInfo
 * and restyle the star through updateMarkStyle. The row itself has an empty click listener.
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import com.evrinor.web.util.DateUtil;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.api.TradeFlowApi2;
import com.evrinor.web.api.impl.TradeFlowApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.tradeflow.FlowInfo;

import java.util.Date;
import java.util.concurrent.Executors;

public class FlowInfoAdapter extends ListBaseAdapter<FlowInfo> {

    public FlowInfoAdapter(Context context){
        super(context);
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        FlowInfoViewHolder viewHolder = null;
        if(convertView == null){

            viewHolder = new FlowInfoViewHolder();
            LayoutInflater inflater = null;
            // When the base class holds an activity, its inflater is used; otherwise one is taken
            // from the plain context.
            if(this.activity != null) {
                System.out.println("mcontext come");
                inflater = this.activity.getLayoutInflater();
            }
            else {
                inflater = LayoutInflater.from(context);
            }
            convertView = inflater.inflate(R.layout.listview_item_stattradeflow, null);

            viewHolder.markLayout = convertView.findViewById(R.id.markLayout);
            viewHolder.markImage = (ImageView)convertView.findViewById(R.id.markImageView);
            viewHolder.pictureImage = (ImageView)convertView.findViewById(R.id.isPictureView);
            viewHolder.markText = (TextView)convertView.findViewById(R.id.markTextView);
            viewHolder.payNoText = (TextView)convertView.findViewById(R.id.payNoView);
            viewHolder.payDateText = (TextView)convertView.findViewById(R.id.payDateView);
            viewHolder.payTimeText = (TextView)convertView.findViewById(R.id.payTimeView);
            viewHolder.orderInfoText = (TextView)convertView.findViewById(R.id.orderInfoView);
            viewHolder.payAmountText = (TextView)convertView.findViewById(R.id.payAmountView);
            viewHolder.orderAmountText = (TextView)convertView.findViewById(R.id.orderAmountView);

            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (FlowInfoViewHolder)convertView.getTag();
        }

        final FlowInfo flowInfo = this.items.get(i);
        viewHolder.payNoText.setText(flowInfo.getOrderId());
        // DateUtil parses the raw pay time string, and the result is formatted as month-day and
        // hour:minute for the date field.
        Date timeDate = DateUtil.parseDate(flowInfo.getPayTime());
        viewHolder.payDateText.setText(DateUtil.formatDate(timeDate, "MM-dd hh:mm"));
        // The amounts arrive as text and are parsed with Float.valueOf, so a non-numeric value
        // throws here; "12.5" is shown as "12.50".
        viewHolder.orderAmountText.setText("订单总金额 " + String.format("%.2f", Float.valueOf(flowInfo.getOrderAmount())));
        viewHolder.payAmountText.setText(String.format("%.2f", Float.valueOf(flowInfo.getPayAmount())));
        // Picture value 1 puts the image label and a bar before the summary inside the brackets;
        // any other value shows just "[info]".
        if(flowInfo.getPicture() == 1){
            viewHolder.orderInfoText.setText("[图片|" + flowInfo.getOrderInfo()+"]");
        }
        else {
            viewHolder.orderInfoText.setText("[" + flowInfo.getOrderInfo()+"]");
        }
        if(flowInfo.getMark().equals("1")){
            updateMarkStyle(true, viewHolder.markImage, viewHolder.markText);
        }
        else {
            // recycled rows may still show the star of a previous item
            updateMarkStyle(false, viewHolder.markImage, viewHolder.markText);
        }

        // The final copy lets the click listener and the task reach this row's views.
        final FlowInfoViewHolder viewHolderFinal = viewHolder;
        viewHolder.markLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle is worked out from the current model value: "1" becomes "0" and
                // anything else becomes "1". The model itself is not changed until the reply
                // succeeds.
                String mark = "0";
                if(flowInfo.getMark().equals("1")){
                    mark = "0";
                }
                else {
                    mark = "1";
                }

                MarkUpdateTask markUpdateTask = new MarkUpdateTask(context, R.string.load_default_msg, R.string.load_default_failed_msg, viewHolderFinal, flowInfo);
                // Parameters are passed as [flowNo, mark], the order in which requestMarkUpdate
                // reads them.
                markUpdateTask.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{flowInfo.getFlowNo(), mark});
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return convertView;
    }

    /**
     * Both branches set the image and the text color, so each call overwrites whatever a recycled
     * row showed before.
     */
    private void updateMarkStyle(Boolean isStar, ImageView img, TextView txt){
        if(isStar){
            img.setImageResource(R.drawable.stat_star_a);
            txt.setTextColor(context.getResources().getColor(R.color.mch_handing));
        }
        else{
            img.setImageResource(R.drawable.star_b);
            txt.setTextColor(context.getResources().getColor(R.color.txt_gray));
        }
    }

    static class FlowInfoViewHolder{
        View markLayout;
        ImageView markImage;
        ImageView pictureImage;
        TextView markText;
        TextView payNoText;
        TextView payDateText;
        TextView payTimeText;
        TextView orderInfoText;
        TextView payAmountText;
        TextView orderAmountText;
    }

    /**
     * Carries the row holder and record into the background call so the result can be applied to
     * the same views and model; mark is filled in from the parameters during the request.
     */
    private class MarkUpdateTask extends LoadingTask {
        String mark;
        FlowInfoViewHolder viewHolder;
        FlowInfo flowInfo;

        @Override
        public Object doInBackground(Object[] objs) {
            return requestMarkUpdate((String[]) objs);
        }

        @Override
        public void onSuccess(Object o) {
            onMarkUpdated((BaseEntry) o);
        }

        public MarkUpdateTask(Context context, int p1, int p2, FlowInfoViewHolder viewHolder, FlowInfo flowInfo) {
            super(context, p1, p2);
            this.viewHolder = viewHolder;
            this.flowInfo = flowInfo;
        }

        /**
         * Any exception is printed and swallowed, so a failed call returns null.
         */
        public BaseEntry requestMarkUpdate(String... params){
            TradeFlowApi2 api = new TradeFlowApi();
            BaseEntry result = null;
            try {
                // Kept in a field because onMarkUpdated runs later without the parameters and
                // needs the value that was sent.
                mark = params[1];
                result = api.exportFlow(params[0], mark);
            } catch (ExError e1) {
                e1.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        public void onMarkUpdated(BaseEntry entry){
            // Only status "1" counts as success; any other status leaves both the model and the
            // star unchanged.
            if(entry.getStatus().equals("1")){
                this.flowInfo.setMark(mark);
                if(mark != null && mark.equals("1")){
                    updateMarkStyle(true, viewHolder.markImage, viewHolder.markText);
                }
                else {
                    updateMarkStyle(false, viewHolder.markImage, viewHolder.markText);
                }
            }
        }
    }
}
