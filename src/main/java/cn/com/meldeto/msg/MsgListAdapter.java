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

/**
 * Adapter that builds one custom view class per message template id; ids not in the lists give no
 * new view.
 */
public class MsgListAdapter extends ListBaseAdapter<MsgListInfo> {


    public MsgListAdapter(Context mcontext) {
        super(mcontext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MsgListInfo info = items.get(position);
        View v = convertView;

        // A view is only built when none is recycled; reuse relies on getItemViewType keeping rows
        // of different templates apart, or the casts below would fail.
        if (convertView == null) {

            // Templates 31, 32, 11, 22, 21, 23, 33, 12, 24 and 34 each map to one view class; an
            // unknown id with a null convertView returns null.
            if (info.getTemplateId() == 31) {
                v = new PriceProductFriendPreView(context);
            } else if (info.getTemplateId() == 32) {
                v = new PriceProductVisitorPreView(context);
            } else if(info.getTemplateId() == 11){
                v = new CategorySysMsgView(context);
            }else if(info.getTemplateId() == 22){
                v = new BillPreView(context);
            }else if(info.getTemplateId() == 21){
                v = new BillUpdateMsgView(context);
            }else if(info.getTemplateId() == 23){
                v = new BillPaidMsgView(context);
            }else if(info.getTemplateId() == 33){
                v = new MemberRequestMsgView(context);
            }else if(info.getTemplateId() == 12){
                v = new AutoWithDrawMsgView(context);
            }else if(info.getTemplateId() == 24){
                v = new BillAssisantMsgView(context);
            }else if(info.getTemplateId() == 34){
                v = new PriceAssisantMsgView(context);
            }
        }

        // Binding runs on every call, fresh or recycled, and must use the same id-to-class mapping
        // as the creation branch above.
        if (info.getTemplateId() == 31) {
            ((PriceProductFriendPreView)v).setParams(info);
        } else if (info.getTemplateId() == 32) {
            ((PriceProductVisitorPreView)v).setParams(info);
        }else if(info.getTemplateId() == 11){
            ((CategorySysMsgView)v).setParams(info);
        }else if(info.getTemplateId() == 22){
            ((BillPreView)v).setParams(info);
        }else if(info.getTemplateId() == 21){
            ((BillUpdateMsgView)v).setParams(info);
        }else if(info.getTemplateId() == 23){
            ((BillPaidMsgView)v).setParams(info);
        }else if(info.getTemplateId() == 33){
            ((MemberRequestMsgView)v).setParams(info);
        }else if(info.getTemplateId() == 12){
            ((AutoWithDrawMsgView)v).setParams(info);
        }else if(info.getTemplateId() == 24){
            ((BillAssisantMsgView)v).setParams(info);
        }else if(info.getTemplateId() == 34){
            ((PriceAssisantMsgView)v).setParams(info);
        }

        return v;
    }

    @Override
    public int getViewTypeCount() {
        // Must be at least the largest local template id plus one, since getItemViewType returns
        // that id directly.
        return MsgListInfo.LOCAL_TEMPLATE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        MsgListInfo info = (MsgListInfo) this.getItem(position);
        // Returns the local id, not getTemplateId, so the list groups recycled views by the local
        // id range.
        return info.getLocalAdapterTeamplateId();
    }

}
