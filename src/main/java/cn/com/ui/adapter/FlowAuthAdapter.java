/*
 * Renders a list of flow-auth settings, each row with a heading chosen by the setting's type, a
 * name and an on/off switch. Tapping the switch flips both the view and the setting's status at
 * once, then a SwitchTask sends the new status to the server in the background. When the reply's
 * status is not "1", the task flips both back. `setEmployee` must be called before rows are bound,
 * because both `getView` and the task read the employee.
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
import com.evrinor.web.api.AppUserApi;
import com.evrinor.web.api.impl.AppUserApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.push.FlowAuthSettingInfo;
import com.evrinor.web.model.ResponseModel.user.EmployeeInfo;
import com.evrinor.web.model.event.RefreshFlowAuthListEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.Executors;

public class FlowAuthAdapter extends ListBaseAdapter<FlowAuthSettingInfo> {

    private EmployeeInfo employee;

    public void setEmployee(EmployeeInfo employee) {
        this.employee = employee;
    }

    public FlowAuthAdapter(Context context) {
        super(context);
    }

    /**
     * Binds one setting row. The view is reused through the ViewHolder tag, so every visual
     * property set here must be set on each path.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final FlowAuthSettingInfo setting = this.items.get(position);

        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(this.context).inflate(R.layout.listview_item_flowauth, null);

            holder.switchLayout = convertView.findViewById(R.id.switchLayout);
            holder.speechSwitch = convertView.findViewById(R.id.speach_switch);

            holder.parentLabel = (TextView) convertView.findViewById(R.id.parentLabelView);
            holder.topLabel = (TextView) convertView.findViewById(R.id.topLabelView);
            holder.settingName = (TextView) convertView.findViewById(R.id.settingNameView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reset to visible on each bind because type 2 hides it, and a recycled view may come from
        // a type 2 row.
        holder.topLabel.setVisibility(View.VISIBLE);

        // Type 1 hides the parent label and sets a fixed heading. Type 2 hides both labels. Type 3
        // shows the parent label and sets another fixed heading. Any other type leaves the labels
        // as the reused view had them.
        if (setting.getType() == 1) {
            holder.parentLabel.setVisibility(View.GONE);
            holder.topLabel.setText("门店收款明细");
        } else if (setting.getType() == 2) {
            holder.parentLabel.setVisibility(View.GONE);
            holder.topLabel.setVisibility(View.GONE);
        } else if (setting.getType() == 3) {
            holder.parentLabel.setVisibility(View.VISIBLE);
            holder.topLabel.setText("员工收款明细");
        }

        holder.settingName.setText(setting.getName());

        // An employee whose isBoss value is 2 sees the switch disabled and dimmed to 30% opacity.
        // Any other value gets it enabled at full opacity.
        if (employee.getIsBoss() == 2) {
            holder.speechSwitch.setEnabled(false);
            holder.speechSwitch.setAlpha(0.3f);
        } else {
            holder.speechSwitch.setEnabled(true);
            holder.speechSwitch.setAlpha(1);
        }


        // Status 1 maps to the selected (on) state. Any other status shows as off.
        if (setting.getStatus() == 1) {
            holder.speechSwitch.setSelected(true);
        } else {
            holder.speechSwitch.setSelected(false);
        }


        holder.speechSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The UI and model are updated before the request finishes. For example, a row
                // with status 0 becomes selected, gets status 1, and the task sends 1.
                holder.speechSwitch.setSelected(!holder.speechSwitch.isSelected());

                setting.setStatus(holder.speechSwitch.isSelected() ? 1 : 0);

                SwitchTask task = new SwitchTask(context, R.string.load_default_msg, R.string.load_default_failed_msg, holder.speechSwitch);
                // Each tap runs on a newly created cached thread pool rather than the default
                // AsyncTask executor.
                task.executeOnExecutor(Executors.newCachedThreadPool(), setting);
            }
        });

        return convertView;
    }

    /**
     * Background request for a single switch change. `switchView` is the tapped switch, and `info`
     * is the setting that was passed to execute.
     */
    private class SwitchTask extends LoadingTask<FlowAuthSettingInfo, BaseEntry> {

        View switchView;
        FlowAuthSettingInfo info;

        public SwitchTask(Context context, int loadMsgId, int failedMsgId, View v) {
            super(context, loadMsgId, failedMsgId, false);
            switchView = v;
        }

        @Override
        public BaseEntry doInBackground(FlowAuthSettingInfo... values) {
            // Calls `updateSettingValue` with the employee's user id and the setting's type, id
            // and current status. Any exception is printed and null is returned.
            AppUserApi appUserApi = new AppUserApiImpl();
            try {
                info = values[0];
                return appUserApi.updateSettingValue(FlowAuthAdapter.this.employee.getUserId(), info.getType(), info.getId(), info.getStatus());
            } catch (ExError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry entry) {
            // The rollback restores both the view and the model status set in the click handler.
            if (!entry.getStatus().equals("1")) {
                // 请求失败时恢复开关状态
                switchView.setSelected(!switchView.isSelected());
                info.setStatus(info.getStatus() == 1 ? 0 : 1);
            } else {

                // Only a confirmed change to a type 1 setting posts RefreshFlowAuthListEvent so
                // that subscribers can reload. Other types just keep their new state.
                if (info.getType() == 1)
                    EventBus.getDefault().post(new RefreshFlowAuthListEvent());
            }
        }
    }

    static class ViewHolder {
        View switchLayout;
        View speechSwitch;
        TextView parentLabel;
        TextView topLabel;
        TextView settingName;
    }
}
