/*
 * Lists the shop's withdrawal bank cards with a bank icon, bank name and masked number, and lets
 * the user delete a card or make it the default. Two flags shape each row. editMode shows delete
 * buttons on non-default cards. selectMode hides both badges, shows a select label instead, and
 * leaves the row tap unset. Both actions share one confirmation dialog; on confirm, DeleteCardTask
 * or SetDefaultCardTask calls the card API off the main thread, and its result handler updates
 * items, redraws the list and dismisses the dialog.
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

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.api.BankCardApi;
import com.evrinor.web.api.impl.WithdrawCardApi;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.WithDrawCard;

import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class WithDrawCardAdapter extends ListBaseAdapter<WithDrawCard> {
    /**
     * These are boxed flags, so passing null to a setter makes getView throw when the flag is
     * unboxed.
     */
    private Boolean editMode = false;
    private Boolean selectMode = false;
    /**
     * Shared by row taps and delete buttons. It stays open until a task's result handler or the
     * cancel button dismisses it.
     */
    MessageDialog confirmDialog;
    public WithDrawCardAdapter(Context context){
        super(context);
        confirmDialog = new MessageDialog(context);
    }

    /**
     * Unlike setEditMode, this does not redraw, so the change appears only when rows are bound
     * again.
     */
    public void setSelectMode(Boolean selectMode){
        this.selectMode = selectMode;
    }

    public Boolean getEditMode(){
        return editMode;
    }

    /**
     * Redraws at once so delete buttons appear or disappear on every visible row.
     */
    public void setEditMode(Boolean editMode){
        this.editMode = editMode;
        this.notifyDataSetChanged();
    }

    static class CardViewHolder{
        ImageView bankIcon;
        ImageView defaultSelected;
        ImageView deleteButton;
        TextView bankName;
        TextView cardNo;
        TextView selectText;
        View notSupportLayout;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CardViewHolder holder = null;
        if (view == null) {
            LayoutInflater inflater = null;
            // Uses the activity's inflater when the base class holds an activity, and otherwise
            // builds one from the context.
            if(activity != null)
            {
                System.out.println("mcontext come");
                inflater = activity.getLayoutInflater();
            }else {
                inflater = LayoutInflater.from(context);
            }
            view = inflater.inflate(R.layout.selwithdrawcard_list_item, null);
            holder = new CardViewHolder();

            holder.bankName = (TextView) view.findViewById(R.id.bankNameView);
            holder.cardNo = (TextView) view.findViewById(R.id.bankCardNoView);
            holder.bankIcon = (ImageView) view.findViewById(R.id.bankIconView);
            holder.defaultSelected = (ImageView) view.findViewById(R.id.defaultSelectedView);
            holder.deleteButton = (ImageView) view.findViewById(R.id.deleteView);
            holder.selectText = (TextView) view.findViewById(R.id.selectTxtView);
            holder.notSupportLayout = view.findViewById(R.id.not_support_layout);
            view.setTag(holder);
        } else {
            holder = (CardViewHolder) view.getTag();
        }

        final WithDrawCard card = items.get(i);
        // Looks up a drawable named after the lower-cased bank code; for example, code "ABC" looks
        // for a drawable named abc. getIdentifier returns 0 when no such drawable exists, and the
        // generic bank icon is used instead. A null bank code throws here.
        int resId = context.getResources()
                .getIdentifier(card.getBankCode().toLowerCase(),
                        "drawable",
                        context.getPackageName());

        if(resId != 0) {
            holder.bankIcon.setImageResource(resId);
        }else {
            holder.bankIcon.setImageResource(R.drawable.bank);
        }

        // In edit mode the default card gets no delete button, so it cannot be removed from this
        // list. The default check mark is hidden for all cards.
        if(editMode)
        {
            if(card.getIsDefault() == 1)
            {
                holder.deleteButton.setVisibility(View.GONE);
                holder.defaultSelected.setVisibility(View.GONE);
            }else {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.defaultSelected.setVisibility(View.GONE);
            }
        }else {
            // Outside edit mode, only the default card shows its check mark.
            if(card.getIsDefault() == 1)
            {
                holder.defaultSelected.setVisibility(View.VISIBLE);
            }else {
                holder.defaultSelected.setVisibility(View.GONE);
            }
            holder.deleteButton.setVisibility(View.GONE);
        }

        // This runs after the edit-mode branch, so select mode takes priority and hides both
        // badges whatever editMode says.
        if(selectMode)
        {
            holder.deleteButton.setVisibility(View.GONE);
            holder.defaultSelected.setVisibility(View.GONE);
            holder.selectText.setVisibility(View.VISIBLE);
        }else {
            holder.selectText.setVisibility(View.GONE);
        }

        // Appends a fixed savings-card suffix to the bank name.
        holder.bankName.setText(card.getBankName() + "储蓄卡");
        // Shows the holder name and the last four digits; for example, account number
        // 6222020012345678 gives 5678. An account number shorter than four characters throws in
        // substring.
        holder.cardNo.setText(card.getAccountName() + " 尾号" +
                card.getAccountNo().substring(card.getAccountNo().length() - 4, card.getAccountNo().length()));

        // A row tap offers to make this card the default. In select mode no row listener is set
        // here.
        if(!selectMode)
        {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap does nothing on the current default card, or while the dialog is
                    // already open.
                    if (!confirmDialog.isShowing() && card.getIsDefault() != 1) {
                        confirmDialog.setData(
                                "提示",
                                "确认更换结算银行卡吗？",
                                "确定",
                                "取消",
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        // The dialog is not dismissed here; SetDefaultCardTask's
                                        // result handler closes it once the reply arrives.
                                        new SetDefaultCardTask(context,
                                                R.string.load_default_msg,
                                                R.string.load_default_failed_msg).executeOnExecutor(
                                                Executors
                                                        .newCachedThreadPool(),
                                                new WithDrawCard[]{card});

                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        confirmDialog.dismiss();
                                    }
                                });
                        confirmDialog.show();
                    }
                }
            });
        }

        // The listener is set on every row, but the button can only be tapped while it is visible,
        // which is edit mode outside select mode on a non-default card.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!confirmDialog.isShowing()) {

                    confirmDialog.setData(
                            "提示",
                            "确认删除吗？",
                            "确定",
                            "取消",
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    new DeleteCardTask(context,
                                                R.string.load_default_msg,
                                                R.string.load_default_failed_msg).executeOnExecutor(
                                                Executors
                                                        .newCachedThreadPool(),
                                                new WithDrawCard[]{card});

                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    confirmDialog.dismiss();
                                }
                            });

                    confirmDialog.show();
                }
            }
        });
        return view;
    }

    /**
     * requestDelete stores its card in the card field, so handleDeleteResult can remove that same
     * object from items.
     */
    private class DeleteCardTask extends LoadingTask{

        WithDrawCard card;

        public DeleteCardTask(Context context, int messageResId, int errorResId) {
            super(context, messageResId, errorResId);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return requestDelete((WithDrawCard[]) params);
        }

        @Override
        public void onSuccess(Object obj) {
            handleDeleteResult((BaseEntry) obj);
        }

        /**
         * Sends the card id as a string. Any API exception is printed and null is returned.
         */
        public BaseEntry requestDelete(WithDrawCard... params) {
            BankCardApi api = new WithdrawCardApi();
            card = params[0];
            try {
                return api.deleteCard("" + card.getId());
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        public void handleDeleteResult(BaseEntry obj) {
            BaseEntry result = obj;
            // On success, shows the server message, or a generic success text when that message is
            // null or empty, then removes the card and redraws. On failure, shows the server
            // message as a toast. The dialog closes in both cases.
            if (result.getStatus().equals("1")) {
                String msg = "操作成功";
                if(result.getMsg() != null && !result.getMsg().equals("")){
                    msg = result.getMsg();
                }
                MessageUtil.showShortToast(context, msg);
                WithDrawCardAdapter.this.items.remove(card);
                WithDrawCardAdapter.this.notifyDataSetChanged();
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
            confirmDialog.dismiss();
        }
    }

    /**
     * Follows the same steps as DeleteCardTask, but calls the API that makes the stored card the
     * default.
     */
    private class SetDefaultCardTask extends LoadingTask{

        WithDrawCard card;

        public SetDefaultCardTask(Context context, int messageResId, int errorResId) {
            super(context, messageResId, errorResId);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return requestSetDefault((WithDrawCard[]) params);
        }

        @Override
        public void onSuccess(Object obj) {
            handleSetDefaultResult((BaseEntry) obj);
        }

        public BaseEntry requestSetDefault(WithDrawCard... params) {
            BankCardApi api = new WithdrawCardApi();
            card = params[0];
            try {
                return api.setDefaultCard("" + card.getId());
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        public void handleSetDefaultResult(BaseEntry obj) {
            BaseEntry result = obj;
            if (result.getStatus().equals("1")) {
                String msg = "更换成功";
                if(result.getMsg() != null && !result.getMsg().equals("")){
                    msg = result.getMsg();
                }
                MessageUtil.showShortToast(context, msg);

                // Sets isDefault to 1 on the item whose id equals the chosen card's id and 0 on
                // every other item. For example, choosing id 7 among cards 3, 7 and 9 leaves 7 at
                // 1 and the others at 0.
                for(WithDrawCard wc: WithDrawCardAdapter.this.items)
                {
                    if(wc.getId() == card.getId())
                    {
                        wc.setIsDefault(1);
                    }else {
                        wc.setIsDefault(0);
                    }
                }

                // Posts the chosen card object itself as the event, so subscribers receive it as a
                // WithDrawCard.
                EventBus.getDefault().post(card);

                WithDrawCardAdapter.this.notifyDataSetChanged();
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
            confirmDialog.dismiss();
        }
    }
}
