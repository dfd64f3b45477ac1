package cn.com.talrolor.lib.adapter.onlinefile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;

import java.util.ArrayList;

/**
 * Online files and folders by name, for picking the file to search in; a tap tells the listener.
 */
public class FileListAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(FileInfo fileInfo);
    }

    private final Context context;
    private ArrayList<FileInfo> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public FileListAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<FileInfo> data) {
        this.data = data == null ? new ArrayList<FileInfo>() : data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public FileInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_onlinefile_pick, parent, false);
        }
        final FileInfo info = data.get(position);
        TextView nameView = (TextView) convertView.findViewById(R.id.nameView);
        nameView.setText(info.getFileType() == 0 ? info.getName() + "/" : info.getName());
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
