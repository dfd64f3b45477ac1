package cn.com.talrolor.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.PosMachine;

import java.util.ArrayList;

/**
 * The user's POS machines: name, S/N and status text of each.
 */
public class PosMachineAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<PosMachine> machines = new ArrayList<PosMachine>();

    public PosMachineAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<PosMachine> machines) {
        this.machines = machines;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return machines.size();
    }

    @Override
    public Object getItem(int position) {
        return machines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_posmachine, parent, false);
        }
        PosMachine machine = machines.get(position);
        ((TextView) convertView.findViewById(R.id.nameView)).setText(machine.getMachineName());
        ((TextView) convertView.findViewById(R.id.codeView)).setText(machine.getMachineCode());
        ((TextView) convertView.findViewById(R.id.statusView)).setText(machine.getStatusText());
        return convertView;
    }
}
