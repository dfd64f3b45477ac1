/*
 * Renders a mixed message list in which each MsgListInfo's template id picks one of ten custom
 * message views. getView builds the matching view class only for a fresh row, then casts the new
 * or recycled view to that same class and hands it the item through setParams. getViewTypeCount
 * and getItemViewType tell ListView how many kinds of row exist and which kind each position is,
 * so recycled views are pooled per kind and come back to getView only for rows of the same kind.
 */
package cn.com.meldeto.msg;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ui.adapter.ListBaseAdapter;

import com.evrinor.web.model.ResponseModel.msg.MsgListInfo;
import com.evrinor.web.widget.msg.AutoWithDrawMsgView;
import com.evrinor.web.widget.msg.BillAssisantMsgView;
import com.evrinor.web.widget.msg.BillPaidMsgView;
import com.evrinor.web.widget.msg.BillPreView;
import com.evrinor.web.widget.msg.BillUpdateMsgView;
import com.evrinor.web.widget.msg.CategorySysMsgView;
import com.evrinor.web.widget.msg.MemberRequestMsgView;
import com.evrinor.web.widget.msg.PriceAssisantMsgView;
import com.evrinor.web.widget.msg.PriceProductFriendPreView;
import com.evrinor.web.widget.msg.PriceProductVisitorPreView;

public class MsgListAdapter extends ListBaseAdapter<MsgListInfo> {


    public MsgListAdapter(Context mcontext) {
        super(mcontext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The item is read first because both the creation chain and the binding chain branch on
        // its template id.
        MsgListInfo info = items.get(position);
        View v = convertView;

        // Only a fresh row is built here; a recycled convertView is kept as it is and just rebound
        // below.
        if (convertView == null) {

            // A template id that matches none of these branches leaves v equal to convertView,
            // which is null on this path.
            if (info.getTemplateId() == MsgListInfo.TEMPLATE_PRICEVIEWBYMEMBER) {
                v = new PriceProductFriendPreView(context);
            } else if (info.getTemplateId() == MsgListInfo.TEMPLATE_PRICEVIEW) {
                v = new PriceProductVisitorPreView(context);
            } else if(info.getTemplateId() == MsgListInfo.TEMPLATE_COMMON){
                v = new CategorySysMsgView(context);
            }else if(info.getTemplateId() == MsgListInfo.TEMPLATE_BILLVIEW){
                v = new BillPreView(context);
            }else if(info.getTemplateId() == MsgListInfo.TEMPLATE_BILLUPDATE){
                v = new BillUpdateMsgView(context);
            }else if(info.getTemplateId() == MsgListInfo.TEMPLATE_BILLPAID){
                v = new BillPaidMsgView(context);
            }else if(info.getTemplateId() == MsgListInfo.TEMPLATE_PRICEMEMBERREQUEST){
                v = new MemberRequestMsgView(context);
            }else if(info.getTemplateId() == MsgListInfo.TEMPLATE_AUTOWITHDRAW){
                v = new AutoWithDrawMsgView(context);
            }else if(info.getTemplateId() == MsgListInfo.TEMPLATE_BILLASSISANT){
                v = new BillAssisantMsgView(context);
            }else if(info.getTemplateId() == MsgListInfo.TEMPLATE_PRICEASSISANT){
                v = new PriceAssisantMsgView(context);
            }
        }

        // Each cast relies on ListView returning only a convertView made earlier for the same item
        // view type, so the local template id from getItemViewType has to match these template ids
        // one to one for the recycled view to be of the class cast here.
        if (info.getTemplateId() == MsgListInfo.TEMPLATE_PRICEVIEWBYMEMBER) {
            ((PriceProductFriendPreView)v).setParams(info);
        } else if (info.getTemplateId() == MsgListInfo.TEMPLATE_PRICEVIEW) {
            ((PriceProductVisitorPreView)v).setParams(info);
        }else if(info.getTemplateId() == MsgListInfo.TEMPLATE_COMMON){
            ((CategorySysMsgView)v).setParams(info);
        }else if(info.getTemplateId() == MsgListInfo.TEMPLATE_BILLVIEW){
            ((BillPreView)v).setParams(info);
        }else if(info.getTemplateId() == MsgListInfo.TEMPLATE_BILLUPDATE){
            ((BillUpdateMsgView)v).setParams(info);
        }else if(info.getTemplateId() == MsgListInfo.TEMPLATE_BILLPAID){
            ((BillPaidMsgView)v).setParams(info);
        }else if(info.getTemplateId() == MsgListInfo.TEMPLATE_PRICEMEMBERREQUEST){
            ((MemberRequestMsgView)v).setParams(info);
        }else if(info.getTemplateId() == MsgListInfo.TEMPLATE_AUTOWITHDRAW){
            ((AutoWithDrawMsgView)v).setParams(info);
        }else if(info.getTemplateId() == MsgListInfo.TEMPLATE_BILLASSISANT){
            ((BillAssisantMsgView)v).setParams(info);
        }else if(info.getTemplateId() == MsgListInfo.TEMPLATE_PRICEASSISANT){
            ((PriceAssisantMsgView)v).setParams(info);
        }

        return v;
    }

    @Override
    public int getViewTypeCount() {
        // ListView expects every value from getItemViewType to lie between zero and this count
        // minus one, so LOCAL_TEMPLATE_COUNT sets that range.
        return MsgListInfo.LOCAL_TEMPLATE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows that return the same value here share one recycle pool, which is what lets getView
        // reuse a convertView without building a new view.
        MsgListInfo info = (MsgListInfo) this.getItem(position);
        return info.getLocalAdapterTeamplateId();
    }

}
