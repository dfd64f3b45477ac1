/*
 * Shows online files by name for picking. The list comes in through setData into ListBaseAdapter's
 * items, and a tap on a row hands that entry to the OnItemClickListener if one is set.
 */
package cn.com.talrolor.lib.adapter.onlinefile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;

import java.util.ArrayList;

/**
 * Online files and folders by name, for picking the file to search in; a tap tells the listener.
 */
public class FileListAdapter extends ListBaseAdapter<FileInfo> {

    public interface OnItemClickListener {
        void onItemClick(FileInfo fileInfo);
    }

    private OnItemClickListener onItemClickListener;

    public FileListAdapter(Context context) {
        super(context);
    }

    /**
     * Passes the list straight to ListBaseAdapter.setItems.
     */
    public void setData(ArrayList<FileInfo> data) {
        setItems(data);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when offered; the name view is looked up again each time.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_onlinefile_pick, parent, false);
        }
        final FileInfo info = items.get(position);
        TextView nameView = (TextView) convertView.findViewById(R.id.nameView);
        // Entries of file type 0 get a trailing slash after the name, e.g. "docs" shows as
        // "docs/".
        nameView.setText(info.getFileType() == 0 ? info.getName() + "/" : info.getName());
        // Set again on each bind so a recycled row reports the entry it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(info);
                }
            }
        });
        return convertView;
    }
}
