/*
 * Shows each POS machine as a row of three text fields: name, code and status text. setData passes
 * the list to the base class's setItems, and getView reads the row's machine from the base class's
 * items by position.
 */
package cn.com.talrolor.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.PosMachine;

import java.util.ArrayList;

/**
 * The user's POS machines: name, S/N and status text of each.
 */
public class PosMachineAdapter extends ListBaseAdapter<PosMachine> {

    public PosMachineAdapter(Context context) {
        super(context);
    }

    public void setData(ArrayList<PosMachine> machines) {
        setItems(machines);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row keeps its inflated layout; all three texts are set again below, so
            // nothing from the earlier machine stays visible.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_posmachine, parent, false);
        }
        PosMachine machine = items.get(position);
        ((TextView) convertView.findViewById(R.id.nameView)).setText(machine.getMachineName());
        ((TextView) convertView.findViewById(R.id.codeView)).setText(machine.getMachineCode());
        ((TextView) convertView.findViewById(R.id.statusView)).setText(machine.getStatusText());
        return convertView;
    }
}
