/*
 * Lists table cards, each row showing its number and a delete action. Pressing delete opens a
 * MessageDialog to confirm. Confirming starts DeleteTableCardTask, which calls
 * ReceiptCardApi.removeReceiptCard in the background with the card id. When the result status is
 * "1", the card is removed from items, the list is refreshed, and HideTableListEvent is posted on
 * EventBus once no cards remain. Any other status shows the server message as a toast.
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import com.evrinor.web.util.MessageUtil;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.api.ClickListener;
import com.evrinor.web.api.ReceiptCardApi;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.event.receiptcard.HideTableListEvent;
import com.evrinor.web.model.receiptcard.TableCardInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.Executors;

/**
 * table card
 *
 */
public class TableCardAdapter extends ListBaseAdapter<TableCardInfo> {

    public TableCardAdapter(Context mcontext) {
        super(mcontext);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        TableCardHolder tableCardHolder;

        if (convertView == null) {

            LayoutInflater inflater;
            // If the base adapter holds an activity, that activity's inflater is used. Otherwise
            // the inflater comes from the context.
            if(activity != null) {
                System.out.println("mcontext come");
                inflater = activity.getLayoutInflater();
            }else{
                inflater = LayoutInflater.from(context);
            }

            convertView = inflater.inflate(R.layout.listview_item_tablecard, null);

            tableCardHolder = new TableCardHolder();
            tableCardHolder.numberView = (TextView) convertView.findViewById(R.id.tableNoView);
            tableCardHolder.deleteView = (TextView) convertView.findViewById(R.id.delView);

            convertView.setTag(tableCardHolder);
        } else {
            tableCardHolder = (TableCardHolder) convertView.getTag();
        }

        final TableCardInfo card = items.get(position);
        tableCardHolder.numberView.setText("编号:"+card.getCardNo());


        // The listener is replaced on each bind so the delete targets this row's card and not one
        // from a recycled row.
        tableCardHolder.deleteView.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                final MessageDialog dialog = new MessageDialog(context);
                dialog.setData("提示", "确定删除?", "确定", "取消",
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            DeleteTableCardTask task = new DeleteTableCardTask(context, R.string.load_default_msg,R.string.load_default_failed_msg,card)  ;
                            // Each delete runs on a newly created cached thread pool. The empty
                            // Void array is only there to fit the executor call, because the task
                            // reads the card from its field.
                            task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
                        }
                    }, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                dialog.show();
            }
        });

        return convertView;
    }

    static class TableCardHolder {

        TextView numberView;

        TextView deleteView;

    }

    private class DeleteTableCardTask extends LoadingTask {

        private TableCardInfo card;

        @Override
        public Object doInBackground(Object[] params) {
            // The cast works because the task is always started with a Void array, and
            // requestDelete ignores its contents anyway.
            return requestDelete((Void[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            onDeleted((BaseEntry) result);
        }

        public DeleteTableCardTask(Context context, int msgId, int errorId, TableCardInfo card) {
            super(context, msgId, errorId);
            this.card = card;
        }


        public BaseEntry requestDelete(Void... voids) {
            ReceiptCardApi api = new com.evrinor.web.api.impl.ReceiptCardApi();
            try {
                // The numeric id is turned into a String by concatenating it with an empty
                // literal.
                return api.removeReceiptCard(card.getId()+"");
            } catch (ExError exError) {
                exError.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        /**
         * A status of "1" means the card was deleted, and the removal is done on the same card
         * object the row captured.
         */
        public void onDeleted(BaseEntry base) {
            if(base.getStatus().equals("1")){
                items.remove(card);
                notifyDataSetChanged();
                // When the last card is removed, an event is posted so other components can hide
                // the now empty table list.
                if(items.size() ==0){
                    EventBus.getDefault().post(new HideTableListEvent());
                }
            }else{
                MessageUtil.showShortToast(context, base.getMsg());
            }

        }
    }
}
