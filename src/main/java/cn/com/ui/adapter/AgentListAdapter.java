/*
 * Shows one row per agent with its balance and area name, a link that opens the agent's profit
 * detail page in a web view, and a button that starts a withdrawal lookup. Rows reuse their
 * inflated views through an ItemHolder stored as the view tag. The withdraw button runs
 * WithdrawTask with the agent shop id. When that task succeeds with status "1", it either shows a
 * toast that no bank card is bound or opens TakeMoneyActivity with the card data and the agent.
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.util.MessageUtil;

import com.evrinor.dh.dialog.WithDrawCardTask;
import com.evrinor.web.activity.TakeMoneyActivity;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.activity.WebViewActivity;
import com.evrinor.web.model.ResponseModel.AgentInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.WithDrawCard;

import java.util.concurrent.Executors;

public class AgentListAdapter extends ListBaseAdapter<AgentInfo> {


    /**
     * Only the Context constructor is used, so activity stays null and getView inflates through
     * LayoutInflater.from(context).
     */
    public AgentListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if(convertView == null) {

            LayoutInflater inflater;
            if(activity!=null){
                System.out.println("mcontext come");
                inflater  = activity.getLayoutInflater();
            }else{
                inflater=LayoutInflater.from(context);
            }
            convertView  = inflater.inflate(R.layout.agent_list_item, null);

            holder=new ItemHolder();

            holder.moneyView=(TextView)convertView.findViewById(R.id.moneyView);
            holder.areaView=(TextView)convertView.findViewById(R.id.areaView);
            holder.urlView=(TextView)convertView.findViewById(R.id.urlView);
            holder.takeButton=convertView.findViewById(R.id.takeBtn);

            convertView.setTag(holder);

        }else{
            holder=(ItemHolder)convertView.getTag();
        }

        final AgentInfo agent=items.get(position);

        // The profit balance is divided by 100 and shown with two decimals, so 12345 is shown as
        // 余额:123.45元.
        holder.moneyView.setText(String.format("余额:%.2f元", agent.getProfit().getProfitBalance()/100f));
        holder.areaView.setText(agent.getAreaName());

        holder.urlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ${agentShopId} placeholder in the configured URL template is replaced with
                // this agent's id. An empty result opens nothing.
                String url = WebApplication.getInstance().getUrlByKey("profitdetail_agent").replace("${agentShopId}", agent.getAgentShopId());
                System.out.println("| url:" + url);
                if (!url.equals("")) {
                    WebViewActivity.start(context, "", url);
                }

            }
        });

        holder.takeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a new task and a new cached thread pool, passing the agent
                // shop id as the only parameter. The agent is kept on the task so a success can
                // hand it on.
                WithdrawTask withdrawTask=new WithdrawTask(context, R.string.load_default_msg, R.string.load_default_failed_msg, agent);
                withdrawTask.executeOnExecutor(Executors.newCachedThreadPool(),new String[]{agent.getAgentShopId()});
            }
        });

        return convertView;

    }



    private class WithdrawTask extends WithDrawCardTask {

        private AgentInfo agent;

        public WithdrawTask(Context context, int msgRes, int cancelMsg, AgentInfo agent) {
            super(context, msgRes, cancelMsg);
            this.agent=agent;
        }


        @Override
        public void onSuccess(BaseEntry<WithDrawCard> result) {

            BaseEntry<WithDrawCard> jsonResponse = result;

            showWithdrawCard(jsonResponse);

        }


        /**
         * A response is acted on only when it is non-null with status "1"; any other result shows
         * nothing here.
         */
        public void showWithdrawCard(BaseEntry<WithDrawCard> jsonResponse){
            if(jsonResponse!=null && jsonResponse.getStatus().equals("1")){

                if(jsonResponse.getData()==null){

                    MessageUtil.showShortToast(context, "商户未绑定提现银行卡");

                }else{
                    TakeMoneyActivity.startWithAgent(context, jsonResponse.getData(), agent);
                }
            }
        }

    }


    /**
     * Caches the row's child views so a recycled convertView skips findViewById.
     */
    static class ItemHolder {
        TextView moneyView;
        TextView areaView;
        TextView urlView;
        View takeButton;

    }




}
